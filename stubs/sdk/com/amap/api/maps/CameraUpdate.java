// Stand-in for the AMap maps SDK's com.amap.api.maps.CameraUpdate (the AMap SDK is served by no
// registry reachable here). A change of the map's view, made by CameraUpdateFactory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * 视角变化：移到某点、缩放，或让一个范围整个可见
 */
public final class CameraUpdate {
    /** 新中心，null 表示不变 */
    final LatLng mTarget;
    /** 新缩放级别，NaN 表示不变 */
    final float mZoom;
    /** 要整个显示的范围，及四周留白（像素） */
    final LatLngBounds mBounds;
    final int mPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }
}
