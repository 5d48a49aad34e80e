package com.solnorix.hyena.base;

import android.os.Bundle;
import android.view.View;

/**
 * View层基础接口
 */
public interface IBaseView extends View.OnClickListener{

    /**
     * 绑定布局
     * @return 布局ID
     */
    int bindLayout();

    /**
     * 初始化view
     * @param savedInstanceState 缓冲bundle
     */
    void initView(Bundle savedInstanceState);

    /**
     * 初始化数据，一般做数据的获取
     * @param savedInstanceState 缓冲bundle
     */
    void initData(Bundle savedInstanceState);

    /**
     * 执行逻辑
     */
    void doBusiness();

    /**
     * 可把业务按事务拆分成不同的点击动作，在点击的时候对事务进行分发，不必针对按钮进行枚举逻辑
     * @param view 点击了的View
     */
    void onWidgetClick(View view);
}
