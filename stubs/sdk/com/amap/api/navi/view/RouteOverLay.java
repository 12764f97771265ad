// Stand-in for the AMap navigation SDK's com.amap.api.navi.view.RouteOverLay (the AMap SDK is
// served by no registry reachable here). Draws a planned route on an AMap: its line and a start
// and an end marker.
package com.amap.api.navi.view;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层
 */
public class RouteOverLay {
    private final AMap mAMap;
    private AMapNaviPath mPath;
    private Polyline mLine;
    private Marker mStartMarker;
    private Marker mEndMarker;

    public RouteOverLay(AMap aMap, AMapNaviPath path) {
        mAMap = aMap;
        mPath = path;
    }

    /**
     * 换一条路线，下次 addToMap 时画出
     */
    public void setRouteInfo(AMapNaviPath path) {
        mPath = path;
    }

    /**
     * 把路线画到地图上，替换本图层先前画的
     */
    public void addToMap() {
        removeFromMap();
        if (mPath == null || mAMap == null) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>();
        for (NaviLatLng p : mPath.getCoordList()) {
            points.add(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        mLine = mAMap.addPolyline(new PolylineOptions().addAll(points).color(0xFF3A8BFF).width(20f));
        mStartMarker = mAMap.addMarker(new MarkerOptions().position(points.get(0)).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN)));
        mEndMarker = mAMap.addMarker(new MarkerOptions().position(points.get(points.size() - 1)).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
    }

    /**
     * Private in this stub, while the SDK's RouteOverLay offers removeFromMap as a public method.
     */
    private void removeFromMap() {
        if (mLine != null) {
            mLine.remove();
            mLine = null;
        }
        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }
        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
    }
}
