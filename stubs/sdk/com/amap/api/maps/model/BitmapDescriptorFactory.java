// Stand-in for the AMap maps SDK's com.amap.api.maps.model.BitmapDescriptorFactory (the AMap SDK is
// served by no registry reachable here).
package com.amap.api.maps.model;

/**
 * 创建标记图标
 */
public final class BitmapDescriptorFactory {
    public static final float HUE_RED = 0.0f;
    public static final float HUE_GREEN = 120.0f;
    public static final float HUE_BLUE = 240.0f;

    private BitmapDescriptorFactory() {
    }

    /**
     * 用应用的 drawable 作图标
     */
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId, HUE_RED);
    }

    /**
     * 默认的红色标记
     */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(0, HUE_RED);
    }

    /**
     * 指定颜色的默认标记
     *
     * @param hue 色相，0 到 360
     */
    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor(0, ((hue % 360f) + 360f) % 360f);
    }
}
