/*
 * Collection screen with two swipeable tabs, one for collected stores and one for special items.
 * Tab titles come from the nav_collection string array and pair with the fragment list by
 * position. initView builds the pager adapter, sets it on the pager and then binds the tab strip
 * to that pager.
 */
package com.gallera.car.ui.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.gallera.car.R
import com.gallera.car.adapter.HomeViewPagerAdapter
import com.gallera.car.base.activity.AbnormalActivity

import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_nav.*

class MyCollectionActivity : AbnormalActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, MyCollectionActivity::class.java))
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_nav
    }

    override fun initView(savedInstanceState: Bundle?) {

        val listTitle = resources.getStringArray(R.array.nav_collection)
        val fragments = ArrayList<Fragment>()
        fragments.add(CollectionStoreFragment.newInstance())
        fragments.add(CollectionSpecialFragment.newInstance())


        val viewPagerAdapter = HomeViewPagerAdapter(supportFragmentManager, fragments, listTitle)
        viewPager.adapter = viewPagerAdapter
        // Keeps both pages alive when switching tabs instead of recreating them.
        viewPager.offscreenPageLimit = 2
        tabLayout.setViewPager(viewPager)
    }

}
