/*
 * Base for payment screens that fetch order data from the server and pass it to the Alipay SDK or
 * to WXPayEntryActivity. getPlayAli fetches an order string, and goAliUnfied runs PayTask on a
 * worker thread and posts its result to handlerAliPay on the main thread. getPlayWX fetches a
 * PlayWechatBean and starts WXPayEntryActivity, whose outcome returns through onActivityResult.
 * Both success paths set RESULT_OK unless the isBackList extra is true, then open MainActivity
 * with 2. Request errors finish the screen.
 */
package com.gallera.car.ui.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.MainActivity
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.play.PlayWechatBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.wxapi.WXPayEntryActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

abstract class BasePayActivity : AbnormalActivity() {

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread; only
     * messages with what 1, posted by goAliUnfied, are acted on.
     */
    val handlerAliPay: Handler = @SuppressLint("HandlerLeak")
    object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                1 -> {
                    val result = (msg.obj as HashMap<*, *>?)!!  //result即为支付后返回的交易状态
                    val resultStatus = result["resultStatus"] as String?
                    val resultInfo = result["memo"] as String?
                    if (resultStatus.equals("9000", ignoreCase = false)) {
                        ToastUtils.showShort("支付成功")
                        // isBackList decides whether the caller gets RESULT_OK; either way
                        // MainActivity opens with 2, and this screen is not finished here.
                        if (!intent.getBooleanExtra("isBackList", false)) {
                            setResult(Activity.RESULT_OK)
                        }
                        MainActivity.launch(mContext, 2)
                    } else {
                        ToastUtils.showShort(resultInfo + "")
                        finish()
                    }
                }
            }
        }
    }

    fun getPlayAli(orderNo: String) {
        val map = HashMap<String, String>()
        map["orderNo"] = orderNo
        RequestKotlin.getPlayAli(
            this,
            map,
            object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                // The returned string is passed unchanged as the order info for PayTask.
                override fun onNext(data: String) {
                    cancelLoading()
                    goAliUnfied(data)
                }

                // Any request failure closes the screen after the toast, and no result is set
                // first.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.showShort("请求失败", 2)
                    cancelLoading()
                    finish()
                }

                override fun onComplete() {}
            },
            Consumer { showLoading() }
        )
    }

    fun getPlayWX(orderNo: String) {
        val map = HashMap<String, String>()
        map["orderNo"] = orderNo
        // Client IP sent with the order; the true flag asks NetworkUtils for an IPv4 address.
        map["spbillCreateIp"] = NetworkUtils.getIPAddress(true)
        RequestKotlin.getPlayWX(
            this,
            map,
            object : Observer<PlayWechatBean> {
                override fun onSubscribe(d: Disposable) {}

                override fun onNext(data: PlayWechatBean) {
                    cancelLoading()
                    // Request code 1 ties this launch to the branch in onActivityResult.
                    WXPayEntryActivity.launch(mContext as Activity, data, 1)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.showShort("请求失败", 2)
                    cancelLoading()
                    finish()
                }

                override fun onComplete() {}
            },
            Consumer { showLoading() }
        )
    }

    fun goAliUnfied(orderInfo: String) {
        // payV2 blocks until the SDK flow ends, so it runs off the main thread; the result map
        // reaches handlerAliPay as a what 1 message.
        val runnable = Runnable {
            //构造PayTask对象
            val payTask = PayTask(this@BasePayActivity)
            //调用支付接口，获取支付结果
            val result = payTask.payV2(orderInfo, true)
            val msg = Message()
            msg.what = 1
            msg.obj = result
            handlerAliPay.sendMessage(msg)
        }
        //必须异步调用
        val thread = Thread(runnable)
        thread.start()
    }

    fun checkAliPayInstalled(context: Context): Boolean {
        val packageInfos = context.packageManager.getInstalledPackages(0)
        if (packageInfos != null) {
            // The return inside map exits the whole method with true at the first matching package
            // name; when none matches, the chain yields null, which is ignored, and false is
            // returned.
            packageInfos.map { it.packageName }
                .filter { it == "com.eg.android.AlipayGphone" }
                .map { return true }
                .firstOrNull()
        }
        return false
    }

    fun checkWechatInstalled(context: Context): Boolean {
        val packageInfos = context.packageManager.getInstalledPackages(0)
        if (packageInfos != null) {
            // Same early return as checkAliPayInstalled, with a different package name.
            packageInfos.map { it.packageName }
                .filter { it == "com.tencent.mm" }
                .map { return true }
                .firstOrNull()
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only request code 1 with RESULT_OK is handled; any other result leaves the screen
            // open with no message.
            1 -> if (resultCode == Activity.RESULT_OK) {
                ToastUtils.showShort("支付成功")
                if (!intent.getBooleanExtra("isBackList", false)) {
                    setResult(Activity.RESULT_OK)
                }
                MainActivity.launch(mContext, 2)
            }
        }
    }

    override fun onBackPressed() {
        // With isBackList set, back just finishes this screen; otherwise the base class handles
        // it.
        if (intent.getBooleanExtra("isBackList", false)) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

}
