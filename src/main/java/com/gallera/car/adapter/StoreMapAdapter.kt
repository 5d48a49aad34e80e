/*
 * Shows stores beside a map: picture, name, score, business hours as begin-end, address, distance
 * and rating. The go icon opens navigation with a MapBean built from the store's name, address,
 * latitude and longitude. The close icon is hidden in every row.
 */
package com.gallera.car.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.MapBean
import com.gallera.car.bean.StoreBean
import com.gallera.car.ui.map.MapNavActivity
import com.gallera.car.utils.ImageLoader

class StoreMapAdapter : BaseQuickAdapter<StoreBean, BaseViewHolder>(R.layout.item_map_click) {
    override fun convert(helper: BaseViewHolder, item: StoreBean) {
        ImageLoader.getInstance().load(item.listPic, helper.getView<ImageView>(R.id.icon))
        helper.setText(R.id.title, item.name)
        helper.setText(R.id.tvTypes, "${item.score}分")
        helper.setText(R.id.time, item.businessBeginTime +"-"+item.businessEndTime)
        helper.setText(R.id.address, item.address)
        helper.setText(R.id.tvDistance, "${item.distanceString}")
        helper.setRating(R.id.ratingBar, item.score)
        helper.getView<View>(R.id.ivGo).setOnClickListener {
            MapNavActivity.launch(mContext, MapBean(item.name,item.address,item.latitude,item.longitude))
        }
        // With BaseViewHolder.setVisible(false), the icon becomes invisible but keeps its layout
        // space.
        helper.setVisible(R.id.ivClose,false)
    }
}
