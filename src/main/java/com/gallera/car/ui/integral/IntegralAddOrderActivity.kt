/*
 * Confirms the exchange of one points item. The item arrives as the serialized "bean" extra and is
 * shown in the shared pay layout with its point cost and price. After the views are filled, the
 * default address is fetched, and the user may pick another through AddressListActivity with
 * request code 2. goPay needs both the item and an address. It posts the exchange order, and the
 * returned order is handed to PayActivity with request code 1. onActivityResult sends both request
 * codes back here: a successful payment closes this screen, and a picked address replaces the
 * current one.
 */
package com.gallera.car.ui.integral

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.AddressBean
import com.gallera.car.bean.IntegralGoodsBean
import com.gallera.car.bean.OrderAddBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.address.AddressListActivity
import com.gallera.car.ui.home.PayActivity
import com.gallera.car.utils.ImageLoader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class IntegralAddOrderActivity : AbnormalActivity() {

    private var bean: IntegralGoodsBean? = null
    /**
     * Holds the address that goPay will send. It is set only through setAddress, either from the
     * default lookup or from the picker.
     */
    private var addressBean: AddressBean? = null

    companion object {
        fun launch(context: Context, bean : IntegralGoodsBean) {
            val intent = Intent(context, IntegralAddOrderActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_special_area_pay
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Without the extra, the method returns before any view is filled or the address is
        // requested.
        bean = intent.getSerializableExtra("bean") as IntegralGoodsBean?
        if (bean == null){
            return
        }
        findViewById<RelativeLayout>(R.id.layoutAddress).setOnClickListener {
            // Request code 2 matches the address branch in onActivityResult.
            AddressListActivity.launch(this, 2)
        }
        findViewById<TextView>(R.id.tvHint1).text = "立即兑换"
        findViewById<TextView>(R.id.tvHint2).text = "确认领取"
        findViewById<TextView>(R.id.tvHint3).text = "请在兑换后耐心等待配送到家"
        findViewById<TextView>(R.id.tvHint4).text = "兑换项目"
        ImageLoader.getInstance().load(bean!!.pic, findViewById(R.id.ivCover))
        findViewById<TextView>(R.id.tvGoodsName).text = bean?.name
        // The line joins the point cost and the price with literal labels. For example, point 500
        // and price 9.9 give "积分500个 + 9.9元".
        findViewById<TextView>(R.id.tvGoodsDes).text = "积分" + bean?.point + "个 + " + bean?.price + '元'
        findViewById<TextView>(R.id.tvHint5).text = "积分"
        findViewById<TextView>(R.id.tvHint6).text = "" + bean?.point
        // SpanUtils applies a setter to the segment appended just before it, so only the price
        // part is coloured with color_accent, not the "共计:" prefix.
        findViewById<TextView>(R.id.tvTotal).text = SpanUtils()
            .append("共计:")
            .append("￥" + bean?.price + '元')
            .setForegroundColor(
                ContextCompat.getColor(
                    mContext,
                    R.color.color_accent
                )
            )
            .create()
        getAddressDefault()
    }

    /**
     * The default lookup and the picker result both pass through here. It stores the bean and
     * hides the "add address" prompt, so the prompt stays visible until an address exists.
     */
    private fun setAddress(address: AddressBean){
        addressBean = address
        findViewById<TextView>(R.id.tvAddressAdd).visibility = View.GONE
        findViewById<TextView>(R.id.tvAddressName).text = address.name + "  " + address.tel
        findViewById<TextView>(R.id.tvAddressAddress).text =
            address.provinceName + address.cityName + address.districtName + address.detailAddress
    }


    fun goPay(view: View) {
        if (addressBean == null) {
            ToastUtils.showShort("请选择收货地址")
            return
        }
        // Both ids come from beans already checked to be non-null: bean in initView and
        // addressBean just above.
        exchangeGoods(bean!!.id, addressBean!!.id)
    }

    /**
     * 设置默认地址
     */
    private fun getAddressDefault() {
        val map = HashMap<String, String?>()
        // The request asks only for the default address. Only the first element is used, and an
        // empty list or an error leaves no address selected.
        map["defaultAddress"] = "true"
        RequestKotlin.getAddressList(this, map, object : Observer<List<AddressBean>>
        {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
            }

            override fun onNext(data: List<AddressBean>) {
                if (data.isNotEmpty()) {
                    setAddress(data[0])
                }
            }
        },
            Consumer { })
    }


    /**
     * 兑换商品下单
     */
    private fun exchangeGoods(goodsId: String, addressId: String) {
        val map = HashMap<String, String?>()
        map["goodsId"] = goodsId
        map["addressId"] = addressId
        // The Consumer passed last shows the loading indicator. onComplete and onError both cancel
        // it, so it is dismissed whether the order succeeds or fails.
        RequestKotlin.addOrder(
            this,
            Urls.exchangeGoods,
            map,
            object : Observer<OrderAddBean>
            {
                override fun onComplete() {
                    cancelLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onError(e: Throwable) {
                    cancelLoading()
                }

                override fun onNext(order: OrderAddBean) {
                    // Request code 1 makes an OK result from PayActivity finish this screen.
                    PayActivity.launch(this@IntegralAddOrderActivity, order, 1)
                }
            },
            Consumer { showLoading() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are not OK change nothing, for example backing out of the picker or the
        // payment.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1 -> {
                finish()
            }
            2 -> {
                // The picker returns its AddressBean under the same "bean" key, and a missing bean
                // is ignored.
                val address = data?.getSerializableExtra("bean") as AddressBean?
                if (address != null) {
                    setAddress(address)
                }
            }
        }
    }
}
