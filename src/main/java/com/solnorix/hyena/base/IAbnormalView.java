package com.solnorix.hyena.base;

import android.view.View;

/**
 * 异常view
 */
public interface IAbnormalView {

    /**
     * 显示转圈圈
     */
    void showLoadingInit();

    /**
     * 展示异常
     * @param view 异常视图
     */
    void showAbnormal(View view);

    /**
     * 显示错误
     */
    void showError();

    /**
     * 显示空页面
     */
    void showEmpty();

    /**
     * 显示内容
     */
    void showContent();

    /**
     * 取消异常
     */
    void cancelAbnormal();
}
