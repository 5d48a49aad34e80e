/*
 * Binds each OrderBean into an item_maintain_car row. The row shows store, a relative order time,
 * the pay amount, a type label and icon chosen by orderType, and a status label chosen by
 * orderStatus. The status also decides whether the pay button is shown and what it says. Delete
 * and pay clicks are reported through the adapter's child-click listener for every row.
 */
package com.gallera.car.adapter

import android.graphics.Color
import android.view.View
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.OrderBean

class OrderAdapter : BaseQuickAdapter<OrderBean, BaseViewHolder>(R.layout.item_maintain_car) {
    override fun convert(helper: BaseViewHolder, item: OrderBean) {
        helper.setText(R.id.tvStore, "服务商家:" + item.storeName)
        helper.setText(R.id.tvTime, "下单时间:" + TimeUtils.getFriendlyTimeSpanByNow(item.createTime))
        // The yellow color applies only to the amount, which appendLine ends with a line break.
        // For payMoney "120" the amount reads ￥120 on its own colored line.
        helper.setText(R.id.tvPrice, SpanUtils()
                .append("订单金额")
                .appendLine("￥" + item.payMoney)
                .setForegroundColor(Color.parseColor("#feec23"))
                .create())
        // Types 0 to 6 each set their own label and icon. Any other value only clears the label.
        when (item.orderType) {
        //0 维修订单 1保养订单 2年检 3违章代办 4积分订单 5专场 6门店
            0 -> {
                helper.setText(R.id.tvName, "维修")
                helper.setImageResource(R.id.ivIcon, R.mipmap.weixiu)
            }
            1 -> {
                helper.setText(R.id.tvName, "保养")
                helper.setImageResource(R.id.ivIcon, R.mipmap.baoyang)
            }
            2 -> {
                helper.setText(R.id.tvName, "年检")
                helper.setImageResource(R.id.ivIcon, R.mipmap.nianjian)
            }
            3 -> {
                helper.setText(R.id.tvName, "违章代办")
                helper.setImageResource(R.id.ivIcon, R.mipmap.weizhang)
            }
            4 -> {
                helper.setText(R.id.tvName, "积分订单")
                helper.setImageResource(R.id.ivIcon, R.mipmap.jifen)
            }
            5 -> {
                helper.setText(R.id.tvName, "专场")
                helper.setImageResource(R.id.ivIcon, R.mipmap.zhuanchang)
            }
            6 -> {
                helper.setText(R.id.tvName, "门店订单")
                helper.setImageResource(R.id.ivIcon, R.mipmap.mendian)
            }
            else -> {
                helper.setText(R.id.tvName, "")
            }
        }
        helper.addOnClickListener(R.id.btnDel)
        helper.addOnClickListener(R.id.btnPay)
        // The pay button is hidden before the status switch and re-shown only for statuses 0, 2
        // and 3. Without this, a recycled row could keep a visible button from an earlier order.
        helper.getView<View>(R.id.btnPay).visibility = View.GONE
        when (item.orderStatus) {
            0 -> {
                helper.setText(R.id.tvState, "待付款")
                // Status 0 and status 2 show the same button text, while status 3 relabels the
                // button instead.
                helper.setText(R.id.btnPay, "去付款")
                helper.getView<View>(R.id.btnPay).visibility = View.VISIBLE
            }
            1 -> {
                helper.setText(R.id.tvState, "商家待确认")
            }
            2 -> {
                helper.setText(R.id.tvState, "商家已确认")
                helper.setText(R.id.btnPay, "去付款")
                helper.getView<View>(R.id.btnPay).visibility = View.VISIBLE
            }
            3 -> {
                helper.setText(R.id.tvState, "已支付")
                helper.setText(R.id.btnPay, "待评价")
                helper.getView<View>(R.id.btnPay).visibility = View.VISIBLE
            }
            4 -> {
                // Statuses 1, 4 and 5 leave the button hidden. For example, orderStatus 4 shows
                // only its state text.
                helper.setText(R.id.tvState, "已使用")
            }
            5 -> {
                helper.setText(R.id.tvState, "已完成")
            }
            else -> {
                // Every status outside 0 to 5, including negative values, lands here.
                helper.setText(R.id.tvState, "已关闭")
            }
        }
    }

}
