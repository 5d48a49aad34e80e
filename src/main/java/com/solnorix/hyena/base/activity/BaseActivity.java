/*
 * Template activity: onCreate stores itself as mContext and mActivity, then runs initContentView,
 * initView, initData and doBusiness in that order, so each later step can rely on the layout
 * already being set. Clicks that arrive through onClick are passed on to onWidgetClick.
 */
package com.solnorix.hyena.base.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.solnorix.hyena.base.IBaseView;

/**
 * Activity基类: onCreate 依次调用 initContentView (设置 bindLayout 布局), initView, initData, doBusiness.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {

    protected Context mContext;
    protected Activity mActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        initContentView();
        initView(savedInstanceState);
        initData(savedInstanceState);
        doBusiness();
    }

    /**
     * 设置布局
     */
    protected void initContentView() {
        // Subclasses that override this replace the layout step; BaseToolbarActivity calls this
        // first and then builds on it.
        setContentView(bindLayout());
    }

    /**
     * 点击事件分发到 onWidgetClick
     */
    @Override
    public void onClick(View view) {
        onWidgetClick(view);
    }
}
