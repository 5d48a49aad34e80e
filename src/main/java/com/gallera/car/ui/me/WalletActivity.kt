/*
 * Shows the user's wallet: a paged list of money log entries plus the current balance and points,
 * loaded through the list-refresh base class. Each response replaces the stored wallet bean,
 * appends its logs to the adapter and rewrites the balance and points labels. The stored bean
 * later picks which password screen opens, and an OK result from a screen started for result
 * reloads the wallet.
 */
package com.gallera.car.ui.me

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView

import com.gallera.car.R
import com.gallera.car.adapter.WalletAdapter
import com.gallera.car.base.activity.BaseListRefreshActivity
import com.gallera.car.bean.WalletMoneyLogBean
import com.gallera.car.bean.json.WalletGson
import com.gallera.car.model.RequestKotlin
import com.gallera.car.ui.integral.IntegralGoodsActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class WalletActivity : BaseListRefreshActivity<WalletAdapter, WalletMoneyLogBean>() {

    /**
     * Latest wallet response; null until the first page arrives, then replaced on every page.
     */
    private var bean : WalletGson? = null

    fun onClickStore(view: View) {
        IntegralGoodsActivity.launch(mContext)
    }

    /**
     * Opens the edit-password screen when the loaded wallet reports a password is set, otherwise
     * the screen for creating a new one.
     */
    fun onEditPsd(view: View) {
        bean?.hasSetPassword.let {
            if (it!!)
                EditPsdEditActivity.launch(mContext)
            else
                EditPsdNewActivity.launch(mContext)
        }
    }

    fun onRecharge(view: View) {
        // Request code 1; the reply is handled in onActivityResult below.
        RechargeActivity.launch(this, 1)
    }


    override fun getContentLayout(): Int {
        return R.layout.activity_wallet
    }

    override fun initAdapter() {
        mAdapter = WalletAdapter()
    }

    override fun getListData() {
        val map = HashMap<String, String>()
        map["nowPage"] = mPage.toString()

        RequestKotlin.getMyWallet(this, map,
                object : Observer<WalletGson> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onError(e: Throwable) {
                        onAdapterError()
                    }

                    override fun onComplete() {
                        cancelRefresh()
                    }

                    override fun onNext(data: WalletGson) {
                         bean = data
                        // Only the first successful response switches from the loading view to the
                        // content.
                        if (!initFinish) {
                            initFinish = true
                            showContent()
                        }
                        addAdapterData(data.moneyLogs)

                        val tvMoney = findViewById<TextView>(R.id.tvMoney)
                        // Balance and points are taken from every page, so the labels show the
                        // newest values; for example restMoney 12.5 shows as ￥12.5.
                        tvMoney.text = "￥${data.restMoney}"

                        val tvPoint = findViewById<TextView>(R.id.tvPoint)
                        tvPoint.text = "当前积分${data.restPoint}个"
                    }
                },
                Consumer {
                    if (!initFinish)
                        showLoadingInit()
                }
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked, so any RESULT_OK result triggers a refresh.
        if (resultCode == Activity.RESULT_OK)
            showRefresh()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, WalletActivity::class.java))
        }
    }
}
