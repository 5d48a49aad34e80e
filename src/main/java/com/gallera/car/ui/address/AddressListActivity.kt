/*
 * Shows the user's saved addresses in an AddressAdapter list, loaded through RequestKotlin.
 * Tapping an item's default button posts a set-default request and then updates the flags locally.
 * A long press asks for confirmation and then deletes the address. The add button and each row's
 * edit button open AddressAddActivity with request code 1, and an OK result from it reloads the
 * list. When the activity is started for a result, the "select" extra makes a row tap hand the
 * chosen bean back to the caller and close the screen.
 */
package com.gallera.car.ui.address

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.blankj.utilcode.util.ToastUtils
import com.gallera.car.R
import com.gallera.car.adapter.AddressAdapter
import com.gallera.car.base.AlertDialog
import com.gallera.car.base.activity.BaseListActivity
import com.gallera.car.bean.AddressBean
import com.gallera.car.model.RequestKotlin
import com.gallera.car.model.Urls

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

class AddressListActivity : BaseListActivity<AddressAdapter, AddressBean>() {

    override fun initAdapter() {
        mAdapter = AddressAdapter()
        mAdapter?.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // Only an address that is not already the default sends a request; tapping the
                // current default does nothing.
                R.id.tvDefaultFalse -> if (mAdapter?.getItem(position)!!.defaultAddress.not()) {
                    onSetDefault(position, mAdapter?.getItem(position)!!.id)
                }
                R.id.tvEdit -> AddressAddActivity.launch(mActivity, mAdapter?.getItem(position), 1)
            }
        }
        // In select mode the tapped address is returned to the caller
        mAdapter?.setOnItemClickListener { _, _, position ->
            if (intent.getBooleanExtra("select", false)) {
                // The bean goes onto this activity's own launch intent, which is then returned as
                // the result data.
                intent.putExtra("bean", mAdapter?.getItem(position))
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
        mAdapter?.setOnItemLongClickListener { _, _, position ->
            AlertDialog.newInstance("提示", "删除该地址")
                    .setListener(object : AlertDialog.Listener {
                        override fun onSuccess() {
                            // The id is read when the user confirms, from the position captured
                            // when the row was long-pressed.
                            onDel(position, mAdapter?.getItem(position)!!.id)
                        }

                        override fun onCancel() {}
                    })
                    .setMargin(32)
                    .show(supportFragmentManager)
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            true
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        findViewById<Button>(R.id.btnSubmit).setOnClickListener {
            AddressAddActivity.launch(mActivity, null, 1)
        }
        getListData()
    }

    override fun getListData() {
        val params = mutableMapOf<String, String>()
        params["defaultAddress"] = "false"
        RequestKotlin.getAddressList(this, params, object : Observer<List<AddressBean>> {
            override fun onComplete() {}

            override fun onError(e: Throwable) {
                // Any failure of the list request switches the screen to its error state instead
                // of showing stale rows.
                showError()
            }

            override fun onNext(bean: List<AddressBean>) {
                showContent()
                // setNewData replaces the whole list, so each reload discards any local edits to
                // the default flags.
                mAdapter?.setNewData(bean)
            }

            override fun onSubscribe(d: Disposable) {}
        }, Consumer { showLoadingInit() })
    }

    fun onDel(position: Int, id: String) {
        val params = mutableMapOf<String, String>()
        params["addressId"] = id
        RequestKotlin.postString(this, Urls.deleteAddress, params, object : Observer<String> {
            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }

            override fun onSubscribe(d: Disposable) {}

            override fun onNext(bean: String) {
                // Only the local row at the captured position is removed after the server answers,
                // and the list is not fetched again.
                mAdapter?.remove(position)
            }
        }, Consumer { showLoading() })
    }

    private fun onSetDefault(position: Int, id: String) {
        val params = mutableMapOf<String, String>()
        params["addressId"] = id
        RequestKotlin.postString(this, Urls.setDefaultAddress, params, object : Observer<String> {
            override fun onError(e: Throwable) {
                cancelLoading()
            }

            override fun onComplete() {
                cancelLoading()
            }

            override fun onSubscribe(d: Disposable) {}

            override fun onNext(bean: String) {
                // Every flag is cleared before the tapped one is set, so one row stays marked
                // default. For example, with three rows and position 2 tapped, only row 2 ends up
                // true.
                mAdapter?.data?.forEach {
                    it.defaultAddress = false
                }
                mAdapter?.getItem(position)?.defaultAddress = true
                // A full redraw is used because both the old and the new default rows change.
                mAdapter?.notifyDataSetChanged()
                ToastUtils.showShort("设置默认地址成功")
            }
        }, Consumer { showLoading() })
    }

    override fun getContentLayout(): Int = R.layout.activity_address_list

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Add and edit both use request code 1, and only an OK result triggers a reload, so a
        // cancelled edit leaves the list unchanged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            getListData()
        }
    }

    companion object {
        fun launch(context: Context) {
            // No "select" extra is set here, so tapping a row does nothing beyond the row's own
            // buttons.
            context.startActivity(Intent(context, AddressListActivity::class.java))
        }

        fun launch(context: Activity, requestCode: Int) {
            context.startActivityForResult(Intent(context, AddressListActivity::class.java).apply {
                putExtra("select", true)
            }, requestCode)
        }
    }
}
