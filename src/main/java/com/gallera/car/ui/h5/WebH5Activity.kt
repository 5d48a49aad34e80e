/*
 * Hosts a web page in an AgentWeb view and exposes native actions to its JavaScript through a
 * WVJBWebView bridge. The launch helpers put the URL, an optional title or an order number into
 * the intent, and initView reads them, loads the page and registers the named handlers the page
 * can call. Back navigation depends on closeOnBack, which only the page can switch through
 * pageCanClose. Image upload is a chain across calls: getLocalImagePicker stores the page's
 * callback and count and opens the permission screen with code 1. An OK result with that code
 * opens the photo picker, and the picked paths go to uploadFile, which answers the stored callback
 * with a JSON array of URLs.
 */
package com.gallera.car.ui.h5

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout

import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.gallera.car.MainActivity
import com.gallera.car.R
import com.gallera.car.base.activity.AbnormalActivity
import com.gallera.car.base.activity.PermissionActivity
import com.gallera.car.base.activity.PhotoViewActivity
import com.gallera.car.bean.h5.ImagePickerBean
import com.gallera.car.base.APP
import com.gallera.car.utils.ClipboardUtils
import com.gallera.car.utils.UploadFileManager
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ToastUtils
import com.hyphenate.helpdesk.easeui.util.IntentBuilder
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebConfig
import com.solnorix.hyena.base.activity.BaseToolbarActivity

import org.json.JSONObject

import me.iwf.photopicker.PhotoPicker

import wendu.webviewjavascriptbridge.WVJBWebView

class WebH5Activity : AbnormalActivity() {
    private var title: String? = null
    private var urlPath: String? = null

    private var mAgentWeb: AgentWeb? = null
    private var imageCount: Int = 1
    /**
     * When true, the toolbar back button and the back key close the screen instead of stepping
     * back through the web history.
     */
    private var closeOnBack = false

    companion object {
        /**
         * Extra key for the page URL read in initView; launchOrderInfo also adds an "orderNo"
         * extra that the getOrderNo handler reads.
         */
        val KEY = "url"
        val KEY_TITLE = "title"
        fun launch(context: Context, urlPath: String, title: String? = null) {
            val intent = Intent(context, WebH5Activity::class.java)
            intent.putExtra(KEY, urlPath)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }

        /**
         * Puts no title extra, so the title field stays null for order screens.
         */
        fun launchOrderInfo(context: Context, urlPath: String, orderNo: String) {
            val intent = Intent(context, WebH5Activity::class.java)
            intent.putExtra(KEY, urlPath)
            intent.putExtra("orderNo", orderNo)
            context.startActivity(intent)
        }
    }


    /**
     * Each title the page reports replaces the toolbar title; load progress is ignored.
     */
    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            setTitle(title)
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {

        //重置返回图标
        setToolbarLeftButton(R.mipmap.baifanhui, object : BaseToolbarActivity.OnClickListener {
            // Without closeOnBack, back() steps back in web history and returns false when there
            // is no earlier page, and only then does the activity handle back itself.
            override fun onClick() {
                if (closeOnBack) {
                    finish()
                } else {
                    if (!mAgentWeb!!.back()) {
                        onBackPressed()
                    }
                }

            }
        })
        // The URL must be present: go() below uses urlPath!!, so a missing extra throws
        // NullPointerException.
        urlPath = intent.getStringExtra(KEY)

        title = intent.getStringExtra(KEY_TITLE)

        val webLayout = WebLayout(this)
        // mAgentWeb is assigned only here, and the lifecycle and key methods below dereference it
        // with !!, so they rely on initView having run.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                        findViewById<LinearLayout>(R.id.container),
                        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                )
                .closeIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebLayout(webLayout)
                .createAgentWeb()
                .ready()
                .go(urlPath!! + "")

        AgentWebConfig.debug()

