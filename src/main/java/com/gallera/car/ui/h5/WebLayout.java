/*
 * Supplies AgentWeb with a custom layout. The constructor inflates R.layout.fragment_twk_web with
 * no parent and looks up the WebView by R.id.webView, and the two getters return that root and
 * that WebView. If the layout has no view with that id, getWebView returns null.
 */
package com.gallera.car.ui.h5;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.gallera.car.R;
import com.just.agentweb.IWebLayout;

public class WebLayout implements IWebLayout {
    private final RelativeLayout mRootLayout;

    private WebView mWebView = null;

    public WebLayout(Activity activity) {
        mRootLayout = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_twk_web, null);
        mWebView = mRootLayout.findViewById(R.id.webView);


    }

    /**
     * 返回最外层的视图
     */
    @Override
    @NonNull
    public ViewGroup getLayout() {
        return mRootLayout;
    }

    /**
     * 返回 WebView 或者WebView 的容器
     */
    @Override
    @Nullable
    public WebView getWebView() {
        return mWebView;
    }
}
