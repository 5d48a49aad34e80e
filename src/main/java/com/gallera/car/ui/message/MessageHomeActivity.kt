/*
 * Shows the message home screen with unread-count badges for order and system messages, fetched
 * each time the screen starts so counts read elsewhere are reflected on return. Taps open the
 * message list filtered by type 0 for orders or 1 for system. The screen sets RESULT_OK at
 * creation, so the fragment that started it for result receives OK when it closes.
 */
package com.gallera.car.ui.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View

import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.NotReadMessageBean
import com.gallera.car.model.RequestKotlin

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_message_home.*

class MessageHomeActivity : AbnormalActivity() {

    override fun getContentLayout(): Int {
        return R.layout.activity_message_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        setResult(Activity.RESULT_OK)
    }

    // Runs on every start, including when coming back from a message list, so the badges update
    // after messages are read.
    override fun onStart() {
        super.onStart()
        getNotReadMessageNum()
    }

    fun onClickOrder(view: View) {
        MessageListActivity.launch(mContext, 0)
    }

    fun onClickSystem(view: View) {
        MessageListActivity.launch(mContext, 1)
    }

    fun getNotReadMessageNum() {
        val map = HashMap<String, String>()

        RequestKotlin.getNotReadMessageNum(this, map,
                object : Observer<NotReadMessageBean> {

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onError(e: Throwable) {
                        // A failure before any content has shown switches to the error view; later
                        // failures keep the last badges.
                        if (!initFinish)
                            showError()
                    }

                    override fun onComplete() {
                    }

                    override fun onNext(data: NotReadMessageBean) {
                        if (!initFinish)
                            showContent()

                        // A count of 3 shows the badge "3"; zero or less hides the badge.
                        if (data.orderMessageNum > 0) {
                            tvOrder.text = data.orderMessageNum.toString()
                            tvOrder.visibility = View.VISIBLE
                        } else
                            tvOrder.visibility = View.GONE

                        if (data.sysMessageNum > 0) {
                            tvSystem.text = data.sysMessageNum.toString()
                            tvSystem.visibility = View.VISIBLE
                        } else
                            tvSystem.visibility = View.GONE
                    }
                },
                Consumer {
                    if (!initFinish)
                        showLoadingInit()
                })
    }


    companion object {
        /**
         * The result goes to the fragment's onActivityResult; the context only builds the intent.
         */
        fun launch(context: Context, fragment: Fragment, requestCode: Int) {
            val intent = Intent(context, MessageHomeActivity::class.java)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
