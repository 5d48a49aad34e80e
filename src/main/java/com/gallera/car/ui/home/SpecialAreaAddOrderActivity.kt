/*
 * Confirms an order for one special-area goods item received in the "bean" extra. It shows the
 * item, loads the default address, and lets the user pick an address (request 2) or a coupon
 * (request 3) in other screens. Those results return through onActivityResult into addressBean and
 * couponBean, which hold the current selections read at submit time. Submitting requires an
 * address, then posts the order and opens payment with request 1. A RESULT_OK from payment closes
 * this screen.
 */
package com.gallera.car.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.AddressBean
import com.gallera.car.bean.CouponBean
import com.gallera.car.bean.OrderAddBean
import com.gallera.car.bean.SpcialGoodsBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.address.AddressListActivity
import com.gallera.car.ui.coupon.CouponListActivity
import com.gallera.car.utils.ImageLoader

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.HashMap

class SpecialAreaAddOrderActivity : AbnormalActivity() {

    private var addressBean:AddressBean? = null
    private var bean:SpcialGoodsBean? = null
    private var couponBean:CouponBean? = null

    override fun initView(savedInstanceState: Bundle?) {
        // The cast is to a nullable type, so a missing extra yields null and the screen finishes
        // before touching any views.
        bean = intent.getSerializableExtra("bean") as SpcialGoodsBean?

        if(bean == null){
            finish()
            return
        }

        findViewById<TextView>(R.id.tvName).text = bean?.name
        findViewById<TextView>(R.id.tvPrice).text = "￥${bean?.price}"
        ImageLoader.getInstance().load(bean!!.pic,findViewById(R.id.ivCover))

        findViewById<TextView>(R.id.tvTotal).run {
            // The initial total is the full item price, before any coupon is applied.
            text = SpanUtils().append("共计:").append("￥${bean?.price}元").setForegroundColor(ContextCompat.getColor(mContext,R.color.color_accent)).create()
        }

        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // The address is required but the coupon is optional, so only the address is checked
            // here.
            if(addressBean == null){
                ToastUtils.showShort("请选择收货地址")
                return@setOnClickListener
            }
            specialMallBuyNow(bean!!.id,addressBean!!.id, couponBean?.id)
        }

        findViewById<RelativeLayout>(R.id.layoutAddress).setOnClickListener {
            // Request code 2 is matched by the address branch in onActivityResult.
            AddressListActivity.launch(this,2)
        }

        findViewById<TextView>(R.id.tvCoupon).setOnClickListener {
            // Request code 3 is matched by the coupon branch, and the item price is passed to the
            // coupon list.
            CouponListActivity.launch(this,1,bean!!.price,false,3)
        }

        getAddressDefault()
    }

    private fun setAddress(address: AddressBean){
        addressBean = address
        findViewById<TextView>(R.id.tvAddressAdd).visibility = View.GONE
        findViewById<TextView>(R.id.tvAddressName).text = "${address.name}  ${address.tel}"
        // The four address parts are joined with no separators between them.
        findViewById<TextView>(R.id.tvAddressAddress).text = address.provinceName+address.cityName+address.districtName + address.detailAddress
    }

    private fun setCoupon(couponBean: CouponBean){
        this.couponBean = couponBean
        findViewById<TextView>(R.id.tvCoupon).text = "-${couponBean.couponMoney}"

        // The total is always computed from the original price, so choosing a new coupon replaces
        // the old one instead of stacking. For example, a price of 100 with a coupon of 20 gives
        // 80, while a price of 30 with a coupon of 50 gives -20, which is clamped to 0.
        var total = bean!!.price - couponBean.couponMoney
        if (total <0){
            total = 0f
        }
        findViewById<TextView>(R.id.tvTotal).run {
            text = SpanUtils().append("共计:").append("￥${total}元").setForegroundColor(ContextCompat.getColor(mContext,R.color.color_accent)).create()
        }

    }

    private fun specialMallBuyNow(goodsId:String,addressId:String,couponId:String?){
        val params = HashMap<String,String>()
        params["goodsId"] = goodsId
        params["addressId"] = addressId
        // With no coupon chosen, userCouponId is left out of the request entirely.
        if (couponId != null) params["userCouponId"] = couponId
        RequestKotlin.addOrder(this,Urls.specialMallBuyNow, params, object : Observer<OrderAddBean> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {}

            override fun onNext(order: OrderAddBean) {
                // The loading shown at subscription is cleared on both paths. A failure shows no
                // message and leaves the screen as it was.
                cancelLoading()
                // Request code 1 makes a RESULT_OK from payment finish this screen.
                PayActivity.launch(this@SpecialAreaAddOrderActivity,order,1)
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }
        },Consumer<Disposable>{
            showLoading()
        })
    }

    /**
     *获取默认地址
     */
    private fun getAddressDefault() {
        val params = HashMap<String, String>()
        // Only the default address is requested, and the first entry is used. An empty list or an
        // error leaves the address unset, so submit stays blocked until one is picked.
        params["defaultAddress"] = "true"
        RequestKotlin.getAddressList(this,params,object : Observer<List<AddressBean>>{
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(data: List<AddressBean>) {
                if(data.isNotEmpty()){
                    setAddress(data[0])
                }
            }

            override fun onError(e: Throwable) {
            }

        },Consumer<Disposable> {

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns early, so the current address and coupon are kept.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            1 -> {
                finish()
            }

            2 -> {
                // Both pickers return their selection under the key "bean". A null result changes
                // nothing.
                val address = data?.getSerializableExtra("bean") as AddressBean?
                if (address != null) {
                    setAddress(address)
                }
            }
            3 ->{
                val coupon = data?.getSerializableExtra("bean") as CouponBean?
                if (coupon != null) {
                    setCoupon(coupon)
                }
            }
        }
    }

    override fun getContentLayout() = R.layout.activity_special_area_add_order

    companion object {
        fun launch(context: Context, bean: SpcialGoodsBean) {
            val starter = Intent(context, SpecialAreaAddOrderActivity::class.java)
            // The bean goes in as a Serializable extra and is read back by initView with
            // getSerializableExtra.
            starter.putExtra("bean", bean)
            context.startActivity(starter)
        }
    }
}
