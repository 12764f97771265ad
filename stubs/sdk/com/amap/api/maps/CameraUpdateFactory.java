// Stand-in for the AMap maps SDK's com.amap.api.maps.CameraUpdateFactory (the AMap SDK is served by
// no registry reachable here).
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * 创建视角变化
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /**
     * 中心移到某点，缩放不变
     */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN, null, 0);
    }

    /**
     * 中心移到某点并缩放到 zoom 级
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, null, 0);
    }

    /**
     * 缩放到 zoom 级，中心不变
     */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, null, 0);
    }

    /**
     * 让范围整个可见；地图还没有大小时，等到有了大小再调整
     *
     * @param padding 范围四周的留白，像素
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(null, Float.NaN, bounds, padding);
    }
}
