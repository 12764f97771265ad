// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.RegeocodeResult (the AMap SDK is
// served by no registry reachable here).
package com.amap.api.services.geocoder;

/**
 * 坐标转地址的结果
 */
public class RegeocodeResult {
    private final RegeocodeQuery mQuery;
    private final RegeocodeAddress mAddress;

    RegeocodeResult(RegeocodeQuery query, RegeocodeAddress address) {
        mQuery = query;
        mAddress = address;
    }

    public RegeocodeQuery getRegeocodeQuery() {
        return mQuery;
    }

    public RegeocodeAddress getRegeocodeAddress() {
        return mAddress;
    }
}
