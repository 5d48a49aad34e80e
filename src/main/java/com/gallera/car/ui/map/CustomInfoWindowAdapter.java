/*
 * Builds AMap popups for store markers, each of which must carry a StoreBean. getInfoWindow
 * inflates R.layout.item_map_click and widens its container almost to the screen edge. It then
 * fills in the picture, name, score, opening hours, address and distance, and wires go and close
 * buttons. A fresh view is inflated on every call, so popups share no views.
 */
package com.gallera.car.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.gallera.car.R;
import com.gallera.car.bean.StoreBean;
import com.gallera.car.utils.ImageLoader;

public class CustomInfoWindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoContent = LayoutInflater.from(context).inflate(R.layout.item_map_click, null);

        setViewContent(marker, infoContent);
        return infoContent;
    }


    private void setViewContent(final Marker marker, View infoContent) {
        // Leaves an 8dp margin; for example, a 1080px screen at 3x density gives 1080 - 24 =
        // 1056px.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth()-ConvertUtils.dp2px(8), FrameLayout.LayoutParams.WRAP_CONTENT);
        infoContent.findViewById(com.solnorix.hyena.R.id.container).setLayoutParams(params);

        // Precondition: the marker's object must be a StoreBean, otherwise this cast throws
        // ClassCastException.
        final StoreBean bean = (StoreBean) marker.getObject();
        // The list picture goes through the ImageLoader singleton. The text views below are filled
        // from the same bean: the score with a suffix, the hours as begin-end, and the same score
        // also sets the RatingBar.
        ImageLoader.getInstance().load(bean.getListPic(), (ImageView) infoContent.findViewById(R.id.imageView));

        ((TextView) infoContent.findViewById(R.id.tvTitle)).setText(bean.getName());

        ((TextView) infoContent.findViewById(R.id.tvScore)).setText(bean.getScore() + "分");

        ((TextView) infoContent.findViewById(R.id.tvTime)).setText(bean.getBusinessBeginTime() + "-" + bean.getBusinessEndTime());

        ((TextView) infoContent.findViewById(R.id.tvAddress)).setText(bean.getAddress());

        ((TextView) infoContent.findViewById(R.id.tvDistance)).setText(bean.getDistanceString());

        ((RatingBar) infoContent.findViewById(R.id.rb)).setRating(bean.getScore());

        // Go launches MapActivity navigation to the store coordinates captured in bean.
        infoContent.findViewById(R.id.ivGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapActivity.launchNav(context, bean.getLatitude(), bean.getLongitude());
            }
        });

        // Close only hides this marker's info window; the marker itself stays on the map.
        infoContent.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                marker.hideInfoWindow();
            }
        });

    }


    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window, so no default
        // frame contents are used.
        return null;
    }

}
