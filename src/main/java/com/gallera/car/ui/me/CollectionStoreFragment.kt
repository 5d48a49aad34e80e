/*
 * Lists the user's collected stores in a refreshable, unpaged list, attaching the app's stored
 * position to the request when one is known.
 */
package com.gallera.car.ui.me

import android.support.v4.app.Fragment
import com.gallera.car.adapter.StoreAdapter
import com.gallera.car.base.APP
import com.gallera.car.base.fragment.BaseListRefreshFragment
import com.gallera.car.bean.StoreBean
import com.gallera.car.model.RequestKotlin
import java.util.HashMap

class CollectionStoreFragment : BaseListRefreshFragment<StoreAdapter, StoreBean>() {


    companion object {

        fun newInstance(): Fragment {
            return CollectionStoreFragment()
        }
    }

    override fun initAdapter() {
        mAdapter = StoreAdapter()
        isPage = false
    }

    override fun getListData() {
        val map = HashMap<String, String?>()
        // A null longitude is read as no location, so only the status "false" is sent; otherwise
        // the status "true" goes with lon and lat as their string forms.
        if (APP.getInstance().longitude == null){
            map["locationServiceStatus"] = false.toString()
        }else {
            map["locationServiceStatus"] = true.toString()
            map["lon"] = APP.getInstance().longitude.toString()
            map["lat"] = APP.getInstance().latitude.toString()
        }
        RequestKotlin.getCollectStoreList(this, map, bindObserver())
    }
}
