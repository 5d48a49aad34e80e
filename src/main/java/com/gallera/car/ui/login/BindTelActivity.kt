/*
 * Binds a phone number to an account identified by wxOpenId or qqOpenId, then signs the user in.
 * launch stores whichever ids are non-null as extras. The code button posts the typed number to
 * get a verification code, and the submit button sends the number, the code and those extras
 * through loginByTX. On success the account fields and token from the response are saved, and the
 * main screen opens. Each request shows the loading indicator through the Consumer passed last and
 * hides it in onComplete or onError.
 */
package com.gallera.car.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.MainActivity
import com.gallera.car.R
import com.gallera.car.base.APP
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.LoginBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.solnorix.hyena.view.button.CountDownButton

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class BindTelActivity : AbnormalActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_bind_tel
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The field is only checked for emptiness, and any non-empty text is posted as it is.
        findViewById<CountDownButton>(R.id.btnCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val tel = findViewById<EditText>(R.id.etTel).text.toString()
                if (tel.isEmpty()) {
                    ToastUtils.showShort("请输入手机号码")
                    return
                }

                // The countdown does not start here but in getBindTelCode's onNext, so a failed
                // request leaves the button ready for another try.
                getBindTelCode(tel, findViewById(R.id.btnCode))
            }
        })
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The number is read from the field again at submit time rather than kept from the
                // code request.
                val tel = findViewById<EditText>(R.id.etTel).text.toString()
                if (tel.isEmpty()) {
                    ToastUtils.showShort("请输入手机号码")
                    return
                }

                val telCode = findViewById<EditText>(R.id.etCode).text.toString()
                if (telCode.isEmpty()) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }

                loginByTX(tel, telCode)
            }
        })
    }

    /**
     * Posts the number under the key tel. The countdown starts only when the server answer reaches
     * onNext, and onError only hides the loading indicator, with no message.
     */
    private fun getBindTelCode(tel: String, btnCode: CountDownButton) {
        val map = HashMap<String, String>()
        map.put("tel", tel)
        RequestKotlin.postString(this, Urls.getBindTelCode, map, object : Observer<String> {
            override fun onComplete() {
                cancelLoading()
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(result: String) {
                ToastUtils.showShort("验证码发送成功")
                btnCode.onStart()
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

        }, Consumer { showLoading() })
    }

    private fun loginByTX(tel: String, code: String) {
        val map = HashMap<String, String>()
        // Each id is added only if the launching intent carried it. For example, a screen started
        // with just wxOpenId sends wxOpenId, tel and telCode and leaves out qqOpenId.
        if (intent.getStringExtra("wxOpenId") != null) {
            map.put("wxOpenId", intent.getStringExtra("wxOpenId"))
        }
        if (intent.getStringExtra("qqOpenId") != null) {
            map.put("qqOpenId", intent.getStringExtra("qqOpenId"))
        }
        map.put("tel", tel)
        map.put("telCode", code)
        RequestKotlin.loginByTX(this, map, object : Observer<LoginBean> {
            override fun onComplete() {
                cancelLoading()
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bean: LoginBean) {
                ToastUtils.showShort("绑定手机号码成功")
                loginHuanXin(bean)
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

        }, Consumer { showLoading() })
    }

    /**
     * The two account fields and the token are stored before the main screen is launched.
     */
    private fun loginHuanXin(bean: LoginBean) {
        APP.getInstance().spUtils.put("easemobAccount", "" + bean.easemobAccount)
        APP.getInstance().spUtils.put("easemobPassword", "" + bean.easemobPassword)

        APP.getInstance().putToken(bean.token)

        // 跳转到主页面
        MainActivity.launch(mContext)
    }

    companion object {
        /**
         * Either id may be null. Only non-null ones become extras, and loginByTX reads them back
         * under the same keys.
         */
        fun launch(context: Context, wxOpenId: String?, qqOpenId: String?) {
            val intent = Intent(context, BindTelActivity::class.java)
            if (wxOpenId != null) {
                intent.putExtra("wxOpenId", wxOpenId)
            }
            if (qqOpenId != null) {
                intent.putExtra("qqOpenId", qqOpenId)
            }
            // Its caller (JsonConvert's errCode 101 branch) passes the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
