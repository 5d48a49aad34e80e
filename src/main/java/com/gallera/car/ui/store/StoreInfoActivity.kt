/*
 * Shows the detail screen of one store, whose id arrives as the "id" extra set by launch. initView
 * reads that id, wires the share button and calls getData. On success, getData stores the response
 * in bean, fills the header and banner, and builds the service and comment tabs. onClickGoNav and
 * collect both read bean, and collect flips bean.collectStatus after the server accepts the
 * change. Sharing first fetches share text, then opens a bottom dialog, and a RESULT_OK in
 * onActivityResult reports the share back to the server.
 */
package com.gallera.car.ui.store

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.gyf.barlibrary.ImmersionBar
import com.gallera.car.R
import com.gallera.car.adapter.SkinBannerAdapter
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.MapBean
import com.gallera.car.bean.ShareBean
import com.gallera.car.bean.StroeInfoBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls
import com.gallera.car.ui.map.MapNavActivity
import com.gallera.car.wxapi.WXEntryActivity
import com.solnorix.heyna_qq.QQShareActivity
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder
import com.tmall.ultraviewpager.UltraViewPager

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_store_info.*

class StoreInfoActivity : AbnormalActivity() {

    // Store id from the launching intent; getData and collect send it as "storeId".
    private var id: String? = null
    // Last store details loaded by getData; stays null until that request succeeds, and collect
    // later toggles its collectStatus in place.
    var bean: StroeInfoBean? = null
    // Fragment classes for the two tabs, indexed by getData: 0 is the service tab and 1 is the
    // comment tab.
    val mTabFragments = arrayOf(
            StoreServiceFragment::class.java,
            StoreCommentFragment::class.java)

    override fun bindLayout(): Int = R.layout.activity_toolbar_no

    override fun getContentLayout(): Int = R.layout.activity_store_info

    override fun initView(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()

        //获取传递过来的ID
        id = intent.getStringExtra("id")
        // Without an id no request can be built, so the screen closes before any listener or
        // request is set up.
        if (id == null) {
            finish()
            return
        }

        ivShare.setOnClickListener {
            getShareInfo()
        }

        getData()

    }

    /**
     * 返回
     */
    fun back_(view: View) {
        finish()
    }

    /**
     * 导航
     */
    fun onClickGoNav(view: View) {
        // Builds the navigation target from the loaded store's name, address and coordinates, so
        // it depends on bean having been set by getData.
        MapNavActivity.launch(mContext, MapBean(bean!!.name, bean!!.address, bean!!.latitude, bean!!.longitude))
    }

