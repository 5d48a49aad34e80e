/*
 * Tabbed screen that fills a ViewPager with a MaintainCarFragment page and a DemoFragment page
 * titled from nav_collection, building them on the first onFragmentStart only and linking the tab
 * strip afterwards.
 */
package com.gallera.car.ui.order

import android.support.v4.app.Fragment
import com.gallera.car.R
import com.gallera.car.adapter.HomeViewPagerAdapter
import com.gallera.car.base.fragment.AbnormalFragment
import com.gallera.car.ui.home.DemoFragment
import kotlinx.android.synthetic.main.activity_nav.*

class OrderHomeFragment : AbnormalFragment() {

    override fun onFragmentStart() {
        super.onFragmentStart()
        // initFinish stays true after the first pass, so later starts do not rebuild the adapter
        // and child fragments.
        if (!initFinish) {
            //初始化标题
            val titles = resources.getStringArray(R.array.nav_collection)
            //加载页面
            val fragments = ArrayList<Fragment>().apply {
                add(MaintainCarFragment.newInstance())
                add(DemoFragment.newInstance())
            }
            viewPager.adapter = HomeViewPagerAdapter(childFragmentManager, fragments, titles)
            // A limit of 2 covers both pages, so neither page is destroyed while swiping between
            // them.
            viewPager.offscreenPageLimit = 2
            //要在ViewPager设置适配器之后再调用
            tabLayout.setViewPager(viewPager)
        }
        initFinish = true
    }

    companion object {
        fun newInstance() = OrderHomeFragment()
    }

    override fun bindLayout(): Int = R.layout.activity_nav
}
