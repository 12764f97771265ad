// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiSearch (the AMap SDK is
// served by no registry reachable here). AMap's place search can't be had: this searches the
// small set of places in LocalPlaces by keyword, type, city and distance from the bound's centre,
// pages the result and answers asynchronously on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 兴趣点搜索
 */
public class PoiSearch {
    /** 结果码：成功 */
    private static final int CODE_SUCCESS = 0;
    /** 结果码：参数无效 */
    private static final int CODE_INVALID_PARAMETER = 24;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Query mQuery;
    private SearchBound mBound;
    private OnPoiSearchListener mListener;

    /**
     * The context is ignored; results come from the fixed LocalPlaces list, not from AMap's online
     * place search.
     */
    public PoiSearch(Context context, Query query) {
        mQuery = query;
    }

    /**
     * 只找范围内的，按距离由近到远
     */
    public void setBound(SearchBound bound) {
        mBound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        mListener = listener;
    }

    /**
     * 按 Query 此刻的关键字、类型、城市和页码搜索，结果稍后在主线程回调 onPoiSearched；
     * 没有 Query、范围没有中心、或关键字类型范围都没有时结果码为 24（参数无效）
     */
    public void searchPOIAsyn() {
        // The search runs on the calling thread and only the listener call is posted to the main
        // thread, unlike the AMap SDK, which searches on a worker thread.
        final Query query = mQuery;
        final SearchBound bound = mBound;
        final PoiResult result;
        final int code;
        if (query == null || (bound != null && bound.mCenter == null)
                || (query.mQueryString.length() == 0 && query.mCategory.length() == 0 && bound == null)) {
            result = null;
            code = CODE_INVALID_PARAMETER;
        } else {
            result = search(query, bound);
            code = CODE_SUCCESS;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onPoiSearched(result, code);
                }
            }
        });
    }

    private static PoiResult search(Query query, SearchBound bound) {
        List<LocalPlaces.Place> found = new ArrayList<LocalPlaces.Place>();
        int elsewhere = 0;
        for (LocalPlaces.Place place : LocalPlaces.PLACES) {
            // 本地地点没有优惠、团购信息
            if (query.mLimitDiscount || query.mLimitGroupbuy) {
                break;
            }
            if (!matchesKeyword(place, query.mQueryString) || !matchesCategory(place, query.mCategory)) {
                continue;
            }
            if (bound != null && LocalPlaces.distance(place, bound.mCenter) > bound.mRange) {
                continue;
            }
            if (LocalPlaces.inCity(query.mCity)) {
                found.add(place);
            } else {
                elsewhere++;
            }
        }
        if (bound != null) {
            final LatLonPoint center = bound.mCenter;
            Collections.sort(found, new Comparator<LocalPlaces.Place>() {
                @Override
                public int compare(LocalPlaces.Place a, LocalPlaces.Place b) {
                    return LocalPlaces.distance(a, center) - LocalPlaces.distance(b, center);
                }
            });
        }
        int size = query.mPageSize;
        int pageCount = (found.size() + size - 1) / size;
        ArrayList<PoiItem> page = new ArrayList<PoiItem>();
        for (int i = query.mPageNum * size; i < found.size() && i < (query.mPageNum + 1) * size; i++) {
            LocalPlaces.Place place = found.get(i);
            page.add(place.toPoiItem(bound == null ? -1 : LocalPlaces.distance(place, bound.mCenter)));
        }
        List<SuggestionCity> cities = new ArrayList<SuggestionCity>();
        if (found.isEmpty() && elsewhere > 0) {
            // The only city this stub ever suggests is LocalPlaces' own city, counted by the
            // matches dropped because the query named another city, rather than cities listed by
            // the AMap service.
            cities.add(new SuggestionCity(LocalPlaces.CITY_NAME, LocalPlaces.CITY_CODE, LocalPlaces.AD_CODE, elsewhere));
        }
        return new PoiResult(query, page, pageCount, cities);
    }

    /** 关键字为空，或出现在名称、类型、地址中，或包含地点的某个类型词或别称（如 “附近美食” 含 “美食”） */
    private static boolean matchesKeyword(LocalPlaces.Place place, String keyword) {
        if (keyword.length() == 0 || place.name.contains(keyword) || place.type.contains(keyword)
                || place.address.contains(keyword)) {
            return true;
        }
        for (String word : (place.type + ";" + place.keywords).split(";")) {
            if (word.length() > 0 && keyword.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** 类型为空，或其中一项（以 | 分隔）出现在地点类型中 */
    private static boolean matchesCategory(LocalPlaces.Place place, String category) {
        if (category.length() == 0) {
            return true;
        }
        for (String part : category.split("\\|")) {
            if (part.trim().length() > 0 && place.type.contains(part.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 搜索条件
     */
    public static class Query {
        private final String mQueryString;
        private final String mCategory;
        private final String mCity;
        private int mPageSize = 20;
        private int mPageNum = 0;
        private boolean mLimitDiscount;
        private boolean mLimitGroupbuy;

        /**
         * @param query 关键字
         * @param ctgr  类型，如 “餐饮”，多个以 | 分隔
         * @param city  城市名称、区号或编码；都可以为空字符串
         */
        public Query(String query, String ctgr, String city) {
            mQueryString = query == null ? "" : query.trim();
            mCategory = ctgr == null ? "" : ctgr.trim();
            mCity = city == null ? "" : city.trim();
        }

        /**
         * 每页条数，至少 1
         */
        public void setPageSize(int size) {
            mPageSize = Math.max(1, size);
        }

        public int getPageSize() {
            return mPageSize;
        }

        /**
         * 页码，从 0 起
         */
        public void setPageNum(int pageNum) {
            mPageNum = Math.max(0, pageNum);
        }

        public int getPageNum() {
            return mPageNum;
        }

        /**
         * 只要有优惠的（本地地点都没有优惠信息，设为 true 时找不到）
         */
        public void setLimitDiscount(boolean limitDiscount) {
            mLimitDiscount = limitDiscount;
        }

        /**
         * 只要有团购的（本地地点都没有团购信息，设为 true 时找不到）
         */
        public void setLimitGroupbuy(boolean limitGroupbuy) {
            mLimitGroupbuy = limitGroupbuy;
        }
    }

    /**
     * 圆形搜索范围
     */
    public static class SearchBound {
        private final LatLonPoint mCenter;
        private final int mRange;

        /**
         * @param center 中心
         * @param range  半径，米
         */
        public SearchBound(LatLonPoint center, int range) {
            mCenter = center;
            mRange = range;
        }

        public LatLonPoint getCenter() {
            return mCenter;
        }

        public int getRange() {
            return mRange;
        }
    }

    /**
     * 搜索回调，在主线程
     */
    public interface OnPoiSearchListener {
        /**
         * @param rCode 0 为成功
         */
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Nothing in this stub ever calls onPoiItemDetailSearched.
         */
        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }
}
