// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiResult (the AMap SDK is
// served by no registry reachable here). One page of a PoiSearch.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

/**
 * 兴趣点搜索的一页结果
 */
public final class PoiResult {
    private final PoiSearch.Query mQuery;
    private final ArrayList<PoiItem> mPois;
    private final int mPageCount;
    private final List<SuggestionCity> mSuggestionCities;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount,
            List<SuggestionCity> suggestionCities) {
        mQuery = query;
        mPois = pois;
        mPageCount = pageCount;
        mSuggestionCities = suggestionCities;
    }

    /**
     * 发起搜索的那个 Query 对象
     */
    public PoiSearch.Query getQuery() {
        return mQuery;
    }

    /**
     * 本页的兴趣点；页码超出时为空
     */
    public ArrayList<PoiItem> getPois() {
        return mPois;
    }

    /**
     * 总页数
     */
    public int getPageCount() {
        return mPageCount;
    }

    /**
     * 没有结果而别的城市有时，给出那些城市
     */
    public List<SuggestionCity> getSearchSuggestionCitys() {
        return mSuggestionCities;
    }
}
