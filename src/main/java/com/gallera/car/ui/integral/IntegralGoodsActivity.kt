/*
 * Lists the items that can be bought with points, in a two-column staggered grid. The items are
 * paged from RequestKotlin.getGoodsList using the base class's mPage. Each response sets
 * initFinish, switches to the content view and appends its items. Tapping an item's btnBuy opens
 * IntegralAddOrderActivity with that item, which then handles the address choice and the order.
 */
package com.gallera.car.ui.integral

import android.content.Context
import android.content.Intent
import android.support.v7.widget.StaggeredGridLayoutManager
import com.gallera.car.R
import com.gallera.car.adapter.IntegralGoodsAdapter
import com.gallera.car.base.activity.BaseListRefreshActivity
import com.gallera.car.bean.IntegralGoodsBean
import com.gallera.car.model.RequestKotlin
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class IntegralGoodsActivity :
    BaseListRefreshActivity<IntegralGoodsAdapter, IntegralGoodsBean>() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, IntegralGoodsActivity::class.java))
        }
    }

    override fun initAdapter() {
        mAdapter = IntegralGoodsAdapter()
        // A staggered layout with 2 columns lets cards of different heights pack vertically.
        mRecyclerView?.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )
        // Only the btnBuy child reacts; other child clicks fall through the when.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btnBuy -> {
                    // The position from the callback indexes the adapter's current data, so the
                    // tapped card's bean is the one passed on.
                    val item = mAdapter!!.getItem(position)
                    IntegralAddOrderActivity.launch(mContext, item!!)
                }
            }
        }
    }

    override fun getListData() {
        val map = HashMap<String, String>()
        // The base class advances mPage, and every page's items are added after those already
        // loaded.
        map["nowPage"] = mPage.toString()
        RequestKotlin.getGoodsList(this, map, object : Observer<List<IntegralGoodsBean>>
        {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(data: List<IntegralGoodsBean>) {
                initFinish = true
                showContent()
                addAdapterData(data)
            }

            override fun onError(e: Throwable) {
                showError()
            }
        },
            Consumer {
                // The Consumer passed last shows the initial loading view, which showContent or
                // showError then replaces.
                showLoadingInit()
            })
    }
}
