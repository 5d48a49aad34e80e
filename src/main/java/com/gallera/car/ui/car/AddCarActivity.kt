/*
 * Collects a car's plate parts, series and optional type through picker screens started for
 * result, then submits them as a new car. Each click set up in initView launches a picker with its
 * own request code from 0 to 3, and onActivityResult uses that code to route the returned extras
 * into the matching text view and id fields. addCar reads those fields, so a series must be picked
 * before submitting and before the type picker can open. On success it records that the app has a
 * car, returns RESULT_OK to the caller and finishes.
 */
package com.gallera.car.ui.car

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.APP
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.model.RequestKotlin
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_edit_card.*

class AddCarActivity : AbnormalActivity() {
    // Filled only by the request code 2 result; both the type picker and addCar refuse to proceed
    // while it is null.
    private var carSeriesId: String? = null
    private var carSeriesName: String? = null
    private var carBrandId: String? = null
    private var carBrandName: String? = null
    override fun getContentLayout(): Int {
        return R.layout.activity_edit_card

    }

    override fun initView(savedInstanceState: Bundle?) {
        tvCarP?.setOnClickListener {
            SelectCarNumberActivity.launch(this@AddCarActivity, 0, 0)
        }
        tvCarH.setOnClickListener {
            SelectCarNumberActivity.launch(this@AddCarActivity, 1, 1)
        }
        tvCarSeries.setOnClickListener {
            SelectBrandActivity.launch(this@AddCarActivity, 2)
        }
        tvCarType.setOnClickListener {
            // The type picker is launched with the series id, so it cannot open until a series has
            // been chosen.
            if (carSeriesId == null) {
                ToastUtils.showShort("请先选择车系")
            } else {
                SelectCarTypeActivity.launch(this@AddCarActivity, 3, carSeriesId!!)
            }
        }
    }

    fun addCar(view: View) {
        // Plate text and series are required; the toast is shown and nothing is sent if either is
        // missing.
        if (etNumber.text.isNullOrEmpty()) {
            ToastUtils.showShort("请填写车牌号")
            return
        }
        if (carSeriesId == null) {
            ToastUtils.showShort("请先选择车系")
            return
        }

        val miles = etMiles.text
        val map = HashMap<String, String>()
        // The plate is the two picked parts followed by the typed text, so prefix "X", letter "Y"
        // and typed "123" give "XY123".
        map["carNumber"] = tvCarP.text.toString() + tvCarH.text.toString() + etNumber.text.toString()
        map["carSeriesId"] = carSeriesId!!
        // Type and mileage are optional and are left out of the map entirely when not provided,
        // rather than sent empty.
        if (carTypeId != null)
            map["carTypeId"] = carTypeId!!
        if (miles.isNotEmpty())
            map["miles"] = miles.toString()
        // The Consumer shows the loading indicator when the request starts; onComplete and onError
        // both dismiss it.
        RequestKotlin.addCar(this, map, object : Observer<String> {
            override fun onComplete() {
                cancelLoading()
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bean: String) {
                ToastUtils.showShort("提交成功")
                // Records app-wide that the user now has a car before returning RESULT_OK, so the
                // caller can refresh.
                APP.getInstance().putHasCar(true)
                setResult(Activity.RESULT_OK)
                finish()
            }


            override fun onError(e: Throwable) {
                cancelLoading()
            }

        }, Consumer { showLoading() })
    }

    private var carTypeId: String? = null
    private var carTypeName: String? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                // Request codes match the launches in initView: 0 is the plate prefix, 1 the plate
                // letter, 2 brand plus series, 3 the car type.
                0 -> tvCarP.text = data.getStringExtra("data")
                1 -> tvCarH.text = data.getStringExtra("data")
                2 -> {
                    carBrandId = data.getStringExtra("carBrandId")
                    carBrandName = data.getStringExtra("carBrandName")

                    carSeriesId = data.getStringExtra("carSeriesId")
                    carSeriesName = data.getStringExtra("carSeriesName")
                    tvCarSeries.text = carBrandName + " " + carSeriesName
                }
                3 -> {
                    carTypeId = data.getStringExtra("carTypeId")
                    carTypeName = data.getStringExtra("carTypeName")
                    tvCarType.text = carTypeName
                }
            }
        }
    }


    companion object {

        /**
         * Starting from the fragment delivers the result to that fragment's onActivityResult, not
         * to its host activity.
         */
        fun launch(fragment: Fragment, context: Context, requestCode: Int) {
            fragment.startActivityForResult(Intent(context, AddCarActivity::class.java), requestCode)
        }

        fun launch(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, AddCarActivity::class.java), requestCode)
        }
    }
}
