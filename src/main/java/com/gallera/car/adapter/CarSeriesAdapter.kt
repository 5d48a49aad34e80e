/*
 * Binds each car series' name into tvName and registers no click handlers.
 */
package com.gallera.car.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.car.CarSeriesBean

class CarSeriesAdapter : BaseQuickAdapter<CarSeriesBean, BaseViewHolder>(R.layout.item_car_series) {
    override fun convert(helper: BaseViewHolder, item: CarSeriesBean) {
        helper.setText(R.id.tvName,item.name)
    }
}
