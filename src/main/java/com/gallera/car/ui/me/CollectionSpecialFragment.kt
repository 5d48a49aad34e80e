/*
 * Lists the user's collected special-area goods in a refreshable list without paging; tapping a
 * child view of an item opens the order screen for that item.
 */
package com.gallera.car.ui.me

import android.support.v4.app.Fragment
import com.gallera.car.adapter.SpecialAdapter
import com.gallera.car.base.fragment.BaseListRefreshFragment
import com.gallera.car.bean.SpcialGoodsBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.ui.home.SpecialAreaAddOrderActivity
import java.util.HashMap

class CollectionSpecialFragment : BaseListRefreshFragment<SpecialAdapter, SpcialGoodsBean>() {


    companion object {

        fun newInstance(): Fragment {
            return CollectionSpecialFragment()
        }
    }

    override fun initAdapter() {
        mAdapter = SpecialAdapter()
        isPage = false
        // Fires for child views of a row, not the row itself; the item at position is passed with
        // !!, so it must exist.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            SpecialAreaAddOrderActivity.launch(mContext,mAdapter!!.getItem(position)!!)
        }
    }

    override fun getListData() {
        val map = HashMap<String, String?>()
        // No filters are sent, and bindObserver from the base class takes the reply.
        RequestKotlin.getCollectGoodsList(this, map, bindObserver())
    }
}
