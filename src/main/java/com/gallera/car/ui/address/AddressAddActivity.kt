/*
 * Provides a form that either creates a new delivery address or edits an existing one. Passing an
 * AddressBean under the "bean" extra puts it in edit mode: the fields and region IDs are prefilled
 * from it. Without that extra it starts empty for adding. Region IDs are set only by the
 * SelectAddressDialog callback or by that bean. Submit checks the region first, then the three
 * text fields. It then posts to the add or the alter URL, and on success sets RESULT_OK and
 * finishes, so the caller that used launch receives the result.
 */
package com.gallera.car.ui.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.AddressBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.widget.SelectAddressDialog

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_address_add.*

class AddressAddActivity : AbnormalActivity() {
    // Null in add mode; when non-null it selects the update path and supplies the id sent as
    // addressId.
    private var bean: AddressBean? = null
    // Empty means no region has been chosen yet, which blocks submit; the IDs are kept as strings
    // because they go straight into the request map.
    var provinceId = ""
    var cityId = ""
    var districtId = ""
    override fun initView(savedInstanceState: Bundle?) {
        // The extra exists only when launch was given a non-null bean.
        bean = intent.getSerializableExtra("bean") as AddressBean?
        tvAddress.setOnClickListener {
            SelectAddressDialog.newInstance(0).setListener(object :SelectAddressDialog.Listener{
                override fun onSuccess(provinceId: Int, provinceName: String?, cityId: Int, cityName: String?, districtId: Int, districtName: String?) {
                    // The qualified receiver is needed because the callback's parameters shadow
                    // these activity fields.
                    this@AddressAddActivity.provinceId = provinceId.toString()
                    this@AddressAddActivity.cityId = cityId.toString()
                    this@AddressAddActivity.districtId = districtId.toString()
                    tvAddress.text = "$provinceName $cityName $districtName"
                }
            }).setOutCancel(false).setShowBottom(true).show(supportFragmentManager)

        }
        btnSubmit.setOnClickListener {
            // Checks run in this order and the first failure shows its toast and returns, so one
            // tap shows at most one message.
            if(provinceId.isNullOrEmpty() || cityId.isNullOrEmpty() || districtId.isNullOrEmpty()){
                ToastUtils.showShort("请选择省市县")
                return@setOnClickListener
            }
            if(etUserName.text.isNullOrEmpty()){
                ToastUtils.showShort("请输入收货人姓名")
                return@setOnClickListener
            }
            if(etTel.text.isNullOrEmpty()){
                ToastUtils.showShort("请输入收货人电话")
                return@setOnClickListener
            }
            if(etAddress.text.isNullOrEmpty()){
                ToastUtils.showShort("请输入详细地址")
                return@setOnClickListener
            }
            // The presence of bean alone decides between creating and updating.
            if(bean == null)onAdd() else onUpd()
        }
        // Editing an existing address: prefill the form
        if(bean!=null){
            etUserName.setText(bean?.name)
            etTel.setText(bean?.tel)
            etAddress.setText(bean?.detailAddress)
            cb.isChecked = bean!!.defaultAddress
            provinceId = bean!!.provinceId
            cityId = bean!!.cityId
            districtId = bean!!.districtId
            // Copying the IDs above replaces the empty defaults, so an unchanged edit passes the
            // region check without reopening the dialog.
            tvAddress.text = "" + bean?.provinceName + "" + bean?.cityName + "" + bean?.districtName
            title = "修改地址"
        }
    }
    private fun onAdd(){
        // Hides the keyboard before the loading indicator appears.
        KeyboardUtils.hideSoftInput(this)
        val map = hashMapOf<String,String>().apply {
            set("name",etUserName.text.toString())
            set("tel",etTel.text.toString())
            set("detailAddress",etAddress.text.toString())
            set("provinceId",provinceId)
            set("cityId",cityId)
            set("districtId",districtId)
            set("defaultAddress",cb.isChecked.toString())
        }
        // The trailing Consumer runs on subscription to show loading; onError and onComplete both
        // cancel it, and an error leaves the form open for another try.
        RequestKotlin.postString(this, Urls.addAddress,map,object :Observer<String>{
            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }

            override fun onNext(t: String) {
                ToastUtils.showShort("新增成功")
                // RESULT_OK tells the activity that called launch that the list changed.
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onSubscribe(d: Disposable) {

            }

        }, Consumer<Disposable> {showLoading()})
    }
    private fun onUpd(){
        KeyboardUtils.hideSoftInput(this)
        // Same fields as onAdd plus addressId; onUpd is reached only when bean is non-null.
        val map = hashMapOf<String,String>().apply {
            set("addressId",bean!!.id)
            set("name",etUserName.text.toString())
            set("tel",etTel.text.toString())
            set("detailAddress",etAddress.text.toString())
            set("provinceId",provinceId)
            set("cityId",cityId)
            set("districtId",districtId)
            set("defaultAddress",cb.isChecked.toString())
        }
        RequestKotlin.postString(this, Urls.alterAddress,map,object :Observer<String>{
            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }

            override fun onNext(t: String) {
                ToastUtils.showShort("修改成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onSubscribe(d: Disposable) {

            }

        }, Consumer<Disposable> {showLoading()})
    }
    override fun getContentLayout(): Int = R.layout.activity_address_add

    companion object{
        /**
         * A null bean opens the form in add mode; requestCode is handed back with the result.
         */
        fun launch(context: Activity, bean: AddressBean?, requestCode: Int){
            val intent = Intent(context,AddressAddActivity::class.java)
            if(bean!=null){
                intent.putExtra("bean",bean)
            }
            context.startActivityForResult(intent,requestCode)
        }
    }
}
