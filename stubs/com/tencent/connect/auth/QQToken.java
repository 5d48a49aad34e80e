/*
 * Stand-in for the QQ SDK's QQToken (see com.tencent.tauth.Tencent): the app id, the openid and
 * access token the app sets, and the QQ app's last login answer.
 */
package com.tencent.connect.auth;

import org.json.JSONObject;

public class QQToken {
    private final String appId;
    private String openId;
    private String accessToken;
    private String expiresIn;
    private JSONObject loginAnswer;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setLoginAnswer(JSONObject loginAnswer) {
        this.loginAnswer = loginAnswer;
    }

    public JSONObject getLoginAnswer() {
        return loginAnswer;
    }
}
