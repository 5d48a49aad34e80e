/*
 * Stand-in for the QQ SDK's Tencent (the QQ app and QQ's servers can't be had here), with the
 * member names the app calls. Login and share never succeed by themselves: without the QQ app
 * (package com.tencent.mobileqq) they call listener.onError at once; with it they start the QQ app
 * for a result (request codes REQUEST_LOGIN / REQUEST_SHARE, actions ACTION_LOGIN / ACTION_SHARE,
 * the Bundle or scope and app id as extras), and only the answer delivered to onActivityResult
 * and passed to onActivityResultData(requestCode, resultCode, data, listener) ends them:
 *   RESULT_OK with extra EXTRA_RESPONSE (a JSON object as text) -> onComplete(that JSONObject)
 *     (a login answer may also carry the profile fields UserInfo answers with);
 *   extra EXTRA_ERROR_CODE (int), EXTRA_ERROR_MSG, EXTRA_ERROR_DETAIL -> onError;
 *   anything else (RESULT_CANCELED, no data) -> onCancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 11102;
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_SCOPE = "scope";
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";
    public static final String EXTRA_ERROR_DETAIL = "error_detail";
    public static final int ERROR_NO_QQ = -6;

    /** The token of the last instance made; a login answer is kept on it. */
    private static QQToken lastToken;

    private final String appId;
    private final QQToken token;

    private Tencent(String appId) {
        this.appId = appId;
        this.token = new QQToken(appId);
    }

    /** Makes an instance for the app id. */
    public static Tencent createInstance(String appId, Context context) {
        Tencent tencent = new Tencent(appId);
        lastToken = tencent.token;
        return tencent;
    }

    /** Login through the QQ app; returns 0 when started, -1 when not. */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).putExtra(EXTRA_SCOPE, scope);
        return start(activity, intent, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    /** Sets the openid. */
    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** Sets the access token and its lifetime. */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** The token. */
    public QQToken getQQToken() {
        return token;
    }

    /** Share to QQ through the QQ app. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE).putExtras(params), REQUEST_SHARE, listener);
    }

    /** Share to QZone through the QQ app. */
    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent(ACTION_SHARE).putExtras(params), REQUEST_SHARE, listener);
    }

    /** Passes a result of a request started here to the listener; false for other requests. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE) return false;
        if (resultCode != Activity.RESULT_OK && (data == null || !data.hasExtra(EXTRA_ERROR_CODE))) {
            listener.onCancel();
            return true;
        }
        if (requestCode == REQUEST_LOGIN && data != null && data.hasExtra(EXTRA_RESPONSE)) {
            try {
                if (lastToken != null) lastToken.setLoginAnswer(new JSONObject(data.getStringExtra(EXTRA_RESPONSE)));
            } catch (JSONException ignored) {
            }
        }
        return handleResultData(data, listener);
    }

    /** Passes the answer carried by data to the listener. */
    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (data == null) {
            listener.onCancel();
        } else if (data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, -1),
                    data.getStringExtra(EXTRA_ERROR_MSG), data.getStringExtra(EXTRA_ERROR_DETAIL)));
        } else if (data.hasExtra(EXTRA_RESPONSE)) {
            try {
                listener.onComplete(new JSONObject(data.getStringExtra(EXTRA_RESPONSE)));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "应答格式错误", e.getMessage()));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }

    private boolean start(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            activity.startActivityForResult(intent.setPackage(QQ_PACKAGE).putExtra(EXTRA_APP_ID, appId), requestCode);
            return true;
        } catch (PackageManager.NameNotFoundException | ActivityNotFoundException e) {
            listener.onError(new UiError(ERROR_NO_QQ, "未安装QQ", null));
            return false;
        }
    }
}
