// Stand-in for the AMap search SDK's com.amap.api.services.core.LatLonPoint (the AMap SDK is served
// by no registry reachable here).
package com.amap.api.services.core;

/**
 * 搜索用的经纬度点
 */
public class LatLonPoint {
    /**
     * Final here with no setters; the SDK's LatLonPoint also has setLatitude and setLongitude.
     */
    private final double mLatitude;
    private final double mLongitude;

    public LatLonPoint(double latitude, double longitude) {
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
        if (!(o instanceof LatLonPoint)) {
            return false;
        }
        LatLonPoint other = (LatLonPoint) o;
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
