/*
 * Binds each MessageBean into an item_message row with title, raw createTime text and content. The
 * avatar and the order label depend on the message type.
 */
package com.gallera.car.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.MessageBean

class MessageAdapter : BaseQuickAdapter<MessageBean, BaseViewHolder>(R.layout.item_message) {
    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        helper.setText(R.id.tvTitle, item.title)
        helper.setText(R.id.tvTime, item.createTime)
        helper.setText(R.id.tvContent, item.content)
        // Both branches set the avatar and the tvOrder visibility, so a recycled row never keeps
        // the previous message's state. Type 0 shows tvOrder, and any other type hides it.
        if (item.type == 0) {
            helper.setImageResource(R.id.ivAvatar, R.mipmap.xiaoxi1)
            helper.getView<View>(R.id.tvOrder).visibility = View.VISIBLE
        } else {
            helper.setImageResource(R.id.ivAvatar, R.mipmap.xitongxiaoxi)
            helper.getView<View>(R.id.tvOrder).visibility = View.GONE
        }
        // The marker view is shown when hasRead is true and hidden otherwise.
        helper.setVisible(R.id.view, item.hasRead)
    }

}
