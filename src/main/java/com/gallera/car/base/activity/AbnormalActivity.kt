/*
 * Base activity that adds one loading dialog to its parent class and supplies the loading, empty
 * and error views for its abnormal-state screens. The held dialogLoading reference marks whether a
 * dialog is up: showLoading only builds one when none is held, and cancelLoading dismisses it and
 * clears the reference. initContentView locks the screen to portrait before the parent builds the
 * layout. It then sets up the toolbar if the parent found one.
 */
package com.gallera.car.base.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.KeyboardUtils
import com.gallera.car.R
import com.solnorix.hyena.view.viewgroup.ViewLoading
import com.othershe.nicedialog.NiceDialog

/**
 * ToDo：Activity基类，包含异常界面
 *
 */

abstract class AbnormalActivity : com.solnorix.hyena.base.activity.AbnormalActivity() {

    protected var dialogLoading: DialogFragment? = null
    /**
     * Public so the list subclasses and their observers can tell whether the first result has
     * already replaced the initial loading state.
     */
    var initFinish: Boolean = false

    /**
     * 是否正在加载中
     */
    protected val isLoading: Boolean
        get() = if (dialogLoading == null) false else dialogLoading!!.showsDialog

    /**
     * 显示加载进度条
     */
    protected fun showLoading() {
        // Repeated calls reuse the dialog already held instead of stacking a second one.
        if (dialogLoading == null) {
            dialogLoading = NiceDialog.init()
                    .setLayoutId(R.layout.dialog_loading)
                    .show(supportFragmentManager)
        }
    }

    /**
     * 取消加载界面
     */
    fun cancelLoading() {
        dialogLoading?.run { dismiss() }
        // Clearing the reference lets the next showLoading build a new dialog; with none held the
        // call does nothing.
        dialogLoading = null
    }

    override fun bindLayout() = R.layout.activity_toolbar

    override fun initContentView() {
        if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.initContentView()
        // mToolbar comes from the parent class, so initToolbar runs only when that layout provided
        // one.
        if (mToolbar != null) {
            initToolbar()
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

    /**
     * 设置加载界面
     */
    override fun createLoadingView(): View {
        // The loading view inflates its layout into itself, passing this as the parent.
        return object : ViewLoading(mContext) {
            override fun bindLayout() {
                LayoutInflater.from(mContext).inflate(R.layout.layout_abnormal_loading, this)
            }
        }
    }

    /**
     * 设置空界面
     */
    override fun createEmptyView(): View {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_abnormal_empty, null)
    }

    /**
     * 设置错误界面
     */
    override fun createErrorView(): View {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_abnormal_error, null)
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen pauses.
        KeyboardUtils.hideSoftInput(this)
    }

}
