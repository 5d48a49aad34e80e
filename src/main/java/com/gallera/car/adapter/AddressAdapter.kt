/*
 * Binds address rows: name and phone, the province, city, district and detail address joined with
 * no separator, and one of two default markers.
 */
package com.gallera.car.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.AddressBean

class AddressAdapter : BaseQuickAdapter<AddressBean, BaseViewHolder>(R.layout.item_address) {
    override fun convert(helper: BaseViewHolder, item: AddressBean) {
        // Exactly one of tvDefault and tvDefaultFalse is shown; tvDefaultFalse and tvEdit are
        // registered for child clicks, so the host's item-child-click listener receives their
        // taps.
        if (item.defaultAddress) {
            helper.setVisible(R.id.tvDefault, true)
            helper.setVisible(R.id.tvDefaultFalse, false)
        } else {
            helper.setVisible(R.id.tvDefault, false)
            helper.setVisible(R.id.tvDefaultFalse, true)
        }
        helper.setText(R.id.tvName, item.name+"  "+item.tel)
        helper.setText(R.id.tvAddress, item.provinceName+item.cityName+item.districtName+item.detailAddress)
        helper.addOnClickListener(R.id.tvDefaultFalse)

        helper.addOnClickListener(R.id.tvEdit)

    }
}
