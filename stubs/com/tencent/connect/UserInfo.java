/*
 * Stand-in for the QQ SDK's UserInfo (no network here). getUserInfo(listener) answers with the profile fields
 * (nickname, figureurl_qq_2, gender, city, ...) that the QQ app's login answer carried, when the
 * token has an access token and that answer has a "nickname"; otherwise onError. It never makes up
 * a profile.
 */
package com.tencent.connect;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Gets the user's profile. */
    public void getUserInfo(IUiListener listener) {
        JSONObject answer = token == null ? null : token.getLoginAnswer();
        if (answer == null || TextUtils.isEmpty(token.getAccessToken()) || !answer.has("nickname")) {
            listener.onError(new UiError(-1, "无法获取用户信息", null));
            return;
        }
        listener.onComplete(answer);
    }
}
