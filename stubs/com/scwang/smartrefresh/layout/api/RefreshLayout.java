// Replacement for SmartRefreshLayout 1.x RefreshLayout, written from the app's calls:
// the refresh container's interface (callers hard-cast the layout to it).
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.ColorRes;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout finishRefresh();

    RefreshLayout finishRefresh(boolean success);

    RefreshLayout finishLoadMore();

    /** Shows the refreshing header and calls the refresh listener; false when refresh is off or already running. */
    boolean autoRefresh();

    /** Header background colour, then accent colour. */
    RefreshLayout setPrimaryColorsId(@ColorRes int... primaryColorId);
}
