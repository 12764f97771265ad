// Stand-in for the AMap maps SDK's com.amap.api.maps.model.PolylineOptions (the AMap SDK is served
// by no registry reachable here). A line's points and pen; RouteOverLay draws routes with it.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线的参数
 */
public final class PolylineOptions {
    private final List<LatLng> mPoints = new ArrayList<LatLng>();
    private int mColor = 0xFF000000;
    private float mWidth = 10f;

    public PolylineOptions add(LatLng... points) {
        for (LatLng p : points) {
            mPoints.add(p);
        }
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng p : points) {
            mPoints.add(p);
        }
        return this;
    }

    public PolylineOptions color(int color) {
        mColor = color;
        return this;
    }

    public PolylineOptions width(float width) {
        mWidth = width;
        return this;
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
}
