/*
 * Shows a store row with its picture, name, a line combining score and monthly sales count,
 * address, distance and a rating bar. Tapping the row opens the store detail screen for that
 * store's id.
 */
package com.gallera.car.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.StoreBean
import com.gallera.car.ui.store.StoreInfoActivity
import com.gallera.car.utils.ImageLoader

class StoreAdapter : BaseQuickAdapter<StoreBean, BaseViewHolder>(R.layout.item_store) {
    override fun convert(helper: BaseViewHolder, item: StoreBean) {
        ImageLoader.getInstance().load(item.listPic, helper.getView<ImageView>(R.id.icon))
        helper.setText(R.id.title, item.name)
        helper.setText(R.id.tvTypes, "${item.score}分   月销${item.monthSaleNum}笔")
        helper.setText(R.id.address, item.address)
        helper.setText(R.id.tvDistance, "${item.distanceString}")
        helper.setRating(R.id.ratingBar, item.score)
        // The listener is set again on every bind, so a recycled row opens the store it currently
        // shows.
        helper.itemView.setOnClickListener{
            StoreInfoActivity.launch(mContext, item.storeId)
        }

    }
}
