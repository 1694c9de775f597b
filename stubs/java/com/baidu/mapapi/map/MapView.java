// Stand-in for the Baidu map SDK's MapView: no map tiles, just a FrameLayout that shows each
// marker's icon offset from the centre (a fixed scale of 10000 px per degree) and passes taps on
// it to BaiduMap's marker click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MapView extends FrameLayout {
    private static final float PX_PER_DEGREE = 10000f;
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    void layoutMarkers() {
        removeAllViews();
        for (final Marker marker : map.getMarkers()) {
            ImageView icon = new ImageView(getContext());
            BitmapDescriptor d = marker.getIcon();
            if (d != null && !d.isRecycled() && d.resourceId != 0) {
                icon.setImageResource(d.resourceId);
            }
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    map.clickMarker(marker);
                }
            });
            if (marker.getPosition() != null) {
                icon.setTranslationX((float) (marker.getPosition().longitude - map.getCenter().longitude) * PX_PER_DEGREE);
                icon.setTranslationY((float) (map.getCenter().latitude - marker.getPosition().latitude) * PX_PER_DEGREE);
            }
            icon.setTranslationZ(marker.getZIndex());
            addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }
}
