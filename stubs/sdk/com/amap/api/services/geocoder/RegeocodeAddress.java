// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeAddress (the AMap SDK
// is served by no registry reachable here). The address of a point: here that of the nearest
// known place, with the known places near the point.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * 坐标转地址的结果地址
 */
public class RegeocodeAddress {
    private final String mFormatAddress;
    private final String mCity;
    private final String mDistrict;
    private final List<PoiItem> mPois;

    RegeocodeAddress(String formatAddress, String city, String district, List<PoiItem> pois) {
        mFormatAddress = formatAddress;
        mCity = city;
        mDistrict = district;
        mPois = pois;
    }

    /**
     * 完整地址，如 “上海市浦东新区世纪大道1号”
     */
    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    /**
     * 查询半径内的兴趣点，由近到远，带距离
     */
    public List<PoiItem> getPois() {
        return mPois;
    }
}
