/*
 * Shows a full-screen splash and initializes the MWConfiguration-based SDK with logging on. After
 * 600 ms it sends the user to MainActivity or LoginActivity, according to APP's login check. Once
 * per app version code it also posts device and version details to a server on a background
 * thread. The version code stored under "hyena_first" is what limits that report to one run per
 * version.
 */
package com.gallera.car.ui.login

import android.os.Bundle
import android.os.Handler
import android.support.v7.app.AppCompatActivity
import android.view.WindowManager

import cn.magicwindow.MWConfiguration
import cn.magicwindow.MagicWindowSDK

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.SPUtils
import com.gallera.car.MainActivity
import com.gallera.car.R
import com.gallera.car.base.APP

import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import java.io.IOException

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_start)

        val configuration: MWConfiguration = MWConfiguration(this)
        configuration.setLogEnable(true)
        MagicWindowSDK.initSDK(configuration)

        // The default -1 never equals a real version code, so a fresh install always reports, and
        // an upgrade reports once. For example, with 5 stored and the app now at 6, the value 6 is
        // saved and the report is sent; the next launch sees 6 and skips it.
        if (SPUtils.getInstance().getInt("hyena_first",-1) != AppUtils.getAppVersionCode()) {
            // The code is saved before the report is sent, so a failed request is not retried on a
            // later launch.
            SPUtils.getInstance().put("hyena_first", AppUtils.getAppVersionCode())
            Thread { reportFirstLaunch() }.start()
        }

        // Handler() binds to the current thread's looper, which is the main one in onCreate, so
        // the navigation runs on the UI thread after the delay.
        Handler().postDelayed({
            if (APP.getInstance().checkLogin()) { //登陆成功
                MainActivity.launch(this@SplashActivity)
            } else {
                LoginActivity.launch(this@SplashActivity)
            }
        }, 600)

    }

    private fun reportFirstLaunch() {
        val map = HashMap<String, String>().apply {
            put("os", "android")
            put("versionName", "" + AppUtils.getAppVersionName())
            put("versionCode", "" + AppUtils.getAppVersionCode())
            put("networkName", "" + NetworkUtils.getNetworkOperatorName())
            put("networkType", "" + NetworkUtils.getNetworkType().toString())
            put("ipAddress", "" + NetworkUtils.getIPAddress(true))
            put("devSdk", "" + DeviceUtils.getSDKVersionName())
            put("devToken", DeviceUtils.getAndroidID())
            put("phoneManufacturer", DeviceUtils.getManufacturer())
            put("phoneModel", DeviceUtils.getModel())
        }


        val formBody = FormBody.Builder()
                .add("os", "android")
                .add("app", "车管家")
                .add("versionName", "" + AppUtils.getAppVersionName())
                .add("versionCode", "" + AppUtils.getAppVersionCode())
                .add("networkName", "" + NetworkUtils.getNetworkOperatorName())
                .add("networkType", "" + NetworkUtils.getNetworkType().toString())
                .add("ipAddress", "" + NetworkUtils.getIPAddress(true))
                .add("devSdk", "" + DeviceUtils.getSDKVersionName())
                .add("devToken", DeviceUtils.getAndroidID())
                .add("phoneManufacturer", DeviceUtils.getManufacturer())
                .add("phoneModel", DeviceUtils.getModel())
                .build()

        val request = Request.Builder().apply {
            // When the car.first.url system property is set, it replaces the built-in endpoint.
            url(System.getProperty("car.first.url", "http://203.0.113.10/api/comment/car/first"))
            post(formBody)
        }.build()
        // enqueue runs the call on OkHttp's own dispatcher; its outcome is only logged and never
        // affects navigation.
        OkHttpClient().newCall(request).enqueue(object : Callback{
            override fun onFailure(call: Call, e: IOException) {
                LogUtils.e("onFailure:")
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val body = response.body()!!
                    // string() reads the whole body in one pass; any exception thrown while
                    // reading it is caught and printed, so it does not escape the callback.
                    LogUtils.e("body:" + body.string())

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }
}
