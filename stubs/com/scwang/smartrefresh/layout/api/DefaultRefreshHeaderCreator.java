// Replacement for SmartRefreshLayout 1.x DefaultRefreshHeaderCreator, written from the app's calls:
// makes the header of every SmartRefreshLayout.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
