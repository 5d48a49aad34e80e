/*
 * Stand-in for the JPush SDK (push service, not available here): the calls the app makes at start
 * do nothing; no push messages ever arrive.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
