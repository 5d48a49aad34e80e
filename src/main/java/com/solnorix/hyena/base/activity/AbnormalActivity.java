/*
 * Activity shell that lays loading, empty or error views over the content inside the toolbar
 * shell's layoutContent. At most one overlay is attached at a time and is tracked in
 * mAbnormalView; showing a different one first removes the current one. While any overlay is
 * shown, contentView is INVISIBLE, so it keeps its layout space. Each overlay is created by its
 * factory method on first use and reused afterwards.
 */
package com.solnorix.hyena.base.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.solnorix.hyena.base.IAbnormalView;

/**
 * 带异常界面的Activity: 加载中/空/错误界面放在 layoutContent 里, 显示时盖住并隐藏内容.
 * 三个界面由子类的 createLoadingView/createEmptyView/createErrorView 创建, 各创建一次.
 */
public abstract class AbnormalActivity extends BaseToolbarActivity implements IAbnormalView {

    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mAbnormalView;

    protected abstract View createLoadingView();

    protected abstract View createEmptyView();

    protected abstract View createErrorView();

    @Override
    public void showLoadingInit() {
        if (mLoadingView == null) {
            mLoadingView = createLoadingView();
        }
        showAbnormal(mLoadingView);
    }

    @Override
    public void showAbnormal(View view) {
        // Showing the same view again skips adding it a second time, which would fail because it
        // already has a parent, but still hides the content.
        if (mAbnormalView != view) {
            cancelAbnormal();
            mAbnormalView = view;
            layoutContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        contentView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showError() {
        if (mErrorView == null) {
            mErrorView = createErrorView();
        }
        showAbnormal(mErrorView);
    }

    @Override
    public void showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = createEmptyView();
        }
        showAbnormal(mEmptyView);
    }

    @Override
    public void showContent() {
        cancelAbnormal();
    }

    @Override
    public void cancelAbnormal() {
        // Even when no overlay is attached, the content is made visible.
        if (mAbnormalView != null) {
            layoutContent.removeView(mAbnormalView);
            mAbnormalView = null;
        }
        contentView.setVisibility(View.VISIBLE);
    }
}
