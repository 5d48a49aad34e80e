/*
 * Base fragment that puts a RecyclerView with a vertical LinearLayoutManager into a fixed layout
 * and lets a subclass supply the adapter through initAdapter.
 */
package org.bramenia.game.base.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallera.car.R
import com.gallera.car.base.fragment.AbnormalFragment

/**
 * **描述:** 列表用到的fragment基类
 **/
abstract class BaseListFragment<A : BaseQuickAdapter<*,*>> : AbnormalFragment() {

    var mAdapter:A?=null
        protected set

    protected var mRecyclerView: RecyclerView?=null

    override fun initView(savedInstanceState: Bundle?) {
        mRecyclerView = contentView.findViewById<View>(R.id.recyclerView) as RecyclerView
        mRecyclerView?.layoutManager = LinearLayoutManager(mContext)
        // initAdapter must assign mAdapter here, because the next line attaches whatever mAdapter
        // holds, possibly null.
        initAdapter()
        mRecyclerView?.adapter = mAdapter
    }

    override fun bindLayout(): Int {
        return R.layout.view_recyclerview
    }

    abstract fun initAdapter()
}
