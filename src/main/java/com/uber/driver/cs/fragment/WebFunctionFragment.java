/*
 * Shows a web page in a WebView and routes the links tapped in it. Some links reload in place, one
 * asks the drawer activity to open its data-query menu, and the question-add link is first checked
 * by a cloud function; any other link opens in WebViewActivity. The start URL is the "url"
 * argument, or a default built from DEFAULT_URL, the current user's phone number and the app
 * version code. mUrl tracks the page last loaded through loadUrl, and onResume reloads it when it
 * is the question list or when the application's refresh flag is set. One progress dialog covers
 * both page loads and the cloud check.
 */
package com.uber.driver.cs.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uber.driver.cs.R;
import com.uber.driver.cs.UberApplication;
import com.uber.driver.cs.activity.QuestionAddActivity;
import com.uber.driver.cs.activity.WebViewActivity;
import com.uber.driver.cs.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.cs.model.HomeSet;
import com.uber.driver.cs.util.AppUtil;
import com.uber.driver.cs.util.Constants;

import java.util.HashMap;
import java.util.Map;

public class WebFunctionFragment extends BaseFragment implements View.OnClickListener{

    public static final String TAG = "WebFunctionFragment";
    /**
     * Current page. It is set in onCreateView, which runs before onResume reads it, and is
     * replaced only by loadUrl.
     */
    String mUrl;
    /**
     * Bound by ViewUtils.inject in onCreateView and null before that call.
     */
    @ViewInject(R.id.content_webview)
    WebView contentWebView;

    /**
     * Created in onCreate so it exists before onCreateView shows it. Page loads and submitQuestion
     * share this one dialog.
     */
    ParsecProgressDialog progressDialog;
    AVUser user;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.log(TAG, "onCreate()");
        // Captured once, and submitQuestion later reads its username, so a user must be logged in
        // when the fragment is created.
        user = AVUser.getCurrentUser();
        progressDialog = new ParsecProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.log(TAG, "onCreateView()");
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        ViewUtils.inject(this, root);
        // A non-empty "url" argument takes precedence over the default page.
        if(getArguments()!=null&&getArguments().containsKey("url"))
            mUrl = getArguments().getString("url");
        
        // For example, version code 12 gives DEFAULT_URL +
        // "index.html?username=<phone>&version=12&state=1". The phone number is read from the
        // current user at this point.
        if(TextUtils.isEmpty(mUrl))
            mUrl = Constants.DEFAULT_URL+"index.html?username="+AVUser.getCurrentUser().getMobilePhoneNumber()+
                    "&version="+AppUtil.getVersionCode(getActivity())+
                    "&state=1";
        // Enables JavaScript and DOM storage for the pages. Wide viewport with overview mode fits
        // the page width to the screen.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setUseWideViewPort(true);
        contentWebView.getSettings().setLoadWithOverviewMode(true);
        contentWebView.getSettings().setDomStorageEnabled(true);
        WebViewClient wvc = new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching uses contains, so a URL matches whatever its query string holds, and
                // the first matching check wins. Returning true in every case means the WebView
                // never navigates by itself. Only the loadUrl calls here change the shown page,
                // and they also update mUrl.
                if(url.contains(HomeSet.URL_QUESTION_ADD)){
                    submitQuestion(url);
                } else if(url.contains(HomeSet.URL_QUESTION_LIST)){
                    loadUrl(url);
                } else if (url.contains(HomeSet.URL_QUERY_DATA)) {
                    ((LeftDrawerActvity)getActivity()).clickQueryDataMenu();
                } else if (url.contains(HomeSet.URL_UBER_STORY)) {
                    loadUrl(url);
                }else {
                    // Any unmatched link opens in WebViewActivity with the URL as the "url" extra,
                    // and this fragment keeps its current page.
                    Intent intent = new Intent(getActivity(),WebViewActivity.class);
                    intent.putExtra("url", url);
                    Constants.log(TAG, "start WebViewActivity:"+url);
                    startActivity(intent);
                }
                return true;
            }
            
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the dialog only while the fragment is resumed and only if it is not
                // already showing.
                if(WebFunctionFragment.this!=null && isResumed() && !progressDialog.isShowing())
                    progressDialog.show();
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if(WebFunctionFragment.this!=null)
                    progressDialog.dismiss();
            }
        };
        
        contentWebView.setWebViewClient(wvc);
        //加载需要显示的网页
        contentWebView.loadUrl(mUrl);
        Constants.log(TAG, mUrl);
        // Shown directly for the first load, independent of the resumed check in onPageStarted.
        progressDialog.show();
        return root;
    }
    
    /**
     * Records the URL so onResume reloads this page. Loads made directly on contentWebView, as in
     * onResume, leave mUrl unchanged.
     */
    public void loadUrl(String url) {
         mUrl = url;
         contentWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the fragment resumes while on the question list, that page is fetched again.
        if (mUrl.contains(HomeSet.URL_QUESTION_LIST)) {
            contentWebView.loadUrl(mUrl);// reflash问题清单
        }
        // The application-level flag forces one reload of the current page and is then cleared, so
        // later resumes skip this reload.
        if (((UberApplication) getActivity().getApplication()).isRefreshMyHome()) {
            loadUrl(mUrl); // 需要刷新时重新加载当前页面
            ((UberApplication) getActivity().getApplication()).setRefreshMyHome(false);
        }
        Constants.log(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Constants.log(TAG, "onPause()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * Calls the cloud function "isAllowSubmitProblem" with the user's username. The callback opens
     * QuestionAddActivity with the tapped URL when the result's "status" is 0, and otherwise
     * toasts the result's "msg"; a failed call toasts the exception message. The dialog is
     * dismissed after every outcome.
     */
    private void submitQuestion(final String url){
        if(WebFunctionFragment.this!=null && isResumed() && !progressDialog.isShowing())
            progressDialog.show();
        //判断用户是否可反馈问题
        Map<String, Object> params = new HashMap<String, Object>();
          params.put("username", user.getUsername());
          params.put("isContinue", 0);
          AVCloud.callFunctionInBackground("isAllowSubmitProblem", params,
                    new FunctionCallback<HashMap<String, Object>>() {

                        @Override
                        public void done(HashMap<String, Object> object, AVException e) {
                            if(e==null){
                                // Once the user has left the screen, nothing is opened or shown.
                                if (object != null && getActivity() != null) {
                                    // For example, a result {"status":0} opens the add page, while
                                    // {"status":1,"msg":"..."} only shows the message.
                                    if((Integer) object.get("status")==0){ 
                                         Intent intent = new Intent(getActivity(),QuestionAddActivity.class);
                                         intent.putExtra("url", url);
                                         Constants.log(TAG, "start QuestionAddActivity:"+url);
                                         startActivity(intent);                                    
                                    } else {
                                        Toast.makeText(getActivity(),(String)object.get("msg"), Toast.LENGTH_SHORT).show();       
                                    }
                                }
                            }else if(getActivity() != null){
                                // The error branch makes the same detachment check before showing
                                // a toast.
                                Toast.makeText(getActivity(),e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // dismiss dialog
                            if(WebFunctionFragment.this!=null)
                                progressDialog.dismiss();
                        }
                        

          });
          
    }
}
