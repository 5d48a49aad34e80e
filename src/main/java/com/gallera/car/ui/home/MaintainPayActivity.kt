/*
 * Runs the maintenance payment step. goPay2 takes a View so it can serve as a click handler, and
 * it opens PayActivity with OrderAddBean("", 1f, 0) under request code 1. When that payment
 * returns RESULT_OK, this screen closes.
 */
package com.gallera.car.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.OrderAddBean

/**
 * @describe 汽车保养支付
 */
class MaintainPayActivity : AbnormalActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_maintain_pay
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    //支付
    fun goPay2(view: View) {
        PayActivity.launch(this, OrderAddBean("", 1f, 0), 1)
    }


    //回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled payment or a different request code keeps this screen open, so the user can
        // try again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        fun launch(context: Context){
            context.startActivity(Intent(context, MaintainPayActivity::class.java))
        }
    }
}
