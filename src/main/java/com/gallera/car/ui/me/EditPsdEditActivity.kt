/*
 * Changes the trade password with a verification code. onCode asks the server to send a code and
 * starts the countdown on btnCode only once that succeeds. onSubmit validates the three fields and
 * then posts the new password with the code. Both requests show a loading view when subscribed and
 * clear it on error or completion, and a successful change returns RESULT_OK and closes the
 * screen.
 */
package com.gallera.car.ui.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.solnorix.hyena.view.button.CountDownButton
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_edit_psd_edit.*
import java.util.HashMap

/**
 * @title 修改交易密码
 */
class EditPsdEditActivity : AbnormalActivity() {
    override fun getContentLayout(): Int = R.layout.activity_edit_psd_edit
    override fun initView(savedInstanceState: Bundle?) {}

    fun onCode(view: View) {
        // The countdown button is passed along so the request's success handler can start it.
        getAlterTradePasswordCode(btnCode)
    }

    /**
     * Fields are checked in the order code, password, confirmation. The first empty one, or a
     * confirmation unlike the password, shows a toast and stops submission.
     */
    fun onSubmit(view: View) {
        val code = etCode.text.toString()
        if (code.isEmpty()){
            ToastUtils.showShort("请输入验证码")
            return
        }
        val psd = et1.text.toString()
        if (psd.isEmpty()){
            ToastUtils.showShort("请输入密码")
            return
        }
        val confirm = et2.text.toString()
        if (confirm.isEmpty()){
            ToastUtils.showShort("请输入确认密码")
            return
        }
        if (confirm != psd){
            ToastUtils.showShort("两次输入的密码不一致")
            return
        }
        // Argument order is password first, then code, as alterTradePassword declares them.
        alterTradePassword(psd,code)
    }

    //发送验证码
    private fun getAlterTradePasswordCode(btnCode: CountDownButton) {
        // No parameters are added to the map here.
        val map = HashMap<String, String?>()
        RequestKotlin.postString(this, Urls.getAlterTradePasswordCode,map,
                object : Observer<String> {
                    override fun onNext(t: String) {
                        ToastUtils.showShort("验证码发送成功")
                        // Starting the countdown here rather than on tap means a failed send does
                        // not start it.
                        btnCode.onStart()
                    }

                    // cancelLoading runs on both error and completion, so the loading view from
                    // the subscribe Consumer ends either way.
                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onComplete() {
                        cancelLoading()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }
                }, io.reactivex.functions.Consumer<Disposable> {
            showLoading()
        })
    }

    //修改交易密码
    private fun alterTradePassword(psd:String,code:String) {
        KeyboardUtils.hideSoftInput(this)
        val map = HashMap<String, String?>()
        // Only newPassword and code are put in the map; the confirmation field is not sent.
        map["newPassword"] = psd
        map["code"] = code
        RequestKotlin.postString(this, Urls.alterTradePassword,map,
                object : Observer<String> {
                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onComplete() {
                        cancelLoading()
                    }

                    override fun onNext(result: String) {
                        ToastUtils.showShort("修改成功")
                        // RESULT_OK reaches a caller only when the screen was opened for a result,
                        // while launch below uses plain startActivity.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                }, io.reactivex.functions.Consumer<Disposable> {
            showLoading()
        })
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, EditPsdEditActivity::class.java))
        }
    }
}