    /**
     * 获取分享内容
     */
    fun getShareInfo() {
        // Sends an empty parameter map; the last Consumer shows the loading indicator, and onNext
        // and onError each cancel it.
        RequestKotlin.getShareInfo(this, HashMap<String, String>(), object : Observer<ShareBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            // Only a successful response opens the share dialog; on error the loading indicator is
            // cleared and nothing is shown.
            override fun onNext(data: ShareBean) {
                cancelLoading()
                showShare(data)
            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }
        }, Consumer { showLoading() })
    }

    /**
     * 分享
     */
    fun showShare(data: ShareBean) {
        val urlLink = data.urlLink
        val title = data.title
        // Read from resources but not passed to any share call below.
        val titleDefault = resources.getString(R.string.share_title)
        val content = data.content

        // The dialog is built on each call, and its buttons capture the link, title and content
        // from this response.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_share)
                .setConvertListener(object : ViewConvertListener() {
                    override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {

                        // The two WeChat buttons pass the same arguments except the fifth: 0 here
                        // and 1 for tvWechatFriend.
                        holder.getView<View>(R.id.tvWechat).setOnClickListener {
                            //微信
                            WXEntryActivity.launchShare(this@StoreInfoActivity, urlLink, title, content, 0, 1)
                            dialog.dismiss()
                        }

                        holder.getView<View>(R.id.tvWechatFriend).setOnClickListener {
                            //朋友圈
                            WXEntryActivity.launchShare(this@StoreInfoActivity, urlLink, title, content, 1, 1)
                            dialog.dismiss()
                        }

                        // QQ sharing takes its arguments in a different order from the WeChat
                        // call, with the link after the title and content.
                        holder.getView<View>(R.id.tvQQ).setOnClickListener {
                            //QQ
                            QQShareActivity.launchShare(this@StoreInfoActivity, 2, title, content, urlLink,"")
                            dialog.dismiss()
                        }
                    }
                })
                .setShowBottom(true)
                .show(supportFragmentManager)
    }

    /**
     * 获取数据
     */
    fun getData() {
        var map = HashMap<String, String>()
        map["storeId"] = id!!
        // The Consumer here is empty, so this request shows no loading indicator; failure switches
        // the screen to its error state instead.
        RequestKotlin.getStoreInfo(this, map, object : Observer<StroeInfoBean> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(data: StroeInfoBean) {
                // Saved before anything else so the click handlers set up below, collect and
                // onClickGoNav read this store.
                bean = data

                // Marks the first load as done before showContent replaces the loading or error
                // view.
                initFinish = true
                showContent()

                //展示图片
                showBanner(data.banners)

                //名称
                tvName.text = data.name
                // Joins the opening and closing times, for example "09:00" and "18:00" become
                // "09:00 - 18:00".
                tvTime.text = data.businessBeginTime + " - " + data.businessEndTime

                //评分
                ratingBar.rating = data.score
                // A score of 4.5 sets the rating bar to 4.5 and the label to "4.5分".
                tvScore.text = data.score.toString() + "分"

                //交易数量
                tvNumber.text = "月销" + data.monthSaleNum + "笔"

                //地址
                tvAddress.text = data.address

                //是否收藏
                if (data.collectStatus) {
                    ivCollection.setImageResource(R.mipmap.shoucang2)
                } else {
                    ivCollection.setImageResource(R.mipmap.shocang1)
                }
                // The listener is attached only after data arrives, so collect always has a loaded
                // bean to read.
                ivCollection.setOnClickListener {
                    //收藏
                    collect()
                }

                //电话
                tel.setOnClickListener {
                    //拨打电话直接进入拨号界面
                    PhoneUtils.dial(data.tel)
                }

                //加入服务
                fragmentTabHost.setup(mContext, supportFragmentManager, R.id.content)
                var tabLabel = LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_store_tab, null) as TextView
                tabLabel.text = "服务"

                // The tab tag and the label text are the same string; each tab gets its own
                // freshly inflated label view.
                val serviceTab = fragmentTabHost.newTabSpec("服务").setIndicator(tabLabel)
                val serviceArgs = Bundle()
                // The service tab receives the whole store object as a Serializable under "bean".
                serviceArgs.putSerializable("bean", bean)
                fragmentTabHost.addTab(serviceTab, mTabFragments[0], serviceArgs)

                //加入评价
                tabLabel = LayoutInflater.from(mContext)
                        .inflate(R.layout.layout_store_tab, null) as TextView
                tabLabel.text = "评价"

                val commentTab = fragmentTabHost.newTabSpec("评价").setIndicator(tabLabel)
                val commentArgs = Bundle()
                // The comment tab receives only the store id from the response, not the whole
                // object.
                commentArgs.putString("id", data.id)
                fragmentTabHost.addTab(commentTab, mTabFragments[1], commentArgs)
            }

            override fun onError(e: Throwable) {
                showError()
            }
        }, Consumer { })
    }

    /**
     * 展示图片
     */
    fun showBanner(data: List<String>) {
        // The banner is set up horizontal, stops at the last image, and advances automatically
        // every 4000 ms.
        ultraViewpager.setScrollMode(UltraViewPager.ScrollMode.HORIZONTAL) // 设置UltraViewPager滚动方向
        ultraViewpager.setInfiniteLoop(false) // 设置是否无限轮播

        ultraViewpager?.setAutoScroll(4000)
        ultraViewpager.initIndicator() // 初始化指示器
        // The indicator must exist, so initIndicator has to run before this chain; the margins and
        // radius are converted from dp to pixels.
        ultraViewpager.indicator!!
                .setOrientation(UltraViewPager.Orientation.HORIZONTAL) // 设置指示器方向  HORIZONTAL横向的，VERTICAL竖向的
                .setFocusColor(ContextCompat.getColor(mContext, R.color.color_accent)) // 设置选中颜色
                .setNormalColor(ContextCompat.getColor(mContext, R.color.color_white)) // 未选中颜色
                .setMargin(0, ConvertUtils.dp2px(24f), 0, ConvertUtils.dp2px(4f)) // 指示器的外边界间隔，分别代表左、上、右、下
                .setRadius(ConvertUtils.dp2px(4f)) // 指示器的点的半径，单位px
                .setNormalResId(R.drawable.shape_banner_false) // 未选中时的填充物的Id
                .setFocusResId(R.drawable.shape_banner_true) // 选中时的填充物Id

        // Gravity is set after the styling chain, and build is called only after both, so the
        // indicator is drawn with every setting applied.
        ultraViewpager.indicator.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL) // 设置指示器位置
        ultraViewpager.indicator.build()
        //初始化ViewPager
        ultraViewpager.setAdapter(SkinBannerAdapter(mContext, data))
    }

    /**
     * 收藏
     */
    fun collect() {
        // The same storeId body goes to either endpoint; only the URL decides whether the store is
        // added or removed.
        var map = HashMap<String, String>()
        map["storeId"] = id!!

        var url = Urls.collectStore
        // The current state picks the opposite action: if the store is already collected, the
        // cancel URL is used.
        if (bean!!.collectStatus) {
            url = Urls.cancelCollectStore
        }

        RequestKotlin.postString(this, url, map, object : Observer<String> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(data: String) {
                cancelLoading()
                // The local flag is flipped only after the server accepts the request, so on error
                // the icon and state stay unchanged.
                bean!!.collectStatus = !bean!!.collectStatus

                // The new state drives both toast and icon, for example true becomes false, which
                // shows "取消收藏" and the shocang1 image.
                if (bean!!.collectStatus){
                    ToastUtils.showShort("收藏")
                    ivCollection.setImageResource(R.mipmap.shoucang2)
                }else{
                    ToastUtils.showShort("取消收藏")
                    ivCollection.setImageResource(R.mipmap.shocang1)
                }

            }

            override fun onError(e: Throwable) {
                cancelLoading()
            }
        }, Consumer {
            showLoading()
        })
    }

    /**
     * 分享结果回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any RESULT_OK returned to this activity sends the
        // share-success report, whatever the request code.
        when (resultCode) {
            Activity.RESULT_OK -> {
                //分享成功回调
                var map = HashMap<String, String>()

                // Fire-and-forget report with no parameters; every callback is empty, so the
                // outcome changes nothing on screen.
                RequestKotlin.postString(this, Urls.sharingSuccess, map, object : Observer<String> {
                    override fun onComplete() {
                    }

                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(result: String) {
                    }

                    override fun onError(e: Throwable) {
                    }
                }, Consumer { })
            }
        }
    }

    companion object {
        /**
         * 启动
         */
        fun launch(context: Context, id: String) {
            // Puts the id under "id", the key initView reads; without it the screen finishes at
            // once.
            var intent = Intent(context, StoreInfoActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }

}
