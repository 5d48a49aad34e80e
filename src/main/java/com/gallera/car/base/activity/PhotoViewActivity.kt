/*
 * Shows a swipeable full-screen gallery of the image strings passed in the "list" extra, starting
 * at the "index" extra, with a "n/total" counter above it. The pager adapter builds one ImageView
 * per page and loads it through ImageLoader, and removes it again when the page is destroyed. A
 * page listener keeps the counter in step while swiping. For example, index 2 with five images
 * opens on the third image and shows "3/5".
 */
package com.gallera.car.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.gallera.car.R
import com.gallera.car.utils.ImageLoader
import kotlinx.android.synthetic.main.activity_photo_view.*

/**
 * 查看大图: pages through the images from the given index, showing "n/total".
 */
class PhotoViewActivity : AbnormalActivity() {

    override fun getContentLayout(): Int {
        return R.layout.activity_photo_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing extra gives an empty list, so the pager has no pages instead of failing.
        val list = intent.getStringArrayListExtra("list") ?: ArrayList<String>()
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = list.size

            // instantiateItem returns the ImageView itself as the page key, so identity is the
            // right match.
            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(container.context)
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Each page loads only its own entry, so only pages the pager keeps alive hold a
                // loaded image.
                ImageLoader.getInstance().load(list[position], imageView)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                // The key is the ImageView added in instantiateItem, so removing it undoes that
                // page.
                container.removeView(`object` as View)
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tvIndex.text = "${position + 1}/${list.size}"
            }
        })
        val index = intent.getIntExtra("index", 0)
        viewPager.currentItem = index
        // The counter is set here because selecting the page that is already current (index 0)
        // raises no onPageSelected. It reads currentItem, not index, so it shows the page the
        // pager actually settled on.
        tvIndex.text = "${viewPager.currentItem + 1}/${list.size}"
    }

    companion object {
        fun launch(context: Context, index: Int, list: ArrayList<String>) {
            val intent = Intent(context, PhotoViewActivity::class.java)
            intent.putExtra("index", index)
            intent.putStringArrayListExtra("list", list)
            context.startActivity(intent)
        }
    }
}
