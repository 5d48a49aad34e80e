/*
 * Shows one wallet log row with its description, amount, mark text and a creation time relative to
 * now.
 */
package com.gallera.car.adapter

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.WalletMoneyLogBean

class WalletAdapter : BaseQuickAdapter<WalletMoneyLogBean, BaseViewHolder>(R.layout.item_wallet) {
    override fun convert(helper: BaseViewHolder, item: WalletMoneyLogBean) {
        helper.setText(R.id.tvTitle, item.description)
        helper.setText(R.id.tvContent, item.money)
        // The time shown is a span from now, so the same entry reads differently depending on when
        // it is bound.
        helper.setText(R.id.tvTime,TimeUtils.getFriendlyTimeSpanByNow(item.createTime))
        helper.setText(R.id.tvState,item.mark)
    }
}
