/*
 * Runs the car-maintenance screen, which lists stores in a vertical RecyclerView through a
 * StoreAdapter created with no arguments. goPay takes a View so it can serve as a click handler,
 * and it opens MaintainPayActivity. A RESULT_OK for request code 1 closes this screen.
 */
package com.gallera.car.ui.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import com.gallera.car.R
import com.gallera.car.adapter.StoreAdapter
import com.gallera.car.base.activity.AbnormalActivity
import kotlinx.android.synthetic.main.activity_maintain.*

/**
 * @describe 汽车保养
 */
class MaintainActivity : AbnormalActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_maintain
    }

    override fun initView(savedInstanceState: Bundle?) {
        val adapter = StoreAdapter()
        recyclerViewStore?.apply {
            layoutManager = LinearLayoutManager(mContext)
            setAdapter(adapter)
        }
    }

    //支付
    fun goPay(view: View) {
        MaintainPayActivity.launch(mContext)
    }

    //回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a result that is not OK, leaves this screen open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    companion object {
        fun launch(context: Context){
            context.startActivity(Intent(context, MaintainActivity::class.java))
        }
    }
}
