/*
 * Binds a car row: the default marker, plate and type text, the brand logo loaded through
 * ImageLoader, and a verification label.
 */
package com.gallera.car.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.car.CarBean
import com.gallera.car.utils.ImageLoader

class CarAdapter : BaseQuickAdapter<CarBean, BaseViewHolder>(R.layout.item_car) {
    override fun convert(helper: BaseViewHolder, item: CarBean) {


        // defaultCar controls both the tvSelected visibility and the choice between the tongyi and
        // tongyi_false icons.
        if (item.defaultCar) {
            helper.setVisible(R.id.tvSelected, true)
            helper.setImageResource(R.id.ivDefault, R.mipmap.tongyi)
        } else {
            helper.setVisible(R.id.tvSelected, false)
            helper.setImageResource(R.id.ivDefault, R.mipmap.tongyi_false)
        }
        helper.setText(R.id.tvName, item.carNumber.toString()+"")
        helper.setText(R.id.tvType, item.carTypeName.toString()+"")
        ImageLoader.getInstance().load(item.brandLogo, helper.getView(R.id.ivLogo) as ImageView)
        // An authStatus of 0 shows 已验证 (verified) with viewState visible; any other value shows
        // 未验证 (unverified) and hides viewState.
        if (item.authStatus == 0) {
            helper.setText(R.id.tvState,"已验证")
            helper.setVisible(R.id.viewState,true)
        } else {
            helper.setText(R.id.tvState,"未验证")
            helper.setVisible(R.id.viewState,false)
        }

    }
}
