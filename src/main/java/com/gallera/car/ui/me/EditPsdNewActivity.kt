/*
 * Sets a first trade password: onSubmit checks that both fields are filled and match, then
 * setTradePassword posts it. A loading view shows while the request runs and clears on error or
 * completion. Success shows a toast, sets RESULT_OK and finishes, which the caller sees when it
 * starts the screen through the requestCode form of launch.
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
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_edit_psd_new.*
import java.util.HashMap

/**
 * @title 设置交易密码
 */
class EditPsdNewActivity : AbnormalActivity() {
    override fun getContentLayout(): Int = R.layout.activity_edit_psd_new
    override fun initView(savedInstanceState: Bundle?) {}

    /**
     * Both fields must be non-empty and alike. Only the first one is sent.
     */
    fun onSubmit(view: View) {
        val psd1 = et1.text.toString()
        if (psd1.isEmpty()){
            ToastUtils.showShort("请输入密码")
            return
        }
        val psd2 = et2.text.toString()
        if (psd2.isEmpty()){
            ToastUtils.showShort("请输入确认密码")
            return
        }
        if (psd2 != psd1){
            ToastUtils.showShort("两次输入的密码不一致")
            return
        }
        setTradePassword(psd1)
    }


    //设置交易密码
    private fun setTradePassword(psd1:String) {
        // Hides the keyboard, then sends only the key password; this flow has no verification
        // code.
        KeyboardUtils.hideSoftInput(this)
        val map = HashMap<String, String?>()
        map["password"] = psd1
        RequestKotlin.postString(this, Urls.setTradePassword,map,
                object : Observer<String> {
                    // Both onError and onComplete clear loading, so a failed request leaves the
                    // screen open with the fields intact for another submit.
                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onComplete() {
                        cancelLoading()
                    }

                    override fun onNext(result: String) {
                        ToastUtils.showShort("修改成功,请牢记密码")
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
            context.startActivity(Intent(context, EditPsdNewActivity::class.java))
        }

        /**
         * Opens the screen with startActivityForResult so the caller's onActivityResult gets
         * RESULT_OK after a successful set; the Context form gives no result back.
         */
        fun launch(context: Activity,requestCode:Int) {
            context.startActivityForResult(Intent(context, EditPsdNewActivity::class.java),requestCode)
        }
    }
}
