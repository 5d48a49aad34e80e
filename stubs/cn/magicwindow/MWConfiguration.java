/*
 * Stand-in for the marketing SDK's MWConfiguration (the SDK and its service can't be had here):
 * keeps the application context, which getContext() returns, and the log flag.
 */
package cn.magicwindow;

import android.content.Context;

public class MWConfiguration {
    private static Context context;
    private boolean logEnable;

    public MWConfiguration(Context context) {
        MWConfiguration.context = context.getApplicationContext();
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public static Context getContext() {
        return context;
    }
}
