/*
 * Shows a local calculator page in a WebView with JavaScript, overview mode and DOM storage turned
 * on. It blocks every link the page tries to follow, so the view never leaves that page. View
 * fields are injected from the inflated layout before the settings are applied, and the page path
 * is fixed rather than built from the user.
 */
package com.uber.driver.cs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.avos.avoscloud.AVUser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uber.driver.cs.R;
import com.uber.driver.cs.util.Constants;

public class PremiumCalculatorFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "PremiumCalculatorFragment";
    /**
     * Injected by ViewUtils.inject in onCreateView, so it cannot be used before the view exists.
     */
    @ViewInject(R.id.content_webview)
    WebView contentWebView;
    AVUser user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.log(TAG, "onCreate()");
        user = AVUser.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.log(TAG, "onCreateView()");
        View root = inflater.inflate(R.layout.fragment_webview, container, false);
        ViewUtils.inject(this, root);

        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setLoadWithOverviewMode(true);
        contentWebView.getSettings().setDomStorageEnabled(true);

        // 拦截所有链接跳转
        WebViewClient wvc = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Returning true without starting anything makes the WebView drop the navigation.
               // Tapped links stay on the calculator page.
               return true;
            }
        };
        contentWebView.setWebViewClient(wvc);
        // A fixed relative path. Unlike the news page, nothing about the user is passed in the
        // URL.
        contentWebView.loadUrl("cale.html");
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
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
}
