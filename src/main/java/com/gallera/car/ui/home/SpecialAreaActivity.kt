/*
 * Shows the goods and coupons of one special area, chosen by the "type" extra, and fetches both in
 * a single request. initView sets the header image and title for that type and then calls
 * specialMallGetHome. initAdapter builds the goods adapter and a horizontal coupon list. Each
 * response replaces the contents of both lists. Tapping a child view of a goods row opens the
 * order screen for that item.
 */
package com.gallera.car.ui.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.NetworkUtils
import com.gallera.car.R
import com.gallera.car.adapter.SpecialAdapter
import com.gallera.car.adapter.SpecialCouponAdapter
import com.gallera.car.base.activity.BaseListActivity
import com.gallera.car.bean.SpcialGoodsBean
import com.gallera.car.bean.json.SpecialHomeGson
import com.gallera.car.model.RequestKotlin

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.HashMap

class SpecialAreaActivity : BaseListActivity<SpecialAdapter, SpcialGoodsBean>() {

    private var couponAdapter:SpecialCouponAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {

        // A missing extra defaults to 0 and takes this branch; every non-zero type takes the other
        // one.
        if(intent.getIntExtra("type",0)==0){
            findViewById<ImageView>(R.id.ivType1).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivType2).visibility = View.GONE
            title = "保养专区"
        }else{
            findViewById<ImageView>(R.id.ivType1).visibility = View.GONE
            findViewById<ImageView>(R.id.ivType2).visibility = View.VISIBLE
            title = "美容专区"
        }

        specialMallGetHome()

    }


    override fun initAdapter() {
        mAdapter = SpecialAdapter()
        // Any child click in a row opens the order screen with that row's goods, and getItem is
        // asserted non-null.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            SpecialAreaAddOrderActivity.launch(mContext,mAdapter!!.getItem(position)!!)
        }

        couponAdapter = SpecialCouponAdapter()

        findViewById<RecyclerView>(R.id.recyclerViewCoupon).run {
            // The last argument is false, so coupons run left to right without reversing.
            layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false)
            adapter = couponAdapter
        }
    }

    fun specialMallGetHome(){
        val params = HashMap<String,String>()
        // The same type extra is sent as a string, so the server returns data for the area whose
        // header is shown.
        params["type"] = intent!!.getIntExtra("type",0).toString()
        // The argument true asks NetworkUtils for an IPv4 address.
        params["spbillCreateIp"] = NetworkUtils.getIPAddress(true)
        RequestKotlin.specialMallGetHome(this,params, object : Observer<SpecialHomeGson> {
            override fun onComplete() {}

            override fun onSubscribe(d: Disposable) {}

            // One response fills both lists, replacing whatever they held before. Safe calls skip
            // any adapter that is still null.
            override fun onNext(data: SpecialHomeGson) {
                showContent()
                mAdapter?.setNewData(data.goods)
                couponAdapter?.setNewData(data.coupons)
            }

            override fun onError(e: Throwable) {
                e.printStackTrace()
                showError()
            }
        }, Consumer<Disposable> {
            showLoadingInit()
        })
    }




    /**
     * Left empty because all data comes from the single request in specialMallGetHome.
     */
    override fun getListData() {
    }

    override fun getContentLayout() = R.layout.activity_special_area

    companion object {
        /**
         * Passing 0 selects the first area layout; any other value selects the second.
         */
        fun launch(context: Context, type: Int) {
            val starter = Intent(context, SpecialAreaActivity::class.java)
            starter.putExtra("type", type)
            context.startActivity(starter)
        }
    }
}
