/*
 * Lists the car types of one series and returns the tapped one to the caller. The series id
 * arrives as the "seriesId" extra set by launch and is sent to RequestKotlin.getCarTypeBySeries,
 * and the response replaces the adapter data. Tapping an item puts carTypeId and carTypeName into
 * the launching intent and finishes with RESULT_OK.
 */
package com.gallera.car.ui.car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.adapter.CarTypeAdapter
import com.gallera.car.base.activity.BaseListActivity
import com.gallera.car.bean.car.CarTypeBean
import com.gallera.car.model.RequestKotlin

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class SelectCarTypeActivity : BaseListActivity<CarTypeAdapter, CarTypeBean>() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // The types are loaded once at setup with no paging, because one series returns its whole
        // list.
        getListData()
    }

    override fun initAdapter() {
        mAdapter = CarTypeAdapter()
        mAdapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Both extras read the same position from the adapter, so id and name always
                // belong to one item.
                intent.putExtra("carTypeId",mAdapter!!.getItem(position)!!.id)
                intent.putExtra("carTypeName",mAdapter!!.getItem(position)!!.name)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }

        })
    }

    override fun getListData() {
        var map = HashMap<String,String>()
        // The !! makes this throw if the extra is absent, so the screen must be started through
        // launch, which always sets it.
        var seriesId = intent.getStringExtra("seriesId")!!
        map["seriesId"] = seriesId
        RequestKotlin.getCarTypeBySeries(this,map,object :Observer<List<CarTypeBean>>{
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bean: List<CarTypeBean>) {
                mAdapter?.setNewData(bean)
            }

            // A failed request only hides the loading indicator, and the list keeps whatever it
            // showed before.
            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }

        }, Consumer {
            // Shows the loading indicator, which onError and onComplete hide again.
            showLoading()
        })
    }

    companion object {
        /**
         * The chosen type comes back to the caller's onActivityResult under the requestCode passed
         * here.
         */
        fun launch(context: Activity, requestCode: Int,seriesId:String) {
            val intent = Intent(context, SelectCarTypeActivity::class.java)
            intent.putExtra("seriesId",seriesId)
            context.startActivityForResult(intent,requestCode)
        }
    }
}
