/*
 * Hosts the app's four main pages in a ViewPager linked to a bottom navigation view and asks for
 * coarse location through PermissionActivity. When that request returns RESULT_OK it starts
 * LocationService. If a chat account is saved, it also logs into ChatClient with the stored
 * credentials. The companion launch methods either restart the task with MainActivity as its root
 * or send a page index that onNewIntent uses to switch tabs.
 */
package com.gallera.car

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import com.blankj.utilcode.util.LogUtils
import com.gallera.car.adapter.HomeViewPagerAdapter
import com.gallera.car.base.APP
import com.gallera.car.base.activity.PermissionActivity
import com.gallera.car.service.LocationService
import com.gallera.car.ui.home.HomeFragment
import com.gallera.car.ui.me.MeFragment
import com.gallera.car.ui.order.MaintainCarFragment
import com.gallera.car.ui.store.StoreFragment
import com.hyphenate.chat.ChatClient
import com.hyphenate.helpdesk.callback.Callback
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Switches the pager to the "position" extra, or to page 0 (HomeFragment) when the extra is
    // missing; the viewPager null-check skips this if the view is not bound.
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        LogUtils.e("onNewIntent")
        intent?.run {
            val position = getIntExtra("position", 0)
            viewPager?.run { setCurrentItem(position) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The list order sets the page indices, so 0 is home, 1 store, 2 maintain-car and 3 me;
        // homeNav supplies the titles in the same order.
        val homeNav = resources.getStringArray(R.array.nav_home)
        val fragments = ArrayList<Fragment>()
        fragments.add(HomeFragment.newInstance())
        fragments.add(StoreFragment.newInstance())
        fragments.add(MaintainCarFragment.newInstance())
        fragments.add(MeFragment.newInstance())
        val viewPagerAdapter = HomeViewPagerAdapter(supportFragmentManager, fragments, homeNav)
        viewPager.adapter = viewPagerAdapter
        // A limit equal to the page count (4) keeps every fragment alive after it is created
        // instead of destroying it off-screen.
        viewPager.offscreenPageLimit = fragments.size
        navigationView.setViewPager(viewPager)

        // Request code 1 must match the check in onActivityResult, which starts LocationService
        // only for this code.
        PermissionActivity.launch(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 1)

        val account = APP.getInstance().spUtils.getString("easemobAccount",null)
        val password = APP.getInstance().spUtils.getString("easemobPassword",null)
        // With no saved account onCreate ends here, so any code added below runs only for users
        // who have chat credentials.
        if(account == null) return
        // All three callbacks only log, so a failed chat login has no visible effect.
        ChatClient.getInstance().login("" + account, "" + password, object : Callback {
            override fun onProgress(progress: Int, status: String?) {
                LogUtils.e("onProgress："+progress+"+"+status)
            }

            override fun onSuccess() {
                LogUtils.e("onSuccess")
            }

            override fun onError(code: Int, error: String?) {
                LogUtils.e("onError")
            }
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                LocationService.launch(this)
            }
        }
    }

    companion object {
        /**
         * NEW_TASK plus CLEAR_TASK removes the existing task stack so MainActivity becomes its
         * only activity; this also works from a non-Activity context.
         */
        fun launch(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }

        /**
         * onCreate never reads "position", so the page index takes effect only when this intent
         * arrives through onNewIntent.
         */
        fun launch(context: Context, position: Int) {
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("position", position)
            context.startActivity(intent)
        }
    }

}
