/*
 * Stand-in for the customer-service chat SDK's UIProvider: init does nothing (the chat screen is
 * com.hyphenate.helpdesk.easeui.ui.ChatActivity, opened through IntentBuilder).
 */
package com.hyphenate.helpdesk.easeui;

import android.content.Context;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
