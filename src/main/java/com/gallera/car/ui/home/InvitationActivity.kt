/*
 * Runs the invite-friends page, which loads the user's QR code and phone number from the server
 * and lets the user save or share a screenshot of the page. Both buttons first go through
 * PermissionActivity for storage permissions, using request code 1 for saving and 2 for sharing.
 * onActivityResult then sends a RESULT_OK back to save() or share(). captureScreen hides the
 * action buttons and swaps the toolbar views around the screenshot, so the image has no controls
 * in it. The invite request shows a loading indicator, and both the result and an error remove it.
 */
package com.gallera.car.ui.home

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.base.activity.PermissionActivity
import com.gallera.car.bean.InviteBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.utils.ImageLoader
import com.gallera.car.utils.ImgUtils
import com.gallera.car.wxapi.WXEntryActivity
import com.solnorix.heyna_qq.QQShareActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_invitation.*

/**
 * 邀请朋友
 */
class InvitationActivity : AbnormalActivity() {
    override fun getContentLayout(): Int {
        return R.layout.activity_invitation
    }

    override fun initView(savedInstanceState: Bundle?) {
        //分享
        btnInvitation.setOnClickListener {
            // Request code 2 brings control back to share() in onActivityResult, but only when the
            // permission screen returns RESULT_OK.
            PermissionActivity.launch(
                mActivity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                2
            )
        }

        //保存图片
        btnSave.setOnClickListener {
            PermissionActivity.launch(
                mActivity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                1
            )
        }
        // The invite data is requested as soon as the view is set up, whatever the permission
        // state.
        inviteFriend()
    }

    // The views are hidden before the screenshot and then restored in the opposite state, so the
    // visible page looks the same once this returns.
    fun captureScreen(): Bitmap {
        findViewById<View>(R.id.toolbar).visibility = View.GONE
        findViewById<View>(R.id.viewToolbar).visibility = View.VISIBLE
        btnInvitation.visibility = View.GONE
        btnSave.visibility = View.GONE
        var bitmap = ScreenUtils.screenShot(this, false)

        findViewById<View>(R.id.toolbar).visibility = View.VISIBLE
        findViewById<View>(R.id.viewToolbar).visibility = View.GONE
        btnInvitation.visibility = View.VISIBLE
        btnSave.visibility = View.VISIBLE
        return bitmap
    }

    //分享
    private fun share() {
        // This screenshot is taken once, before the dialog opens, and both WeChat items reuse it.
        // Only the last argument of launchBitmap differs between them, 0 for one item and 1 for
        // the other.
        val bitmap = captureScreen()
        NiceDialog.init().setLayoutId(R.layout.dialog_share)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    //微信
                    holder.getView<View>(R.id.tvWechat).setOnClickListener {
                        //分享
                        WXEntryActivity.launchBitmap(mContext, bitmap, 0)
                        dialog.dismiss()
                    }

                    //微信朋友圈
                    holder.getView<View>(R.id.tvWechatFriend).setOnClickListener {
                        WXEntryActivity.launchBitmap(mContext, bitmap, 1)
                        dialog.dismiss()
                    }

                    //qq空间
                    holder.getView<View>(R.id.tvQQ).setOnClickListener {
                        // QQ sharing needs a file path, so this item saves a fresh screenshot to
                        // the gallery when tapped. If the save returns null nothing is shared, but
                        // the dialog still closes.
                        var path = ImgUtils.saveImageToGalleryPath(mContext, captureScreen())
                        if (path != null) {
                            QQShareActivity.launchShareImg(this@InvitationActivity, 3, path)
                        }
                        dialog.dismiss()
                    }

                    //新浪微博
                    holder.getView<View>(R.id.tvSina).setOnClickListener {
                        // The Sina item only shows a toast and closes the dialog.
                        ToastUtils.showShort("未开发")
                        dialog.dismiss()
                    }
                }
            })
            .setShowBottom(true)
            .show(supportFragmentManager)
    }

    //保存
    private fun save() {
        // The toast reports whether the gallery save succeeded.
        if (ImgUtils.saveImageToGallery(mContext, captureScreen())) {
            ToastUtils.showShort("保存成功")
        } else {
            ToastUtils.showShort("保存失败")
        }
    }

    //邀请好友
    fun inviteFriend() {
        val map = hashMapOf<String, String>()
        RequestKotlin.inviteFriend(this, map, object : Observer<InviteBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Loads qrCode into iv and shows tel after the "我是" prefix.
            override fun onNext(data: InviteBean) {
                cancelLoading()
                ImageLoader.getInstance().load(data.qrCode, iv)
                tv.text = "我是${data.tel}"
            }

            // A failed request only removes the loading indicator and shows no message.
            override fun onError(e: Throwable) {
                cancelLoading()
            }
        }, Consumer {
            // This Consumer, passed to the request, shows the loading indicator that onNext and
            // onError remove.
            showLoading()
        })
    }

    //回调
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or denied permission result does nothing for either request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            1 -> {
                save()
            }
            2 -> {
                share()
            }
        }
    }

    companion object {
        fun launch(context: Context){
            context.startActivity(Intent(context, InvitationActivity::class.java))
        }
    }
}
