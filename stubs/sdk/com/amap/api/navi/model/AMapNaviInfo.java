// Stand-in for the AMap navigation SDK's com.amap.api.navi.model.AMapNaviInfo (the AMap SDK is
// served by no registry reachable here). The guidance state sent while navigating.
package com.amap.api.navi.model;

/**
 * 导航中的信息：剩余距离和时间
 */
public class AMapNaviInfo {
    private final int mPathRetainDistance;
    private final int mPathRetainTime;

    public AMapNaviInfo(int pathRetainDistance, int pathRetainTime) {
        mPathRetainDistance = pathRetainDistance;
        mPathRetainTime = pathRetainTime;
    }

    /**
     * 剩余距离，米
     */
    public int getPathRetainDistance() {
        return mPathRetainDistance;
    }

    /**
     * 剩余时间，秒
     */
    public int getPathRetainTime() {
        return mPathRetainTime;
    }
}
