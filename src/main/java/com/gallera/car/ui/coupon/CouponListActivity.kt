/*
 * Shows the server's coupon list either as a plain browsing screen or as a picker that hands the
 * chosen coupon back to its caller. Both launch methods put type, orderMoney and isHistory into
 * the Intent, and only the request-code variant adds isSelect. initAdapter reads these extras to
 * decide whether the toolbar button and item clicks are set up. getListData turns the same extras
 * into request parameters. Pull and paging are switched off, so the list is fetched without
 * either.
 */
package com.gallera.car.ui.coupon

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.adapter.CouponAdapter
import com.gallera.car.base.activity.BaseListRefreshActivity
import com.gallera.car.bean.CouponBean
import com.gallera.car.model.RequestKotlin
import com.solnorix.hyena.base.activity.BaseToolbarActivity

/**
 * @describe 优惠券列表
 */
class CouponListActivity : BaseListRefreshActivity<CouponAdapter, CouponBean>() {

    override fun initAdapter() {
        mAdapter = CouponAdapter()
        isPull = false
        isPage = false
        // The "历史" button is only added when this screen is not already showing history. It opens
        // a browse-only copy with type 0, orderMoney 0 and isHistory true, so that copy has no
        // such button.
        if (!intent.getBooleanExtra("isHistory", false)) {
            setToolbarRightButton("历史", object : BaseToolbarActivity.OnClickListener {
                override fun onClick() {
                    launch(mContext, 0, 0f, true)
                }
            })
        }
        // Only the requestCode launch sets isSelect, so only a picker reacts to item taps.
        if (intent.getBooleanExtra("isSelect", false)) {
            mAdapter?.setOnItemClickListener { adapter, view, position ->
                var bean: CouponBean = mAdapter!!.getItem(position)!!
                // A coupon that cannot be used shows a toast and keeps the picker open.
                if (!bean.canUse) {
                    ToastUtils.showShort("不可用")
                    return@setOnItemClickListener
                }
                // The coupon goes into the same Intent that started this screen and comes back
                // under "bean" with RESULT_OK.
                intent.putExtra("bean", bean)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    override fun getListData() {
        var map = hashMapOf<String, String>()
        var money = intent.getFloatExtra("orderMoney", 0f)
        // The default 0f leaves orderMoney out of the request, while for example 12.5f sends
        // "12.5".
        if (money > 0) {
            map["orderMoney"] = money.toString()
        }
        // type and isHistory are always sent as strings, for example "0" and "false".
        map["type"] = intent.getIntExtra("type", 0).toString()
        map["isHistory"] = intent.getBooleanExtra("isHistory", false).toString()
        RequestKotlin.getCouponList(this, map, bindObserver())
    }

    companion object {
        /**
         * isHistory 是否查看历史
         */
        fun launch(context: Context, type: Int, orderMoney: Float, isHistory: Boolean) {
            var intent = Intent(context, CouponListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("orderMoney", orderMoney)
            intent.putExtra("isHistory", isHistory)
            context.startActivity(intent)
        }

        fun launch(context: Activity, type: Int, orderMoney: Float, isHistory: Boolean, requestCode: Int) {
            var intent = Intent(context, CouponListActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("orderMoney", orderMoney)
            intent.putExtra("isHistory", isHistory)
            intent.putExtra("isSelect", true)
            context.startActivityForResult(intent, requestCode)
        }
    }
}
