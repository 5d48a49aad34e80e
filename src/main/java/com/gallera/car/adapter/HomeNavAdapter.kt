/*
 * Binds home navigation entries, using icon as an image resource id and name as the label.
 */
package com.gallera.car.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.HomeNavBean

class HomeNavAdapter : BaseQuickAdapter<HomeNavBean, BaseViewHolder>(R.layout.item_home_nav) {
    override fun convert(helper: BaseViewHolder, item: HomeNavBean) {
        helper.setImageResource(R.id.ivIcon,item.icon)
        helper.setText(R.id.tvName,item.name)
    }
}
