/*
 * Shows the payment screen for an order passed in the launching Intent, with a countdown of the
 * 30-minute payment window and a choice of wallet, WeChat or Alipay payment. initView reads the
 * order, starts a one-second Timer that refreshes the minute and second views through
 * runOnUiThread, wires the three method rows that set the shared type field, and requests the
 * wallet state via walletPrePay. The submit button routes on type: the wallet path needs the
 * wallet state loaded first and either opens the password-setup screen or the six-digit keypad
 * dialog, which then calls walletPay. The other two paths hand the order number to the base class
 * methods after checking that the app is installed. onActivityResult and onDestroy close the
 * password-setup round trip and stop the timer.
 */
package com.gallera.car.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.MainActivity
import com.gallera.car.R
import com.gallera.car.bean.OrderAddBean
import com.gallera.car.bean.json.WalletGson
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.me.EditPsdNewActivity
import com.gallera.car.ui.pay.BasePayActivity
import com.solnorix.hyena.base.activity.BaseToolbarActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_pay.*
import java.util.Timer
import java.util.TimerTask

class PayActivity : BasePayActivity() {
    /**
     * Created in initView and cancelled either by its own task when the window runs out or in
     * onDestroy.
     */
    private var timer: Timer? = null
    /**
     * Order read from the "bean" extra; initView finishes the screen when it is absent, so later
     * handlers dereference it with !!.
     */
    private var bean: OrderAddBean? = null
    /**
     * Filled only when walletPrePay succeeds; its hasSetPassword flag decides which dialog the
     * wallet path opens.
     */
    private var wallet: WalletGson? = null
    companion object {
        /**
         * Starts this screen for a result from an Activity; the overload below starts it from a
         * Fragment so the result is delivered to that fragment.
         */
        fun launch(context: Activity, bean: OrderAddBean,requestCode:Int){
            var intent =Intent(context,PayActivity::class.java)
            intent.putExtra("bean",bean)
            context.startActivityForResult(intent,requestCode)
        }
        fun launch(context: Context, fragment:Fragment, bean: OrderAddBean,requestCode:Int){
            var intent =Intent(context,PayActivity::class.java)
            intent.putExtra("bean",bean)
            fragment.startActivityForResult(intent,requestCode)
        }
    }
    override fun getContentLayout(): Int {
        return R.layout.activity_pay
    }

