/*
 * Shared listener object with an empty callback, assigned where taps on list items must trigger no
 * action.
 */
package com.gallera.car.ui.store

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

// Item clicks are ignored.
internal object NoOpItemClickListener : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
    }
}
