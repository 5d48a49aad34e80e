/*
 * Shares to QQ from a short-lived activity: a launch method stores the content in Intent extras
 * with a type code, onCreate picks shareToQQ for type 11 or shareImgToQQ for type 12 and finishes
 * for anything else, and the Tencent callbacks end the activity. Completion sets RESULT_OK; error
 * or cancel shows a toast and finishes without a result. Toasts depend on an "isToast" extra that
 * neither launch method sets, so they are shown when started through them.
 */
package com.solnorix.heyna_qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * QQ 分享
 */
public class QQShareActivity extends Activity implements IUiListener {

    private Tencent mTencent;
    /**
     * Rebuilt by each share method before it is passed to mTencent.
     */
    private Bundle params;

    /**
     * Type 11; title, subTitle, url and imgUrl are later sent as title, summary, targetUrl and
     * imageUrl.
     */
    public static void launchShare(Activity activity, int requestCode, String title, String subTitle, String url, String imgUrl) {
        Intent intent = new Intent(activity, QQShareActivity.class);
        intent.putExtra("type", 11);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("subTitle", subTitle);
        // The image URL travels under the key "inmUrl", which shareToQQ reads back by the same
        // key.
        intent.putExtra("inmUrl", imgUrl);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Type 12 carries only a local file path, which shareImgToQQ sends as imageLocalUrl.
     */
    public static void launchShareImg(Activity activity, int requestCode, String localUrl) {
        Intent intent = new Intent(activity, QQShareActivity.class);
        intent.putExtra("type", 12);
        intent.putExtra("localUrl", localUrl);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appId = getResources().getString(R.string.hyena_qq_app_id);
        // Without an app id the activity finishes before creating mTencent, so no share starts and
        // no result is set.
        if (TextUtils.isEmpty(appId)) {
            showToast("未设置appId");
            finish();
            return;
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(appId, this);
        }
        int type = getIntent().getIntExtra("type", 0);
        //分享
        if (type == 11) {
            shareToQQ();
        } else if (type == 12) {
            shareImgToQQ();
        } else {
            // An intent with no type reads as 0 and, like any unknown type, ends here without
            // sharing or a toast.
            finish();
        }
    }

    private void shareToQQ() {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", getIntent().getStringExtra("title"));
        params.putString("summary", getIntent().getStringExtra("subTitle"));
        params.putString("targetUrl", getIntent().getStringExtra("url"));
        params.putString("imageUrl", getIntent().getStringExtra("inmUrl"));
        // req_type and the keys above are the request fields passed to Tencent.shareToQQ; cflag is
        // sent as a fixed string.
        params.putString("cflag", "其它附加功能");
        mTencent.shareToQQ(this, params, this);
    }

    private void shareImgToQQ() {
        params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", getIntent().getStringExtra("localUrl"));
        mTencent.shareToQQ(this, params, this);
    }

    private void shareToQZone() {
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "标题");
        params.putString("summary", "要分享的摘要");
        params.putString("targetUrl", "http://www.qq.com/news/1.html");
        ArrayList<String> imgs = new ArrayList<String>();
        imgs.add("http://f.hiphotos.baidu.com/image/h%3D200/sign=6f05c5f929738bd4db21b531918a876c/6a600c338744ebf8affdde1bdef9d72a6059a702.jpg");
        params.putStringArrayList("imageUrl", imgs);
        mTencent.shareToQzone(this, params, this);
    }

    @Override
    public void onComplete(Object o) {
        // The only path that sets a result; cancel and error leave the caller with the activity's
        // default result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        onRequestError();
    }

    @Override
    public void onCancel() {
        onRequestCancel();
    }

    private void onRequestError() {
        showToast("分享失败");
        finish();
    }

    private void onRequestCancel() {
        showToast("取消分享");
        finish();
    }

    private void showToast(String text) {
        if (getIntent().getBooleanExtra("isToast", true)) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Tencent SDK with this activity as listener, so completion,
        // error or cancel arrive at the callbacks above.
        Tencent.onActivityResultData(requestCode, resultCode, data, this);
        // For these specific request and result codes, the data is passed a second time to
        // Tencent.handleResultData(data, this), after the general forwarding above.
        if (requestCode == 10100
                && (resultCode == 10103 || resultCode == 10104 || resultCode == 11103)) {
            Tencent.handleResultData(data, this);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation for every finish path, matching the launch methods.
        overridePendingTransition(0, 0);
    }

}
