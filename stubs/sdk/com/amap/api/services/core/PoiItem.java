// Stand-in for the AMap search SDK's com.amap.api.services.core.PoiItem (the AMap SDK is served by
// no registry reachable here). One place found by PoiSearch or near a reverse-geocoded point.
package com.amap.api.services.core;

/**
 * 兴趣点：名称、地址、位置、类型、电话，及到搜索中心的距离
 */
public class PoiItem {
    private final String mPoiId;
    private final LatLonPoint mPoint;
    private final String mTitle;
    private final String mSnippet;
    private String mTel;
    private String mTypeDes;
    private int mDistance = -1;

    /**
     * @param snippet 地址
     */
    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        mPoiId = id;
        mPoint = point;
        mTitle = title;
        mSnippet = snippet;
    }

    public String getPoiId() {
        return mPoiId;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }

    /**
     * 名称
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * 地址
     */
    public String getSnippet() {
        return mSnippet;
    }

    public String getTel() {
        return mTel;
    }

    public void setTel(String tel) {
        mTel = tel;
    }

    /**
     * 类型，如 “餐饮服务;中餐厅;火锅店”
     */
    public String getTypeDes() {
        return mTypeDes;
    }

    public void setTypeDes(String typeDes) {
        mTypeDes = typeDes;
    }

    /**
     * 到搜索中心的距离，米；没有中心时 -1
     */
    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PoiItem && mPoiId != null && mPoiId.equals(((PoiItem) o).mPoiId);
    }

    @Override
    public int hashCode() {
        return mPoiId == null ? 0 : mPoiId.hashCode();
    }

    /**
     * 名称
     */
    @Override
    public String toString() {
        return mTitle;
    }
}
