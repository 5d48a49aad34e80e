/*
 * Collects feedback text, a phone number and up to three photos, then posts them to the feedback
 * endpoint. Submit checks that both text fields are filled, then either posts at once or uploads
 * the selected photos first and posts the returned urls joined by commas. Photos are picked in two
 * steps through onActivityResult: the add tile opens a permission screen with request code 1,
 * whose OK result opens the picker, and the picker's result replaces the adapter data. mAdapterAdd
 * is created in initView and is read by submit, uploadFile and onActivityResult. The loading
 * indicator is shown when an upload starts or a request subscribes, and is cancelled on failure,
 * error or completion.
 */
package com.gallera.car.ui.me

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.adapter.ProductEvaluatePicAddAdapter
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.base.activity.PermissionActivity
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.utils.UploadFileManager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import me.iwf.photopicker.PhotoPicker

class FeedbackActivity : AbnormalActivity() {
    /**
     * holds the local paths of the chosen photos; its list is both the thumbnail row and the
     * source for the upload.
     */
    var mAdapterAdd: ProductEvaluatePicAddAdapter? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_feedback
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.btnSubmit).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // the keyboard is hidden first, so it is dismissed even when a check below stops
                // the submit.
                KeyboardUtils.hideSoftInput(this@FeedbackActivity)

                val content = this@FeedbackActivity.findViewById<EditText>(R.id.etInput).text
                        .toString()
                // only an empty string is rejected; whitespace-only text has no trim applied, so
                // it passes.
                if (content.isEmpty()) {
                    ToastUtils.showShort("输入反馈内容")
                    return
                }
                val tel = this@FeedbackActivity.findViewById<EditText>(R.id.etPhone).text
                        .toString()
                if (tel.isEmpty()) {
                    ToastUtils.showShort("输入手机号码")
                    return
                }
                // with no photos, feedback is sent without a pics parameter; otherwise the post is
                // made from the upload's success callback.
                if (mAdapterAdd?.getData()!!.isEmpty()) {
                    feedback(content, tel, null)
                } else {
                    uploadFile(content, tel)
                }

            }
        })


        findViewById<RecyclerView>(R.id.recyclerViewAdd).run {
            // horizontal row of thumbnails, with the add tile at its end.
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            mAdapterAdd = ProductEvaluatePicAddAdapter()
            val footAdd = LayoutInflater.from(mContext).inflate(R.layout.item_evaluate_pic_add, null)
            footAdd.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val permissions = arrayOf(
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    // request code 1 opens the photo picker once the permissions are granted
                    PermissionActivity.launch(mActivity, permissions, 1)
                }
            })
            // the footer sits after all data items, so the add tile follows the chosen photos.
            mAdapterAdd?.addFooterView(footAdd)
            adapter = mAdapterAdd

        }
    }

    private fun uploadFile(content: String, tel: String) {
        // the paths are copied into a new list, so the upload has its own list and does not hold
        // the adapter's data.
        val pathList = ArrayList<String>()
        val selectedPaths = mAdapterAdd!!.data
        for (path in selectedPaths) {
            pathList.add(path)
        }

        // on success the indicator stays up through feedback, whose callbacks cancel it.
        showLoading()
        UploadFileManager(mContext, object : UploadFileManager.UploadListener {

            override fun onSuccess(picUrlList: List<String>) {
                // each url gets a comma after it, so "a" and "b" give "a,b,".
                var pics: String = ""
                for (url in picUrlList) {
                    pics += "$url,"
                }

                // runOnUiThread runs the post on the main thread.
                runOnUiThread(object : Runnable {
                    override fun run() {
                        feedback(content, tel, pics)

                    }
                })
            }

            override fun onFailure(msg: String) {
                runOnUiThread(object : Runnable {
                    override fun run() {
                        ToastUtils.showShort(msg)
                        cancelLoading()
                    }
                })
            }
        }).startTask(pathList)
    }


    internal fun feedback(content: String, tel: String, picStr: String?) {

        val params = HashMap<String, String>()
        // null means no photos; the key is left out rather than sent empty.
        if (picStr != null) {
            params.put("pics", picStr)
        }
        params.put("content", content)
        params.put("tel", tel)

        RequestKotlin.postString(this, Urls.feedback, params, object : Observer<String> {
            override fun onSubscribe(d: Disposable) {}

            override fun onNext(result: String) {

                ToastUtils.showShort("感谢您的反馈")
                // a result closes the screen after the thanks toast.
                finish()
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }
        }, object : Consumer<Disposable> {
            override fun accept(disposable: Disposable) {
                showLoading()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // a cancelled permission request or picker returns here and keeps the current selection.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // permissions granted: pick up to three photos
            1 -> {
                // the picker starts from the current paths, so reopening it keeps earlier choices;
                // its limit of three matches the check below.
                PhotoPicker.builder()
                        .setSelected(mAdapterAdd?.data as ArrayList<String>)
                        .setPhotoCount(3)
                        .setShowCamera(false)
                        .setShowGif(false)
                        .setPreviewEnabled(false)
                        .start(this@FeedbackActivity, PhotoPicker.REQUEST_CODE)
            }
            // photos picked: show them and hide the add button once the limit is reached
            PhotoPicker.REQUEST_CODE -> {
                data?.let {
                    it.getStringArrayListExtra("SELECTED_PHOTOS")?.let {
                        // the picked list replaces the adapter data rather than being appended.
                        mAdapterAdd?.setNewData(it)
                        if (it.size >= 3) {
                            // at three photos the add tile is removed, so no more can be added.
                            mAdapterAdd?.removeAllFooterView()
                        }
                    }

                }
            }
        }
    }

    companion object {

        /**
         * starts the screen with no extras.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }


}
