/*
 * Activity shell with a toolbar: the outer layout from bindLayout is set first, then
 * getContentLayout is inflated into that layout's layoutContent container and kept as contentView.
 * Title changes on the activity are copied into the toolbar once it has been found. initToolbar,
 * setToolbarLeftButton and setToolbarRightButton use mToolbar without a null check, so they need a
 * shell that contains R.id.toolbar and must run after initContentView.
 */
package com.solnorix.hyena.base.activity;

import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solnorix.hyena.R;

/**
 * 带标题栏的Activity: 外壳布局 bindLayout (activity_toolbar / activity_toolbar_no) 里的 layoutContent
 * 装入子类的 getContentLayout; 标题跟随 Activity 的 title, 左边返回按钮默认关闭页面, 右边可加文字按钮.
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    /**
     * 标题栏按钮点击
     */
    public interface OnClickListener {
        void onClick();
    }

    /**
     * 外壳里的 toolbar, 外壳没有时为 null
     */
    protected Toolbar mToolbar;
    /**
     * getContentLayout 的根 View
     */
    protected View contentView;
    /**
     * Package-private container that holds both the content and AbnormalActivity's overlays.
     */
    ViewGroup layoutContent;
    private TextView mRightButton;

    /**
     * 内容布局
     */
    @LayoutRes
    protected abstract int getContentLayout();

    @Override
    public int bindLayout() {
        return R.layout.activity_toolbar;
    }

    @Override
    protected void initContentView() {
        // The super call sets the shell layout, which the findViewById lookups below depend on.
        super.initContentView();
        mToolbar = findViewById(R.id.toolbar);
        layoutContent = findViewById(R.id.layoutContent);
        // Passing the container with attachToRoot false gives contentView the container's layout
        // params; the view is then added explicitly.
        contentView = getLayoutInflater().inflate(getContentLayout(), layoutContent, false);
        layoutContent.addView(contentView);
    }

    /**
     * 标题和返回按钮
     */
    protected void initToolbar() {
        mToolbar.setTitle(getTitle());
        mToolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // This runs for every setTitle call, which can come before mToolbar is assigned or with a
        // shell that has no toolbar.
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * 左边按钮
     * @param resId 图标, 0 保留当前图标
     */
    public void setToolbarLeftButton(@DrawableRes int resId, final OnClickListener listener) {
        // resId 0 keeps the current icon but still replaces the click action; the listener is
        // called on click without a null check.
        if (resId != 0) {
            mToolbar.setNavigationIcon(resId);
        }
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    /**
     * 右边文字按钮
     */
    public void setToolbarRightButton(CharSequence text, final OnClickListener listener) {
        // The right button is created and added once; later calls only change its text and click
        // listener.
        if (mRightButton == null) {
            mRightButton = new TextView(mToolbar.getContext());
            // 12dp of horizontal padding converted to pixels.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            mRightButton.setPadding(padding, 0, padding, 0);
            mRightButton.setGravity(Gravity.CENTER);
            // END gravity in Toolbar.LayoutParams places the button at the toolbar's trailing
            // edge, at full toolbar height.
            mToolbar.addView(mRightButton, new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
        }
        mRightButton.setText(text);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }
}
