// Stand-in for the AMap maps SDK's com.amap.api.maps.model.CameraPosition (the AMap SDK is served
// by no registry reachable here). Where the map looks: its centre and zoom level.
package com.amap.api.maps.model;

/**
 * 地图视角：中心点和缩放级别
 */
public final class CameraPosition {
    /** 中心点 */
    public final LatLng target;
    /** 缩放级别，3 到 19 */
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target=" + target + ", zoom=" + zoom;
    }
}
