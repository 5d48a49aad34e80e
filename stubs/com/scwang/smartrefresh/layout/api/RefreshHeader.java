// Replacement for SmartRefreshLayout 1.x RefreshHeader, written from the app's calls:
// the view shown above the content while it is pulled down or refreshing.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.view.View;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(@ColorInt int... colors);

    /** percent = pulled distance / header height (may exceed 1). */
    void onMoving(float percent);

    void onRefreshing(boolean refreshing);
}
