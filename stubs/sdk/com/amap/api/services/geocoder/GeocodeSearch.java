// Stand-in for the AMap search SDK's com.amap.api.services.geocoder.GeocodeSearch (the AMap SDK is
// served by no registry reachable here). AMap's address database can't be had: an address is
// looked up among the places of LocalPlaces, and a point is answered with the address of the
// nearest of them (and those within the query's radius); answers come on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.LocalPlaces;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 地理编码（地址转坐标）和逆地理编码（坐标转地址）
 */
public class GeocodeSearch {
    /** 高德坐标 */
    public static final String AMAP = "autonavi";
    /** GPS 坐标（这里与高德坐标同样看待） */
    public static final String GPS = "gps";

    /** 结果码：成功 */
    private static final int CODE_SUCCESS = 0;
    /** 结果码：参数无效 */
    private static final int CODE_INVALID_PARAMETER = 24;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    /**
     * The context is not used here; this stub never contacts AMap's online service, and all
     * answers come from the fixed LocalPlaces list.
     */
    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    /**
     * 坐标转地址：最近地点的地址，及半径内的地点；稍后在主线程回调 onRegeocodeSearched
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        // Unlike the AMap SDK, which searches on a worker thread, this lookup runs on the calling
        // thread and only the listener call is posted to the main thread; the query's coordinate
        // type is never read.
        RegeocodeResult result = null;
        int code = CODE_INVALID_PARAMETER;
        if (query != null && query.getPoint() != null) {
            final LatLonPoint point = query.getPoint();
            LocalPlaces.Place nearest = null;
            List<LocalPlaces.Place> near = new ArrayList<LocalPlaces.Place>();
            for (LocalPlaces.Place place : LocalPlaces.PLACES) {
                int d = LocalPlaces.distance(place, point);
                if (nearest == null || d < LocalPlaces.distance(nearest, point)) {
                    nearest = place;
                }
                if (d <= query.getRadius()) {
                    near.add(place);
                }
            }
            Collections.sort(near, new Comparator<LocalPlaces.Place>() {
                @Override
                public int compare(LocalPlaces.Place a, LocalPlaces.Place b) {
                    return LocalPlaces.distance(a, point) - LocalPlaces.distance(b, point);
                }
            });
            List<PoiItem> pois = new ArrayList<PoiItem>();
            for (LocalPlaces.Place place : near) {
                pois.add(place.toPoiItem(LocalPlaces.distance(place, point)));
            }
            result = new RegeocodeResult(query, new RegeocodeAddress(nearest.formatAddress(), LocalPlaces.CITY_NAME,
                    nearest.district, pois));
            code = CODE_SUCCESS;
        }
        final RegeocodeResult answer = result;
        final int rCode = code;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRegeocodeSearched(answer, rCode);
                }
            }
        });
    }

    /**
     * 地址转坐标：名称或地址与之相符的地点；稍后在主线程回调 onGeocodeSearched
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        GeocodeResult result = null;
        int code = CODE_INVALID_PARAMETER;
        String name = query == null || query.getLocationName() == null ? "" : query.getLocationName().trim();
        if (name.length() > 0) {
            List<GeocodeAddress> addresses = new ArrayList<GeocodeAddress>();
            if (LocalPlaces.inCity(query.getCity())) {
                for (LocalPlaces.Place place : LocalPlaces.PLACES) {
                    String full = place.formatAddress();
                    if (full.contains(name) || name.contains(place.address) || name.contains(place.name)) {
                        addresses.add(new GeocodeAddress(full, place.district,
                                new LatLonPoint(place.latitude, place.longitude)));
                    }
                }
            }
            result = new GeocodeResult(query, addresses);
            code = CODE_SUCCESS;
        }
        final GeocodeResult answer = result;
        final int rCode = code;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onGeocodeSearched(answer, rCode);
                }
            }
        });
    }

    /**
     * 结果回调，在主线程；rCode 0 为成功
     */
    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
