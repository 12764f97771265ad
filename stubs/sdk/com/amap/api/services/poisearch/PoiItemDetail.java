// Stand-in for the AMap search SDK's com.amap.api.services.poisearch.PoiItemDetail (the AMap SDK is
// served by no registry reachable here). Only the type the search listener names.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

/**
 * 兴趣点详情
 */
public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(String id, LatLonPoint point, String title, String snippet) {
        super(id, point, title, snippet);
    }
}
