/*
 * Callback interface reporting the index of the tab the user selected.
 */
package com.gallera.car.widget.nav;

public interface OnTabChangedListner {

    void onTabSelected(int index);
}
