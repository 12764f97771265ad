// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (the AMap SDK is served
// by no registry reachable here). A fix of Android's own LocationManager, handed on as it came.
package com.amap.api.location;

import android.location.Location;

/**
 * 高德定位结果：经纬度、精度、时间和附加信息都来自设备的定位
 */
public class AMapLocation extends Location {

    public AMapLocation(String provider) {
        super(provider);
    }

    /**
     * 复制一个设备定位结果
     */
    public AMapLocation(Location location) {
        super(location);
    }
}
