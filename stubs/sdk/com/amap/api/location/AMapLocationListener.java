// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (the AMap SDK is
// served by no registry reachable here). Only the callback the app uses.
package com.amap.api.location;

import android.location.LocationListener;

/**
 * 高德定位回调；同时是 Android 的 LocationListener，定位结果以 AMapLocation 送达。
 */
public interface AMapLocationListener extends LocationListener {

    /**
     * 定位结果回调，在请求定位时所在的主线程上调用
     *
     * @param aLocation 定位结果
     */
    void onLocationChanged(AMapLocation aLocation);
}
