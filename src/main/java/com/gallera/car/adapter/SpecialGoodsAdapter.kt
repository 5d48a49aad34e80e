/*
 * Shows goods cells, each one third of the screen wide, with the goods name and a picture loaded
 * through ImageLoader from the item's pic.
 */
package com.gallera.car.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.SpcialGoodsBean
import com.gallera.car.utils.ImageLoader

class SpecialGoodsAdapter : BaseQuickAdapter<SpcialGoodsBean, BaseViewHolder>(R.layout.item_special_goods) {
    /**
     * Holds the screen width, read on the first bind only and reused for later rows.
     */
    private var width = 0
    override fun convert(helper: BaseViewHolder, item: SpcialGoodsBean) {
        if (width == 0) width = ScreenUtils.getScreenWidth()
        val linearLayout = helper.getView<LinearLayout>(R.id.container)
        // For example, a 1080 px screen gives 360 px cells at full parent height.
        val layoutParams = ViewGroup.LayoutParams(width / 3, ViewGroup.LayoutParams.MATCH_PARENT)
        linearLayout.layoutParams = layoutParams

        helper.setText(R.id.title, item.name)
        ImageLoader.getInstance().load(item.pic, helper.getView<ImageView>(R.id.icon))
    }
}
