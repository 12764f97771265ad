// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (the AMap SDK is
// served by no registry reachable here).
package com.amap.api.services.geocoder;

import java.util.List;

/**
 * 地址转坐标的结果
 */
public class GeocodeResult {
    private final GeocodeQuery mQuery;
    private final List<GeocodeAddress> mAddresses;

    GeocodeResult(GeocodeQuery query, List<GeocodeAddress> addresses) {
        mQuery = query;
        mAddresses = addresses;
    }

    public GeocodeQuery getGeocodeQuery() {
        return mQuery;
    }

    /**
     * 找到的地点，没有时为空列表
     */
    public List<GeocodeAddress> getGeocodeAddressList() {
        return mAddresses;
    }
}
