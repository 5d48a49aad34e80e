/*
 * Shows coupon cards, each half the screen wide, with amount, spending threshold, name and
 * validity, and lets the user claim a coupon. The item's hasReceive flag decides whether the
 * button is an enabled claim button or a disabled claimed label. A tap calls receiveCoupon, and a
 * successful reply updates both the bean and the button, so later rebinds keep the claimed state.
 */
package com.gallera.car.adapter

import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.SpcialCouponBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SpecialCouponAdapter : BaseQuickAdapter<SpcialCouponBean, BaseViewHolder>(R.layout.item_special_coupon) {

    /**
     * Screen width is read once on the first bind; zero means it has not been read yet.
     */
    private var width = 0
    override fun convert(helper: BaseViewHolder, item: SpcialCouponBean) {
        if (width == 0) width = ScreenUtils.getScreenWidth()
        val linearLayout = helper.getView<LinearLayout>(R.id.container)
        // Each card is half the screen wide at full parent height; for example, a 1080 px screen
        // gives 540 px cards.
        val layoutParams = ViewGroup.LayoutParams(width / 2, ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayout.layoutParams = layoutParams


        helper.setText(R.id.tvPrice, "￥" + item.couponMoney)
        helper.setText(R.id.tvOverPrice, "满￥" + item.overUseMoney + "可用")
        helper.setText(R.id.tvTitle, item.couponName)
        helper.setText(R.id.tvTime, "有效期:" + item.effectiveDays + "天")
        val button = helper.getView<Button>(R.id.btnGet)

        // Both branches set the text and enabled state because a recycled holder still shows the
        // previous row's state.
        if (!item.hasReceive) {
            button.text = "领取优惠券"
            button.isEnabled = true
            button.setOnClickListener {
                receiveCoupon(button, item)
            }
        } else {
            button.text = "已领取"
            button.isEnabled = false
        }
    }

    /**
     * Posts the coupon id as the couponId field. Only onNext changes anything: it marks the bean
     * as received and disables the same button that was tapped. The other callbacks do nothing, so
     * after an error the button stays enabled.
     */
    fun receiveCoupon(button: Button, bean: SpcialCouponBean) {
        val hashMap = HashMap<String, String>()
        hashMap["couponId"] = bean.id
        RequestKotlin.postString(this, Urls.receiveCoupon, hashMap, object : Observer<String> {
            override fun onNext(data: String) {
                bean.hasReceive = true
                button.text = "已领取"
                button.isEnabled = false
            }

            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }

            override fun onSubscribe(d: Disposable) {

            }

        }, Consumer<Disposable> {

        })
    }
}
