/*
 * Serves a fixed list of fragments and their titles to a ViewPager. A page position indexes both
 * mList and mTitles, while the count comes from mList alone, so mTitles needs at least as many
 * entries.
 */
package com.gallera.car.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class HomeViewPagerAdapter(fm: FragmentManager, private val mList: List<Fragment>, private val mTitles: Array<String>) : FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): Fragment {
        return mList[position]
    }

    override fun getCount(): Int {
        return mList.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return mTitles[position]
    }

}
