/*
 * Binds car-wash store rows and handles the favourite toggle. convert fills in the store's text,
 * rating and image, wires the dial, map navigation and favourite taps, and fills a nested
 * StoreServiceAdapter from servList. collect posts to collectStore or cancelCollectStore depending
 * on the current hasCollect. Only when a response arrives in onNext does it flip hasCollect and
 * swap the icon, so the bean in the adapter's data holds the state used on later rebinds.
 */
package com.gallera.car.adapter

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.MapBean
import com.gallera.car.bean.car.CarWashBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.map.MapNavActivity
import com.gallera.car.utils.ImageLoader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.HashMap

class CarWashAdapter : BaseQuickAdapter<CarWashBean, BaseViewHolder>(R.layout.item_car_wash) {
    override fun convert(helper: BaseViewHolder, item: CarWashBean) {
        ImageLoader.getInstance().load(item.listPic, helper.getView(R.id.ivPic) as ImageView)
        helper.setText(R.id.tvName, item.name)
        helper.setText(R.id.tvAddress, item.address)
        helper.setText(R.id.tvDistance, item.distanceString)
        // Example: a score of 4.5 and a monthSaleNum of 12 give "4.5分 月销12笔".
        helper.setText(R.id.tvSaleScore, item.score.toString() + "分 月销" + item.monthSaleNum + "笔")
        helper.setText(R.id.tvTime, item.businessBeginTime + " - " + item.businessEndTime)
        helper.setRating(R.id.ratingBar, item.score)
        // Listeners are reassigned on every bind and capture the current item, so a recycled row
        // never dials or navigates for the store it showed before.
        helper.getView<View>(R.id.tvTel).setOnClickListener(View.OnClickListener {
            PhoneUtils.dial(item.tel)
        })
        helper.getView<View>(R.id.tvGoNav).setOnClickListener(View.OnClickListener {
            MapNavActivity.launch(mContext, MapBean(item.name, item.address,item.latitude,item.longitude))
        })
        // The icon reflects hasCollect at bind time; collect later updates both the bean and this
        // view.
        var ivCollection = helper.getView<ImageView>(R.id.ivCollection)
        if (item.hasCollect){
            ivCollection.setImageResource(R.mipmap.shoucang2)
        }else{
            ivCollection.setImageResource(R.mipmap.shocang1)
        }
        ivCollection.setOnClickListener(View.OnClickListener {
            collect(ivCollection,item)
        })

        val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView)
        // An empty servList hides the nested list; otherwise the StoreServiceAdapter already on a
        // recycled view is reused instead of being created again.
        if (item.servList.isEmpty()) {
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            var adapter: StoreServiceAdapter? = recyclerView.adapter as StoreServiceAdapter?
            if (adapter == null) {
                adapter = StoreServiceAdapter()
                recyclerView.adapter = adapter

            }
            // Set on every bind: a reused row view may have shown another store.
            adapter.storeId = item.storeId
            adapter.name = item.name

            // setNewData replaces the nested list's items with this store's services.
            adapter.setNewData(item.servList)
        }

    }

    //收藏
    fun collect(ivCollection: ImageView, bean: CarWashBean) {
        // Only storeId is sent; the endpoint follows the state before the tap, so an already
        // collected store calls cancelCollectStore.
        var map = HashMap<String, String>()
        map.put("storeId", bean.storeId)
        var url = if (bean.hasCollect) Urls.cancelCollectStore else Urls.collectStore
        RequestKotlin.postString(this, url, map, object : Observer<String> {
            override fun onComplete() {

            }

            override fun onError(e: Throwable) {

            }

            // Any emitted response counts as success; because the flag flips only here, a request
            // that ends in onError leaves hasCollect and the icon unchanged.
            override fun onNext(data: String) {
                bean.hasCollect = !bean.hasCollect
                if (bean.hasCollect) {
                    ToastUtils.showShort("收藏")
                    ivCollection.setImageResource(R.mipmap.shoucangxuanzhong)
                } else {
                    ToastUtils.showShort("取消收藏")
                    ivCollection.setImageResource(R.mipmap.shouxangwei)
                }
            }

            override fun onSubscribe(d: Disposable) {
            }

        }, Consumer<Disposable> {

        })
    }
}
