/*
 * Binds each SpcialGoodsBean into an item_special row with a collection toggle, name, multi-line
 * description, price, image and a buy button. Tapping the toggle calls collect. collect picks the
 * collect or cancel endpoint from the bean's current collectStatus and flips that status and the
 * icon only after the request emits a result.
 */
package com.gallera.car.adapter

import android.view.View
import android.widget.ImageView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.gallera.car.R
import com.gallera.car.bean.SpcialGoodsBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.utils.ImageLoader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.HashMap

class SpecialAdapter : BaseQuickAdapter<SpcialGoodsBean, BaseViewHolder>(R.layout.item_special) {
    override fun convert(helper: BaseViewHolder, item: SpcialGoodsBean) {
        val ivCollection = helper.getView<ImageView>(R.id.ivCollection)
        if (item.collectStatus) {
            ivCollection.setImageResource(R.mipmap.shoucangxuanzhong)
        } else {
            ivCollection.setImageResource(R.mipmap.shouxangwei)
        }
        // The listener is set again on every bind, so it captures the item and view bound at that
        // moment rather than an earlier one.
        ivCollection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                collect(ivCollection, item);
            }
        })
        helper.setText(R.id.tvName, item.name)
        // The description entries are joined with line breaks and no trailing break. For example,
        // ["a","b"] gives "a\nb", and an empty list gives an empty string.
        var description = ""
       item.description.forEachIndexed { index, s ->
            description += s
            if (index < item.description.size - 1) {
                description += "\n"
            }
        }
        helper.setText(R.id.tvDescription, description)
        helper.setText(R.id.tvPrice, "￥" + item.price)
        ImageLoader.getInstance().load(item.pic, helper.getView(R.id.ivIcon))
        helper.addOnClickListener(R.id.btnBuy)
    }

    fun collect(ivCollection: ImageView, bean: SpcialGoodsBean) {
        var map = HashMap<String, String>()
        map.put("goodsId", bean.id)
        // A bean already collected (true) posts to the cancel URL, and one not collected (false)
        // posts to the collect URL.
        var url = Urls.cancelCollectGoods;
        if (bean.collectStatus == false) {
            url = Urls.collectGoods;
        }
        RequestKotlin.postString(this, url, map, object : Observer<String> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // The flag, the toast and the icon change only here, on a response. Before a response
            // arrives, a second tap still sees the old status and sends the same request again.
            override fun onNext(t: String) {
                bean.collectStatus = !bean.collectStatus

                if (bean.collectStatus) {
                    ToastUtils.showShort("收藏")
                    ivCollection.setImageResource(R.mipmap.shoucangxuanzhong)
                } else {
                    ToastUtils.showShort("取消收藏")
                    ivCollection.setImageResource(R.mipmap.shouxangwei)
                }
            }

            // Errors are ignored, so a failed request leaves both collectStatus and the icon as
            // they were.
            override fun onError(e: Throwable) {
            }

        }, Consumer {

        })

    }


}
