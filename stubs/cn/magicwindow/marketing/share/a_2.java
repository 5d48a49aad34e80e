/*
 * Stand-in for the marketing SDK's share helper, with the names ShareHandler (a first-commit file)
 * calls: access$3400 gives the free heap in bytes for its log line; c_3 is the share channel the
 * SDK would have chosen (none here); b would open the SDK's share panel, which is not available
 * here, so it only logs.
 */
package cn.magicwindow.marketing.share;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import cn.magicwindow.marketing.share.domain.ShareData;

class a_2 {
    static int c_3;

    static long access$3400(Context context) {
        return Runtime.getRuntime().freeMemory();
    }

    static void b(Activity activity, int channel, ShareData data) {
        Log.e("BMShare", "share panel not available");
    }
}
