// Stand-in for the AMap maps SDK's com.amap.api.maps.model.Polyline (the AMap SDK is served by no
// registry reachable here). A line drawn on the map; AMap makes it (remove() is its hook).
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 地图上的折线
 */
public class Polyline {
    private final List<LatLng> mPoints;
    private final int mColor;
    private final float mWidth;

    protected Polyline(PolylineOptions options) {
        mPoints = Collections.unmodifiableList(new ArrayList<LatLng>(options.getPoints()));
        mColor = options.getColor();
        mWidth = options.getWidth();
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public int getColor() {
        return mColor;
    }

    public float getWidth() {
        return mWidth;
    }

    /**
     * 从地图上移除
     */
    public void remove() {
    }
}
