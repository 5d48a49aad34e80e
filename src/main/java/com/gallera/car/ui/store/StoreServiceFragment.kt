/*
 * Shows one store's services, switched between four categories by the tabs in layoutType.
 * initAdapter first wires the tab handlers. It then reads a StroeInfoBean from the "bean"
 * argument, passes its id and name to the adapter and starts on carWashList. Each tab tap swaps
 * the adapter's data to the matching list from that bean and moves the highlight through init.
 */
package com.gallera.car.ui.store

import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gallera.car.R
import com.gallera.car.adapter.StoreServiceAdapter
import com.gallera.car.bean.StroeInfoBean
import org.bramenia.game.base.fragment.BaseListFragment

class StoreServiceFragment : BaseListFragment<StoreServiceAdapter>() {

    private var bean: StroeInfoBean? = null

    override fun bindLayout(): Int {
        return R.layout.fragment_store_service
    }

    override fun initAdapter() {
        mAdapter = StoreServiceAdapter()
        mAdapter?.onItemClickListener = NoOpItemClickListener
        val layoutType = findViewById<ViewGroup>(R.id.layoutType)!!
        for (index in 0..(layoutType.childCount - 1)) {
            layoutType.getChildAt(index).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Tabs 0 to 3 map to carWashList, maintainList, washModifyList and tireList; a
                    // fifth or later tab only moves the highlight. Tapping the current tab sets
                    // the same list again.
                    when (index) {
                        0 -> mAdapter?.setNewData(bean?.carWashList)
                        1 -> mAdapter?.setNewData(bean?.maintainList)
                        2 -> mAdapter?.setNewData(bean?.washModifyList)
                        3 -> mAdapter?.setNewData(bean?.tireList)
                        else -> {
                        }
                    }
                    init()
                    val itemLayout = layoutType.getChildAt(index) as ViewGroup
                    for (j in 0..(itemLayout.childCount - 1)) {
                        val childAt = itemLayout.getChildAt(j)
                        if (childAt is TextView) {
                            childAt.setTextColor(ContextCompat.getColor(mContext, R.color.color_black))
                        } else if (childAt is View) {
                            childAt.visibility = View.VISIBLE
                        }
                    }
                }
            })
        }

        // Read after the handlers are set; they look up bean when tapped, so they see this value.
        // With no bean, the adapter gets no store id, name or data.
        bean = arguments?.getSerializable("bean") as StroeInfoBean?
        if (bean == null) return

        mAdapter?.storeId = bean!!.id
        mAdapter?.name = bean!!.name
        mAdapter?.setNewData(bean!!.carWashList)

    }

    /**
     * Same reset as in StoreFragment: grey text and hidden non-text children on every tab.
     */
    private fun init() {
        val layoutType = findViewById<ViewGroup>(R.id.layoutType)!!
        for (index in 0..(layoutType.childCount - 1)) {
            val itemView = layoutType.getChildAt(index)
            val itemLayout = itemView as ViewGroup
            for (j in 0..(itemLayout.childCount - 1)) {
                val childAt = itemLayout.getChildAt(j)
                if (childAt is TextView) {
                    childAt.setTextColor(ContextCompat.getColor(mContext, R.color.color_777777))
                } else if (childAt is View) {
                    childAt.visibility = View.INVISIBLE
                }
            }
        }
    }

    companion object {
        fun newInstance(): Fragment {
            return StoreServiceFragment()
        }
    }

}
