/*
 * Builds the home tab from two requests. getHome fills the banner, the car card and two horizontal
 * goods rows, and also stores the result in APP. webUrlList stores the web links that the nav
 * grid's H5 entries open. The car card leads to editing or adding a car, and both return through
 * onActivityResult to reload getHome. The car list has no result, so reloadOnResume triggers the
 * reload when the tab resumes. A failed getHome shows the error view only if nothing has loaded
 * yet.
 */
package com.gallera.car.ui.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.adapter.BannerAdapter
import com.gallera.car.adapter.HomeNavAdapter
import com.gallera.car.adapter.SpecialGoodsAdapter
import com.gallera.car.base.APP
import com.gallera.car.base.fragment.AbnormalFragment
import com.gallera.car.bean.HomeNavBean
import com.gallera.car.bean.json.HomeGson
import com.gallera.car.bean.json.WebUrlGson
import com.gallera.car.model.RequestKotlin
import com.gallera.car.ui.car.AddCarActivity
import com.gallera.car.ui.car.CarListActivity
import com.gallera.car.ui.car.CarWashActivity
import com.gallera.car.ui.car.EditCarActivity
import com.gallera.car.ui.coupon.CouponListActivity
import com.gallera.car.ui.h5.WebH5Activity
import com.gallera.car.ui.integral.IntegralActivity
import com.gallera.car.utils.ImageLoader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * 首页: the banner, the user's car, the entry grid and the maintenance / beauty goods of getHome,
 * and the web links of webUrlList, which the other tabs' H5 pages read from APP.
 */
class HomeFragment : AbnormalFragment() {

    /**
     * This stays null until the first getHome succeeds. The car card click and onError both test
     * it.
     */
    private var homeGson: HomeGson? = null
    /**
     * This adapter backs the maintenance row; modifyAdapter backs the beauty row. Both are
     * refilled by each showHome.
     */
    private val maintainAdapter = SpecialGoodsAdapter()
    private val modifyAdapter = SpecialGoodsAdapter()
    // The car list has no result for a fragment; its default car shows once the tab is back.
    private var reloadOnResume = false

    override fun bindLayout(): Int {
        return R.layout.fragment_home
    }

    override fun initView(savedInstanceState: Bundle?) {
        val navAdapter = HomeNavAdapter()
        // Clicks are routed by name in onNavClick, so each name here must match a branch there
        // exactly. A name with no branch does nothing.
        navAdapter.setNewData(arrayListOf(
                HomeNavBean("洗车", R.mipmap.mendian),
                HomeNavBean("汽车保养", R.mipmap.baoyang),
                HomeNavBean("维修", R.mipmap.weixiu),
                HomeNavBean("年检", R.mipmap.nianjian),
                HomeNavBean("违章查询", R.mipmap.weizhang),
                HomeNavBean("车险", R.mipmap.wodenianjian),
                HomeNavBean("驾照查分", R.mipmap.changjianwenti),
                HomeNavBean("无驾照", R.mipmap.yijianfankui),
                HomeNavBean("油卡", R.mipmap.wodeqianbao),
                HomeNavBean("人才推荐", R.mipmap.ic_me_service),
                HomeNavBean("保养预约", R.mipmap.baoyang),
                HomeNavBean("积分商城", R.mipmap.jifen),
                HomeNavBean("邀请好友", R.mipmap.guanyuwomen1),
                HomeNavBean("优惠券", R.mipmap.zhuanchang)))
        navAdapter.setOnItemClickListener { _, _, position ->
            onNavClick(navAdapter.getItem(position)!!.name)
        }
        findViewById<RecyclerView>(R.id.recyclerViewNav)?.run {
            // With four columns, the 14 entries fill three full rows and two cells of a fourth.
            layoutManager = GridLayoutManager(mContext, 4)
            adapter = navAdapter
        }

        initGoods(R.id.recyclerViewMaintain, maintainAdapter)
        initGoods(R.id.recyclerViewModify, modifyAdapter)
        // The argument 0 opens the maintenance area and 1 opens the beauty area.
        findViewById<View>(R.id.tvMaintain)?.setOnClickListener { SpecialAreaActivity.launch(mContext, 0) }
        findViewById<View>(R.id.tvModify)?.setOnClickListener { SpecialAreaActivity.launch(mContext, 1) }

        findViewById<View>(R.id.layoutCar)?.setOnClickListener {
            val home = homeGson
            // Request codes 1 and 2 reload the page in onActivityResult.
            if (home != null && APP.getInstance().hasCar) {
                // Passing this fragment sends the result to this fragment's onActivityResult.
                EditCarActivity.launch(this, mContext, home.userCarId, 1)
            } else {
                AddCarActivity.launch(this, mContext, 2)
            }
        }
        findViewById<View>(R.id.tvCarList)?.setOnClickListener {
            // The flag is set before leaving, so onResume reloads once when the user comes back.
            reloadOnResume = true
            CarListActivity.launch(mContext)
        }

        // The loading view stays until getHome calls showContent or showError. webUrlList does not
        // touch it.
        showLoadingInit()
        getHome()
        webUrlList()
    }

