/*
 * Opens a web page in an AgentWeb-backed view inside an AbnormalActivity screen. A caller uses
 * launch, which stores the URL and an optional title in the intent extras. initView reads them
 * back, sets the title when one was given, attaches AgentWeb to the container layout through a
 * WebLayout and loads the URL. The lifecycle overrides forward pause, resume and destroy to
 * AgentWeb, and key presses reach AgentWeb before the activity's own handling.
 */
package com.gallera.car.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.LinearLayout
import com.gallera.car.R
import com.gallera.car.ui.h5.WebLayout
import com.just.agentweb.AgentWeb

class WebActivity : AbnormalActivity() {

    companion object {
        /**
         * launch writes and initView reads these extra names, so both sides must use the same
         * keys.
         */
        val KEY = "url"
        val KEY_TITLE = "title"
        fun launch(context: Context, urlPath: String, title: String? = null) {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(KEY, urlPath)
            intent.putExtra(KEY_TITLE, title)
            context.startActivity(intent)
        }
    }

    private var mAgentWeb: AgentWeb? = null

    private var urlPath: String? = null
    private var title: String? = null

    override fun getContentLayout(): Int {
        return R.layout.activity_web
    }

    override fun initView(savedInstanceState: Bundle?) {
        urlPath = intent.getStringExtra(KEY)
        title = intent.getStringExtra(KEY_TITLE)
        // A null title leaves the activity title as it is.
        title?.let{
            setTitle(title!!)
        }
        val layout = WebLayout(this)
        // mAgentWeb is assigned only here, and the lifecycle and key overrides dereference it, so
        // they rely on initView having run first.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(findViewById<LinearLayout>(R.id.container), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
            .closeIndicator()
            .setWebLayout(layout)
            .createAgentWeb()
            .ready()
            .go(urlPath!! + "")

        // Wide viewport plus overview mode makes the page honour its viewport width and zoom out
        // to fit the screen.
        layout.webView?.settings?.useWideViewPort = true
        layout.webView?.settings?.loadWithOverviewMode = true
    }


    override fun onPause() {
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
        // Returns true when AgentWeb consumed the key; otherwise the activity's default key
        // handling runs.
        return if (mAgentWeb!!.handleKeyEvent(keyCode, event)) {
            true
        } else super.onKeyDown(keyCode, event)
    }
}
