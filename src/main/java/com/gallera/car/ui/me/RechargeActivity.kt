/*
 * Lets the user type a recharge amount, pick one of two payment channels and create a wallet
 * recharge order, then hands the returned order number to the payment methods inherited from
 * BasePayActivity. Tapping a channel row sets `type` and swaps the two indicator images. Submit
 * checks that the amount is not empty and that the chosen app is installed, then calls
 * rechargeWallet. rechargeWallet sends the channel to the server and uses it again to route the
 * result.
 */
package com.gallera.car.ui.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout

import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.bean.play.RechargeWalletBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.ui.pay.BasePayActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class RechargeActivity : BasePayActivity() {
    // 0 = WeChat, 1 = Alipay
    private var type = 0

    override fun getContentLayout() = R.layout.activity_recharge
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<RelativeLayout>(R.id.layout2).setOnClickListener {
            findViewById<ImageView>(R.id.cbWechat).setImageResource(R.mipmap.xuanzhong)
            findViewById<ImageView>(R.id.cbZhiFuBao).setImageResource(R.mipmap.weixuan)
            type = 0
        }
        findViewById<RelativeLayout>(R.id.layout3).setOnClickListener {
            findViewById<ImageView>(R.id.cbWechat).setImageResource(R.mipmap.weixuan)
            findViewById<ImageView>(R.id.cbZhiFuBao).setImageResource(R.mipmap.xuanzhong)
            type = 1
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            val amount = findViewById<EditText>(R.id.etInput).text.toString()
            // Only emptiness is checked; any other text, such as "0", is sent to the server
            // unchanged.
            if (amount.isEmpty()) {
                ToastUtils.showShort("请输入充值金额");
            } else {
                if (type == 0) {
//                    微信支付
                    if (checkWechatInstalled(mContext)) rechargeWallet(amount, 0) else ToastUtils.showShort("没有安装微信")
                } else {
//                    支付宝
                    if (checkAliPayInstalled(mContext)) rechargeWallet(amount, 1) else ToastUtils.showShort("没有安装支付宝")
                }
            }
        }
    }

    companion object {
        /**
         * Uses startActivityForResult so that the calling Activity gets requestCode back in its
         * onActivityResult.
         */
        fun launch(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, RechargeActivity::class.java), requestCode);
        }
    }

    /**
     * rechargeWay uses the same 0/1 values as `type`. It is sent as a string and also decides
     * which pay method receives the order number.
     */
    fun rechargeWallet(raiseUserMoney: String, rechargeWay: Int) {
        val map = hashMapOf<String, String>()
        map.put("raiseUserMoney", raiseUserMoney)
        map.put("rechargeWay", rechargeWay.toString())
        RequestKotlin.rechargeWallet(this, map,
            object : Observer<RechargeWalletBean> {
                override fun onNext(data: RechargeWalletBean) {
                    // Loading is hidden before the pay flow starts, so the spinner does not stay
                    // over the payment screen.
                    cancelLoading()
                    if (rechargeWay == 0) {
                        getPlayWX(data.orderNo)
                    } else {
                        getPlayAli(data.orderNo)
                    }
                }

                // No order exists on this path, so no payment is started; the user only sees the
                // failure toast.
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    ToastUtils.showShort("请求失败")
                    cancelLoading()
                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }
            },
            Consumer { showLoading() }
        )
    }
}
