/*
 * Screen that shows the activity_order_info layout, opened through launch, which starts it from
 * the given Context with no extras.
 */
package com.gallera.car.ui.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity

class OrderInfoActivity : AbnormalActivity() {

    override fun getContentLayout(): Int = R.layout.activity_order_info

    override fun initView(savedInstanceState: Bundle?) {



    }

    companion object {
        fun launch(context: Context) = context.startActivity(Intent(context, OrderInfoActivity::class.java))
    }
}
