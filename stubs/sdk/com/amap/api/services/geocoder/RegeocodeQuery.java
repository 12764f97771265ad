// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeQuery (the AMap SDK is
// served by no registry reachable here).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * 坐标转地址的条件
 */
public class RegeocodeQuery {
    private final LatLonPoint mPoint;
    private final float mRadius;
    private final String mLatLonType;

    /**
     * @param point      坐标
     * @param radius     在多大范围内找附近的兴趣点，米
     * @param latLonType GeocodeSearch.AMAP 或 GeocodeSearch.GPS
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        mPoint = point;
        mRadius = radius;
        mLatLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return mPoint;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getLatLonType() {
        return mLatLonType;
    }
}
