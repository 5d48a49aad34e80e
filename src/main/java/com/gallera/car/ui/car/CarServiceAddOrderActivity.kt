/*
 * Confirms an order for one store service passed in by launch, lets the user apply a coupon,
 * submits the order and hands off to payment. initView reads the service bean and binds nothing if
 * it is missing. The coupon picker returns on request code 3 and setCoupon applies the coupon to
 * the shown total. addOrder posts the store, service and optional coupon ids and opens PayActivity
 * on request code 1; when payment returns RESULT_OK this screen finishes.
 */
package com.gallera.car.ui.car

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.CouponBean
import com.gallera.car.bean.OrderAddBean
import com.gallera.car.bean.StoreServiceBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.coupon.CouponListActivity
import com.gallera.car.ui.home.PayActivity
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_store_service_order_add.*

class CarServiceAddOrderActivity : AbnormalActivity() {
    private var bean: StoreServiceBean? = null
    override fun getContentLayout(): Int {
        return R.layout.activity_store_service_order_add
    }

    override fun initView(savedInstanceState: Bundle?) {
        bean = intent.getSerializableExtra("bean") as StoreServiceBean?
        if (bean == null) {
            // Returning early also leaves the coupon and submit listeners unset, so the later
            // bean!! uses cannot run without a bean.
            return
        }
        tvStoreName.text = intent.getStringExtra("storeName")
        tvGoodsName.text = bean!!.name
        tvGoodsPrice.text = "￥" + bean!!.price
        tvTotal.text = SpanUtils()
            .append("共计:")
            .append("￥" + bean!!.price + "元")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_accent))
            .create()
        tvCoupon.setOnClickListener {
            // Request code 3 routes the chosen coupon back through onActivityResult to setCoupon.
            CouponListActivity.launch(this@CarServiceAddOrderActivity, 2, bean!!.price, false, 3)
        }
        btnSubmit.setOnClickListener {
            addOrder()
        }
    }

    private var couponBean: CouponBean? = null
    private fun setCoupon(couponBean: CouponBean) {
        // Replaces any earlier coupon; only the latest one is shown and sent with the order.
        this.couponBean = couponBean

        tvCoupon.text = "-" + couponBean.couponMoney
        // The total is price minus coupon, clamped at zero: price 30 with coupon 10 gives 20, with
        // coupon 50 gives -20, shown as 0.
        var total = bean!!.price - couponBean.couponMoney
        total = if (total < 0) 0f else total
        tvTotal.text = SpanUtils()
            .append("共计:")
            .append("￥" + total + "元")
            .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_accent))
            .create()
    }

    private fun addOrder() {
        val map = HashMap<String, String?>()
        // The store id comes from the extra supplied by launch.
        map["storeId"] = intent.getStringExtra("storeId")
        map["servId"] = bean!!.id
        if (couponBean != null) {
            map["couponId"] = couponBean!!.id
        }

        RequestKotlin.addOrder(this, Urls.addOrder, map, object : Observer<OrderAddBean> {

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(order: OrderAddBean) {
                // Loading is not dismissed here; onComplete handles that after the payment screen
                // has been started.
                PayActivity.launch(this@CarServiceAddOrderActivity, order, 1)
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }

        }, Consumer { showLoading() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result that is not RESULT_OK is ignored, so a cancelled payment or coupon pick
        // leaves this screen unchanged.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // A successful payment closes the order screen as well.
            1 -> finish()
            3 -> {
                // A missing intent or missing extra gives null, and the current coupon is then
                // left as it was.
                val coupon = data?.getSerializableExtra("bean") as CouponBean?
                coupon?.let {
                    setCoupon(it)
                }
            }
        }
    }

    companion object {
        fun launch(context: Context, bean: StoreServiceBean, storeId: String, storeName: String) {
            val intent = Intent(context, CarServiceAddOrderActivity::class.java)
            intent.putExtra("bean", bean)
            intent.putExtra("storeId", storeId)
            intent.putExtra("storeName", storeName)
            context.startActivity(intent)
        }
    }
}
