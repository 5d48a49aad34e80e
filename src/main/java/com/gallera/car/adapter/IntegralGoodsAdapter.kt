/*
 * Binds each IntegralGoodsBean into an item_integral_goods row: an image loaded from pic, the
 * name, a combined points-plus-money price, and a buy button whose clicks go to the adapter's
 * child-click listener.
 */
package com.gallera.car.adapter

import android.support.v4.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.IntegralGoodsBean
import com.gallera.car.utils.ImageLoader

class IntegralGoodsAdapter : BaseQuickAdapter<IntegralGoodsBean, BaseViewHolder>(R.layout.item_integral_goods) {
    override fun convert(helper: BaseViewHolder, item: IntegralGoodsBean) {
        ImageLoader.getInstance().load(item.pic, helper.getView(R.id.ivIcon))
        helper.setText(R.id.tvName, item.name)
        // Each color and font-size call styles the text appended just before it, so only the point
        // count and the money amount are accent-colored at 16dp. For example, point "200" and
        // price "9.9" give 积分200个+9.9元.
        helper.setText(R.id.tvPrice, SpanUtils()
                .append("积分")
                .append(item.point + "个")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_accent))
                .setFontSize(16, true)
                .append("+")
                .append(item.price + "元")
                .setForegroundColor(ContextCompat.getColor(mContext, R.color.color_accent))
                .setFontSize(16, true)
                .create())
        helper.addOnClickListener(R.id.btnBuy)
    }

}
