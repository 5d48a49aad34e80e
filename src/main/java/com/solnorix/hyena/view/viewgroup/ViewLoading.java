package com.solnorix.hyena.view.viewgroup;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 加载中界面: 构造时调用 bindLayout 填充自己的内容.
 */
public abstract class ViewLoading extends FrameLayout {

    public ViewLoading(Context context) {
        super(context);
        bindLayout();
    }

    /**
     * 填充布局, 例如 inflate(layout, this)
     */
    protected abstract void bindLayout();
}
