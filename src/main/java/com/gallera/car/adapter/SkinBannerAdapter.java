/*
 * Feeds a ViewPager with image pages from a list of picture strings, one page per string. Each
 * page inflates the banner layout and loads its picture, and pages have no click action. The
 * inflated view is added to the container and also returned as the page key, which
 * isViewFromObject matches by identity and destroyItem removes.
 */
package com.gallera.car.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gallera.car.R;
import com.gallera.car.utils.ImageLoader;

import java.util.List;

public class SkinBannerAdapter extends PagerAdapter {


    private List<String> list;
    private Context context;



    public SkinBannerAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated with a null parent and attached by addView below, so the view is attached only
        // once.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_skin_banner, null);
        container.addView(layout);

        String pic = list.get(position);

        ImageLoader.getInstance().load(pic, (ImageView) layout.findViewById(R.id.ivPic));

        return layout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
