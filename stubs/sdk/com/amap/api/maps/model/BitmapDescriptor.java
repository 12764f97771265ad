// Stand-in for the AMap maps SDK's com.amap.api.maps.model.BitmapDescriptor (the AMap SDK is served
// by no registry reachable here). Names a marker's picture: an app drawable, or the default pin.
package com.amap.api.maps.model;

/**
 * 标记的图标
 */
public final class BitmapDescriptor {
    /** 图片资源 id，0 表示默认的标记 */
    final int mResId;
    /** 默认标记的颜色（色相） */
    final float mHue;

    BitmapDescriptor(int resId, float hue) {
        mResId = resId;
        mHue = hue;
    }
}
