/*
 * Lets the user pick one part of a licence plate from a grid and returns it to the caller. The
 * "type" extra chooses the list: 0 gives the province characters, and any other value gives A to
 * Z. A tap finishes with RESULT_OK and the choice in "data".
 */
package com.gallera.car.ui.car

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import kotlinx.android.synthetic.main.activity_select_car_number.*

/**
 * 车牌选择: type 0 the province abbreviation, type 1 the letter. The tapped one goes back as the
 * "data" extra with RESULT_OK.
 */
class SelectCarNumberActivity : AbnormalActivity() {

    override fun getContentLayout(): Int {
        return R.layout.activity_select_car_number
    }

    override fun initView(savedInstanceState: Bundle?) {
        val items: List<String>
        if (intent.getIntExtra("type", 0) == 0) {
            title = "选择省份"
            // Each character of PROVINCES becomes one grid item.
            items = PROVINCES.map { it.toString() }
        } else {
            title = "选择字母"
            items = ('A'..'Z').map { it.toString() }
        }
        gridView.adapter = ArrayAdapter(mContext, android.R.layout.simple_list_item_1, items)
        gridView.setOnItemClickListener { _, _, position, _ ->
            val data = Intent()
            // items is the same list the adapter shows, so the tapped position indexes the right
            // text.
            data.putExtra("data", items[position])
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    companion object {
        private const val PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼"

        /**
         * The caller matches requestCode in its onActivityResult to tell the province result from
         * the letter result.
         */
        fun launch(activity: Activity, type: Int, requestCode: Int) {
            val intent = Intent(activity, SelectCarNumberActivity::class.java)
            intent.putExtra("type", type)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
