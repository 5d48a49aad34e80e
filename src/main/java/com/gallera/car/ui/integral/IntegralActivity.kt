/*
 * Shows the user's point balance and level above a paged list of point log entries, and links to
 * the points shop and to a level explanation page. Each page is requested from
 * RequestKotlin.getPointPage using the base class's mPage. On success, onNext stores the whole
 * response, fills the two header views and appends that page's entries to the adapter. The
 * initFinish flag decides whether onStart fires a load, so the first load happens in onStart
 * rather than during base setup.
 */
package com.gallera.car.ui.integral

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.gallera.car.R
import com.gallera.car.adapter.IntegralAdapter
import com.gallera.car.base.activity.BaseListRefreshActivity
import com.gallera.car.base.activity.WebActivity
import com.gallera.car.bean.IntegralBean
import com.gallera.car.bean.json.IntegralGson
import com.gallera.car.model.RequestKotlin
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class IntegralActivity :
    BaseListRefreshActivity<IntegralAdapter, IntegralBean>() {

    /**
     * Latest page response. It is null until the first successful onNext, and goUrl reads its
     * levelUrl.
     */
    private var bean: IntegralGson? = null

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, IntegralActivity::class.java))
        }
    }

    override fun initContentView() {
        // initFinish is true only while the base setup runs and is reset to false afterwards, so
        // the first onStart sees false and starts the initial load itself.
        initFinish = true
        super.initContentView()
        initFinish = false
        val btnGet = findViewById<Button>(R.id.btnSubmit)
        btnGet.setOnClickListener {
            IntegralGoodsActivity.launch(mContext)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_integral
    }

    override fun onStart() {
        super.onStart()
        // Once a response has set initFinish, returning to this screen does not reload. After a
        // failed request the flag stays false, so the next onStart tries again.
        if (!initFinish) {
            showLoadingInit()
            getListData()
        }
    }

    override fun initAdapter() {
        mAdapter = IntegralAdapter()
    }

    fun goUrl(view : View){
        // This relies on at least one page having loaded, because bean is assigned only in onNext.
        WebActivity.launch(mContext, bean!!.levelUrl, "积分说明")
    }

    override fun getListData() {
        val map = HashMap<String, String>()
        map["nowPage"] = mPage.toString()
        RequestKotlin.getPointPage(this, map, object : Observer<IntegralGson>
        {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                showError()
            }

            // Every page overwrites bean and the header texts, while its log entries are appended
            // to those already shown.
            override fun onNext(data: IntegralGson) {
                bean = data
                initFinish = true
                showContent()
                findViewById<TextView>(R.id.tvRestPoint).text = data.restPoint
                findViewById<TextView>(R.id.tvLevel).text = data.level
                addAdapterData(data.pointLogList)
            }
        },
            Consumer {  })
    }

}
