// Stand-in for the AMap navigation SDK's com.amap.api.navi.model.AMapNaviLocation (the AMap SDK is
// served by no registry reachable here). Where the navigation is now.
package com.amap.api.navi.model;

/**
 * 导航中的当前位置
 */
public class AMapNaviLocation {
    private final NaviLatLng mCoord;
    private final float mSpeed;
    private final float mBearing;
    private final long mTime;

    /**
     * @param speed   速度，公里/小时
     * @param bearing 方向，度，正北为 0
     * @param time    时间，毫秒
     */
    public AMapNaviLocation(NaviLatLng coord, float speed, float bearing, long time) {
        mCoord = coord;
        mSpeed = speed;
        mBearing = bearing;
        mTime = time;
    }

    public NaviLatLng getCoord() {
        return mCoord;
    }

    /**
     * 速度，公里/小时
     */
    public float getSpeed() {
        return mSpeed;
    }

    public float getBearing() {
        return mBearing;
    }

    public long getTime() {
        return mTime;
    }
}
