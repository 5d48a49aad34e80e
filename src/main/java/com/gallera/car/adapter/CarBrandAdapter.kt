/*
 * Section adapter for car brands: header rows show the bean's header text, and content rows show
 * the wrapped t's name and its logo, loaded rounded.
 */
package com.gallera.car.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.CarBrandSectionBean
import com.gallera.car.utils.ImageLoader

class CarBrandAdapter : BaseSectionQuickAdapter<CarBrandSectionBean, BaseViewHolder>(R.layout.item_car_brand, R.layout.item_car_brand_header, ArrayList()) {
    override fun convertHead(helper: BaseViewHolder, item: CarBrandSectionBean?) {
        // The !! throws if a header row is bound with a null item.
        helper.setText(R.id.tvTitle,item!!.header)
    }

    override fun convert(helper: BaseViewHolder, item: CarBrandSectionBean) {
        helper.setText(R.id.tvName, item.t.name)
        ImageLoader.getInstance().loadRound(item.t.logo, helper.getView(R.id.ivLogo) as ImageView)
    }
}
