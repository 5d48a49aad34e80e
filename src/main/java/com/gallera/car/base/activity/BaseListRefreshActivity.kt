/*
 * Base activity for a paged list with pull-to-refresh. initContentView wires the refresh layout,
 * the adapter's load-more listener and the empty view, and on first entry shows the loading state
 * and calls getListData. The subclass fetches the page in mPage and subscribes the observer from
 * bindObserver. On the first result that observer switches to content or error and sets
 * initFinish. After that, addAdapterData or onAdapterError updates the rows and the load-more
 * state. mPage is shared by the refresh listener, the load-more listener, addAdapterData and
 * onAdapterError, so getListData must read it when building its request.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 *
 * ToDo：基类，RecyclerView刷新加载实现
 *
 */

abstract class BaseListRefreshActivity<A : BaseQuickAdapter<B, *>, B : Any> : AbnormalActivity() {

    protected var mRecyclerView: RecyclerView? = null
    protected var mRefreshLayout: RefreshLayout? = null
    /**
     * Assigned by the subclass in initAdapter; the load-more setup uses it with !! when isPage is
     * true.
     */
    protected var mAdapter: A? = null

    /**
     * 当前页码
     */
    protected var mPage: Int = 1

    /**
     * 是否分页
     */
    protected var isPage = true

    /**
     * 是否自动刷新
     */
    protected var isAutoRefresh = true

    /**
     * 是否可以下拉刷新
     */
    protected var isPull = true

    /**
     * 是否给Adapter设置默认空界面
     */
    protected var isUserEmpty = true

    /**
     * 空数据提示
     */
    protected var emptyString: String = ""

    /**
     * 分页大小
     */
    protected var pageSize: Int? = 10

    override fun getContentLayout(): Int {
        return R.layout.layout_recyclerview_refresh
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

        mRefreshLayout = findViewById<View>(R.id.refreshLayout) as RefreshLayout
        mRecyclerView = findViewById(R.id.recyclerView)
        mRecyclerView!!.layoutManager = LinearLayoutManager(mContext)

        initAdapter()

        mRefreshLayout?.setOnRefreshListener(object : OnRefreshListener {

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A refresh always restarts from page 1. Load more is ended first, and
                // addAdapterData decides afterwards whether more pages follow.
                mPage = 1
                mAdapter?.loadMoreEnd(false)
                getListData()
            }
        })

        mRefreshLayout?.run {
            setEnableRefresh(isPull)
        }
        mRefreshLayout?.run {
            // The refresh layout's own load-more is off; paging runs only through the adapter's
            // load-more listener below.
            setEnableLoadMore(false)
        }

        // isPage, isPull and emptyString are read only once, here, so changes after
        // initContentView have no effect.
        if (isPage) {
            mAdapter!!.setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    // The page is advanced only while the adapter still allows load more, so no
                    // request goes out after loadMoreEnd.
                    if (mAdapter!!.isLoadMoreEnable) {
                        mPage += 1
                        getListData()
                    }
                }
            }, mRecyclerView)
        }

        mRecyclerView?.adapter = mAdapter
        mAdapter?.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.layout_list_empty, null))

        if (emptyString.isNotEmpty()) {
            mAdapter?.emptyView?.run {
                val emptyTextView = findViewById<TextView>(R.id.tv_empty_info)
                emptyTextView?.text = emptyString
            }
        }
        mAdapter?.run {
            isUseEmpty(false)
        }

        // Only the first setup triggers the initial load; once an observer has set initFinish,
        // later calls skip it.
        if (!initFinish) {
            showLoadingInit()
            getListData()
        }
    }

    /**
     * 取消刷新
     */
    fun cancelRefresh() {
        mRefreshLayout?.finishRefresh(true)
    }

    /**
     * 显示刷新
     */
    fun showRefresh() {
        mRefreshLayout?.autoRefresh()
    }

    protected open fun addAdapterData(list: List<B>) {
        (list.isEmpty()).let {

            // An empty result on page 1 means the list has no data; on a later page it means the
            // previous page was the last one.
            if (it) {

                if (mPage == 1) {
                    // Old rows are dropped so a refresh that returns nothing clears the list and
                    // shows the empty view when isUserEmpty is set.
                    mAdapter?.data?.clear()

                    if (isUserEmpty) {
                        mAdapter?.isUseEmpty(true)
                    }

                } else {
                    mAdapter?.isUseEmpty(false)
                    mAdapter?.loadMoreEnd()
                }

                mAdapter?.notifyDataSetChanged()

            } else {

                if (mPage == 1) {
                    mAdapter?.setNewData(list)
                } else {
                    mAdapter?.addData(list)
                }

                // A short page ends paging. With pageSize 10, 7 items call loadMoreEnd, while 10
                // items call loadMoreComplete so the next scroll asks for the next page.
                pageSize?.let {
                    if (list.size < it) {
                        mAdapter?.loadMoreEnd()

                    } else {
                        mAdapter?.loadMoreComplete()
                    }

                } ?: let {
                    // With a null pageSize, load more is never ended here; only an empty later
                    // page ends it.
                    mAdapter?.loadMoreComplete()
                }
            }
        }
    }

    /**
     * 错误处理
     */
    protected fun onAdapterError() {
        cancelRefresh()

        // On a failed later page, mPage is rolled back, for example from 3 to 2, so the retry
        // through load more requests page 3 again.
        if (mPage > 1) {
            mPage -= 1
            mAdapter?.isUseEmpty(false)
            mAdapter?.loadMoreFail()

        } else if (mPage == 1) {
            // A failed first page shows the adapter's empty view in place of rows.
            mAdapter?.loadMoreComplete()
            mAdapter?.isUseEmpty(true)
        }
    }

    /**
     * 列表数据观察者, 实现列表刷新加载
     */
    protected fun bindObserver(): Observer<List<B>> {
        return object : Observer<List<B>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(data: List<B>) {

                // Only the first emission switches the screen from loading to content; later pages
                // only change the adapter.
                if (initFinish == false) {
                    showContent()
                    initFinish = true
                }

                addAdapterData(data)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()

                // An error before any data shows the full error view; later errors only affect
                // paging through onAdapterError.
                if (initFinish == false) {
                    showError()
                    initFinish = true
                }

                onAdapterError()
            }

            override fun onComplete() {
                // Stops the refresh animation on success; the error path stops it inside
                // onAdapterError.
                cancelRefresh()
            }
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
