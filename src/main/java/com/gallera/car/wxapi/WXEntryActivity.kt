package com.gallera.car.wxapi

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信登录/分享 on the WeChat open SDK: sends a SendAuth or SendMessageToWX request and ends with
 * WeChat's answer as its result (login: RESULT_OK with "code"; share: RESULT_OK on success).
 * WeChat answers by starting this class again (a new instance, or onNewIntent); handleIntent passes
 * the answer to the instance the app started, which finishes with it. Coming back without an
 * answer ends with RESULT_CANCELED.
 */
open class WXEntryActivity : Activity(), IWXAPIEventHandler {

    private lateinit var api: IWXAPI
    private var paused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, APP_ID, false)
        api.registerApp(APP_ID)
        // Started by WeChat with its answer.
        if (api.handleIntent(intent, this)) return
        if (!api.isWXAppInstalled) {
            notInstalled()
            finish()
            return
        }
        val req = buildReq()
        if (req == null || !api.sendReq(req)) {
            finish()
            return
        }
        waiting = this
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api.handleIntent(intent, this)
    }

    override fun onPause() {
        super.onPause()
        paused = true
    }

    override fun onResume() {
        super.onResume()
        // Back from WeChat with no answer.
        if (paused && !isFinishing) finish()
    }

    override fun onDestroy() {
        if (waiting === this) waiting = null
        super.onDestroy()
    }

    protected open fun notInstalled() {
        ToastUtils.showShort("没有安装微信")
    }

    protected open fun buildReq(): BaseReq? {
        when (intent.getIntExtra("type", -1)) {
            TYPE_LOGIN -> {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "login"
                return req
            }
            TYPE_BITMAP -> {
                val bmp = shareBitmap ?: return null
                shareBitmap = null
                val message = WXMediaMessage(WXImageObject(bmp))
                message.setThumbImage(Bitmap.createScaledBitmap(bmp, THUMB_WIDTH, THUMB_WIDTH * bmp.height / bmp.width, true))
                return messageReq(message)
            }
            TYPE_SHARE -> {
                val message = WXMediaMessage(WXWebpageObject(intent.getStringExtra("url")))
                message.title = intent.getStringExtra("title")
                message.description = intent.getStringExtra("content")
                return messageReq(message)
            }
        }
        return null
    }

    private fun messageReq(message: WXMediaMessage): SendMessageToWX.Req {
        val req = SendMessageToWX.Req()
        req.transaction = System.currentTimeMillis().toString()
        req.message = message
        // 0 好友, 1 朋友圈
        req.scene = if (intent.getIntExtra("scene", 0) == 1) SendMessageToWX.Req.WXSceneTimeline else SendMessageToWX.Req.WXSceneSession
        return req
    }

    protected open fun isSuccess(resp: BaseResp): Boolean {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) return false
        return resp !is SendAuth.Resp || !resp.code.isNullOrEmpty()
    }

    override fun onReq(req: BaseReq) {
        finish()
    }

    override fun onResp(resp: BaseResp) {
        val target = waiting ?: this
        waiting = null
        target.finishWith(resp)
        if (target !== this) finish()
    }

    private fun finishWith(resp: BaseResp) {
        if (isSuccess(resp)) {
            val data = Intent()
            if (resp is SendAuth.Resp) data.putExtra("code", resp.code)
            setResult(Activity.RESULT_OK, data)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    companion object {
        /** WeChat open-platform app id (placeholder). */
        const val APP_ID = "wx0000000000000000"

        private const val TYPE_LOGIN = 0
        private const val TYPE_BITMAP = 1
        private const val TYPE_SHARE = 2
        private const val THUMB_WIDTH = 150

        /** The instance the app started, waiting for WeChat's answer. */
        private var waiting: WXEntryActivity? = null

        /** Too big for an intent extra, so it is handed over here. */
        private var shareBitmap: Bitmap? = null

        /**
         * 微信登录; the result carries the "code" extra.
         */
        fun launch(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, WXEntryActivity::class.java)
            intent.putExtra("type", TYPE_LOGIN)
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * 分享图片; type 0 好友, 1 朋友圈.
         */
        fun launchBitmap(context: Context, bitmap: Bitmap, type: Int) {
            shareBitmap = bitmap
            val intent = Intent(context, WXEntryActivity::class.java)
            intent.putExtra("type", TYPE_BITMAP)
            intent.putExtra("scene", type)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * 分享网页; type 0 好友, 1 朋友圈.
         */
        fun launchShare(activity: Activity, url: String, title: String, content: String, type: Int, requestCode: Int) {
            val intent = Intent(activity, WXEntryActivity::class.java)
            intent.putExtra("type", TYPE_SHARE)
            intent.putExtra("url", url)
            intent.putExtra("title", title)
            intent.putExtra("content", content)
            intent.putExtra("scene", type)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
