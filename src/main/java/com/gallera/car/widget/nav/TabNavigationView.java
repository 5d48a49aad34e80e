/*
 * Tab strip built from a ViewPager's adapter: setViewPager creates one equally weighted TextView
 * per page, wires each tab's click to its page, and registers a page-change listener, so both
 * clicks and swipes end in select. select marks exactly one child as selected and tints it with
 * the theme's colorAccent, and tints the rest grey. Because select casts every child to TextView,
 * the strip should hold only the tabs setViewPager creates.
 */
package com.gallera.car.widget.nav;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.car.R;

/**
 * 标签栏 (底部导航和顶部标签共用): setViewPager 为 ViewPager 的每一页建一个标签, 标题取 getPageTitle;
 * 点标签切换到该页, 当前页的标签高亮.
 */
public class TabNavigationView extends LinearLayout {

    private final int mSelectedColor;

    public TabNavigationView(Context context) {
        this(context, null);
    }

    public TabNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue value = new TypedValue();
        // colorAccent is resolved from the theme once at construction, and value.data holds the
        // resolved colour int.
        context.getTheme().resolveAttribute(R.attr.colorAccent, value, true);
        mSelectedColor = value.data;
    }

    /**
     * 要在 ViewPager 设置适配器之后调用
     */
    public void setViewPager(final ViewPager viewPager) {
        // Clears earlier tabs so a repeated call rebuilds the strip from the adapter's current
        // page count.
        removeAllViews();
        // 12dp of vertical padding converted to pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            final int index = i;
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 splits the strip's width evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Highlights the pager's current page right away, because no page-selected event fires for
        // the page that is already showing.
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? mSelectedColor : 0xFF777777);
        }
    }
}
