/*
 * Shows a paged, refreshable list of the user's orders using the list, paging and refresh support
 * of BaseListRefreshFragment. Row taps open an H5 detail page built from the order type. Button
 * taps delete the order after confirmation, or open evaluation or payment depending on
 * orderStatus. Deletion removes the row only after the server answers. A successful evaluation
 * returns through onActivityResult with code 2 and triggers a refresh.
 */
package com.gallera.car.ui.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallera.car.R
import com.gallera.car.adapter.OrderAdapter
import com.gallera.car.base.APP
import com.gallera.car.base.AlertDialog
import com.gallera.car.base.fragment.BaseListRefreshFragment
import com.gallera.car.bean.OrderAddBean
import com.gallera.car.bean.OrderBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.h5.WebH5Activity
import com.gallera.car.ui.home.PayActivity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MaintainCarFragment : BaseListRefreshFragment<OrderAdapter, OrderBean>() {

    companion object {
        fun newInstance(): Fragment {
            return MaintainCarFragment()
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Handles buttons inside a row; the same pay button id leads to different screens by
        // status.
        mAdapter?.setOnItemChildClickListener(object :BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                val order = mAdapter?.getItem(position)!!
                when (view!!.id) {
                    R.id.btnDel -> {
                        AlertDialog.newInstance("提示", "删除该订单").setListener(object : AlertDialog.Listener {
                            override fun onSuccess() {
                                delete(position)
                            }

                            override fun onCancel() {
                            }
                        }).setMargin(32).show(childFragmentManager)
                    }
                    R.id.btnPay -> {
                        // Status 3 opens evaluation with request code 2; status 0 opens payment;
                        // any other status makes the button do nothing.
                        if (order.orderStatus == 3) {
                            EvaluateActivity.launch(mContext, this@MaintainCarFragment, mAdapter!!.getItem(position)!!, 2)
                        } else if (order.orderStatus == 0) {
                            // Payment uses request code 1, which onActivityResult here does not
                            // act on.
                            PayActivity.launch(mContext, this@MaintainCarFragment, OrderAddBean(order.orderNo, order.payMoney, order.createTime), 1)
                        }
                    }

                }
            }

        })
    }

    override fun initAdapter() {
        mAdapter = OrderAdapter()
        mAdapter?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

                // The URL config is held by APP. If it is missing, the user is told to restart and
                // nothing opens.
                val webUrlGson = APP.getInstance().webUrlGson
                if (webUrlGson == null) {
                    ToastUtils.showShort("请重启APP")
                    return
                }
                val url = webUrlGson.getOrderUrl(mAdapter!!.getItem(position)!!.orderType)
                // A null URL for the order type opens nothing.
                url?.let {
                    WebH5Activity.launchOrderInfo(mContext, it, mAdapter!!.getItem(position)!!.orderNo)
                }
            }
        })
    }

    override fun getListData() {
        val map = HashMap<String, String>()
        // The page number comes from the base class's mPage and is sent as a string.
        map["nowPage"] = "" + mPage
        RequestKotlin.getOrderList(this, map, bindObserver())
    }

    /**
     * 删除订单
     *
     * @param pos 列表位置
     */
    fun delete(pos: Int) {
        val map = HashMap<String, String>()
        map["orderId"] = mAdapter!!.getItem(pos)!!.orderId
        RequestKotlin.postString(this, Urls.deleteOrder, map, object : Observer<String> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onNext(t: String) {
                cancelLoading()
                // The row is removed only on server success, at the position captured when the
                // dialog was shown.
                mAdapter?.remove(pos)

            }

            override fun onComplete() {
            }
        }, Consumer<Disposable> { t -> showLoading() }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful evaluation (code 2) reloads the list, so the reviewed order shows its
        // new state.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) showRefresh()
    }
}
