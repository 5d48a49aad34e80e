/*
 * Binds each IntegralBean into an item_integral row, showing its description, point value, mark
 * and creation time.
 */
package com.gallera.car.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.IntegralBean

class IntegralAdapter : BaseQuickAdapter<IntegralBean, BaseViewHolder>(R.layout.item_integral) {
    override fun convert(helper: BaseViewHolder, item: IntegralBean) {
        helper.setText(R.id.tvTitle, item.description)
        helper.setText(R.id.tvContent, item.point)
        // The time is shown as a span measured back from the moment of binding, so its text
        // changes only when the row is bound again.
        helper.setText(R.id.tvTime, TimeUtils.getFriendlyTimeSpanByNow(item.createTime))
        helper.setText(R.id.tvState, item.mark)
    }
}
