/*
 * Lists nearby stores in a paged, refreshable list, filtered by service type and sorted by
 * distance or by orders. The tap handlers set up in initAdapter change serviceType, distanceSort
 * or orderSort, update the tab and arrow visuals, and call showRefresh. Each time getListData
 * builds the searchNearStore request, it reads those three fields and the app's stored
 * coordinates. Tapping tvServiceType toggles the sort panel layoutShort, and changing the type
 * hides it.
 */
package com.gallera.car.ui.store

import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gallera.car.R
import com.gallera.car.adapter.StoreAdapter
import com.gallera.car.base.APP
import com.gallera.car.base.fragment.BaseListRefreshFragment
import com.gallera.car.bean.StoreBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.ui.map.MapActivity

class StoreFragment : BaseListRefreshFragment<StoreAdapter, StoreBean>() {

    /**
     * The first tab sends 9 and is the selection at start; every other tab sends its index minus
     * one.
     */
    private var serviceType: Int = 9
    /**
     * Exactly one of distanceSort and orderSort is true at a time; each sort handler sets both.
     */
    private var distanceSort = true
    private var orderSort = false

    override fun bindLayout(): Int {
        return R.layout.fragment_store
    }

    override fun initAdapter() {

        mAdapter = StoreAdapter()

        //服务类型切换
        val layoutType = findViewById<ViewGroup>(R.id.layoutType)!!
        // The tab at child index 0 maps to serviceType 9, and tab index i maps to i - 1, so index
        // 3 sends 2. Tapping the tab that is already selected returns before any refresh.
        for (index in 0..(layoutType.childCount - 1)) {
            layoutType.getChildAt(index).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    when (index) {
                        0 -> {
                            if (serviceType == 9) return
                            serviceType = 9
                        }
                        else -> {
                            if (serviceType == index - 1) return
                            serviceType = index - 1
                        }
                    }
                    // init greys every tab and hides its non-text children. Then the tapped tab's
                    // text turns black, its other children reappear and its label is copied into
                    // tvServiceType.
                    init()
                    val itemView = layoutType.getChildAt(index)
                    val itemLayout = itemView as ViewGroup
                    for (j in 0..(itemLayout.childCount - 1)) {
                        val childAt = itemLayout.getChildAt(j)
                        if (childAt is TextView) {
                            findViewById<TextView>(R.id.tvServiceType)?.text = childAt.text
                            childAt.setTextColor(ContextCompat.getColor(mContext, R.color.color_black))
                        } else if (childAt is View) {
                            childAt.visibility = View.VISIBLE
                        }
                    }
                    // A type change also closes the sort panel and resets the arrow to the closed
                    // icon, so the panel is in the state the tvServiceType toggle checks for.
                    findViewById<ImageView>(R.id.ivServiceType)?.setImageResource(R.mipmap.paixu)
                    findViewById<View>(R.id.layoutShort)?.visibility = View.INVISIBLE
                    showRefresh()
                }
            })
        }
        // Makes the panel clickable, so taps that land on it are consumed by it instead of
        // reaching the views beneath.
        findViewById<View>(R.id.layoutShort)?.setOnClickListener(EmptyClickListener)

        //排序
        findViewById<View>(R.id.tvServiceType)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Toggles on the panel's visibility: INVISIBLE opens it with the up arrow, and any
                // other state closes it.
                if (findViewById<View>(R.id.layoutShort)?.visibility == View.INVISIBLE) {
                    findViewById<ImageView>(R.id.ivServiceType)?.setImageResource(R.mipmap.paixu_up)
                    findViewById<View>(R.id.layoutShort)?.visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.ivServiceType)?.setImageResource(R.mipmap.paixu)
                    findViewById<View>(R.id.layoutShort)?.visibility = View.INVISIBLE
                }
            }
        })

        //接近排序
        findViewById<View>(R.id.tvShortD)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If the list is already sorted by distance nothing changes and nothing refreshes;
                // otherwise the flags and arrows switch to distance.
                if (distanceSort) return
                distanceSort = true
                orderSort = false
                findViewById<ImageView>(R.id.ivShortD)?.setImageResource(R.mipmap.paixu_up)
                findViewById<ImageView>(R.id.ivShortOrder)?.setImageResource(R.mipmap.paixu)
                showRefresh()
            }
        })

        //订单排序
        findViewById<View>(R.id.tvShortOrder)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (orderSort) return
                distanceSort = false
                orderSort = true
                findViewById<ImageView>(R.id.ivShortD)?.setImageResource(R.mipmap.paixu)
                findViewById<ImageView>(R.id.ivShortOrder)?.setImageResource(R.mipmap.paixu_up)
                showRefresh()
            }
        })

        findViewById<View>(R.id.ivMap)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                MapActivity.launch(mContext)
            }
        })

    }

    /**
     * Resets every tab to the unselected look: grey text and hidden non-text children.
     */
    private fun init() {
        val layoutType = findViewById<ViewGroup>(R.id.layoutType)!!
        for (index in 0..(layoutType.childCount - 1)) {
            val itemView = layoutType.getChildAt(index)
            val itemLayout = itemView as ViewGroup
            for (j in 0..(itemLayout.childCount - 1)) {
                val childAt = itemLayout.getChildAt(j)
                if (childAt is TextView) {
                    childAt.setTextColor(ContextCompat.getColor(mContext, R.color.color_777777))
                } else if (childAt is View) {
                    childAt.visibility = View.INVISIBLE
                }
            }
        }
    }

    override fun getListData() {
        val map = HashMap<String, String>()
        map["nowPage"] = "${mPage}"
        // Coordinates are sent only when a longitude is known; without one the request reports
        // locationServiceStatus false and leaves out both coordinates.
        if (APP.getInstance().longitude == null) {
            map["locationServiceStatus"] = "false"
        } else {
            map["locationServiceStatus"] = "true"
            map["longitude"] = "${(APP.getInstance().longitude).toDouble()}"
            map["latitude"] = "${(APP.getInstance().latitude).toDouble()}"
        }
        // The booleans become "true"/"false" strings. For example, tab index 2 with order sort
        // sends serviceType 1, distanceSort false and orderSort true.
        map["serviceType"] = "${serviceType}"
        map["distanceSort"] = "${distanceSort}"
        map["orderSort"] = "${orderSort}"
        RequestKotlin.searchNearStore(this, map, bindObserver())
    }


    companion object {
        fun newInstance(): Fragment {
            return StoreFragment()
        }
    }
}
