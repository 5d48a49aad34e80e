/*
 * Base activity for plain screens: it locks the screen to portrait and manages at most one loading
 * dialog through the nullable dialogLoading field. showLoading creates the dialog only when the
 * field is null, and cancelLoading dismisses it and resets the field, so each pair of calls shows
 * and removes one dialog. isLoading reads showsDialog from the held dialog and reports false when
 * none is held.
 */
package com.gallera.car.base.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.View
import com.gallera.car.R
import com.othershe.nicedialog.NiceDialog

/**
 *
 * ToDo：Activity基类，包含加载进度条
 *
 */

abstract class BaseActivity : com.solnorix.hyena.base.activity.BaseActivity() {

    protected var dialogLoading: DialogFragment? = null
    protected var initFinish: Boolean = false
    protected var isInitBar: Boolean = false

    /**
     * 是否正在加载中
     */
    protected val isLoading: Boolean
        get() = if (dialogLoading == null) false else dialogLoading!!.showsDialog

    /**
     * 显示加载进度条
     */
    protected fun showLoading() {
        // Skipped while a dialog is held, so nested calls keep the first dialog until
        // cancelLoading.
        if (dialogLoading == null) {
            dialogLoading = NiceDialog.init()
                    .setLayoutId(R.layout.dialog_loading)
                    .show(supportFragmentManager)

        }
    }

    /**
     * 取消加载进度条
     */
    protected fun cancelLoading() {
        if (dialogLoading != null) {
            dialogLoading!!.dismiss()
            dialogLoading = null
        }
    }

    /**
     * 初始化数据调用
     */
    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * 处理业务逻辑调用
     */
    override fun doBusiness() {

    }

    /**
     * 点击事件调用
     */
    override fun onWidgetClick(view: View) {

    }

    override fun initContentView() {
        // Set only when it differs, so portrait is requested before the parent builds the content.
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.initContentView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }



}
