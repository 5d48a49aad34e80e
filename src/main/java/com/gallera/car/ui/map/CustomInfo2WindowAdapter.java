/*
 * Builds AMap marker popups for markers that carry a MapBean. getInfoWindow inflates
 * R.layout.item_map_click2 on every call, sizes its container, fills in the title and address, and
 * wires the go button to start navigation. getInfoContents returns null, because a non-null view
 * from getInfoWindow replaces the whole window.
 */
package com.gallera.car.ui.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.Marker;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.gallera.car.R;
import com.gallera.car.bean.MapBean;

public class CustomInfo2WindowAdapter implements AMap.InfoWindowAdapter {
    private Context context;

    public CustomInfo2WindowAdapter( Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        View infoContent = LayoutInflater.from(context).inflate(R.layout.item_map_click2, null);

        setViewContent(marker, infoContent);
        return infoContent;
    }


    private void setViewContent(final Marker marker, View infoContent) {
        // Container width is the screen width minus 48dp; for example, a 1080px screen at 3x
        // density gives 1080 - 144 = 936px, and the height wraps its content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth()- ConvertUtils.dp2px(48), FrameLayout.LayoutParams.WRAP_CONTENT);
        infoContent.findViewById(com.solnorix.hyena.R.id.container).setLayoutParams(params);

        // Precondition: the marker's object must be a MapBean, otherwise this cast throws
        // ClassCastException.
        final MapBean bean = (MapBean) marker.getObject();

        ((TextView) infoContent.findViewById(R.id.tvTitle)).setText(bean.getName());

        ((TextView) infoContent.findViewById(R.id.tvAddress)).setText(bean.getAddress());


        // The listener captures bean, so tapping go launches MapActivity navigation to this
        // marker's latitude and longitude.
        infoContent.findViewById(R.id.ivGo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapActivity.launchNav(context, bean.getLatitude(), bean.getLongitude());
            }
        });


    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
