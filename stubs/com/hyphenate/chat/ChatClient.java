/*
 * Stand-in for the customer-service chat SDK's ChatClient (the chat service can't be had here; no
 * network). init keeps the application context and succeeds. login records the account in the
 * app's SharedPreferences ("chat_client_stub") and reports success only for a non-empty account,
 * otherwise onError; the password is not checked. isLoggedInBefore is true while an account is
 * recorded; logout forgets it. Callbacks run on the calling thread.
 */
package com.hyphenate.chat;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();
    private static final String KEY_ACCOUNT = "account";

    private Context context;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public boolean init(Context context, Options options) {
        this.context = context.getApplicationContext();
        return true;
    }

    public void login(String user, String password, Callback callback) {
        if (TextUtils.isEmpty(user)) {
            if (callback != null) callback.onError(1, "账号为空");
            return;
        }
        prefs().edit().putString(KEY_ACCOUNT, user).apply();
        if (callback != null) callback.onSuccess();
    }

    public boolean isLoggedInBefore() {
        return context != null && prefs().getString(KEY_ACCOUNT, null) != null;
    }

    public void logout(boolean unbindToken, Callback callback) {
        if (context != null) prefs().edit().remove(KEY_ACCOUNT).apply();
        if (callback != null) callback.onSuccess();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("chat_client_stub", Context.MODE_PRIVATE);
    }

    public static class Options {
        private String appkey;
        private String tenantId;

        public Options setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public Options setTenantId(String tenantId) {
            this.tenantId = tenantId;
            return this;
        }
    }
}
