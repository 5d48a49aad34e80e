/*
 * Keeps the view of the page the pager last marked primary, so callers can reach the page now on
 * screen through getPrimaryItem. Subclasses still supply the fragments and the count.
 */
package com.gallera.car.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class DragDetailFragmentPagerAdapter extends FragmentPagerAdapter {

    private View mCurrentView;

    public DragDetailFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof View) {
            mCurrentView = (View) object;
        } else if (object instanceof Fragment) {
            // Fragment.getView() is null while the fragment has no view, so the stored value can
            // be null here.
            mCurrentView = ((Fragment) object).getView();
        }
    }

    /**
     * Null until setPrimaryItem has run at least once.
     */
    public View getPrimaryItem() {
        return mCurrentView;
    }

}
