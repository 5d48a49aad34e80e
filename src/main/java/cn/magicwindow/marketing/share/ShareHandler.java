/*
 * Handles messages posted back after a share attempt. It logs free memory and dismisses the shared
 * progress dialog on every message. Then, only while the held Activity is still alive, it passes a
 * ShareData result on what 0 or shows a network-failure toast on what 1.
 */
package cn.magicwindow.marketing.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.magicwindow.MWConfiguration;
import cn.magicwindow.common.util.Util;
import cn.magicwindow.marketing.share.domain.ShareData;

import java.lang.ref.WeakReference;

class ShareHandler extends Handler {
    /**
     * Held weakly so a pending message does not keep the Activity alive; get() returns null once
     * it has been collected.
     */
    private WeakReference<Context> contextRef;

    public ShareHandler(Context ctx) {
        this.contextRef = new WeakReference<>(ctx);
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = (Activity) this.contextRef.get();
        Log.e("BMShare", "dismiss free memory:" + a_2.access$3400(MWConfiguration.getContext()));
        Util.dismissDialog();
        if (activity != null) {
            Log.e("BMShare", "msg.what:" + msg.what);
            ShareData data;
            switch (msg.what) {
                case 0:
                    data = (ShareData) msg.obj;
                    a_2.b(activity, a_2.c_3, data);
                    break;
                case 1:
                    Toast.makeText(activity.getApplicationContext(), "Failed to connect network...", Toast.LENGTH_SHORT).show();
                default:
                    break;
            }
        }
    }
}
