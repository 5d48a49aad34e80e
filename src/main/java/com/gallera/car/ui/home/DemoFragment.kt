/*
 * A fragment that inflates R.layout.fragment_demo and only writes an error-level log line when its
 * view is set up; newInstance builds it without arguments.
 */
package com.gallera.car.ui.home

import android.os.Bundle
import android.support.v4.app.Fragment
import com.blankj.utilcode.util.LogUtils
import com.gallera.car.R
import com.gallera.car.base.fragment.AbnormalFragment

class DemoFragment : AbnormalFragment() {
    override fun bindLayout()= R.layout.fragment_demo

    override fun initView(savedInstanceState: Bundle?) {
        LogUtils.e("进来了")
    }

    companion object {
        fun newInstance(): Fragment {
            return DemoFragment()
        }
    }
}
