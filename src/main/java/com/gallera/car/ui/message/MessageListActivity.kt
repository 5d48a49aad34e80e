/*
 * Lists user messages of one type, paged through the list-refresh base class, and marks a message
 * read when it is tapped. Tapping an order message first opens its order page in a web view, with
 * the URL picked by the message's order type. Marking read posts the message id to the server and
 * only updates the row after a successful reply.
 */
package com.gallera.car.ui.message

import android.content.Context
import android.content.Intent

import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gallera.car.adapter.MessageAdapter
import com.gallera.car.base.APP
import com.gallera.car.base.activity.BaseListRefreshActivity
import com.gallera.car.bean.MessageBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.h5.WebH5Activity

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class MessageListActivity : BaseListRefreshActivity<MessageAdapter, MessageBean>() {

    override fun initAdapter() {
        mAdapter = MessageAdapter()
        mAdapter?.let {
            it.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
                readUserMessage(position)
            }
        }
    }

    override fun getListData() {
        val map = HashMap<String, String>()
        map["nowPage"] = mPage.toString()
        // The type extra set by launch; 0 when missing.
        map["messageType"] = intent.getIntExtra("type", 0).toString()

        RequestKotlin.getUserMessages(this, map, bindObserver())
    }

    fun readUserMessage(position: Int) {
        val bean = mAdapter!!.getItem(position)

        if (bean!!.type == 0) {
            val webUrlGson = APP.getInstance().webUrlGson
            // Without the app-wide URL config no page opens and the message is left unread.
            if (webUrlGson == null) {
                ToastUtils.showShort("请重启APP")
                return
            }

            val url = webUrlGson.getOrderUrl(bean.orderType)

            // If no URL exists for this order type, nothing opens but the message is still marked
            // read.
            url?.let {
                WebH5Activity.launchOrderInfo(mContext, it, mAdapter!!.getItem(position)!!.orderNo)
            }
        }
        if (bean.hasRead) return

        val map = HashMap<String, String>()
        map["messageId"] = bean.messageId

        RequestKotlin.postString(this, Urls.readUserMessage, map,
                object : Observer<String> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    // Failures are ignored; the message stays unread and the next tap posts again.
                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {

                    }

                    override fun onNext(result: String) {
                        bean.hasRead = true
                        // Redraws the list so the row shows as read.
                        mAdapter?.notifyDataSetChanged()
                    }
                },
                Consumer {
                })
    }

    companion object {
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, MessageListActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }
}
