/*
 * Shows a web page for the signed-in user in a WebView and sends every link the page follows to
 * WebViewActivity instead of loading it in place. onCreateView inflates the layout and injects the
 * view fields. It then turns on JavaScript, overview mode and DOM storage, installs the
 * link-routing client and loads a relative page whose query string carries the user's mobile
 * number.
 */
package com.uber.driver.cs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.WebViewActivity;

public class NewsFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "NewsFragment";

    /**
     * Filled by ViewUtils.inject in onCreateView from the inflated layout, so it is null before
     * that call.
     */
    @ViewInject(R.id.content_webview)
    WebView contentWebView;

    AVUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate()");
        user = AVUser.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreateView()");
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        ViewUtils.inject(this, root);

        // Read from the current user each time the view is created. For a number 555 the page is
        // "index.html?username=555&state=1".
        final String mUrl = "index.html?username=" + AVUser.getCurrentUser().getMobilePhoneNumber() + "&state=1";

        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setLoadWithOverviewMode(true);
        contentWebView.getSettings().setDomStorageEnabled(true);

        // 页面内的链接在新的 WebViewActivity 中打开
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", url);
                Log.v(TAG, "start WebViewActivity:" + url);
                startActivity(intent);
                return true;
            }
        };
        // The client is installed before loadUrl, so links on the first page are already routed.
        contentWebView.setWebViewClient(wvc);
        contentWebView.loadUrl(mUrl);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.v(TAG, "onPause()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

}
