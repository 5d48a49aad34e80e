package com.gallera.car.wxapi

import android.app.Activity
import android.content.Intent
import com.gallera.car.bean.play.PlayWechatBean
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp

/**
 * 微信支付 on the WeChat open SDK: sends a PayReq built from the server's PlayWechatBean and ends
 * with RESULT_OK only when WeChat answers with a successful PayResp (see WXEntryActivity for how
 * the answer arrives).
 */
class WXPayEntryActivity : WXEntryActivity() {

    // The pay screens check for WeChat and show their own message before coming here.
    override fun notInstalled() {
    }

    override fun buildReq(): BaseReq? {
        val bean = intent.getSerializableExtra("bean") as PlayWechatBean? ?: return null
        val req = PayReq()
        req.appId = bean.appid
        req.partnerId = bean.partnerid
        req.prepayId = bean.prepayid
        req.packageValue = bean.pkg
        req.nonceStr = bean.noncestr
        req.timeStamp = bean.timestamp
        req.sign = bean.sign
        return req
    }

    override fun isSuccess(resp: BaseResp): Boolean {
        return resp is PayResp && resp.errCode == BaseResp.ErrCode.ERR_OK
    }

    companion object {
        fun launch(activity: Activity, bean: PlayWechatBean, requestCode: Int) {
            val intent = Intent(activity, WXPayEntryActivity::class.java)
            intent.putExtra("bean", bean)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
