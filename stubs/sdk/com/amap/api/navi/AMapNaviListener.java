// Stand-in for the AMap navigation SDK's com.amap.api.navi.AMapNaviListener (the AMap SDK is served
// by no registry reachable here). The callbacks AMapNavi makes, all on the main thread.
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * 导航回调
 */
public interface AMapNaviListener {
    /** 导航初始化失败 */
    void onInitNaviFailure();

    /** 导航初始化成功 */
    void onInitNaviSuccess();

    /** 开始导航，type 为 AMapNavi.GPSNaviMode 或 EmulatorNaviMode */
    void onStartNavi(int type);

    /** 路况更新 */
    void onTrafficStatusUpdate();

    /** 当前位置变化 */
    void onLocationChange(AMapNaviLocation location);

    /** 播报文字，type 1 为导航提示 */
    void onGetNavigationText(int type, String text);

    /** 模拟导航结束 */
    void onEndEmulatorNavi();

    /** 到达终点 */
    void onArriveDestination();

    /** 路线规划成功，用 AMapNavi.getNaviPath() 取路线 */
    void onCalculateRouteSuccess();

    /** 路线规划失败 */
    void onCalculateRouteFailure(int errorInfo);

    /** 偏离路线，重新规划 */
    void onReCalculateRouteForYaw();

    /** 拥堵，重新规划 */
    void onReCalculateRouteForTrafficJam();

    /** 到达途经点，wayID 从 0 起 */
    void onArrivedWayPoint(int wayID);

    /** GPS 开关状态 */
    void onGpsOpenStatus(boolean enabled);

    /** 导航信息更新：剩余距离、时间 */
    void onNaviInfoUpdated(AMapNaviInfo naviInfo);
}
