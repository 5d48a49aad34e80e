/*
 * Feeds a ViewPager with banner pages built from BannerBean items. Each page inflates the banner
 * layout, loads the item's picture into its ImageView, and on tap opens the item's link in
 * WebActivity. Pages are added to the container when instantiated and removed when destroyed, and
 * the page view itself is the key object that isViewFromObject matches by identity.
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
import com.gallera.car.base.activity.WebActivity;
import com.gallera.car.bean.BannerBean;
import com.gallera.car.utils.ImageLoader;

import java.util.List;

public class BannerAdapter extends PagerAdapter {


    private List<BannerBean> list;
    private Context context;



    public BannerAdapter(Context context, List<BannerBean> list) {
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
        // Inflated with a null parent, so nothing is attached during inflation; addView below
        // attaches it exactly once.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_skin_banner, null);
        container.addView(layout);

        String pic = list.get(position).getPic();

        ImageLoader.getInstance().load(pic, (ImageView) layout.findViewById(R.id.ivPic));

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                WebActivity.Companion.launch(context, list.get(position).getLink(), null);

            }
        });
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
