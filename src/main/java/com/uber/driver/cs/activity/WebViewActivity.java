/*
 * Shows the URL given in the url extra in a WebView and decides where every link the page follows
 * goes. Links containing continuereply.html start the continue-question check. share.html links
 * are sent to WeChat. URLs matching showInCurrentWebUrls load in place, NULL_URL is blocked, and
 * anything else opens a new WebViewActivity. The lifecycle methods keep the page in step: onResume
 * reloads questionLook.html pages, onStop stamps read times on the current AVUser and saves it,
 * and onDestroy blanks the page before destroying the view. submitQuestion asks the
 * isAllowSubmitProblem cloud function, fetches the Problem named by the link's replyId and opens
 * QuestionAddActivity.
 */
package com.uber.driver.cs.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.uber.driver.cs.R;
import com.uber.driver.cs.UberApplication;
import com.uber.driver.cs.fragment.ParsecProgressDialog;
import com.uber.driver.cs.model.UProblem;
import com.uber.driver.cs.util.Constants;
import com.uber.driver.cs.util.ViewUtility;

import java.lang.reflect.InvocationTargetException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    public static final String TAG = "WebViewActivity";
    /**
     * Loaded in onDestroy to blank the view, and refused in shouldOverrideUrlLoading so a link to
     * it never navigates.
     */
    public static final String NULL_URL = "file:///android_asset/nonexistent.html";
    public static final String INTENT_URL = "url";
    public static final int INTENT_REQUEST_CODE = 992;

    @ViewInject(R.id.activity_webview)
    WebView webview;
    /**
     * Stays null or empty when the extra is missing. onCreate then hides the WebView and skips all
     * setup, leaving api and progressDialog null.
     */
    String mUrl;
    ParsecProgressDialog progressDialog;
    /**
     * Matched by substring, not prefix: a URL stays in this page when it contains any entry.
     */
    List<String> showInCurrentWebUrls;
    /**
     * Read once in onCreate. onStop and submitQuestion call it directly, so both expect a
     * logged-in user.
     */
    AVUser user;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Constants.log(TAG, "onCreate");
        ViewUtils.inject(this);
        showInCurrentWebUrls = new ArrayList<String>();
        showInCurrentWebUrls.add("http://www.sojump.com/m/5951785.aspx");
        showInCurrentWebUrls.add("http://lightapp.baidu.com");
        user = AVUser.getCurrentUser();
        try {
            // getExtras() returns null when the activity starts without extras. The resulting
            // exception is caught below and mUrl stays null.
            mUrl = getIntent().getExtras().getString(INTENT_URL);
            // Opening a message or question page flags the application so the home screen
            // refreshes.
            if(mUrl != null && (mUrl.contains("showmsg.html") || mUrl.contains("showquestion.html"))){
                ((UberApplication)getApplication()).setRefreshMyHome(true);
            }
            Constants.log(TAG, this+mUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(mUrl)) {
            Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
            webview.setVisibility(View.INVISIBLE);
        }else{
            // The WeChat API object exists only when a URL was given, so weixin must not run on
            // the empty-URL path.
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.registerApp("YOUR_WX_APP_ID");
            progressDialog = new ParsecProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(true);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setDomStorageEnabled(true);
            WebViewClient wvc = new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true means the app handled the link. Every branch except NULL_URL
                    // returns true, so the WebView never follows a link itself, and in-place pages
                    // load through view.loadUrl instead.
                    boolean load = true;
                    if (!TextUtils.isEmpty(url) && url.contains("continuereply.html")){
                        submitQuestion(url);
                    }else if(!TextUtils.isEmpty(url) && url.equals(NULL_URL)){
                        load = false;
                    }else if(url.contains("share.html")) {
                        // Timeline or chat session is chosen by whether WXSceneTimeline appears
                        // anywhere in the URL text.
                        weixin(url.contains("WXSceneTimeline"), url);
                    }else if(isUrlNeedShowInCurrentPage(url)){
                        view.loadUrl(url);
                    } else{
                        // The new screen is always started. This one also finishes only when its
                        // own mUrl equals the listed address exactly, so that page is replaced
                        // rather than stacked.
                        List<String> mNotNeedShowInCurrentPage = new ArrayList<String>();
                        mNotNeedShowInCurrentPage.add("http://ubercd.sojump.com/jq/4853671.aspx");
                        Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                        intent.putExtra(INTENT_URL, url);
                        Constants.log(TAG, "to:"+url);
                        startActivity(intent);
                        if(mNotNeedShowInCurrentPage.contains(mUrl)){
                            finish();
                        }
                    }
                    return load;
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // The isShowing check means repeated onPageStarted calls during one load show
                    // the dialog only once.
                    if (WebViewActivity.this != null && !WebViewActivity.this.isFinishing() && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (WebViewActivity.this != null && !WebViewActivity.this.isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            };
            webview.setWebViewClient(wvc);
            webview.loadUrl(mUrl);
        }

    }
    public void onResume() {
        super.onResume();
        Constants.log(TAG, "onResume");
        webview.onResume();
        // Question-look pages are reloaded on every resume, so returning to them shows fresh
        // content.
        if (!TextUtils.isEmpty(mUrl) && mUrl.contains("questionLook.html")) {
            webview.loadUrl(mUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // onPause is called through reflection. Any lookup or invocation failure is only
            // printed, so the pause still completes.
            webview.getClass().getMethod("onPause").invoke(webview, (Object[])null);
        }catch(NoSuchMethodException nsme){
            nsme.printStackTrace();
        }catch(InvocationTargetException ite){
            ite.printStackTrace();
        }catch(IllegalAccessException iae){
            iae.printStackTrace();
        }
    }

    public void onStop() {
        super.onStop();
        Constants.log(TAG, "onStop");
        // Message pages stamp readTime and question pages stamp proReadTime. saveInBackground runs
        // on every stop, even when neither field changed.
        if (mUrl != null && mUrl.contains("showmsg.html")) {
            user.put("readTime", new Date());
        }
        if (mUrl != null && mUrl.contains("showquestion.html")){
            user.put("proReadTime", new Date());
        }
        user.saveInBackground();
    }

    public void onDestroy() {
        super.onDestroy();
        // Blanks the page before the view is destroyed.
        webview.loadUrl(NULL_URL);
        webview.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        }
    }

    /**
     * 是否在当前url页面显示还是新开一个activity显示url
     */
    private boolean isUrlNeedShowInCurrentPage(String urlWillOpen){
        boolean needOpenInCurrentpage = false;
        if(!TextUtils.isEmpty(urlWillOpen)){
            for(String url :showInCurrentWebUrls){
                if(urlWillOpen.contains(url)){
                    needOpenInCurrentpage = true;
                    break;
                }
            }
        }
        return needOpenInCurrentpage;
    }

    private void submitQuestion(final String url) {
        Map<String, Object> params = new HashMap<String, Object>();
        // isContinue 1 is sent together with the user's phone as username.
        params.put("username", user.getMobilePhoneNumber());
        params.put("isContinue", 1);
        AVCloud.callFunctionInBackground("isAllowSubmitProblem", params, new FunctionCallback<HashMap<String, Object>>() {
            @Override
            public void done(HashMap<String, Object> hashMap, AVException e) {
                if (e == null) {
                    if (hashMap != null) {
                        // The status value is unboxed from the map. Only 0 leads to the Problem
                        // lookup; any other value shows the server's msg text.
                        if (((Integer) hashMap.get("status")) == 0) {
                            // replyId is the text after the first "replyId=" up to the next "&".
                            // For example, "...?replyId=abc&x=1" gives "abc". A URL without
                            // "replyId=" leaves it null, and then nothing more happens.
                            String[] strings = url.split("replyId=");
                            String replyId = null;
                            if (strings != null && strings.length > 1) {
                                strings = strings[1].split("&");
                                replyId = strings[0];
                            }
                            Constants.log(TAG, "replyId:" + replyId);
                            if (!TextUtils.isEmpty(replyId)) {
                                AVQuery<AVObject> problemQuery = new AVQuery<AVObject>("Problem");
                                problemQuery.getInBackground(replyId, new GetCallback<AVObject>() {
                                    @Override
                                    public void done(AVObject avObject, AVException avException) {
                                        if (avException == null) {
                                            if (avObject != null) {
                                                // Only objectId, problemObjectId, uberCard and
                                                // operaterTime are copied into UProblem, which
                                                // travels as the reply_id extra.
                                                JSONObject jsonPro = avObject.toJSONObject();
                                                UProblem problem = new UProblem();
                                                problem.setObjectId(jsonPro.optString("objectId"));
                                                problem.setProblemObjectId(jsonPro.optString("problemObjectId"));
                                                problem.setUberCard(jsonPro.optString("uberCard"));
                                                problem.setOperaterTime(avObject.getDate("operaterTime"));
                                                Intent intent = new Intent(WebViewActivity.this, QuestionAddActivity.class);
                                                intent.putExtra("reply_id", problem);
                                                Constants.log(TAG, "start QuestionAddActivity:" + url);
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(WebViewActivity.this, "数据异常，暂时不能提问", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(WebViewActivity.this, avException.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        } else {
                            Toast.makeText(WebViewActivity.this, (String) (hashMap.get("msg")), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(WebViewActivity.this, "您不能回复该内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(WebViewActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private IWXAPI api;
    /**
     * Width and height of the share thumbnail. The icon is scaled to 150x150 regardless of its
     * aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    private void weixin(boolean sendToFriendCircle, String url) {
        if (api.isWXAppInstalled()) {
            if (api.isWXAppSupportAPI()) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = url;
                WXMediaMessage msg = new WXMediaMessage(webpage);

                // A missing or empty title parameter falls back to a fixed default title.
                String title = getUrlParam(url, "title");
                if (TextUtils.isEmpty(title)) {
                    msg.title = "车主之家最新分享";
                }else {
                    // The single-argument URLDecoder.decode uses the platform default charset, so
                    // "%E8..."-style bytes are read in that encoding.
                    title = URLDecoder.decode(title);
                    msg.title = title;
                }
                Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                msg.thumbData = ViewUtility.bmpToByteArray(thumbBmp, true);
                // The source icon is recycled only after the scaled copy was made and encoded into
                // thumbData.
                bmp.recycle();
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds gives each share request its own transaction
                // id.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = sendToFriendCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                api.getWXAppSupportAPI();
                api.sendReq(req);
            } else {
                Toast.makeText(this, R.string.weixin_not_support, Toast.LENGTH_SHORT).show();
            }
        } else {
            Log.v(TAG, "WeiChat is not install!");
            Toast.makeText(this, R.string.weixin_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the text after the first occurrence of param= up to the next "&". For example,
     * title=Hi&a=1 and ?title=Hi both give Hi. It returns null when param= is absent, when nothing
     * follows it, or when the value is empty as in title=&a=1. Because split takes a regex, param
     * must contain no regex metacharacters.
     */
    private String getUrlParam(String url, String param){
        param = param+"=";
        if(!TextUtils.isEmpty(url)&&url.contains(param)){
            String titleDetail = null;
            String[] titles = url.split(param);
            if(titles != null && titles.length > 1){
                titleDetail = titles[1];
                if (!TextUtils.isEmpty(titleDetail)){
                    if (titleDetail.indexOf('&') > 0){
                        titles = titleDetail.split("&");
                        return titles[0];
                    }else if(titleDetail.indexOf('&') != -1){
                        titleDetail = null;
                    }
                    return titleDetail;
                }
            }
        }
        return null;
    }
}
