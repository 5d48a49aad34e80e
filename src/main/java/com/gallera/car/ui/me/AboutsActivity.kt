/*
 * Shows the about screen: on start it requests about data for this app version, fills the contact
 * and version views from the reply and keeps the reply in bean. checkUpdate reads that stored
 * bean, so it depends on the request having delivered first. When an update exists it builds a
 * Version from the bean and hands it to UpdateService; otherwise it only shows a toast.
 */
package com.gallera.car.ui.me

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.bean.AboutsBean
import com.gallera.car.bean.base.Version
import com.gallera.car.model.RequestKotlin
import com.gallera.car.service.UpdateService
import com.gallera.car.utils.ImageLoader
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_abouts.*
import java.util.HashMap

/**
 * @title 关于我们
 */
class AboutsActivity : AbnormalActivity() {
    /**
     * Null until the about request's onNext runs; checkUpdate dereferences it with !! and so must
     * not run before then.
     */
    private var bean: AboutsBean? = null
    override fun getContentLayout(): Int = R.layout.activity_abouts
    override fun initView(savedInstanceState: Bundle?) {
        getAboutUs()
    }

    fun checkUpdate(view: View){
        if(!bean!!.canUpdate){
            ToastUtils.showShort("当前是最新版本")
            return
        }
        val version = Version()
        version.title = "新版本"
        version.comment = "更新获得最新版本"
        version.packageSize = ""
        version.packageUrl = bean!!.downloadUrl
        version.strategy = 0
        version.targetCode = 0

        // "major.minor.patch" -> major * 10000 + minor * 100 + patch
        val versionParts = bean!!.latestVersion.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Expects at least three numeric parts, e.g. "2.3.4" gives 2*10000 + 3*100 + 4 = 20304;
        // dropLastWhile only removes trailing empty pieces, so "2.3.4." gives the same result.
        version.versionCode = versionParts[0].toInt()*10000+versionParts[1].toInt()*100+versionParts[2].toInt()
        version.versionName = bean!!.latestVersion
        // targetCode ends up as the installed app's version code, replacing the 0 set above.
        version.targetCode = AppUtils.getAppVersionCode()

        UpdateService.launch(mContext,version,true)
    }

    private fun getAboutUs() {
        val map = HashMap<String, String?>()
        // The request carries os fixed to "0" and the installed version name as userVersion; the
        // current-version line later shows the reply's userVersion, not this local value.
        map["os"] = "0"
        map["userVersion"] = AppUtils.getAppVersionName().toString()
        RequestKotlin.getAboutUs(this, map, object : Observer<AboutsBean> {
            override fun onError(e: Throwable) {
                showError()
            }

            override fun onComplete() {

            }

            override fun onNext(data: AboutsBean) {
                showContent()
                this@AboutsActivity.bean = data
                ImageLoader.getInstance().load(data.adContactQRCode, ivContact)
                tvContactTitle.text = data.adTitle
                tvContactName.text = "联系人："+data.adContactName
                tvContactWX.text = "微信："+data.adContactWX
                tvVersionNow.text = "当前版本："+"V"+data.userVersion
                if (data.canUpdate){
                    btnVersionFirst.text = "更新 V"+data.latestVersion
                }else {
                    btnVersionFirst.text = "最新版本"
                }
            }

            override fun onSubscribe(d: Disposable) {

            }
        }, Consumer<Disposable> { disposable ->
            showLoadingInit()
        })
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AboutsActivity::class.java))
        }
    }
}
