/*
 * Shows the stores of searchNearStoreOnMap both as map markers and as a list below the map. The
 * markers list is filled in the same order as the adapter data. Because of that, a row's position
 * picks its marker, and tapping a row centres the map there and opens the info window. The camera
 * starts at the device location when APP has one, otherwise at the first store once stores arrive.
 * MapView must receive onCreate, onResume, onPause and onDestroy, which this activity forwards.
 */
package com.gallera.car.ui.map

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.Marker
import com.amap.api.maps2d.model.MarkerOptions
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.adapter.StoreMapAdapter
import com.gallera.car.base.APP
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.StoreBean
import com.gallera.car.model.RequestKotlin
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_map.*

/**
 * 附近门店地图: the stores of searchNearStoreOnMap as markers (info window CustomInfoWindowAdapter)
 * and as a list under the map; a row shows its store's window.
 */
class MapActivity : AbnormalActivity() {

    private var aMap: AMap? = null
    // The index matches the adapter position; showStores adds one marker per store, in order.
    private val markers = ArrayList<Marker>()
    private val storeAdapter = StoreMapAdapter()

    override fun getContentLayout(): Int {
        return R.layout.activity_map
    }

    override fun initView(savedInstanceState: Bundle?) {
        title = "附近门店"
        mapView.onCreate(savedInstanceState)
        aMap = mapView.map
        aMap!!.setInfoWindowAdapter(CustomInfoWindowAdapter(this))
        aMap!!.setOnMarkerClickListener { marker ->
            marker.showInfoWindow()
            // Returning true consumes the tap, so the map's default handling does not run; the
            // marker opens its own window.
            true
        }
        val longitude = APP.getInstance().longitude
        val latitude = APP.getInstance().latitude
        // The camera moves only when both coordinates are known, at zoom 13.
        if (longitude != null && latitude != null) {
            aMap!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latitude, longitude), 13f))
        }

        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = storeAdapter
        storeAdapter.setOnItemClickListener { _, _, position ->
            val marker = markers.getOrNull(position) ?: return@setOnItemClickListener
            aMap?.moveCamera(CameraUpdateFactory.newLatLng(marker.position))
            marker.showInfoWindow()
        }
        getData()
    }

    private fun getData() {
        val map = HashMap<String, String>()
        // Same location parameters as the store list.
        if (APP.getInstance().longitude == null) {
            // Without a device location, the request sends only the status flag and no
            // coordinates.
            map["locationServiceStatus"] = "false"
        } else {
            map["locationServiceStatus"] = "true"
            map["longitude"] = "${(APP.getInstance().longitude).toDouble()}"
            map["latitude"] = "${(APP.getInstance().latitude).toDouble()}"
        }
        RequestKotlin.searchNearStoreOnMap(this, map, object : Observer<List<StoreBean>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(data: List<StoreBean>) {
                cancelLoading()
                showStores(data)
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
            }
        }, Consumer { showLoading() })
    }

    private fun showStores(data: List<StoreBean>) {
        val map = aMap ?: return
        // Old markers are removed first, so a reload does not stack a second set on the map.
        markers.forEach { it.remove() }
        markers.clear()
        for (store in data) {
            val marker = map.addMarker(MarkerOptions()
                    .position(LatLng(store.latitude, store.longitude))
                    .title(store.name))
            // The store is attached to the marker so that the info window adapter can read it.
            marker.setObject(store)
            markers.add(marker)
        }
        storeAdapter.setNewData(data)
        // Without the device's location the map starts at the first store.
        if (APP.getInstance().longitude == null && data.isNotEmpty()) {
            // A list whose first store is at (30.0, 120.0) opens centred there at zoom 13.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(data[0].latitude, data[0].longitude), 13f))
        }
    }

    override fun onResume() {
        super.onResume()
        // MapView does not observe the lifecycle itself, so each callback is forwarded by hand.
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MapActivity::class.java))
        }

        /**
         * 导航: hands the destination to a map app; without one a toast says so.
         */
        @JvmStatic
        fun launchNav(context: Context, lat: Double, lng: Double) {
            // The destination is given both as the map centre and as the query, so map apps that
            // read either get the point.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("geo:$lat,$lng?q=$lat,$lng"))
            // Starting an activity from a non-Activity context requires a new task.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                ToastUtils.showShort("未安装地图应用")
            }
        }
    }
}