        // Assumes WebLayout supplies a WVJBWebView; any other WebView type makes this cast throw
        // ClassCastException.
        val bridgeWebView = webLayout.webView as WVJBWebView
        bridgeWebView.registerHandler("getUserToken", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                LogUtils.e("getUserToken，")
                // Only a page of the origin this screen opened gets the token; a page navigated to
                // elsewhere gets "".
                val page = Uri.parse(bridgeWebView.url ?: "")
                // The authority includes any user info and port, so a page on the same host but a
                // different port or scheme also gets "".
                val home = Uri.parse(urlPath)
                callback.onResult(if (page.scheme == home.scheme && page.authority == home.authority) APP.getInstance().token else "")
            }
        })


        bridgeWebView.registerHandler("getOrderNo", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                LogUtils.e("getOrderNo，${intent.getStringExtra("orderNo")}")
                // Screens opened through launch() carry no order number, so the page receives null
                // here.
                callback.onResult(intent.getStringExtra("orderNo"))
            }
        })


        /**
         * 跳转到APP拨号界面
         */
        bridgeWebView.registerHandler("callPhone", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                LogUtils.e("pageCanClose${data.toString()}")
                // The page's data is passed as the number to dial, and the callback is never
                // answered.
                PhoneUtils.dial(data.toString())
            }
        })


        /**
         * 设置返回键是否直接关闭页面
         */
        bridgeWebView.registerHandler("pageCanClose", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                LogUtils.e("pageCanClose:${data.toString()}")
                // Only the exact string "true" enables closing; any other value, including "TRUE"
                // or "1", disables it again.
                closeOnBack = data.toString() == "true"
            }
        })


        /**
         * 获取位置
         */
        bridgeWebView.registerHandler("getLocation", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                // Replies "lat,lng,true", for example latitude 31.2 and longitude 121.4 give
                // "31.2,121.4,true"; only latitude is checked, and a null latitude gives
                // ",,false".
                callback.onResult(
                    if (APP.getInstance().latitude == null)
                        ",,false"
                    else
                        APP.getInstance().latitude.toString() + "," + APP.getInstance().longitude.toString() + ",true"
                )
            }
        })


        /**
         * 回调本地图片
         */
        bridgeWebView.registerHandler("getLocalImagePicker", object : WVJBWebView.WVJBHandler<Any, Any> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                LogUtils.e("getLocalImagePicker:进来了", data)

                val json = data.toString()

                LogUtils.e("getLocalImagePicker:进来了", json)
                // The data must be JSON matching ImagePickerBean; Gson throws on malformed text.
                val bean = Gson().fromJson<ImagePickerBean>(json, ImagePickerBean::class.java)

                LogUtils.e("getLocalImagePicker，${bean.imageCount}")

                // Only one pending request is kept: a second call before an upload finishes
                // replaces this callback, and the first is never answered.
                callbackImage = callback
                imageCount = bean.imageCount

                val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                // Request code 1 is the case in onActivityResult that opens the photo picker once
                // the result comes back OK.
                PermissionActivity.launch(mActivity, permissions, 1)

            }
        })


        /**
         * 跳转到订单列表
         */
        bridgeWebView.registerHandler("goOrderList", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                MainActivity.launch(mContext, 2)

            }
        })


        /**
         * 跳转到在线客服
         */
        bridgeWebView.registerHandler("goOnlineService", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                val intent = IntentBuilder(this@WebH5Activity).setServiceIMNumber("cus1").build()
                startActivity(intent)
            }
        })

        /**
         * 复制信息
         */
        bridgeWebView.registerHandler("copyInfo", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {

                ClipboardUtils.copyText(data.toString())

                runOnUiThread {
                    ToastUtils.showShort("复制成功")

                }
            }
        })


        /**
         * 跳转到首页
         */
        bridgeWebView.registerHandler("goHome", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                runOnUiThread {
                    MainActivity.launch(mContext);
                }


            }
        })


        /**
         * 放大查看图片
         */
        bridgeWebView.registerHandler("showImagesDetail", object : WVJBWebView.WVJBHandler<Any, Any> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<Any>) {
                LogUtils.e("--showImagesDetail-点击-----1")

                // Expects a JSONObject with an "images" array of strings and an integer "index";
                // other shapes throw on the casts or getters below.
                val obj = data as JSONObject

                runOnUiThread {
                    val jsonArray = obj.getJSONArray("images")
                    val  imageUrls = ArrayList<String>()
                    for (i in 0 until jsonArray.length()) {
                        val img = jsonArray.get(i)
                        imageUrls.add(img as String)
                    }
                    // The index is passed on without checking it against the list size.
                    PhotoViewActivity.launch(mContext, obj.getInt("index"), imageUrls)
                }


            }
        })



        /**
         * 关闭页面
         */
        bridgeWebView.registerHandler("finish", object : WVJBWebView.WVJBHandler<Any, String> {
            override fun handler(data: Any, callback: WVJBWebView.WVJBResponseCallback<String>) {
                runOnUiThread { finish() }
            }
        })


        // Wide viewport together with overview mode makes the page load zoomed out to fit the
        // screen width.
        webLayout.webView?.settings?.apply {
            useWideViewPort = true
        }

        webLayout.webView?.settings?.apply {
            loadWithOverviewMode = true
        }
    }

    override fun onPause() {
        // Each lifecycle event is forwarded to AgentWeb before the base class handles it.
        mAgentWeb!!.webLifeCycle.onPause()
        super.onPause()

    }

    override fun onResume() {
        mAgentWeb!!.webLifeCycle.onResume()
        super.onResume()

    }

    override fun onDestroy() {
        mAgentWeb!!.webLifeCycle.onDestroy()
        super.onDestroy()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With closeOnBack false, AgentWeb gets the key first and consumes a back press while it
        // can go back in history; otherwise the default handling applies.
        return if (!closeOnBack && mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)

    }


    /**
     * Set by getLocalImagePicker and cleared after a successful upload reply; a failed upload
     * leaves it set.
     */
    var callbackImage: WVJBWebView.WVJBResponseCallback<Any>? = null

    private fun uploadFile(pathList: ArrayList<String>) {
        showLoading()
        var listener = object : UploadFileManager.UploadListener {
            override fun onSuccess(photoUrls: List<String>) {

                // The reply is a JSON array of the uploaded URLs in the order the listener gives
                // them, for example two uploads give ["u1","u2"].
                val urls: Array<String?> = arrayOfNulls(photoUrls.size)
                var joined = ""
                photoUrls.forEachIndexed { index, url ->
                    urls[index] = url

                    joined += urls[index]
                    if (index < photoUrls.size - 1) {
                        joined += ","
                    }
                }

                runOnUiThread { cancelLoading() }
                LogUtils.e("成功了 ", Gson().toJson(urls))

                // Throws if no image request is pending, because of the !! on the stored callback.
                callbackImage!!.onResult(Gson().toJson(urls))

                callbackImage = null
            }

            // On failure the page gets no reply; the user only sees the toast.
            override fun onFailure(errMsg: String) {
                runOnUiThread {
                    ToastUtils.showShort(errMsg);
                    cancelLoading()
                }

            }

        }

        UploadFileManager(mContext, listener).startTask(pathList);

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any non-OK result, such as a cancelled permission screen or picker, ends the chain, and
        // the page's image request is never answered.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            // imageCount from the page caps how many photos can be picked.
            1 -> PhotoPicker.builder()
                    .setPhotoCount(imageCount)
                    .setShowCamera(false)
                    .setShowGif(false)
                    .setPreviewEnabled(false)
                    .start(this, PhotoPicker.REQUEST_CODE)
            PhotoPicker.REQUEST_CODE -> {
                // A null intent or a missing selection list skips the upload.
                val photos: ArrayList<String>? = data?.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS)
                photos?.let {
                    uploadFile(photos)
                }
            }
            else -> {
            }

        }
    }


}
