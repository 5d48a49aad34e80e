/*
 * Builds a paged list screen from a RecyclerView, a SmartRefresh pull-to-refresh layout and a
 * BaseQuickAdapter that loads more on scroll. Subclasses create mAdapter in initAdapter and fetch
 * the page numbered mPage in getListData. Results return through the Observer from bindObserver:
 * onNext feeds addAdapterData and onError feeds onAdapterError. mPage is the shared state: a pull
 * resets it to 1, load-more increments it and a failed later page steps it back. initFinish makes
 * only the first response replace the initial loading screen.
 */
package com.gallera.car.base.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallera.car.R
import com.scwang.smartrefresh.layout.api.RefreshLayout
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class BaseListRefreshFragment<A : BaseQuickAdapter<B, *>, B> : AbnormalFragment() {


    override fun bindLayout(): Int {
        return R.layout.layout_recyclerview_refresh
    }

    override fun initView(savedInstanceState: Bundle?) {
        mRefreshLayout = contentView.findViewById<View>(R.id.refreshLayout) as RefreshLayout
        mRecyclerView = contentView.findViewById(R.id.recyclerView)
        mRecyclerView!!.layoutManager = LinearLayoutManager(mContext)
        // initAdapter must assign mAdapter here, because the code below dereferences it, with !!
        // when isPage is true.
        initAdapter()
        if (mRefreshLayout != null) {
            // A pull restarts at page 1 and fetches again, so addAdapterData replaces the list
            // instead of appending.
            mRefreshLayout!!.setOnRefreshListener { _ ->
                mPage = 1
                mAdapter?.loadMoreEnd(false)
                getListData()
            }
            // isPull, isPage, isUserEmpty and pageSize are read during setup, so subclasses must
            // set them before initView runs.
            mRefreshLayout?.setEnableRefresh(isPull)

        }
        // SmartRefresh's own load-more stays off; paging comes only from the adapter's load-more
        // listener below.
        mRefreshLayout?.setEnableLoadMore(false)
        if (isPage) {
            mAdapter!!.setOnLoadMoreListener({
                if (mAdapter!!.isLoadMoreEnable) {
                    mPage = mPage + 1
                    getListData()
                }
            }, mRecyclerView)
        }
        mRecyclerView?.setAdapter(mAdapter)
        // The empty view is attached but kept hidden during the first load; addAdapterData and
        // onAdapterError switch it on.
        mAdapter?.emptyView = bindEmptyLayout()
        // A non-empty bindEmptyString replaces the text of txt_empty, which the empty layout must
        // contain.
        if (bindEmptyString().isNotEmpty()) {
            mAdapter?.emptyView?.findViewById<TextView>(R.id.txt_empty)?.setText(bindEmptyString())
        }
        mAdapter?.isUseEmpty(false)
        // Only the first initView shows the loading screen and fetches; once initFinish is true,
        // no automatic fetch happens here.
        if (!initFinish) {
            showLoadingInit()
            getListData()
        }
    }

    var mAdapter: A? = null
        protected set
    protected var mRecyclerView: RecyclerView? = null
    protected var mRefreshLayout: RefreshLayout? = null
    protected var mPage = 1
    protected var isPage = true
    protected var isAutoRefresh: Boolean = false
    protected var isPull = true//是否支持下拉刷新
    protected var isUserEmpty = true//是否空页面
    /**
     * A page shorter than this marks the end of the data; null skips the check, so every non-empty
     * page calls loadMoreComplete.
     */
    protected var pageSize: Int? = 10


    /**
     * 空页面
     */
    open fun bindEmptyLayout(): View {
        return LayoutInflater.from(mContext).inflate(bindEmptyLayoutId(), null)
    }

    /**
     * 停止刷新
     */
    open fun cancelRefresh() {
        mRefreshLayout?.finishRefresh(true)
    }
    open fun showRefresh(){
        mRefreshLayout?.autoRefresh()
    }

    abstract fun initAdapter()


    abstract fun getListData()

    protected open fun addAdapterData(list: List<B>) {
        // On page 1 an empty result clears the list and, if isUserEmpty, shows the empty view; on
        // later pages it only ends load-more.
        if (list.isEmpty()) {
            if (mPage == 1) {
                mAdapter?.data?.clear()
                if (isUserEmpty) mAdapter?.isUseEmpty(true)
            } else {
                mAdapter?.isUseEmpty(false)
                mAdapter?.loadMoreEnd()
            }
            mAdapter?.notifyDataSetChanged()
            return
        }
        if (mPage == 1) {
            mAdapter?.setNewData(list)
        } else {
            mAdapter?.addData(list)
        }
        // With pageSize 10, a page of 7 is added and ends paging, while a page of 10 calls
        // loadMoreComplete and allows the next page.
        if (pageSize != null && list.size < pageSize!!) {
            mAdapter?.loadMoreEnd()
        } else {
            mAdapter?.loadMoreComplete()
        }
    }

    protected fun onAdapterError() {
        cancelRefresh()
        // Stepping back lets a retry ask for the same page: a failure on page 3 leaves mPage at 2,
        // and the next load-more requests 3 again.
        if (mPage > 1) {
            mPage--
            mAdapter?.isUseEmpty(false)
            mAdapter?.loadMoreFail()
        } else if (mPage == 1) {
            mAdapter?.loadMoreComplete()
            mAdapter?.isUseEmpty(true)
        }
    }

    /**
     * 设置空布局id
     */
    open fun bindEmptyLayoutId(): Int {
        return R.layout.layout_list_empty
    }

    open fun bindEmptyString(): String {
        return ""
    }

    override fun doBusiness() {
    }


    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onWidgetClick(v: View) {
    }

    protected fun bindObserver(): Observer<List<B>> {
        return object : Observer<List<B>> {

            override fun onError(e: Throwable) {
                e.printStackTrace()
                // The first failure swaps the loading screen for the error screen; later failures
                // only adjust the adapter.
                if (!initFinish) {
                    showError()
                    initFinish = true
                }
                onAdapterError()
            }

            override fun onComplete() {
                // Ends the pull-to-refresh animation after a successful stream; on failure
                // onAdapterError does this instead.
                cancelRefresh()
            }

            override fun onSubscribe(d: Disposable) {
            }


            override fun onNext(data: List<B>) {
                if (!initFinish) {
                    showContent()
                    initFinish = true
                }
                addAdapterData(data)
            }

        }
    }
}
