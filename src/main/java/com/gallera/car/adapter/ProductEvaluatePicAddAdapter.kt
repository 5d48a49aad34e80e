package com.gallera.car.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.utils.ImageLoader

class ProductEvaluatePicAddAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_evaluate_pic_add) {
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoader.getInstance().load(item, helper.getView(R.id.ivIcon))
        helper.setVisible(R.id.ivClose, true)
        helper.getView<View>(R.id.ivClose).setOnClickListener({
            // adapterPosition is read when the click happens, so the current row is removed even
            // after earlier removals shift positions; a row already being removed has none.
            if (helper.adapterPosition != RecyclerView.NO_POSITION) remove(helper.adapterPosition)
        })
    }

}
