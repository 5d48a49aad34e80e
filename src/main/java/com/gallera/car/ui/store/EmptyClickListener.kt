package com.gallera.car.ui.store

import android.view.View

// Does nothing; setting it only makes the view clickable.
internal object EmptyClickListener : View.OnClickListener {
    /**
     * Left empty; the click is taken with no action.
     */
    override fun onClick(v: View?) {
    }
}
