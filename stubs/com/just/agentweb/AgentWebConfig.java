// Replacement for AgentWeb's AgentWebConfig, written from the app's calls: debug() turns on WebView debugging.
package com.just.agentweb;

import android.os.Build;
import android.webkit.WebView;

public class AgentWebConfig {
    public static void debug() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) WebView.setWebContentsDebuggingEnabled(true);
    }
}
