/*
 * Shows a paged, refreshable list of car washes fetched through RequestKotlin, with paging driven
 * by the base class through mPage and getListData. When the app reports no car, a hint layout is
 * shown whose button opens AddCarActivity with request code 1. A successful result for that code
 * runs checkCar again, which can hide the hint.
 */
package com.gallera.car.ui.car

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View

import com.gallera.car.R
import com.gallera.car.adapter.CarWashAdapter
import com.gallera.car.base.APP
import com.gallera.car.base.activity.BaseListRefreshActivity
import com.gallera.car.bean.car.CarWashBean
import com.gallera.car.model.RequestKotlin

import kotlinx.android.synthetic.main.activity_car_wash.*

class CarWashActivity : BaseListRefreshActivity<CarWashAdapter, CarWashBean>() {
    override fun getContentLayout(): Int {
        return R.layout.activity_car_wash
    }

    override fun initAdapter() {
        mAdapter = CarWashAdapter()
        checkCar()
    }

    private fun checkCar() {
        // hasCar is read fresh on each call, so running this again after a car is added reflects
        // the new state.
        if (APP.getInstance().hasCar){
            layoutNoCar.visibility = View.GONE
        }else{
            layoutNoCar.visibility = View.VISIBLE
            // The click listener is only attached while the hint is visible; request code 1 is the
            // value onActivityResult matches.
            btnSubmit.setOnClickListener {
                AddCarActivity.launch(this,1)
            }
        }
    }

    override fun getListData() {
        var map = HashMap<String,String>()
        map["nowPage"] = mPage.toString()
        // Without a longitude the request only tells the server that location is off; with one,
        // both coordinates go out as decimal strings, so a longitude of 113.5 is sent as "113.5".
        if (APP.getInstance().longitude==null){
            map["locationServiceStatus"] = "false"
        }else{
            map["locationServiceStatus"] = "true"
            map["longitude"] = APP.getInstance().longitude.toDouble().toString()
            map["latitude"] = APP.getInstance().latitude.toDouble().toString()
        }
        RequestKotlin.getCarWashList(this,map,bindObserver())
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A car was added, so the "no car" hint may need to be hidden
        if (resultCode == Activity.RESULT_OK && requestCode ==1) {
            checkCar()
        }
    }
companion object {
    /**
     * Starts the screen without a request code, so it hands no result back to the caller.
     */
    fun launch(context: Context) {
        val intent = Intent(context, CarWashActivity::class.java)
        context.startActivity(intent)

    }
}
}
