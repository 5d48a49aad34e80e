/*
 * Shows a store service row with its name, description and price. The contact button opens the
 * order screen for that service. storeId and name belong to the adapter, not to each item, and
 * must be set before any tap because the click handler asserts that both are non-null.
 */
package com.gallera.car.adapter

import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.StoreServiceBean
import com.gallera.car.ui.car.CarServiceAddOrderActivity

class StoreServiceAdapter : BaseQuickAdapter<StoreServiceBean, BaseViewHolder>(R.layout.item_stroe_service) {
    var storeId: String? = null
    var name: String? = null
    override fun convert(helper: BaseViewHolder, item: StoreServiceBean) {
        helper.setText(R.id.title, item.name)
        helper.setText(R.id.tvDescription, item.description)
        helper.setText(R.id.tvPrice, "￥${item.price}")

        helper.getView<View>(R.id.btnContact).setOnClickListener {
            LogUtils.e("item"+item.name)
            CarServiceAddOrderActivity.launch(mContext, item,storeId!!,name!!)
        }
    }
}
