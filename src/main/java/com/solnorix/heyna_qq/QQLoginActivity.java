/*
 * Runs QQ login in a result-returning activity. onCreate starts the Tencent login with this
 * activity as listener, onComplete stores the credentials and requests the profile, and the
 * profile callback fills a QQBean and returns it with RESULT_OK. An error or cancel at either
 * stage shows a toast and finishes without setting a result. Toasts follow the "isToast" launch
 * extra, which defaults to true.
 */
package com.solnorix.heyna_qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq登录
 */
public class QQLoginActivity extends Activity implements IUiListener {

    /**
     * Filled in two passes: credentials in onComplete, then profile fields in the user-info
     * callback; only after both is it put into resultIntent.
     */
    private QQBean bean = new QQBean();
    private Intent resultIntent;

    /**
     * Starts the login without the isToast extra, so showToast falls back to true and all status
     * toasts are shown; both launch variants disable the transition animation.
     */
    public static void launch(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, QQLoginActivity.class), requestCode);
        activity.overridePendingTransition(0,0);
    }

    public static void launch(Activity activity, int requestCode, boolean isToast){
        Intent intent = new Intent(activity, QQLoginActivity.class);
        intent.putExtra("isToast", isToast);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0,0);
    }

    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getResources().getString(R.string.hyena_qq_app_id);
        // An empty app id resource ends the activity at once, before resultIntent or mTencent
        // exist, so no login is attempted and no result is set.
        if(TextUtils.isEmpty(appId)){
            showToast(R.string.hyena_qq_no_app_id);
            finish();
            return;
        }
        resultIntent = new Intent();
        if (mTencent == null) {
            mTencent = Tencent.createInstance(appId, this);
        }
        //登陆
        mTencent.login(this, "all", this);
    }

    /**
     * 登录  返回Aceess_Token 和 openid等认证信息
     */
    @Override
    public void onComplete(Object o) {
        try {
            JSONObject jsonObject = (JSONObject)o;
            // getString throws JSONException when any of the three keys is absent; the catch below
            // turns that into the error toast and finish.
            String openid = jsonObject.getString("openid");
            String access_token = jsonObject.getString("access_token");
            String expires_in = jsonObject.getString("expires_in");

            bean.openid = openid;
            bean.access_token = access_token;
            bean.expires_in = expires_in;

            // Kept before getUserInfo(), whose UserInfo is built from the QQToken returned by
            // mTencent.getQQToken().
            mTencent.setOpenId(openid);
            mTencent.setAccessToken(access_token, expires_in);

            //去获取用户信息
            getUserInfo();
        } catch (JSONException e) {
            e.printStackTrace();
            onRequestError();
        }
    }

    @Override
    public void onError(UiError uiError) {
        onRequestError();
    }

    @Override
    public void onCancel() {
        onRequestCancel();
    }

    /**
     * 获取用户信息
      */
    private void getUserInfo() {
        QQToken qqToken = mTencent.getQQToken();
        UserInfo info = new UserInfo(this, qqToken);
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                onRequestSuccess();
                try {
                    JSONObject response = (JSONObject)o;
                    bean.name = response.getString("nickname");//用户自己设置的昵称
                    bean.figureUrl = response.getString("figureurl_qq_2"); //QQ头像URL
                    bean.gender = response.getString("gender");//性别
                    bean.city = response.getString("city");

                    // RESULT_OK is set only on this path; every other exit finishes without
                    // setResult, so the caller receives the activity's default result.
                    resultIntent.putExtra("bean", bean);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    onRequestError();
                }
            }

            @Override
            public void onError(UiError uiError) {
                onRequestError();
            }

            @Override
            public void onCancel() {
                onRequestCancel();
            }
        });
    }


    private void onRequestSuccess() {
        showToast(R.string.hyena_qq_login_success);
    }

    private void onRequestError() {
        // Errors from both the login and the profile stage route here, so a failure at either
        // stage ends the activity the same way.
        showToast(R.string.hyena_qq_login_error);
        finish();
    }

    private void onRequestCancel() {
        showToast(R.string.hyena_qq_login_cancel);
        finish();
    }

    private void showToast(int resId) {
        if (getIntent().getBooleanExtra("isToast", true)) {
            Toast.makeText(getApplicationContext(), getString(resId), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Activity results are handed to Tencent.onActivityResultData with this activity as the listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied to every finish, including the error and cancel paths, so the activity also
        // closes without an animation, matching the launch methods.
        overridePendingTransition(0,0);
    }

}
