// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeAddress (the AMap SDK is
// served by no registry reachable here). One place an address was found at.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/**
 * 地址转坐标的一个结果
 */
public class GeocodeAddress {
    private final String mFormatAddress;
    private final String mDistrict;
    private final LatLonPoint mPoint;

    GeocodeAddress(String formatAddress, String district, LatLonPoint point) {
        mFormatAddress = formatAddress;
        mDistrict = district;
        mPoint = point;
    }

    /**
     * 完整地址
     */
    public String getFormatAddress() {
        return mFormatAddress;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public LatLonPoint getLatLonPoint() {
        return mPoint;
    }
}
