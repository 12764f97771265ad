// Stand-in for the AMap navigation SDK's com.amap.api.navi.AMapNaviViewListener (the AMap SDK is
// served by no registry reachable here). What the guidance view tells its screen.
package com.amap.api.navi;

/**
 * 导航视图的回调
 */
public interface AMapNaviViewListener {
    /** 用户点了导航视图上的“退出导航” */
    void onNaviCancel();
}
