/*
 * Adapts the hyena base fragment to this app. It supplies the app's loading, empty and error
 * views, empty default setup hooks and a modal loading dialog. showLoading, cancelLoading and
 * isLoading share the single dialogLoading reference, and showLoading dismisses any tracked dialog
 * first, so at most one is held. initFinish is a flag that subclasses set once the first content
 * or error state has replaced the loading view.
 */
package com.gallera.car.base.fragment

import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import com.gallera.car.R
import com.solnorix.hyena.view.viewgroup.ViewLoading
import com.othershe.nicedialog.NiceDialog

abstract class AbnormalFragment : com.solnorix.hyena.base.fragment.AbnormalFragment() {

    protected fun isLoading(): Boolean {
        // With no tracked dialog this is false; otherwise it returns the tracked DialogFragment's
        // showsDialog flag.
        return if (dialogLoading == null) false else dialogLoading!!.showsDialog
    }

    protected fun showLoading() {
        cancelLoading()
        // The dialog is shown through childFragmentManager, so it belongs to this fragment rather
        // than the activity.
        dialogLoading = NiceDialog.init().setLayoutId(R.layout.dialog_loading).show(childFragmentManager)
    }

    protected fun cancelLoading() {
        dialogLoading?.dismiss()
        // Clearing the reference makes isLoading report false afterwards.
        dialogLoading = null
    }

    protected var dialogLoading: DialogFragment? = null

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun doBusiness() {
    }

    override fun onWidgetClick(v: View) {
    }

    override fun createLoadingView(): View {
        return object : ViewLoading(mContext) {
            override fun bindLayout() {
                // The loading layout is inflated into the ViewLoading itself, which acts as its
                // parent.
                LayoutInflater.from(this@AbnormalFragment.mContext).inflate(R.layout.layout_abnormal_loading, this)
            }

        }
    }

    override fun createEmptyView(): View {
        // With a null parent, layout attributes on the layout's root are not applied during
        // inflation.
        return LayoutInflater.from(mContext).inflate(R.layout.layout_abnormal_empty, null)
    }

    override fun createErrorView(): View {
        return LayoutInflater.from(mContext).inflate(R.layout.layout_abnormal_error, null)
    }

    fun <T : View> findViewById(@IdRes id: Int): T? {
        // The search runs inside contentView, so it only works once the base class has set
        // contentView.
        return contentView.findViewById<T>(id)
    }

    /**
     * 页面是否初始化完成了
     */
    var initFinish = false


}
