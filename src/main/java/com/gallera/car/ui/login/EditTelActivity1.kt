/*
 * First step of changing the account's phone number: it shows the current number passed in by
 * launch, requests a verification code and checks it with the server. The code request sends an
 * empty map, so nothing typed on this screen names a number. After a successful check it starts
 * EditTelActivity2 for a result with request code 1. When that step returns RESULT_OK, this screen
 * passes RESULT_OK on to its own caller and closes, so both steps finish together.
 */
package com.gallera.car.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.solnorix.hyena.view.button.CountDownButton

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditTelActivity1 : AbnormalActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_edit_tel_1
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The tel extra is used only for this label and is not sent with any request.
        findViewById<TextView>(R.id.tvTelOld).text = "您当前使用账号'" + intent.getStringExtra("tel") + "'"

        findViewById<CountDownButton>(R.id.btnCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getChangeTelCode(findViewById(R.id.btnCode))
            }
        })
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val code = findViewById<EditText>(R.id.etCode).text.toString()
                if (code.isEmpty()) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }

                verifyChangeTelCode(code)
            }
        })
    }

    /**
     * No fields are posted. The countdown starts only after the server answer reaches onNext,
     * while an error just hides the loading indicator.
     */
    private fun getChangeTelCode(btnCode: CountDownButton) {
        val map = HashMap<String, String>()
        RequestKotlin.postString(this, Urls.getChangeTelCode, map, object : Observer<String> {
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

    private fun verifyChangeTelCode(code: String) {
        val map = HashMap<String, String>()
        map.put("code", code)
        RequestKotlin.postString(this, Urls.verifyChangeTelCode, map, object : Observer<String> {
            override fun onComplete() {
                cancelLoading()
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(result: String) {
                ToastUtils.showShort("验证成功")
                // This screen stays open underneath and closes only through onActivityResult once
                // the second step reports success.
                EditTelActivity2.launch(this@EditTelActivity1, 1)
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

        }, Consumer { showLoading() })
    }

    /**
     * Only resultCode is checked, not requestCode, so any child returning RESULT_OK closes this
     * screen. Backing out of step two returns RESULT_CANCELED and leaves it open for another try.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        fun launch(context: Activity, tel: String, requestCode: Int) {
            val intent = Intent(context, EditTelActivity1::class.java)
            intent.putExtra("tel", tel)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