    private fun initGoods(id: Int, goodsAdapter: SpecialGoodsAdapter) {
        goodsAdapter.setOnItemClickListener { _, _, position ->
            SpecialAreaAddOrderActivity.launch(mContext, goodsAdapter.getItem(position)!!)
        }
        findViewById<RecyclerView>(id)?.run {
            layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            adapter = goodsAdapter
        }
    }

    private fun onNavClick(name: String) {
        when (name) {
            "洗车" -> CarWashActivity.launch(mContext)
            "汽车保养" -> MaintainActivity.launch(mContext)
            "维修" -> openWeb(name) { it.weiXiu }
            "年检" -> openWeb(name) { it.nianJian }
            "违章查询" -> openWeb(name) { it.weiZhang }
            "车险" -> openWeb(name) { it.baoXian }
            "驾照查分" -> openWeb(name) { it.jiaZhaoChaFen }
            "无驾照" -> openWeb(name) { it.wuJiaZhao }
            "油卡" -> openWeb(name) { it.youKa }
            "人才推荐" -> openWeb(name) { it.renCaiTuiJian }
            "保养预约" -> openWeb(name) { it.baoYang }
            "积分商城" -> IntegralActivity.launch(mContext)
            "邀请好友" -> InvitationActivity.launch(mContext)
            "优惠券" -> CouponListActivity.launch(mContext, 0, 0f, false)
        }
    }

    /**
     * The lambda picks one link field. The links are null until webUrlList succeeds, and its
     * errors are silent, so the user is asked to restart.
     */
    private fun openWeb(title: String, url: (WebUrlGson) -> String) {
        val webUrlGson = APP.getInstance().webUrlGson
        if (webUrlGson == null) {
            ToastUtils.showShort("请重启APP")
        } else {
            WebH5Activity.launch(mContext, url(webUrlGson), title)
        }
    }

    private fun getHome() {
        RequestKotlin.getHome(this, HashMap<String, String>(), object : Observer<HomeGson> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(data: HomeGson) {
                // Also stores hasCar, which the car screens read.
                APP.getInstance().putHomeGson(data)
                homeGson = data
                showContent()
                showHome(data)
            }

            override fun onError(e: Throwable) {
                // A failed reload keeps what was shown.
                if (homeGson == null) showError() else showContent()
            }

            override fun onComplete() {
            }
        })
    }

    private fun webUrlList() {
        RequestKotlin.webUrlList(this, HashMap<String, String>(), object : Observer<WebUrlGson> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(data: WebUrlGson) {
                // This only stores the links. Nothing on this screen is redrawn.
                APP.getInstance().putWebUrlGson(data)
            }

            override fun onError(e: Throwable) {
            }

            override fun onComplete() {
            }
        })
    }

    private fun showHome(data: HomeGson) {
        // A new banner adapter is built on every load, replacing the old pages.
        findViewById<ViewPager>(R.id.viewPagerBanner)?.adapter = BannerAdapter(mContext, data.bannerList)
        val ivCarLogo = findViewById<ImageView>(R.id.ivCarLogo)
        if (data.hasCar) {
            findViewById<TextView>(R.id.tvCarNum)?.text = data.userCarNum
            ivCarLogo?.let { ImageLoader.getInstance().loadRound(data.userCarBrandLogo, it) }
        } else {
            findViewById<TextView>(R.id.tvCarNum)?.text = "添加爱车"
            // This clears a previous logo, for example after the car was deleted.
            ivCarLogo?.setImageDrawable(null)
        }
        maintainAdapter.setNewData(data.maintainGoodsList)
        modifyAdapter.setNewData(data.modifyGoodsList)
    }

    override fun onResume() {
        super.onResume()
        if (reloadOnResume) {
            // The flag is reset first, so later resumes do not reload again.
            reloadOnResume = false
            getHome()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1: the car profile was saved or the car deleted; 2: a car was added.
        if (resultCode == Activity.RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            getHome()
        }
    }

    companion object {
        /**
         * The fragment is created without arguments; all data comes from the two requests.
         */
        fun newInstance(): Fragment {
            return HomeFragment()
        }
    }
}
