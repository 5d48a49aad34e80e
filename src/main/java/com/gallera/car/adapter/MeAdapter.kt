/*
 * Binds each NavBean into an item_me row, showing its icon as a drawable resource id next to its
 * name.
 */
package com.gallera.car.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.NavBean

class MeAdapter : BaseQuickAdapter<NavBean, BaseViewHolder>(R.layout.item_me) {
    override fun convert(helper: BaseViewHolder, item: NavBean) {
        helper.setImageResource(R.id.ivIcon, item.icon)
        helper.setText(R.id.tvName, item.name)
    }

}
