/*
 * Fills an item_evaluate_pic row by loading each string item as an image source into ivIcon.
 */
package com.gallera.car.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.utils.ImageLoader

class ProductEvaluatePicAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_evaluate_pic) {
    override fun convert(helper: BaseViewHolder, item: String) {
        ImageLoader.getInstance().load(item, helper.getView(R.id.ivIcon))
    }

}
