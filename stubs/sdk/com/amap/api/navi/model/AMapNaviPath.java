// Stand-in for the AMap navigation SDK's com.amap.api.navi.model.AMapNaviPath (the AMap SDK is
// served by no registry reachable here). A planned route: here the straight lines from the start
// through the way points to the end, its length by the haversine formula.
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 规划出的路线
 */
public class AMapNaviPath {
    private final List<NaviLatLng> mCoordList;
    private final int mAllLength;
    private final int mAllTime;

    /**
     * @param coordList 路线上的点，首尾为起点和终点
     * @param allLength 全长，米
     * @param allTime   预计用时，秒
     */
    public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int allTime) {
        mCoordList = Collections.unmodifiableList(new ArrayList<NaviLatLng>(coordList));
        mAllLength = allLength;
        mAllTime = allTime;
    }

    public NaviLatLng getStartPoint() {
        return mCoordList.get(0);
    }

    public NaviLatLng getEndPoint() {
        return mCoordList.get(mCoordList.size() - 1);
    }

    /**
     * 路线上的点
     */
    public List<NaviLatLng> getCoordList() {
        return mCoordList;
    }

    /**
     * 全长，米
     */
    public int getAllLength() {
        return mAllLength;
    }

    /**
     * 预计用时，秒
     */
    public int getAllTime() {
        return mAllTime;
    }

    /**
     * 包住整条路线的范围
     */
    public LatLngBounds getBoundsForPath() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (NaviLatLng p : mCoordList) {
            builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
        }
        return builder.build();
    }
}
