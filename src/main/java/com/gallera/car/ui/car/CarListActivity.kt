/*
 * Shows the user's cars, lets a non-default car be made the default and opens the screen for
 * adding a new one. getListData fetches the list and loads it into the adapter, replacing what was
 * shown. A tap calls onSetDefault, which posts the choice to the server and, on success, updates
 * the default flags locally and sets the chosen car id as this screen's result. The add button
 * starts AddCarActivity with request code 1, and onActivityResult reloads the list when it returns
 * RESULT_OK.
 */
package com.gallera.car.ui.car

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallera.car.R
import com.gallera.car.adapter.CarAdapter
import com.gallera.car.base.activity.BaseListActivity
import com.gallera.car.bean.car.CarBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_car_list.*

class CarListActivity : BaseListActivity<CarAdapter, CarBean>() {
    override fun getContentLayout(): Int {
        return R.layout.activity_car_list
    }

    override fun initAdapter() {
        mAdapter = CarAdapter()
        mAdapter?.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                val bean = mAdapter!!.getItem(position)
                // Tapping the car that is already the default sends no request.
                if (!bean!!.defaultCar) {
                    onSetDefault(position, mAdapter?.getItem(position)!!.userCarId)
                }
            }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Request code 1 here is the one onActivityResult checks before reloading.
        btnSubmit.setOnClickListener {
            AddCarActivity.launch(this@CarListActivity, 1)
        }
        getListData()


    }

    override fun getListData() {
        // The list request is sent with no parameters.
        val map = HashMap<String, String>()
        RequestKotlin.getMyCarList(this, map, object : Observer<List<CarBean>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bean: List<CarBean>) {
                // Switches the screen from its loading or error state to the list before filling
                // it.
                showContent()
                // setNewData replaces the whole list, so reloading after adding a car does not
                // duplicate entries.
                mAdapter?.setNewData(bean)
            }

            override fun onError(e: Throwable) {
                showError()
            }

            override fun onComplete() {
            }

        }, Consumer { showLoadingInit() })
    }


    private fun onSetDefault(position: Int, id: String?) {
        val map = HashMap<String, String?>()
        map["userCarId"] = id
        RequestKotlin.postString(
            this, Urls.setDefaultCar, map, object : Observer<String> {
                override fun onError(e: Throwable) {
                    cancelLoading()
                }

                override fun onComplete() {
                    cancelLoading()
                }

                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(bean: String) {
                    // Clears every flag and then sets the tapped one, so exactly one car shows as
                    // default without refetching the list.
                    mAdapter?.data?.map { it.defaultCar = false }
                    mAdapter?.getItem(position)?.defaultCar = true
                    mAdapter?.notifyDataSetChanged()
                    ToastUtils.showShort("设置默认车辆成功")
                    // Reuses the launching intent as result data; a caller only receives it when
                    // the screen was opened through the request-code launch.
                    val intent = intent
                    intent.putExtra("carId", mAdapter?.getItem(position)?.userCarId)
                    // The result is set but the screen stays open, so the user can keep changing
                    // the default before leaving.
                    setResult(Activity.RESULT_OK, intent)
                }

            }, Consumer { showLoading() })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getListData()
        }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, CarListActivity::class.java))
        }

        fun launch(context: Activity, requestCode: Int) {
            context.startActivityForResult(
                Intent(context, CarListActivity::class.java),
                requestCode
            )
        }
    }
}
