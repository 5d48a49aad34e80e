/*
 * Profile tab screen that shows the user's avatar, name and phone fetched from the server, and a
 * three-column grid of ten fixed menu entries. initView builds the menu and routes each tap by
 * matching the entry's label text, so the labels in the list and in the when branches must stay
 * identical. The fetched user info is kept in bean. It is fetched on fragment start only while
 * bean is null, and fetched again when the edit screen opened with request code 1 returns
 * RESULT_OK. bean also gates the edit button, which does nothing until a fetch has succeeded.
 */
package com.gallera.car.ui.me

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.gallera.car.R
import com.gallera.car.adapter.MeAdapter
import com.gallera.car.base.APP
import com.gallera.car.bean.NavBean
import com.gallera.car.bean.UserInfoBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.ui.address.AddressListActivity
import com.gallera.car.ui.h5.WebH5Activity
import com.gallera.car.ui.message.MessageHomeActivity
import com.gallera.car.utils.ImageLoader
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.callback.Callback
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.othershe.nicedialog.BaseNiceDialog
import com.othershe.nicedialog.NiceDialog
import com.othershe.nicedialog.ViewConvertListener
import com.othershe.nicedialog.ViewHolder

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.HashMap

import kotlinx.android.synthetic.main.fragment_me.*

import org.bramenia.game.base.fragment.BaseListFragment

class MeFragment : BaseListFragment<MeAdapter>() {

    companion object {
        fun newInstance(): Fragment {
            return MeFragment()
        }
    }

    /**
     * Last user info delivered to getMyInfo's onNext; null until the first successful response and
     * not cleared afterwards.
     */
    private var bean: UserInfoBean? = null


