// Replacement for AgentWeb's IWebLayout, written from the app's calls (ui/h5/WebLayout.java):
// supplies the view AgentWeb puts into its parent and the WebView inside it.
package com.just.agentweb;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.webkit.WebView;

public interface IWebLayout {
    @NonNull
    ViewGroup getLayout();

    @Nullable
    WebView getWebView();
}
