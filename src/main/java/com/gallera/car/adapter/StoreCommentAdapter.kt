/*
 * Shows a store review row: a round brand logo, brand name with car number, review text, time
 * relative to now and a rating. The row can also hold a nested grid of review pictures. When the
 * item has pictures, the grid gets a three-column vertical staggered layout and a
 * ProductEvaluatePicAdapter fed with the item's pics. When it has none, the grid is hidden.
 */
package com.gallera.car.adapter

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.StoreCommentBean
import com.gallera.car.utils.ImageLoader

class StoreCommentAdapter : BaseQuickAdapter<StoreCommentBean, BaseViewHolder>(R.layout.item_store_comment) {
    override fun convert(helper: BaseViewHolder, item: StoreCommentBean) {
        ImageLoader.getInstance().loadRound(item.brandLogo, helper.getView<ImageView>(R.id.ivLogo))
        helper.setText(R.id.title, item.brandName + "  " + item.carNumber)
        helper.setText(R.id.tvComment, "${item.content}")
        // TimeUtils formats createTime as a span relative to the current time, so the text depends
        // on when the row is bound.
        helper.setText(R.id.tvTime, TimeUtils.getFriendlyTimeSpanByNow(item.createTime))
        helper.setRating(R.id.ratingBar, item.score)
        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // Visibility is set in both branches because recycled rows may still be showing the
        // previous item's grid.
        if (item.pics.isEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            // A new layout manager is set on each bind that has pictures.
            recyclerView.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            // Reuse the picture adapter of a recycled row when present
            var adapter = recyclerView.adapter as ProductEvaluatePicAdapter?
            if (adapter == null) {
                adapter = ProductEvaluatePicAdapter()
                recyclerView.adapter = adapter
            }
            // setNewData replaces whatever pictures the recycled row's adapter held before.
            adapter.setNewData(item.pics)
        }

    }
}
