/*
 * Second step of changing the phone number: the user types the new number, requests a code for it,
 * then submits the number and code together to bind it. Both requests post the new number under
 * the key newTel, and the submit also sends the code under the key code. On success it sets
 * RESULT_OK and finishes, which EditTelActivity1 relies on to close itself as well. Failures only
 * hide the loading indicator and leave the screen open.
 */
package com.gallera.car.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.solnorix.hyena.view.button.CountDownButton

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class EditTelActivity2 : AbnormalActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_edit_tel_2
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<CountDownButton>(R.id.btnCode).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val tel = findViewById<EditText>(R.id.etTel).text.toString()
                if (tel.isEmpty()) {
                    ToastUtils.showShort("请输入新号码")
                    return
                }

                getNewTelCode(tel, findViewById(R.id.btnCode))
            }
        })
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The number and code are both re-read at submit time and must be non-empty, with
                // the number checked first. The number sent is whatever the field holds now, not
                // necessarily the one the code was requested for.
                val tel = findViewById<EditText>(R.id.etTel).text.toString()
                if (tel.isEmpty()) {
                    ToastUtils.showShort("请输入新号码")
                    return
                }

                val code = findViewById<EditText>(R.id.etCode).text.toString()
                if (code.isEmpty()) {
                    ToastUtils.showShort("请输入验证码")
                    return
                }

                verifyChangeTelCode(tel, code)
            }
        })
    }

    /**
     * The countdown on btnCode begins only in onNext, so a failed request leaves the button free
     * to press again.
     */
    private fun getNewTelCode(newTel: String, btnCode: CountDownButton) {
        val map = HashMap<String, String>()
        map.put("newTel", newTel)
        RequestKotlin.postString(this, Urls.getNewTelCode, map, object : Observer<String> {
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

    /**
     * Posts to Urls.bindNewTel. The result string is not read; its arrival alone counts as
     * success.
     */
    private fun verifyChangeTelCode(tel: String, code: String) {
        val map = HashMap<String, String>()
        map.put("newTel", tel)
        map.put("code", code)
        RequestKotlin.postString(this, Urls.bindNewTel, map, object : Observer<String> {
            override fun onComplete() {
                cancelLoading()
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(result: String) {
                ToastUtils.showShort("绑定新号码成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

        }, Consumer { showLoading() })
    }

    companion object {
        /**
         * Started for a result so the caller can react to the RESULT_OK set after a successful
         * bind. No extras are passed.
         */
        fun launch(context: Activity, requestCode: Int) {
            val intent = Intent(context, EditTelActivity2::class.java)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