    override fun bindLayout(): Int {
        return R.layout.fragment_me
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // Taps are ignored until user info has loaded; request code 1 is the code onActivityResult
        // checks to reload the profile.
        btnEdit?.setOnClickListener {
            if (bean != null) {
                UserInfoActivity.launch(this@MeFragment, mContext, bean!!, 1)
            }

        }

        // List order is display order; with three columns the ten entries fill rows of 3, 3, 3 and
        // 1.
        val data = ArrayList<NavBean>()
        data.add(NavBean("我的收藏", R.mipmap.wodeshoucnag))
        data.add(NavBean("收货地址", R.mipmap.shouhuodizhi))
        data.add(NavBean("我的消息", R.mipmap.xitongxiaoxi))
        data.add(NavBean("我的钱包", R.mipmap.wodeqianbao))
        data.add(NavBean("我的车险", R.mipmap.wodenianjian))
        data.add(NavBean("常见问题", R.mipmap.changjianwenti))
        data.add(NavBean("关于我们", R.mipmap.guanyuwomen1))
        data.add(NavBean("清除缓存", R.mipmap.qinglihuancun))
        data.add(NavBean("意见反馈", R.mipmap.yijianfankui))
        data.add(NavBean("在线客服", R.mipmap.ic_me_service))


        mAdapter?.setNewData(data)
        mAdapter?.setOnItemClickListener { _, _, position ->

            val item = mAdapter?.getItem(position)
            // Dispatch is by the displayed label, so renaming an entry above without changing its
            // branch sends taps to the else toast.
            when (item!!.name) {
                "我的消息" -> MessageHomeActivity.launch(mContext, this@MeFragment, 2)
                "我的钱包" -> WalletActivity.launch(mContext)
                "意见反馈" -> FeedbackActivity.launch(mContext)
                "清除缓存" -> {
                    val cacheDir = Glide.getPhotoCacheDir(mContext)
                            ?: return@setOnItemClickListener ToastUtils.showShort("没有可清理的缓存")
                    var folderSize: Long = 0
                    // Only top-level files in Glide's photo cache directory are summed; files
                    // inside subdirectories are not counted.
                    for (file in cacheDir.listFiles()) {
                        if (!file.isDirectory) {
                            folderSize += file.length()
                        }
                    }
                    NiceDialog.init()
                            .setLayoutId(R.layout.dialog_clear)
                            .setConvertListener(object : ViewConvertListener() {
                                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                                    // Bytes are converted to mebibytes with two decimals, e.g.
                                    // 5,242,880 bytes shows as 5.00M.
                                    holder.getView<TextView>(R.id.tv).text = "当前缓存" + String.format("%.2f", folderSize / 1024.0 / 1024.0) + "M"
                                    holder.getView<View>(R.id.btnClear).setOnClickListener {
                                        ToastUtils.showShort("清除成功")
                                        dialog.dismiss()

                                        // Glide requires clearDiskCache to run off the main
                                        // thread, hence the separate thread; the toast and dismiss
                                        // happen before the clear finishes.
                                        Thread { Glide.get(mContext).clearDiskCache() }.start()
                                    }
                                }
                            })
                            .show(childFragmentManager)
                }
                "关于我们" -> AboutsActivity.launch(mContext)
                "在线客服" -> {
                    // With an existing chat session the conversation with service number cus1
                    // opens at once; otherwise the account and password stored in shared
                    // preferences are used to log in first.
                    if (ChatClient.getInstance().isLoggedInBefore) {
                        //可以直接进入会话界面，开始聊天
                        val intent = IntentBuilder(mContext)
                                .setServiceIMNumber("cus1")
                                .build()
                        startActivity(intent)
                    } else {

                        val easemobAccount = APP.getInstance().spUtils.getString("easemobAccount", null)
                        val easemobPassword = APP.getInstance().spUtils.getString("easemobPassword", null)
                        // Only the account is checked; without it no login is attempted and the
                        // user is asked to sign in to the app again.
                        if (easemobAccount == null) {
                            ToastUtils.showShort("im过期，请重新登录")
                            return@setOnItemClickListener
                        }
                        //用户未登陆，进行登陆操作
                        ChatClient.getInstance().login("" + easemobAccount, "" + easemobPassword, object : Callback {
                            override fun onSuccess() {
                                //登录成功后的其他操作
                                LogUtils.e("onSuccess")
                                // The session is checked again after login before the chat opens;
                                // onError only logs, so a failed login leaves the tap with no
                                // visible effect.
                                if (ChatClient.getInstance().isLoggedInBefore) {
                                    //可以直接进入会话界面，开始聊天
                                    val intent = IntentBuilder(mContext)
                                            .setServiceIMNumber("cus1")
                                            .build()
                                    startActivity(intent)
                                }
                            }

                            override fun onProgress(progress: Int, status: String?) {
                                LogUtils.e("onProgress：$progress+$status")
                            }

                            override fun onError(code: Int, error: String?) {
                                LogUtils.e("onError")
                            }
                        })
                    }
                }

                "我的收藏" -> MyCollectionActivity.launch(mContext)
                "常见问题" -> {
                    // Web page addresses come from app-wide config; while that is null the user is
                    // asked to restart the app instead of opening a page.
                    val webUrlGson = APP.getInstance().webUrlGson
                    if (webUrlGson == null) {
                        ToastUtils.showShort("请重启APP")
                    } else
                        WebH5Activity.launch(mContext, webUrlGson.changJianWenTi, "常见问题")
                }
                "我的车险" -> {
                    val webUrlGson = APP.getInstance().webUrlGson
                    if (webUrlGson == null) {
                        ToastUtils.showShort("请重启APP")
                    } else
                        WebH5Activity.launch(mContext, webUrlGson.woDeCheXian, "我的车险")
                }
                "收货地址" -> AddressListActivity.launch(mContext)
                else -> ToastUtils.showShort("开发中")
            }
        }
    }

    /**
     * Fetches only while no user info is stored, so returning to the tab after a success does not
     * refetch; a failed fetch leaves bean null and is retried on the next start.
     */
    override fun onFragmentStart() {
        super.onFragmentStart()
        if (bean == null) {
            getMyInfo()
        }
    }

    override fun initAdapter() {
        mAdapter = MeAdapter()
        mRecyclerView?.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
    }

    /**
     * Sends an empty parameter map. onNext stores the result in bean and fills avatar, name and
     * phone, while onError does nothing, leaving earlier values on screen.
     */
    private fun getMyInfo() {
        val param = HashMap<String, String>()
        RequestKotlin.getMyInfo(
                this, param,
                object : Observer<UserInfoBean> {
                    override fun onNext(data: UserInfoBean) {
                        bean = data
                        ImageLoader.getInstance().load(data.avatar, cimHead)
                        tvName?.text = data.name
                        tvPhone?.text = data.tel
                    }

                    override fun onComplete() {}

                    override fun onError(e: Throwable) {}

                    override fun onSubscribe(d: Disposable) {}
                }, Consumer<Disposable> { }
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 comes from the edit button; a successful edit reloads the profile even
        // though bean is already set.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            getMyInfo()
        }
    }

}
