/*
 * Started service that receives a Version and a toast flag through Intent extras and hands them to
 * HyenaUpdateActivity.launchUpdate. launch builds and starts the Intent. onStartCommand reads the
 * extras and stores the flag in isToast, and it converts the Version to a HyenaVersionBean only
 * when one is present. Binding is not supported, so onBind returns null.
 */
package com.gallera.car.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.gallera.car.bean.base.Version;
import com.solnorix.hyenaupdate.HyenaUpdateActivity;
import com.solnorix.hyenaupdate.bean.HyenaVersionBean;

public class UpdateService extends Service {
    /**
     * Set by each onStartCommand before checkUpdate reads it, so checkUpdate sees the flag of the
     * latest start request.
     */
    private boolean isToast = false;
    public UpdateService() {
    }

    /**
     * Any Throwable from building or starting the Intent is caught and only logged, so callers
     * never see the failure.
     */
    public static void launch(Context context, Version version ,Boolean isToast){
        try {
            Intent intent = new Intent(context, UpdateService.class);
            intent.putExtra("bean",version);
            intent.putExtra("isToast",isToast);
            context.startService(intent);

        }catch (Throwable t){
            LogUtils.e("不给权限没法启动后台应用");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("UpdateService:onCreate");


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("UpdateService:onStartCommand");

        // The system can deliver a null intent when it restarts the service, and then no update
        // check runs.
        if(intent!=null) {
            isToast = intent.getBooleanExtra("isToast", false);
            Version version = (Version) intent.getSerializableExtra("bean");

            if (version != null) {
                checkUpdate(version);
            }
        }

        // The base implementation returns START_STICKY or its compatibility variant, which decides
        // restart behavior.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("UpdateService:onDestroy");

    }

    private void checkUpdate(Version version) {

        // Copies the eight Version fields positionally in the order code, name, title, comment,
        // url, size, strategy and targetCode; the final true is passed unchanged.
        HyenaUpdateActivity.launchUpdate(this
                ,new HyenaVersionBean(version.versionCode
                ,version.versionName
                ,version.title
                ,version.comment
                ,version.packageUrl
                ,version.packageSize
                ,version.strategy
                ,version.targetCode)
                ,isToast
                ,true);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
