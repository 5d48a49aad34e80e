/*
 * Shows a store's comments as a paged, refreshable list: initAdapter creates the adapter and reads
 * the store id, and getListData sends the current page and that id to
 * RequestKotlin.getCommentList.
 */
package com.gallera.car.ui.store

import android.support.v4.app.Fragment
import com.gallera.car.adapter.StoreCommentAdapter
import com.gallera.car.base.fragment.BaseListRefreshFragment
import com.gallera.car.bean.StoreCommentBean
import com.gallera.car.model.RequestKotlin

class StoreCommentFragment : BaseListRefreshFragment<StoreCommentAdapter, StoreCommentBean>() {

    private var id: String? = null

    override fun initAdapter() {
        mAdapter = StoreCommentAdapter()
        // Read here so the id is already set when getListData builds a request.
        id = arguments?.getString("id")
    }

    override fun getListData() {
        val map = HashMap<String, String>()
        map["nowPage"] = "${mPage}"
        map["storeId"] = "${id}"
        RequestKotlin.getCommentList(this, map, bindObserver())
    }

    companion object {
        fun newInstance(): Fragment {
            return StoreCommentFragment()
        }
    }

}
