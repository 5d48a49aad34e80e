/*
 * Fragment base that wraps bindLayout's view in a FrameLayout so that loading, empty or error
 * overlays can cover it. As in AbnormalActivity, one overlay at a time is attached and tracked in
 * mAbnormalView, and the content is hidden while it shows. onViewCreated then runs initView,
 * initData and doBusiness in order. onFragmentStart fires from onStart when the fragment's visible
 * hint is true, and from setUserVisibleHint when it becomes visible while resumed, so a pager page
 * that starts off-screen gets the call when it is selected.
 */
package com.solnorix.hyena.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.solnorix.hyena.base.IAbnormalView;
import com.solnorix.hyena.base.IBaseView;

/**
 * 带异常界面的Fragment: 根 View 是一个 FrameLayout, 装 bindLayout 的布局 (contentView) 和
 * 加载中/空/错误界面 (显示时盖住并隐藏内容). onViewCreated 依次调用 initView, initData, doBusiness;
 * 页面开始且对用户可见时 (onStart, 或 ViewPager 切换到此页) 调用 onFragmentStart.
 */
public abstract class AbnormalFragment extends Fragment implements IBaseView, IAbnormalView {

    protected Context mContext;
    /**
     * bindLayout 的根 View
     */
    protected View contentView;
    private FrameLayout mRootView;
    private View mLoadingView;
    private View mEmptyView;
    private View mErrorView;
    private View mAbnormalView;

    protected abstract View createLoadingView();

    protected abstract View createEmptyView();

    protected abstract View createErrorView();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept from attach, so it is available before any view exists.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = new FrameLayout(inflater.getContext());
        // Inflating with attachToRoot false and then calling addView gives contentView FrameLayout
        // params from the frame.
        contentView = inflater.inflate(bindLayout(), mRootView, false);
        mRootView.addView(contentView);
        // A fragment can get a fresh view after its old one is destroyed; the cached overlays
        // belong to the old frame, so they are dropped and recreated on demand.
        mLoadingView = null;
        mEmptyView = null;
        mErrorView = null;
        mAbnormalView = null;
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initData(savedInstanceState);
        doBusiness();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The visible hint defaults to true, so outside a pager this fires on every onStart; pager
        // pages that are not current have it set to false.
        if (getUserVisibleHint()) {
            onFragmentStart();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the fragment is resumed is left for onStart to handle.
        if (isVisibleToUser && isResumed()) {
            onFragmentStart();
        }
    }

    /**
     * 页面开始或变为可见
     */
    protected void onFragmentStart() {
    }

    /**
     * 点击事件分发到 onWidgetClick
     */
    @Override
    public void onClick(View view) {
        onWidgetClick(view);
    }

    @Override
    public void showLoadingInit() {
        if (mLoadingView == null) {
            mLoadingView = createLoadingView();
        }
        showAbnormal(mLoadingView);
    }

    @Override
    public void showAbnormal(View view) {
        // Showing the same view again only hides the content; it is not added a second time.
        if (mAbnormalView != view) {
            cancelAbnormal();
            mAbnormalView = view;
            mRootView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // INVISIBLE rather than GONE keeps the content's layout space while the overlay covers it.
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
        if (mAbnormalView != null) {
            mRootView.removeView(mAbnormalView);
            mAbnormalView = null;
        }
        // Even when no overlay is attached, the content is made visible.
        contentView.setVisibility(View.VISIBLE);
    }
}
