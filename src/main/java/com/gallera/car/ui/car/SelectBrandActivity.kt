/*
 * Lets the user pick a car brand and then a series, and returns both ids and names to the caller
 * as a result. Brand groups from RequestKotlin.getCarBrand are flattened into one sectioned list
 * of headers and brands, and the group names become the letters on the side bar. headerPositions
 * records where each group starts, so a side bar touch can scroll to that group. Tapping a brand
 * opens an overlaid series list loaded by brand id, and tapping a series finishes with RESULT_OK.
 */
package com.gallera.car.ui.car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.adapter.CarBrandAdapter
import com.gallera.car.adapter.CarSeriesAdapter
import com.gallera.car.base.activity.BaseListActivity
import com.gallera.car.bean.CarBrandBean
import com.gallera.car.bean.CarBrandSectionBean
import com.gallera.car.bean.car.CarBrandGroundBean
import com.gallera.car.bean.car.CarSeriesBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.widget.LetterSideBar

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_select_brand.*

class SelectBrandActivity : BaseListActivity<CarBrandAdapter,CarBrandSectionBean>(), LetterSideBar.LetterTouchListener {

    private var carSeriesAdapter: CarSeriesAdapter?=null
    // Set when a brand row is tapped and read again when a series is tapped, so it must be filled
    // before the series list is usable.
    private var selectBrand :CarBrandBean?=null
    private var selectSeries :CarSeriesBean?=null
    // List positions of the group headers, indexed by side bar letter
    private var headerPositions: ArrayList<Int> = ArrayList()
    override fun getContentLayout(): Int {
        return R.layout.activity_select_brand
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        letterSideBar.setOnLetterTouchListener(this)
        // The brand list is requested once here; series data is requested later, once for each
        // brand the user opens.
        getListData()
        carSeriesAdapter = CarSeriesAdapter()
        recyclerView2!!.layoutManager = LinearLayoutManager(mContext)
        recyclerView2?.adapter = carSeriesAdapter
        // A series can only be tapped after a brand filled the series list, which keeps
        // selectBrand non-null here; the result reuses the launching intent with four extras.
        carSeriesAdapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                selectSeries = carSeriesAdapter!!.getItem(position)
                intent.putExtra("carBrandId",selectBrand!!.id)
                intent.putExtra("carBrandName",selectBrand!!.name)
                intent.putExtra("carSeriesId",selectSeries!!.id)
                intent.putExtra("carSeriesName",selectSeries!!.name)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }

        })
    }

    override fun initAdapter() {
        mAdapter = CarBrandAdapter()
        mAdapter?.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val item = mAdapter!!.getItem(position)!!
                // Header rows hold a group name instead of a brand, so taps on them are ignored.
                if (item.isHeader)return
                selectBrand = mAdapter!!.getItem(position)!!.t
                goCarSeries(selectBrand!!.id)
            }

        })
    }

    override fun getListData() {
        var map = HashMap<String,String>()
        RequestKotlin.getCarBrand(this,map,object :Observer<List<CarBrandGroundBean>>{
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(bean: List<CarBrandGroundBean>) {
                val arrayList = ArrayList<CarBrandSectionBean>()
                // One letter per group, in server order, so a side-bar index matches the same
                // index in headerPositions.
                val letters = Array(bean.size){""}
                var rowCount = 0
                // Entry 0 is the first header, and each later entry adds the group's brand count
                // plus one for its header. Groups A with 3 brands and B with 2 give [0, 4, 7], so
                // the list has one more entry than there are groups and the last value equals the
                // total row count.
                headerPositions.add(0)
                for ((index,group) in bean.withIndex()){
                    arrayList.add(CarBrandSectionBean(true,group.groupName))
                    letters[index] = group.groupName
                    rowCount +=group.carBrands.size+1
                    headerPositions.add(rowCount)
                    for (brand in group.carBrands){
                        arrayList.add(CarBrandSectionBean(brand))
                    }
                }

                // The side bar letters are replaced by the server's group names rather than a
                // fixed alphabet.
                letterSideBar.mLetters = letters
                letterSideBar.invalidate()
                mAdapter?.setNewData(arrayList)
            }

            // A failed load only hides the loading indicator and leaves the list as it was.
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

    override fun touch(letter: CharSequence?, isTouch: Boolean, currentPosition: Int) {

        // While the bar is touched the chosen letter is shown large in letterTv; otherwise it is
        // hidden.
        if (isTouch) {
            letterTv.visibility = View.VISIBLE
            letterTv.text = letter

            LogUtils.e("headerPositions[currentPosition]:"+headerPositions[currentPosition])

            // Scroll to the end first so the target header ends up at the top
            mRecyclerView!!.scrollToPosition(headerPositions[headerPositions.size-1])
            // currentPosition is used as a group index into headerPositions.
            mRecyclerView!!.scrollToPosition(headerPositions[currentPosition])

        } else {
            letterTv.visibility = View.GONE
        }
    }
    // Shows the series overlay on top of the brand list and requests the series of the chosen
    // brand.
    fun goCarSeries(brandId :String){
        layoutCarSeries.visibility = View.VISIBLE
        getCarSeriesByBrand(brandId)
    }
    // The View parameter is unused; clearing the adapter stops one brand's series from showing
    // when another brand is opened.
    fun backCarSeries(view: View){
        layoutCarSeries.visibility = View.GONE
        carSeriesAdapter?.setNewData(ArrayList())
    }
    private fun getCarSeriesByBrand(brandId:String){
        var map = HashMap<String,String>()
        map["brandId"] = brandId
        RequestKotlin.getCarSeriesByBrand(this,map,object :Observer<List<CarSeriesBean>>{
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(bean: List<CarSeriesBean>) {
                // Each response replaces the series data as a whole instead of appending to it.
                carSeriesAdapter?.setNewData(bean)
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }

        }, Consumer {
            showLoading()
        })
    }


    companion object {
        /**
         * The caller gets carBrandId, carBrandName, carSeriesId and carSeriesName back in
         * onActivityResult under the given requestCode.
         */
        fun launch(context: Activity,requestCode: Int) {
            val intent = Intent(context, SelectBrandActivity::class.java)
            context.startActivityForResult(intent,requestCode)
        }
    }
}
