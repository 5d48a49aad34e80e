/*
 * Binds each car type's name and price; price is set as given, so any formatting must already be
 * in the bean.
 */
package com.gallera.car.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.car.CarTypeBean

class CarTypeAdapter : BaseQuickAdapter<CarTypeBean, BaseViewHolder>(R.layout.item_car_type) {
    override fun convert(helper: BaseViewHolder, item: CarTypeBean) {
        helper.setText(R.id.tvName,item.name)
        helper.setText(R.id.tvPrice,item.price)

    }
}