    override fun initView(savedInstanceState: Bundle?) {
        bean = intent.getSerializableExtra("bean") as OrderAddBean?
        if (bean == null) {
            finish()
            return
        }
        // With isBackList set, the toolbar left button gets a listener that only closes this
        // screen.
        if (intent.getBooleanExtra("isBackList", false)) {
            setToolbarLeftButton(0, object : BaseToolbarActivity.OnClickListener {
                override fun onClick() {
                    finish()
                }
            })
        }
        // Payment window is 30 minutes from order creation
        var downTime = bean!!.createTime + (1000 * 60 * 30) - System.currentTimeMillis()
        timer = Timer()
        var task = object : TimerTask() {
            // Runs on the Timer's background thread, so every view change is posted with
            // runOnUiThread.
            override fun run() {
                // At or below zero the views are pinned to 00:00 and the timer stops itself.
                if (downTime <= 0) {
                    runOnUiThread {
                        tvMinute.text = "00"
                        tvSecond.text = "00"
                    }
                    timer?.cancel()
                    return
                }
                // One second is subtracted before display; from 1,200,000 the first tick shows
                // 1,199,000 ms, i.e. minute 19 and second 59.
                downTime -= 1000
                runOnUiThread {
                    // Integer division gives whole minutes; values under 10 are zero-padded so 5
                    // minutes shows as "05".
                    if (downTime / 1000 / 60 < 10) {
                        tvMinute.text = "0${downTime / 1000 / 60}"
                    } else {
                        tvMinute.text = "${downTime / 1000 / 60}"
                    }
                    // Seconds within the minute are the total seconds mod 60, padded the same way.
                    if (downTime / 1000 % 60 < 10) {
                        tvSecond.text = "0${downTime / 1000 % 60}"
                    } else {
                        tvSecond.text = "${downTime / 1000 % 60}"
                    }
                }
            }
        }
        // First tick fires after one second, then every second.
        timer?.schedule(task, 1000, 1000)
        layout1.setOnClickListener {
            cbQianBao.setImageResource(R.mipmap.xuanzhong)
            cbWechat.setImageResource(R.mipmap.weixuan)
            cbZhiFuBao.setImageResource(R.mipmap.weixuan)
            // The wallet row has no amount check, so it stays selectable for orders whose payMoney
            // is zero or below.
            type = 0
        }
        layout2.setOnClickListener {
            // Third-party payment is refused for a zero or negative amount; a toast is shown and
            // the current selection is kept.
            if (bean!!.payMoney <= 0) {
                ToastUtils.showShort("支付金额为0只能用余额支付")
                return@setOnClickListener
            }
            cbQianBao.setImageResource(R.mipmap.weixuan)
            cbWechat.setImageResource(R.mipmap.xuanzhong)
            cbZhiFuBao.setImageResource(R.mipmap.weixuan)
            type = 1
        }
        layout3.setOnClickListener {
            if (bean!!.payMoney <= 0) {
                ToastUtils.showShort("支付金额为0只能用余额支付")
                return@setOnClickListener
            }
            cbQianBao.setImageResource(R.mipmap.weixuan)
            cbWechat.setImageResource(R.mipmap.weixuan)
            cbZhiFuBao.setImageResource(R.mipmap.xuanzhong)
            type = 2
        }
        btnSubmit.setOnClickListener {
                when (type) {
                    0 -> {
                        // wallet comes from walletPrePay's response; the password check decides
                        // between the setup prompt and the keypad.
                        if (!wallet!!.hasSetPassword) {
                            NiceDialog.init()
                                    .setLayoutId(R.layout.dialog_hint)
                                    .setConvertListener(object : ViewConvertListener() {
                                        override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                                            holder.setText(R.id.tvTitle, "提示")
                                            holder.setText(R.id.tvContent, "您未设置交易密码，请设置交易密码")
                                            holder.setText(R.id.btnPositive, "去设置")
                                            holder.getView<Button>(R.id.btnPositive).setOnClickListener {
                                                // Request code 5 is matched in onActivityResult,
                                                // which marks the password as set on RESULT_OK.
                                                EditPsdNewActivity.launch(this@PayActivity,5)
                                                dialog.dismiss()
                                            }
                                        }
                                    })
                                    .setMargin(32)
                                    .show(supportFragmentManager)
                        }else{
                            inputPassword()
                        }
                    }
                    1 -> {
                        if (checkWechatInstalled(mContext)) {
                            // getPlayWX and getPlayAli belong to BasePayActivity and receive only
                            // the order number.
                            getPlayWX(bean!!.orderNo)
                        } else {
                            ToastUtils.showShort("没有安装微信", 2)
                        }
                    }
                    2 -> {
                        if (checkAliPayInstalled(mContext)) {
                            getPlayAli(bean!!.orderNo)
                        } else {
                            ToastUtils.showShort("没有安装支付宝", 2)
                        }
                    }
                }
        }
                // Reads the same extra again as a local to fill the price label with payMoney.
                val bean = intent.getSerializableExtra("bean") as OrderAddBean?
                if (bean == null) {
                    finish()
                    ToastUtils.showShort("查询订单失败", 2)
                    return
                } else {
                    tvPrice.text = "￥" + bean.payMoney
                }
        // Started last, after all listeners are wired; its Consumer shows the initial loading
        // state.
        walletPrePay()
    }
    internal var type = 0//0钱包 1微信 2支付宝
    /**
     * Builds a bottom dialog keypad whose twelve keys share one listener that acts on the label
     * text of the tapped view.
     */
    fun inputPassword() {
        NiceDialog.init().setLayoutId(R.layout.dialog_input_password)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                        var tvInput = holder.getView<TextView>(R.id.tvInput)
                        // Edits the text held in tvInput, so the entered digits live only in that
                        // view.
                        var keyListener = View.OnClickListener { v: View ->
                            var key = (v as TextView).text.toString()
                            var input = tvInput.text.toString()
                            when (key) {
                                "删除" -> {
                                    // Deleting on an empty entry does nothing.
                                    if (input.isNotEmpty()) {
                                        input = input.substring(0, input.length - 1)
                                        tvInput.text = input
                                    }
                                }
                                "取消" -> {
                                    dialog.dismiss()
                                }
                                else -> {
                                    // Input is capped at six characters; the sixth key dismisses
                                    // the dialog and submits at once, with no separate confirm
                                    // step.
                                    if (input.length < 6) {
                                        input = input + key
                                        tvInput.text = input
                                        if (input.length >= 6) {
                                            dialog.dismiss()
                                            walletPay(bean!!.orderNo,input)
                                        }
                                    }

                                }
                            }

                        }
                        holder.getView<View>(R.id.tv1).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv2).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv3).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv4).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv5).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv6).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv7).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv8).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv9).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tv0).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tvCancel).setOnClickListener(keyListener)
                        holder.getView<View>(R.id.tvDelete).setOnClickListener(keyListener)
                    }
                })
                .setShowBottom(true)               //是否在底部显示dialog
                .show(supportFragmentManager)
    }
    // 钱包预支付
    fun walletPrePay() {
        // Sent with no parameters.
        var hashMap = HashMap<String, String>()
         RequestKotlin.walletPrePay(this, hashMap, object : Observer<WalletGson> {
                    override fun onNext(t: WalletGson) {
                        // showContent and showError switch the base screen's state; on error the
                        // wallet stays null.
                        showContent()
                        wallet = t
                        // Balance label comes straight from restMoney.
                        tvWallet.text = "余额￥:" + t.restMoney
                    }
                    override fun onError(e: Throwable) {
                        showError()
                    }
                    override fun onComplete() {

                    }
                    override fun onSubscribe(d: Disposable) {

                    }

                }, Consumer {
                    showLoadingInit()
                })
    }
    //钱包支付
    fun walletPay(orderNo: String,password: String) {
        var hashMap = HashMap<String, String>()
        hashMap.put("orderNo", orderNo)
        hashMap.put("password",password)
         RequestKotlin.postString(this, Urls.walletPay,hashMap, object : Observer<String> {
                    override fun onNext(t: String) {
                        cancelLoading()
                        ToastUtils.showShort("支付成功")
                        // On success a toast is shown and MainActivity is launched with argument
                        // 2; the error path only logs the exception and leaves the screen open.
                        MainActivity.launch(mContext, 2)
                    }
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                        cancelLoading()
                    }
                    override fun onComplete() {

                    }
                    override fun onSubscribe(d: Disposable) {

                    }

                }, Consumer {
                    showLoading()
                })
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            5->{
                if (resultCode == Activity.RESULT_OK) {
                    // Safe-call because wallet may still be null if the prepay request failed;
                    // once set, the next submit opens the keypad instead of the setup prompt.
                    wallet?.hasSetPassword = true
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // Stops the task so it no longer posts view updates after the activity is destroyed.
        timer?.cancel()
    }

}
