// Stand-in for the AMap search SDK's com.amap.api.services.core.SuggestionCity (the AMap SDK is
// served by no registry reachable here). A city where the search would find something.
package com.amap.api.services.core;

/**
 * 建议城市：本城没有结果而该城有时给出
 */
public class SuggestionCity {
    private final String mCityName;
    private final String mCityCode;
    private final String mAdCode;
    private final int mSuggestionNum;

    public SuggestionCity(String cityName, String cityCode, String adCode, int suggestionNum) {
        mCityName = cityName;
        mCityCode = cityCode;
        mAdCode = adCode;
        mSuggestionNum = suggestionNum;
    }

    public String getCityName() {
        return mCityName;
    }

    /**
     * 城市区号
     */
    public String getCityCode() {
        return mCityCode;
    }

    /**
     * 城市编码
     */
    public String getAdCode() {
        return mAdCode;
    }

    /**
     * 该城市能找到的个数
     */
    public int getSuggestionNum() {
        return mSuggestionNum;
    }
}
