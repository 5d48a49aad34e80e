/*
 * Base list screen that puts a RecyclerView with a vertical LinearLayoutManager inside the
 * abnormal-state activity. initContentView gets the recycler from the layout, asks the subclass to
 * create mAdapter through initAdapter, attaches it, and gives it an empty view. The empty view is
 * turned off straight away, so subclasses must turn it back on after loading data. getListData is
 * left for subclasses to call.
 */
package com.gallera.car.base.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallera.car.R

abstract class BaseListActivity<A : BaseQuickAdapter<B, *>, B>: AbnormalActivity() {

    protected var mRecyclerView: RecyclerView? = null
    var mAdapter: A? = null
        protected set

    /**
     * When non-empty, this text replaces the empty view's message; it must be set before
     * initContentView runs.
     */
    protected var emptyString: String = ""

    override fun getContentLayout(): Int {
        return R.layout.view_recyclerview
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    /**
     * 初始化数据调用
     */
    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * 处理业务逻辑调用
     */
    override fun doBusiness() {

    }

    /**
     * 点击事件调用
     */
    override fun onWidgetClick(view: View) {
    }

    override fun initContentView() {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.initContentView()

        mRecyclerView = findViewById(R.id.recyclerView)
        mRecyclerView!!.layoutManager = LinearLayoutManager(mContext)

        // initAdapter must assign mAdapter here; if it stays null, the later adapter calls are
        // skipped.
        initAdapter()
        mRecyclerView?.adapter = mAdapter
        mAdapter?.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty, null))

        // With the default empty string, the layout's own message is kept.
        if (emptyString.isNotEmpty()) {
            mAdapter?.emptyView?.run {
                val emptyTextView = findViewById<TextView>(R.id.tv_empty_info)
                emptyTextView?.text = emptyString
            }
        }

        mAdapter?.run {
            // Hidden at first so the empty view does not flash before any data arrives.
            isUseEmpty(false)
        }

    }

    /**
     * 初始化Adapter
     */
    abstract fun initAdapter()

    /**
     * 获取RecyclerView列表数据
     */
    abstract fun getListData()


}
