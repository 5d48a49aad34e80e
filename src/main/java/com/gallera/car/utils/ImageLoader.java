/*
 * Shared, eagerly created instance that hands image loading to Glide, scoping each request to the
 * target ImageView through Glide.with(imageView); loadRound adds Glide's circle-crop
 * transformation before display.
 */
package com.gallera.car.utils;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载 (Glide)
 */
public class ImageLoader {

    /**
     * The class holds no state, so one instance serves every caller.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 加载图片
     * @param url 网络地址或本地路径
     */
    public void load(String url, ImageView imageView) {
        Glide.with(imageView).load(url).into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public void loadRound(String url, ImageView imageView) {
        Glide.with(imageView).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }
}
