/*
 * Shows and edits the user's profile, filled from the UserInfoBean passed in the "bean" extra.
 * Tapping the avatar starts PermissionActivity with request 1. An OK result from it opens
 * PhotoPicker for a single image, whose path is kept in `photo` and previewed. Submit first
 * uploads that image through UploadFileManager, stores the returned key in avatarKey and then
 * calls alterMyInfo on the UI thread. If no image was picked, it calls alterMyInfo directly.
 * alterMyInfo posts only the non-empty fields, and on success it finishes with RESULT_OK. Exit
 * logs out of ChatClient, clears the stored token and opens LoginActivity.
 */
package com.gallera.car.ui.me

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.APP
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.base.activity.PermissionActivity
import com.gallera.car.bean.UserInfoBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.login.EditTelActivity1
import com.gallera.car.ui.login.LoginActivity
import com.gallera.car.utils.ImageLoader
import com.gallera.car.utils.UploadFileManager
import com.hyphenate.chat.ChatClient

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import me.iwf.photopicker.PhotoPicker

class UserInfoActivity : AbnormalActivity() {

    /**
     * Set at the start of initView; every later read force-unwraps it.
     */
    private var bean: UserInfoBean? = null

    override fun getContentLayout() = R.layout.activity_user_info

    override fun initView(savedInstanceState: Bundle?) {
        // Both launch helpers put this extra. If the activity is started without it, the non-null
        // cast throws.
        bean = intent.getSerializableExtra("bean") as UserInfoBean
        ImageLoader.getInstance().loadRound(bean!!.avatar, findViewById<ImageView>(R.id.ivAvatar))
        findViewById<TextView>(R.id.tvTel).text = bean!!.tel
        findViewById<EditText>(R.id.etName).setText(bean!!.name)
        findViewById<EditText>(R.id.etNameNumber).setText(bean!!.idCard)
        // Gender 0 checks rb1; any other value checks rb2.
        if (bean!!.gender == 0)
            findViewById<RadioButton>(R.id.rb1).isChecked = true
        else findViewById<RadioButton>(R.id.rb2).isChecked = true
        findViewById<ImageView>(R.id.ivAvatar).setOnClickListener {
            val permission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            // Request code 1 matches the `1 ->` branch in onActivityResult, which opens the photo
            // picker.
            PermissionActivity.launch(mActivity, permission, 1)
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            // A non-null photo means a new avatar was picked, so it is uploaded first and
            // alterMyInfo runs from the upload's onSuccess.
            if (null != photo) uploadFile(photo!!) else alterMyInfo()
        }
        // Request code 5 has no branch in onActivityResult here, so that result only reaches
        // super.
        findViewById<TextView>(R.id.tvTel).setOnClickListener { EditTelActivity1.launch(this, bean!!.tel, 5) }
        findViewById<Button>(R.id.btnExit).setOnClickListener {
            ChatClient.getInstance().logout(true, null)
            APP.getInstance().putToken(null)
            LoginActivity.launch(mContext)
        }
    }

    /**
     * Path of the picked image; it stays null until PhotoPicker returns one.
     */
    private var photo: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, for either request code, is ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // Allows one photo with no camera, GIFs or preview. The result comes back under
            // PhotoPicker.REQUEST_CODE.
            1 -> PhotoPicker.builder().setPhotoCount(1).setShowCamera(false).setShowGif(false).setPreviewEnabled(false).start(this, PhotoPicker.REQUEST_CODE)
            PhotoPicker.REQUEST_CODE -> {
                if (null == data) return
                // A missing list ends the handling; otherwise only the first path is used.
                val photos = data.getStringArrayListExtra("SELECTED_PHOTOS") ?: return
                photo = photos[0]
                ImageLoader.getInstance().loadRound(photos[0], findViewById<ImageView>(R.id.ivAvatar))
            }
        }
    }

    private fun uploadFile(path: String) {
        val pathList = arrayListOf<String>()
        pathList.add(path)
        // Loading stays visible through the upload and the profile post that follows it.
        showLoading()
        val listener = object : UploadFileManager.UploadListener {
            override fun onSuccess(pathList: List<String>) {
                // avatarKey is set before the hop to the UI thread, so alterMyInfo already sees it
                // when it runs there.
                avatarKey = pathList[0]
                runOnUiThread {
                    alterMyInfo()
                }
            }

            // On failure alterMyInfo is not called, so none of the edited fields are saved.
            override fun onFailure(msg: String) {
                runOnUiThread {
                    ToastUtils.showShort(msg)
                    cancelLoading()
                }
            }
        }
        UploadFileManager(mContext, listener).startTask(pathList)
    }

    /**
     * Stays null unless an upload has succeeded; only then is "avatar" sent.
     */
    internal var avatarKey: String? = null
    internal fun alterMyInfo() {
        // Each field is added only when it is non-empty, so a cleared field is left out rather
        // than sent blank.
        val postPageParams = hashMapOf<String, String>()
        if (null != avatarKey) postPageParams["avatar"] = avatarKey!!
        val etName = findViewById<EditText>(R.id.etName)
        if (etName.text.length > 0) postPageParams["name"] = etName.text.toString()
        val etNameNumber = findViewById<EditText>(R.id.etNameNumber)
        if (etNameNumber.text.isNotEmpty()) postPageParams["IDCardNo"] = etNameNumber.text.toString()
        val rb1 = findViewById<RadioButton>(R.id.rb1)
        // "0" and "1" follow the same mapping as bean.gender. If neither button is checked, no
        // "gender" key is sent.
        if (rb1.isChecked) postPageParams["gender"] = "0"
        else {
            val rb2 = findViewById<RadioButton>(R.id.rb2)
            if (rb2.isChecked) postPageParams["gender"] = "1"
        }
        RequestKotlin.postString(this, Urls.alterMyInfo, postPageParams,
            object : Observer<String> {
                override fun onSubscribe(d: Disposable) {}

                // Errors only hide the loading; there is no toast, and the activity stays open.
                override fun onError(e: Throwable) {
                    cancelLoading()
                }

                override fun onComplete() {
                    cancelLoading()
                }

                // RESULT_OK reaches a caller that used the fragment launch variant, which starts
                // this activity for a result.
                override fun onNext(result: String) {
                    ToastUtils.showShort("修改成功")
                    setResult(RESULT_OK)
                    finish()
                }
            },
            Consumer { showLoading() })
    }

    companion object {
        /**
         * Uses plain startActivity, so any result set here is not delivered to the caller.
         */
        fun launch(context: Context, bean: UserInfoBean) {
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra("bean", bean)
            context.startActivity(intent)
        }

        /**
         * Started through the fragment, so the fragment's onActivityResult gets requestCode back.
         */
        fun launch(fragment: Fragment, context: Context, bean: UserInfoBean, requestCode: Int) {
            val intent = Intent(context, UserInfoActivity::class.java)
            intent.putExtra("bean", bean)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
