/*
 * Shows the store of an order, lets the user rate it, write text and attach up to 9 photos, then
 * posts the review and returns RESULT_OK to the calling fragment. Chosen photo paths live in
 * mAdapterAdd and are the shared state. If there are none, the review is sent at once. Otherwise
 * uploadFile sends them through UploadFileManager first and passes the joined addresses to
 * onSubmit. The add footer starts a permission request with code 1. The OK result for that code
 * opens PhotoPicker, and the picker's result replaces the adapter data.
 */
package com.gallera.car.ui.order

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.adapter.ProductEvaluatePicAddAdapter
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.base.activity.PermissionActivity
import com.gallera.car.bean.OrderBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.utils.ImageLoader
import com.gallera.car.utils.UploadFileManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import me.iwf.photopicker.PhotoPicker

class EvaluateActivity : AbnormalActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_evaluate
    }

    companion object {
        /**
         * Starts through the fragment, so the result reaches that fragment's onActivityResult with
         * the given requestCode; the order travels as a Serializable under "bean", the key
         * initView reads back.
         */
        fun launch(context: Context, fragment: Fragment, bean: OrderBean, requestCode: Int) {
            val intent = Intent(context, EvaluateActivity::class.java)
            intent.putExtra("bean", bean)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Order being reviewed; initView and onSubmit unwrap it with !!, so the activity must be
     * started with the "bean" extra.
     */
    var bean: OrderBean? = null
    /**
     * Holds local paths of the chosen photos; whether its data is empty decides if submitting
     * uploads first.
     */
    var mAdapterAdd: ProductEvaluatePicAddAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        bean = intent.getSerializableExtra("bean") as OrderBean?
        val ivCover = findViewById<ImageView>(R.id.ivCover)
        ImageLoader.getInstance().load(bean!!.storePic, ivCover)
        val tvName = findViewById<TextView>(R.id.tvName)
        tvName.setText(bean!!.storeName)
        val rlvImgs = findViewById<RecyclerView>(R.id.recyclerViewAdd)
        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        rlvImgs.setLayoutManager(LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false))
        mAdapterAdd = ProductEvaluatePicAddAdapter()
        val footAdd = LayoutInflater.from(mContext).inflate(R.layout.item_evaluate_pic_add, null)
        // Asks for storage permissions with request code 1; onActivityResult opens the picker only
        // when that request returns RESULT_OK.
        footAdd.setOnClickListener { v ->
            PermissionActivity.launch(mActivity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), 1)
        }
        mAdapterAdd?.addFooterView(footAdd)
        rlvImgs.setAdapter(mAdapterAdd)
        // With no photos onSubmit gets null, so the request carries no "pics" field.
        btnSubmit?.setOnClickListener { v -> if (mAdapterAdd!!.getData().isEmpty()) onSubmit(null) else uploadFile() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as closing the picker, leaves the current selection unchanged.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // 存储权限已获取，打开图片选择
            1 -> {
                // The current paths are passed as already selected, so the picker returns the full
                // set (at most 9), not just new picks.
                PhotoPicker.builder()
                        .setSelected(mAdapterAdd?.getData() as ArrayList<String>)
                        .setPhotoCount(9)
                        .setShowCamera(true)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(this@EvaluateActivity, PhotoPicker.REQUEST_CODE)
            }
            PhotoPicker.REQUEST_CODE -> {
                if (data != null) {
                    val photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
                    if (photos != null) {
                        // Replaces the list with the returned selection rather than appending to
                        // it.
                        mAdapterAdd?.setNewData(photos)
                        // At the 9-photo limit the add footer is removed so no further picks can
                        // be started.
                        if (photos.size >= 9) {
                            mAdapterAdd?.removeAllFooterView()
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the paths and shows loading. Both upload callbacks switch to the UI thread with
     * runOnUiThread before touching views.
     */
    private fun uploadFile() {
        val pathList = ArrayList<String>()
        for (path in mAdapterAdd!!.getData()) {
            pathList.add(path)
        }
        showLoading()
        UploadFileManager(mContext, object : UploadFileManager.UploadListener {
            override fun onSuccess(list: List<String>) {
                // Joins the uploaded addresses, each followed by a comma; addresses a and b give
                // "a,b,".
                var url = ""
                for (pic in list) {
                    url = "$url$pic,"
                }
                runOnUiThread { onSubmit(url) }
            }

            // On upload failure the message is shown and loading dismissed; no review is posted.
            override fun onFailure(msg: String) {
                runOnUiThread {
                    ToastUtils.showShort(msg)
                    cancelLoading()
                }
            }
        }).startTask(pathList)
    }

    /**
     * 订单评价
     * @param url 图片地址，逗号分隔，可为空
     */
    fun onSubmit(url: String?) {
        KeyboardUtils.hideSoftInput(this)
        val ratingBar = findViewById<RatingBar>(R.id.ratingBar)
        // The rating is truncated toward zero, so 3.5 stars is sent as "3".
        val score = "" + ratingBar.rating.toInt()
        val map = HashMap<String, String>()
        map["orderId"] = bean!!.orderId
        val etInput = findViewById<EditText>(R.id.etInput)
        map["content"] = etInput.text.toString()
        map["score"] = score
        url?.let {
            map["pics"] = it
        }
        // The Consumer shows loading at subscription and both outcomes cancel it. Success sets
        // RESULT_OK before finishing so the caller can refresh.
        RequestKotlin.postString(this, Urls.evaluateOrder, map, object : Observer<String> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(t: String) {
                cancelLoading()
                ToastUtils.showShort("提交成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onError(e: Throwable) {
                cancelLoading()
                ToastUtils.showShort("提交失败")
            }

            override fun onComplete() {
            }
        }, io.reactivex.functions.Consumer<Disposable> { t -> showLoading() }
        )
    }

}
