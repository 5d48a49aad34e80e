/*
 * Drives the sign-in screen: phone number plus SMS code, or QQ or WeChat authorization, all ending
 * in loginHuanXin, which stores the returned credentials and opens MainActivity. The phone path
 * checks the two fields in the click listeners, then getLoginCode or loginByTel posts a map
 * through RequestKotlin. The social paths start another activity with request code 1 (QQ) or 2
 * (WeChat). onActivityResult matches that code, records isWx and openId in the companion, and then
 * either calls loginByTX directly for QQ or first exchanges the WeChat code through getWXOpenId.
 * Each request passes a Consumer that shows loading, and each observer clears it in onError or
 * onComplete.
 */
package com.gallera.car.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.MainActivity
import com.gallera.car.R
import com.gallera.car.base.APP
import com.gallera.car.base.activity.BaseActivity
import com.gallera.car.bean.LoginBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.wxapi.WXEntryActivity
import com.solnorix.heyna_qq.QQBean
import com.solnorix.heyna_qq.QQLoginActivity
import com.solnorix.hyena.view.button.CountDownButton

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        // 获取验证码
        btnCode.setOnClickListener {
            // etPhone.text is an Editable, so isNullOrEmpty catches both a null and an empty
            // field; nothing is trimmed, so a field holding only spaces still goes on to the
            // request.
            val tel = etPhone.text
            if (tel.isNullOrEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@setOnClickListener
            }
            // btnCode is handed on so that btnCode.onStart() runs only after the server reports
            // success, not on the click itself.
            getLoginCode(tel.toString(), btnCode)
        }
        // 登录
        btnLogin.setOnClickListener {
            val tel = etPhone.text
            val code = etCode.text
            // The number is checked again here because this listener does not depend on btnCode
            // having been pressed first.
            if (tel.isNullOrEmpty()) {
                ToastUtils.showShort("请输入手机号")
                return@setOnClickListener
            }
            if (code.isNullOrEmpty()) {
                ToastUtils.showShort("请输入验证码")
                return@setOnClickListener
            }
            // Both fields must be non-empty before any request is made; a wrong code is left for
            // the server to reject.
            loginByTel(tel.toString(), code.toString())
        }
        // qq授权登录
        ivQQ.setOnClickListener { QQLoginActivity.launch(mActivity, 1) }

        // 微信授权登陆
        ivWechat.setOnClickListener { WXEntryActivity.launch(mActivity, 2) }
    }

    /**
     * 获取登录验证码
     */
    private fun getLoginCode(tel: String, btnCode: CountDownButton) {
        KeyboardUtils.hideSoftInput(this)
        val map = HashMap<String, String>().apply { put("tel", tel) }
        RequestKotlin.getLoginCode(this,
                map,
                object : Observer<String> {
                    // The string content is ignored, and only a successful emission calls
                    // btnCode.onStart(); an error leaves the button as it was.
                    override fun onNext(t: String) {
                        ToastUtils.showShort("验证码发送成功")
                        btnCode.onStart()
                    }

                    override fun onError(e: Throwable) {
                        // Loading is dismissed on both terminal events, so whichever arrives
                        // clears the indicator shown by the Consumer passed below.
                        cancelLoading()
                    }

                    override fun onComplete() {
                        cancelLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                },
                Consumer { showLoading() })
    }

    /**
     * 手机号登录
     */
    private fun loginByTel(tel: String, code: String) {
        KeyboardUtils.hideSoftInput(this)
        val map = HashMap<String, String>().apply {
            put("tel", tel)
            put("code", code)
        }
        RequestKotlin.loginByTel(this, map, object : Observer<LoginBean> {
            override fun onNext(bean: LoginBean) {
                // A LoginBean from phone login takes the same finishing path as the QQ and WeChat
                // logins.
                loginHuanXin(bean)
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }

            override fun onSubscribe(d: Disposable) {

            }

        },
                Consumer { showLoading() })
    }

    /**
     * 获取微信openid
     */
    private fun getWXOpenId(code: String) {
        KeyboardUtils.hideSoftInput(this)
        val map = HashMap<String, String>().apply { put("code", code) }
        RequestKotlin.getString(this,
                Urls.getWXOpenId,
                map,
                object : Observer<String> {
                    override fun onNext(wxOpenId: String) {
                        // The openid is stored in the companion before the login call, so it stays
                        // set even if loginByTX then fails.
                        openId = wxOpenId
                        loginByTX(wxOpenId, null)
                    }

                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onComplete() {
                        cancelLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                },
                Consumer { showLoading() })
    }

    /**
     * 腾讯授权登录
     */
    private fun loginByTX(wxOpenId: String?, qqOpenId: String?) {
        KeyboardUtils.hideSoftInput(this)
        val map = HashMap<String, String>().apply {
            // Only the non-null id is sent. The QQ result passes (null, openid) and the WeChat
            // path passes (openid, null), so the map normally carries one key; for example, a QQ
            // result gives {"qqOpenId": id}.
            if (wxOpenId != null)
                put("wxOpenId", wxOpenId)
            if (qqOpenId != null)
                put("qqOpenId", qqOpenId)
        }
        RequestKotlin.loginByTX(this,
                map,
                object : Observer<LoginBean> {
                    override fun onNext(bean: LoginBean) {
                        loginHuanXin(bean)
                    }

                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onComplete() {
                        cancelLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }

                },
                Consumer { showLoading() })
    }

    /**
     * 配置登陆信息 进入APP
     */
    private fun loginHuanXin(bean: LoginBean) {
        // With the "" + prefix, put always receives a String, and a null field would be stored as
        // the text "null".
        APP.getInstance().spUtils.put("easemobAccount", "" + bean.easemobAccount)
        APP.getInstance().spUtils.put("easemobPassword", "" + bean.easemobPassword)
        // Credentials and token are written before MainActivity.launch, so they are already in
        // storage when the next screen starts.
        APP.getInstance().putToken(bean.token)
        MainActivity.launch(mContext)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, which leaves the user on this screen with no
        // message.
        if (resultCode == Activity.RESULT_OK) {
            // Request code 1 matches the QQ launch in initView, and isWx is set to false to record
            // that QQ was the provider.
            if (requestCode == 1 && data != null) {
                val bean = data.getSerializableExtra("bean") as QQBean
                LogUtils.e("bean:" + bean.toString())
                isWx = false
                openId = bean.openid
                loginByTX(null, bean.openid)
            } else if (requestCode == 2 && data != null) {
                val code: String = data.getStringExtra("code")
                if (code.isNotEmpty()) {
                    LogUtils.e("code:$code")
                    isWx = true
                    getWXOpenId(code)
                }
            }
        }
    }

    // Holds launch plus two process-wide fields that outlive any single LoginActivity instance.
    companion object {
        fun launch(context: Context) {
            // The stored token is blanked before the screen opens. CLEAR_TASK together with
            // NEW_TASK removes every existing activity in the task, so Back cannot return to an
            // earlier screen.
            APP.getInstance().putToken("")
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Set to false by the QQ result and to true by the WeChat result; it keeps its last value
         * across sign-ins in the same process.
         */
        var isWx: Boolean = true    //微信登录  or  QQ登录
        /**
         * Holds the most recent QQ or WeChat openid until another social login replaces it.
         */
        var openId: String = ""
    }
}
