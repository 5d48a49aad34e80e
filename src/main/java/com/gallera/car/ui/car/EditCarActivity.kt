/*
 * Loads one car's record by the "carId" extra and shows it in three sections: basic info, vehicle
 * licence and driver's licence. Each section is saved by its own POST. initView wires the
 * listeners and then calls initData, which stores the response in bean. bean is shared state:
 * picker results (onActivityResult, the province dialog) write ids into it, and the alter methods
 * read those ids back when building their request maps. Each section switches between display and
 * edit mode by toggling view visibility, and a successful save switches it back. Request codes 0
 * to 4 tie each picker launch to a branch of onActivityResult.
 */
package com.gallera.car.ui.car

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.AlertDialog
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.json.CarInfoGson
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.widget.SelectAddressDialog
import com.gallera.car.widget.SelectTimeDialog
import com.white.progressview.CircleProgressView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.text.SimpleDateFormat

class EditCarActivity : AbnormalActivity() {

    companion object {
        /**
         * Starts the editor from a fragment, so the result reaches that fragment's
         * onActivityResult with requestCode. The carId extra set here is read again by initData,
         * every alter method and deleteCar.
         */
        fun launch(fragment: Fragment, context: Context, carId: String, requestCode: Int) {
            val intent = Intent(context, EditCarActivity::class.java)
            intent.putExtra("carId", carId)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Holds the last getCarInfo response and stays null until onNext runs, so id lookups through
     * bean?. take their null branch before loading ends. Picker callbacks change its nested fields
     * in place, and the submit methods take ids from here rather than from the screen text.
     */
    var bean: CarInfoGson? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_edit_car
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Request code 4 comes back in onActivityResult, which moves this screen onto the returned
        // car id and reloads it.
        findViewById<Button>(R.id.btnCarList).setOnClickListener {
            CarListActivity.launch(this, 4)
        }
        // The section 1 edit views start hidden, and view1's visibility serves as that section's
        // mode flag (GONE means display mode).
        findViewById<View>(R.id.view1).visibility = View.GONE
        findViewById<Button>(R.id.btn1).visibility = View.GONE
        // Request codes 0 and 1 send the picked value to the first and the second character of the
        // plate respectively.
        findViewById<TextView?>(R.id.tvCarP)?.setOnClickListener {
            SelectCarNumberActivity.launch(this, 0, 0)
        }
        findViewById<TextView>(R.id.tvCarH).setOnClickListener {
            SelectCarNumberActivity.launch(this, 1, 1)
        }
        findViewById<TextView>(R.id.tvCarSeries).setOnClickListener {
            SelectBrandActivity.launch(this, 2)
        }
        findViewById<TextView>(R.id.tvCarType).setOnClickListener {
            // The type list depends on the series, so asking for a type with no series known
            // (including before the record has loaded) shows a toast and stops.
            val carSeriesId = bean?.carBasicInfo?.carSeriesId ?: run {
                ToastUtils.showShort("请先选择车系")
                return@setOnClickListener
            }
            SelectCarTypeActivity.launch(this, 3, carSeriesId)
        }
        //车辆基本信息编辑
        findViewById<ImageView>(R.id.ivEd1).setOnClickListener {
            // Leaving edit mode through the icon only drops focus and the keyboard. Nothing is
            // posted; only btn1 submits, and the edited text stays on screen.
            if (findViewById<View>(R.id.view1).visibility == View.GONE) {
                findViewById<View>(R.id.view1).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn1).visibility = View.VISIBLE
                findViewById<View>(R.id.viewClick1).visibility = View.GONE
            } else {
                findViewById<View>(R.id.view1).visibility = View.GONE
                findViewById<Button>(R.id.btn1).visibility = View.GONE
                findViewById<View>(R.id.viewClick1).visibility = View.VISIBLE
                onClickSave()
            }
        }
        // Focus is cleared before validating so the keyboard closes. If alterBasicInfo returns
        // early on a missing field, the section stays in edit mode.
        findViewById<Button>(R.id.btn1).setOnClickListener {
            onClickSave()
            alterBasicInfo()
        }
        //车辆行驶证编辑
        findViewById<View>(R.id.view2).visibility = View.GONE
        findViewById<Button>(R.id.btn2).visibility = View.GONE
        // Date fields are plain TextViews filled by selectTime in yyyy-MM-dd, which the submit
        // methods parse back to millis.
        findViewById<TextView>(R.id.tv2_4).setOnClickListener {
            selectTime(findViewById<TextView>(R.id.tv2_4))
        }
        findViewById<TextView>(R.id.tv2_5).setOnClickListener {
            selectTime(findViewById<TextView>(R.id.tv2_5))
        }
        findViewById<ImageView>(R.id.ivEd2).setOnClickListener {
            if (findViewById<View>(R.id.view2).visibility == View.GONE) {
                findViewById<View>(R.id.view2).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn2).visibility = View.VISIBLE
                findViewById<View>(R.id.viewClick2).visibility = View.GONE
            } else {
                findViewById<View>(R.id.view2).visibility = View.GONE
                findViewById<Button>(R.id.btn2).visibility = View.GONE
                findViewById<View>(R.id.viewClick2).visibility = View.VISIBLE
                onClickSave()
            }
        }
        findViewById<Button>(R.id.btn2).setOnClickListener {
            onClickSave()
            alterCarLicence()
        }
        //个人驾驶信息编辑
        findViewById<View>(R.id.view3).visibility = View.GONE
        findViewById<Button>(R.id.btn3).visibility = View.GONE
        findViewById<TextView>(R.id.tv3_3).setOnClickListener {
            selectTime(findViewById<TextView>(R.id.tv3_3))
        }
        findViewById<TextView>(R.id.tv3_5).setOnClickListener {
            // Only the province id and name are kept; the city and district values are ignored.
            // The id goes into bean.drivingLicence for alterDrivingLicence to send. If bean or
            // drivingLicence is null, the label still changes but no id is stored, so the submit
            // then asks for a province.
            SelectAddressDialog.newInstance(1)
                    .setListener(object : SelectAddressDialog.Listener {
                        override fun onSuccess(provinceId: Int, provinceName: String, cityId: Int, cityName: String, districtId: Int, districtName: String?) {
                            bean?.drivingLicence?.provinceId = "$provinceId"
                            bean?.drivingLicence?.provinceName = provinceName
                            findViewById<TextView>(R.id.tv3_5).text = "${provinceName}"
                        }
                    }).setOutCancel(false).setShowBottom(true)
                    .show(supportFragmentManager)
        }
        findViewById<ImageView>(R.id.ivEd3).setOnClickListener {
            if (findViewById<View>(R.id.view3).visibility == View.GONE) {
                findViewById<View>(R.id.view3).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn3).visibility = View.VISIBLE
                findViewById<View>(R.id.viewClick3).visibility = View.GONE
            } else {
                findViewById<View>(R.id.view3).visibility = View.GONE
                findViewById<Button>(R.id.btn3).visibility = View.GONE
                findViewById<View>(R.id.viewClick3).visibility = View.VISIBLE
                onClickSave()
            }
        }
        findViewById<Button>(R.id.btn3).setOnClickListener {
            onClickSave()
            alterDrivingLicence()
        }
        // Deleting goes through a confirmation dialog, and only its onSuccess calls deleteCar.
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            KeyboardUtils.hideSoftInput(this@EditCarActivity)
            AlertDialog.newInstance("提示", "删除车辆")
                    .setListener(object : AlertDialog.Listener {
                        override fun onSuccess() {
                            deleteCar()
                        }

                        override fun onCancel() {}
                    }).setMargin(32).show(supportFragmentManager)
        }
        // Loading starts after every listener is attached, so the response fills views that are
        // already wired.
        initData()
    }

    /**
     * Hides the keyboard and moves focus to layoutParent so that etNumber no longer holds it.
     */
    fun onClickSave(){
        KeyboardUtils.hideSoftInput(this@EditCarActivity)
        findViewById<LinearLayout>(R.id.layoutParent).requestFocus()
        findViewById<LinearLayout>(R.id.layoutParent).setFocusableInTouchMode(true)
        findViewById<LinearLayout>(R.id.layoutParent).isFocusable = true

        findViewById<EditText>(R.id.etNumber).clearFocus()
    }

    fun onClickView(view: View) {

    }

    /**
     * The Consumer shows the initial loading view; onError switches to the error view and onNext
     * to the content. This is also called again from onActivityResult (code 4) to load a different
     * car.
     */
    fun initData() {
        val map = hashMapOf<String, String>()
        map["carId"] = intent.getStringExtra("carId")
        RequestKotlin.getCarInfo(
                this, map, object : Observer<CarInfoGson> {
            override fun onError(e: Throwable) {
                showError()
            }

            override fun onComplete() {
            }

            override fun onNext(data: CarInfoGson) {
                showContent()
                bean = data
                // completeRateNum is a fraction scaled to a percentage; for example 0.756 becomes
                // 75.6, and toInt truncates it to 75.
                findViewById<CircleProgressView>(R.id.circleProgressView).progress =
                        (data.completeRateNum * 100f).toInt()
                findViewById<TextView>(R.id.tvCompleteRate).text = "${data.completeRate}\n资料完善度"
                val carInfo = data.carBasicInfo
                // The plate is split into first character, second character and the rest; for
                // example "AB12345" gives "A", "B" and "12345". substring(1, 2) needs carNumber to
                // have at least two characters.
                findViewById<TextView>(R.id.tvCarP).text = carInfo.carNumber.substring(0, 1)
                findViewById<TextView>(R.id.tvCarH).text = carInfo.carNumber.substring(1, 2)
                findViewById<EditText>(R.id.etNumber).setText(carInfo.carNumber.substring(2))
                findViewById<TextView>(R.id.tvCarSeries).text = "${carInfo.carBrandName}${carInfo.carSeriesName}"
                // The same placeholder is shown again when the series changes in onActivityResult.
                if (carInfo.carTypeName != null) {
                    findViewById<TextView>(R.id.tvCarType).text = carInfo.carTypeName
                } else {
                    findViewById<TextView>(R.id.tvCarType).text = "请选择瓶品牌车系"
                }
                findViewById<EditText>(R.id.etMiles).setText(carInfo.driverMile)
                val licenceInfo = data.carLicence
                // A business-use licence checks rb2 and anything else checks rb1; alterCarLicence
                // reads rb2 back the same way.
                if (licenceInfo.businessUse)
                    findViewById<RadioButton>(R.id.rb2).isChecked = true
                else
                    findViewById<RadioButton>(R.id.rb1).isChecked = true
                findViewById<EditText>(R.id.et2_1).setText(licenceInfo.carIdentity)
                findViewById<EditText>(R.id.et2_2).setText(licenceInfo.driverName)
                findViewById<EditText>(R.id.et2_3).setText(licenceInfo.engineCode)
                // The dates arrive as epoch millis and are shown as yyyy-MM-dd in local time.
                // Submitting parses that text back at midnight, so any time of day is lost on a
                // round trip.
                findViewById<TextView>(R.id.tv2_4).text = TimeUtils.millis2String(licenceInfo.registerDate, SimpleDateFormat("yyyy-MM-dd"))
                findViewById<TextView>(R.id.tv2_5).text = TimeUtils.millis2String(licenceInfo.issueDate, SimpleDateFormat("yyyy-MM-dd"))
                findViewById<EditText>(R.id.et2_6).setText(licenceInfo.displacement)
                findViewById<EditText>(R.id.et2_7).setText(licenceInfo.tonnage)
                val drivingLicenceInfo = data.drivingLicence
                findViewById<EditText>(R.id.et3_1).setText(drivingLicenceInfo.licenseNo)
                findViewById<EditText>(R.id.et3_2).setText(drivingLicenceInfo.driverName)
                // Here the issue date is a string of millis and may be empty. Empty shows a blank
                // field, which alterDrivingLicence rejects until a date is picked.
                findViewById<TextView>(R.id.tv3_3).text = if (drivingLicenceInfo.issueDate.isNullOrEmpty()) "" else TimeUtils.millis2String(drivingLicenceInfo.issueDate.toLong(), SimpleDateFormat("yyyy-MM-dd"))
                findViewById<EditText>(R.id.et3_4).setText(drivingLicenceInfo.documentNo)
                findViewById<TextView>(R.id.tv3_5).text = drivingLicenceInfo.provinceName
            }

            override fun onSubscribe(d: Disposable) {
            }
        }, Consumer {
            showLoadingInit()
        })
    }

    /**
     * The plate is rebuilt as tvCarP + tvCarH + etNumber, e.g. "A" + "B" + "12345". carSeriesId is
     * required from bean. carTypeId is sent whenever it is non-null, which includes the "" set
     * after a series change. miles is added only when non-empty.
     */
    private fun alterBasicInfo() {
        val number = findViewById<EditText>(R.id.etNumber).text
        if (number == null || number.isEmpty()) {
            ToastUtils.showShort("请填写车牌号")
            return
        }
        val miles = findViewById<EditText>(R.id.etMiles).text
        val map = hashMapOf<String, String>()
        map["carId"] = intent.getStringExtra("carId")
        map["carNumber"] = "${findViewById<TextView>(R.id.tvCarP).text.toString()}${findViewById<TextView>(R.id.tvCarH).text.toString()}${number.toString()}"
        // return inside run exits alterBasicInfo itself, so no request goes out without a series
        // id.
        map["carSeriesId"] = bean?.carBasicInfo?.carSeriesId ?: run {
            ToastUtils.showShort("请选择车系")
            return
        }
        bean?.carBasicInfo?.carTypeId?.let {
            map["carTypeId"] = it
        }
        if (miles.isNotEmpty()) {
            map["miles"] = miles.toString()
        }
        // On success the section returns to display mode and RESULT_OK is set so the caller can
        // refresh. On error only the loading state is cleared, leaving edit mode and the typed
        // values in place.
        RequestKotlin.postString(
                this, Urls.alterBasicInfo, map,
                object : Observer<String> {
                    override fun onComplete() {

                    }

                    override fun onNext(t: String) {
                        cancelLoading()
                        ToastUtils.showShort("修改成功")
                        findViewById<View>(R.id.viewClick1).visibility = View.VISIBLE
                        findViewById<View>(R.id.view1).visibility = View.GONE
                        findViewById<Button>(R.id.btn1).visibility = View.GONE
                        setResult(Activity.RESULT_OK)
                    }

                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                }, Consumer { showLoading() })
    }

    /**
     * Fields are checked in screen order, and the first empty one shows its toast and aborts with
     * no request. carLicenceId is sent only when the loaded record has one.
     */
    private fun alterCarLicence() {
        val map = hashMapOf<String, String>()
        map["carId"] = intent.getStringExtra("carId")
        bean?.carLicence?.id?.let {
            map["carLicenceId"] = it
        }
        // businessUse is sent as the literal string "true" or "false".
        map["businessUse"] = if (findViewById<RadioButton>(R.id.rb2).isChecked) "true" else "false"

        val et2_1 = findViewById<EditText>(R.id.et2_1).text
        if (et2_1 == null || et2_1.isEmpty()) {
            ToastUtils.showShort("请输入车辆识别代号")
            return
        }
        map["carIdentity"] = "${findViewById<EditText>(R.id.et2_1).text.toString()}"
        val et2_2 = findViewById<EditText>(R.id.et2_2).text
        if (et2_2 == null || et2_2.isEmpty()) {
            ToastUtils.showShort("请输入行驶证姓名")
            return
        }
        map["driverName"] = "${findViewById<EditText>(R.id.et2_2).text.toString()}"
        val et2_3 = findViewById<EditText>(R.id.et2_3).text
        if (et2_3 == null || et2_3.isEmpty()) {
            ToastUtils.showShort("请输入发动机号")
            return
        }
        map["engineCode"] = "${findViewById<EditText>(R.id.et2_3).text.toString()}"
        val tv2_4 = findViewById<TextView>(R.id.tv2_4).text
        if (tv2_4 == null || tv2_4.isEmpty()) {
            ToastUtils.showShort("请选择注册日期")
            return
        }
        // The date text is parsed back with the same yyyy-MM-dd pattern it was shown with.
        map["registerDate"] = "${TimeUtils.string2Millis(findViewById<TextView>(R.id.tv2_4).text.toString(), SimpleDateFormat("yyyy-MM-dd"))}"
        val tv2_5 = findViewById<TextView>(R.id.tv2_5).text
        if (tv2_5 == null || tv2_5.isEmpty()) {
            ToastUtils.showShort("请选择发证日期")
            return
        }
        map["issueDate"] = "${TimeUtils.string2Millis(findViewById<TextView>(R.id.tv2_5).text.toString(), SimpleDateFormat("yyyy-MM-dd"))}"
        val et2_6 = findViewById<EditText>(R.id.et2_6).text
        if (et2_6 == null || et2_6.isEmpty()) {
            ToastUtils.showShort("请输入排量")
            return
        }
        val et2_7 = findViewById<EditText>(R.id.et2_7).text
        if (et2_7 == null || et2_7.isEmpty()) {
            ToastUtils.showShort("请输入质量")
            return
        }
        // displacement and tonnage are added only after both checks pass. On an early return, the
        // partly filled map is simply dropped.
        map["displacement"] = "${findViewById<EditText>(R.id.et2_6).text.toString()}"
        map["tonnage"] = "${findViewById<EditText>(R.id.et2_7).text.toString()}"

        RequestKotlin.postString(
                this, Urls.alterCarLicence, map,
                object : Observer<String> {
                    override fun onComplete() {

                    }

                    // No result is set here, so the caller gets RESULT_OK only after a basic-info
                    // save, a deletion or a switch to another car.
                    override fun onNext(t: String) {
                        cancelLoading()
                        ToastUtils.showShort("修改成功")
                        findViewById<View>(R.id.viewClick2).visibility = View.VISIBLE
                        findViewById<View>(R.id.view2).visibility = View.GONE
                        findViewById<Button>(R.id.btn2).visibility = View.GONE
                    }

                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                }, Consumer { showLoading() })
    }

    /**
     * The id key is driveLicenceId. Number, name and issue date are required, documentNo is
     * optional, and provinceId must already be in bean (from loading or from the province dialog).
     */
    private fun alterDrivingLicence() {
        val map = hashMapOf<String, String>()
        map["carId"] = intent.getStringExtra("carId")
        bean?.drivingLicence?.id?.let {
            map["driveLicenceId"] = it
        }
        val et3_1 = findViewById<EditText>(R.id.et3_1).text
        if (et3_1 == null || et3_1.isEmpty()) {
            ToastUtils.showShort("请输入驾驶证号")
            return
        }
        map["licenceNo"] = "${findViewById<EditText>(R.id.et3_1).text.toString()}"
        val et3_2 = findViewById<EditText>(R.id.et3_2).text
        if (et3_2 == null || et3_2.isEmpty()) {
            ToastUtils.showShort("请输入姓名")
            return
        }
        map["driverName"] = "${findViewById<EditText>(R.id.et3_2).text.toString()}"
        val tv3_3 = findViewById<TextView>(R.id.tv3_3).text
        if (tv3_3 == null || tv3_3.isEmpty()) {
            ToastUtils.showShort("请选择领证日期")
            return
        }
        map["issueDate"] = "${TimeUtils.string2Millis(findViewById<TextView>(R.id.tv3_3).text.toString(), SimpleDateFormat("yyyy-MM-dd"))}"
        if (findViewById<EditText>(R.id.et3_4).text.length > 0)
            map["documentNo"] = "${findViewById<EditText>(R.id.et3_4).text.toString()}"
        // The let block yields Unit whenever provinceId is non-null, so the run branch runs only
        // for a null provinceId and aborts the submit.
        bean?.drivingLicence?.provinceId?.let {
            map["provinceId"] = it
        } ?: run {
            ToastUtils.showShort("请选择省份")
            return
        }
        RequestKotlin.postString(
                this, Urls.alterDrivingLicence, map,
                object : Observer<String> {
                    override fun onComplete() {

                    }

                    override fun onNext(t: String) {
                        cancelLoading()
                        ToastUtils.showShort("修改成功")
                        findViewById<View>(R.id.viewClick3).visibility = View.VISIBLE
                        findViewById<View>(R.id.view3).visibility = View.GONE
                        findViewById<Button>(R.id.btn3).visibility = View.GONE
                    }

                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                }, Consumer { showLoading() })
    }

    /**
     * On success the screen sets RESULT_OK and closes. The loading state is cleared in onComplete
     * or onError, not in onNext.
     */
    fun deleteCar() {
        val map = hashMapOf<String, String>()
        map["carId"] = intent.getStringExtra("carId")
        RequestKotlin.postString(
                this, Urls.deleteCar, map,
                object : Observer<String> {
                    override fun onComplete() {
                        cancelLoading()
                    }

                    override fun onNext(result: String) {
                        ToastUtils.showShort("删除车辆")
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        cancelLoading()
                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                }, Consumer { showLoading() })
    }

    /**
     * The dialog opens at the date already in the field, or at the current time if the field is
     * empty. The chosen millis are written back in yyyy-MM-dd.
     */
    private fun selectTime(tv: TextView) {
        val time = tv.text
        SelectTimeDialog.newInstance(
                if (time == null || time.isEmpty()) System.currentTimeMillis() else TimeUtils.string2Millis(tv.text.toString(), SimpleDateFormat("yyyy-MM-dd"))
        ).setListener(object : SelectTimeDialog.Listener {
            override fun onSuccess(time: Long) {
                tv.text = TimeUtils.millis2String(time, SimpleDateFormat("yyyy-MM-dd"))
            }
        }).show(supportFragmentManager)
    }

    /**
     * Dispatches on request code; results other than RESULT_OK, or with no data, are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            data?.run {
                when (requestCode) {
                    0 -> findViewById<TextView>(R.id.tvCarP).text = getStringExtra("data")
                    1 -> findViewById<TextView>(R.id.tvCarH).text = getStringExtra("data")
                    // A new series resets the type id to "" and the type label, because the old
                    // type belongs to the old series. Here brand and series are joined with a
                    // space, while initData joins them without one.
                    2 -> {
                        val carBrandId = getStringExtra("carBrandId")
                        val carBrandName = getStringExtra("carBrandName")
                        val carSeriesId = getStringExtra("carSeriesId")
                        val carSeriesName = getStringExtra("carSeriesName")
                        findViewById<TextView>(R.id.tvCarSeries).text = "${carBrandName} ${carSeriesName}"
                        bean?.carBasicInfo?.carBrandId = carBrandId
                        bean?.carBasicInfo?.carSeriesId = carSeriesId
                        bean?.carBasicInfo?.carTypeId = ""
                        findViewById<TextView>(R.id.tvCarType).text = "请选择瓶品牌车系"
                    }
                    3 -> {
                        val carTypeId = getStringExtra("carTypeId")
                        val carTypeName = getStringExtra("carTypeName")
                        findViewById<TextView>(R.id.tvCarType).text = carTypeName
                        bean?.carBasicInfo?.carTypeId = carTypeId
                    }
                    // Overwrites this activity's carId extra so that later requests, deletion
                    // included, target the chosen car. It then reloads and returns that intent as
                    // the result.
                    4 -> {
                        intent.putExtra("carId", getStringExtra("carId"))
                        initData()
                        setResult(Activity.RESULT_OK, intent)
                    }
                }
            }
        }
    }
}
