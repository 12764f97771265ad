// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeQuery (the AMap SDK is
// served by no registry reachable here).
package com.amap.api.services.geocoder;

/**
 * 地址转坐标的条件
 */
public class GeocodeQuery {
    private final String mLocationName;
    private final String mCity;

    /**
     * @param locationName 地址或地名
     * @param city         城市名称、区号或编码，可以为空字符串
     */
    public GeocodeQuery(String locationName, String city) {
        mLocationName = locationName;
        mCity = city;
    }

    public String getLocationName() {
        return mLocationName;
    }

    public String getCity() {
        return mCity;
    }
}
