// Stand-in for the AMap navigation SDK's com.amap.api.navi.model.NaviLatLng (the AMap SDK is served
// by no registry reachable here).
package com.amap.api.navi.model;

/**
 * 导航用的经纬度点
 */
public class NaviLatLng {
    /**
     * Final here with no setters; the SDK's NaviLatLng also has setLatitude and setLongitude.
     */
    private final double mLatitude;
    private final double mLongitude;

    public NaviLatLng(double latitude, double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NaviLatLng)) {
            return false;
        }
        NaviLatLng other = (NaviLatLng) o;
        return Double.compare(mLatitude, other.mLatitude) == 0 && Double.compare(mLongitude, other.mLongitude) == 0;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(mLatitude) * 31 + Double.doubleToLongBits(mLongitude);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public String toString() {
        return mLatitude + "," + mLongitude;
    }
}
