/*
 * Shows one store on a map, taken from the MapBean in the "bean" extra. The marker carries the
 * bean, so CustomInfo2WindowAdapter can build the window whose go button starts navigation. The
 * camera centres on the store at zoom 15, and the window opens without a tap. The activity also
 * forwards the MapView lifecycle.
 */
package com.gallera.car.ui.map

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MarkerOptions
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.MapBean
import kotlinx.android.synthetic.main.activity_map_nav.*

/**
 * 门店导航: one store on the map with its window (CustomInfo2WindowAdapter), whose go button hands
 * the route to a map app through MapActivity.launchNav.
 */
class MapNavActivity : AbnormalActivity() {

    override fun getContentLayout(): Int {
        return R.layout.activity_map_nav
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing or different extra makes this cast throw, so launch is the way to start this
        // screen.
        val bean = intent.getSerializableExtra("bean") as MapBean
        title = bean.name
        mapView.onCreate(savedInstanceState)
        val aMap = mapView.map
        aMap.setInfoWindowAdapter(CustomInfo2WindowAdapter(this))
        aMap.setOnMarkerClickListener { marker ->
            marker.showInfoWindow()
            true
        }
        val latLng = LatLng(bean.latitude, bean.longitude)
        val marker = aMap.addMarker(MarkerOptions().position(latLng).title(bean.name))
        // The window adapter reads the store from the marker object.
        marker.setObject(bean)
        // Zoom 15 is closer than the store map's 13, since only one point is shown.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f))
        // The window opens at once, so the go button is visible without a tap.
        marker.showInfoWindow()
    }

    override fun onResume() {
        super.onResume()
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
        fun launch(context: Context, bean: MapBean) {
            val intent = Intent(context, MapNavActivity::class.java)
            // The bean travels as a Serializable extra, so the screen gets a copy of it.
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }
    }
}
