// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (the AMap SDK is
// served by no registry reachable here). Location is a device: this proxy asks Android's own
// LocationManager for updates and hands each fix on to the AMapLocationListener as an AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高德定位管理代理。每次 getInstance 得到一个新的代理，各自管理自己的监听，
 * destory 只释放本代理请求的定位。
 */
public class LocationManagerProxy {
    /** 高德的混合定位（网络+GPS） */
    public static final String AMAP_NETWORK = "lbs";

    private final LocationManager mLocationManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** 每个高德监听对应的系统监听 */
    private final Map<AMapLocationListener, LocationListener> mListeners =
            new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        mLocationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /**
     * 请求定位更新。provider 为 "lbs" 时同时使用设备的网络和 GPS 定位，否则使用同名的系统定位源；
     * 回调在主线程。设备已有的最近一次定位会先送一次。
     *
     * @param provider    定位源
     * @param minTime     最短间隔，毫秒
     * @param minDistance 最短距离，米
     * @param listener    回调
     */
    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        if (listener == null || mLocationManager == null) {
            return;
        }
        removeUpdates(listener);
        LocationListener bridge = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Each fix is wrapped as it came from the device, in the device's own coordinates
                // and with no address fields. The AMap SDK instead delivers fixes in its own
                // coordinate system and can fill in the address.
                listener.onLocationChanged(location == null ? null : new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        mListeners.put(listener, bridge);

        Location last = null;
        for (String p : providers(provider)) {
            try {
                mLocationManager.requestLocationUpdates(p, minTime, minDistance, bridge,
                        Looper.getMainLooper());
                Location known = mLocationManager.getLastKnownLocation(p);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            } catch (SecurityException e) {
                // 没有定位权限
            } catch (IllegalArgumentException e) {
                // 设备没有这个定位源
            }
        }
        if (last != null) {
            final Location first = last;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 送达前已取消的不再回调
                    if (mListeners.containsKey(listener)) {
                        listener.onLocationChanged(new AMapLocation(first));
                    }
                }
            });
        }
    }

    /**
     * 停止给这个监听送定位
     */
    public void removeUpdates(AMapLocationListener listener) {
        LocationListener bridge = mListeners.remove(listener);
        if (bridge != null && mLocationManager != null) {
            mLocationManager.removeUpdates(bridge);
        }
    }

    /**
     * 释放本代理的全部定位请求
     */
    public void destory() {
        for (AMapLocationListener listener : new ArrayList<AMapLocationListener>(mListeners.keySet())) {
            removeUpdates(listener);
        }
    }

    private List<String> providers(String provider) {
        List<String> result = new ArrayList<String>();
        List<String> all = mLocationManager.getAllProviders();
        // Here "lbs" (or no provider at all) only means the device's network and GPS providers.
        // The AMap SDK answers "lbs" with its own positioning service instead.
        if (provider == null || AMAP_NETWORK.equals(provider)) {
            if (all.contains(LocationManager.NETWORK_PROVIDER)) {
                result.add(LocationManager.NETWORK_PROVIDER);
            }
            if (all.contains(LocationManager.GPS_PROVIDER)) {
                result.add(LocationManager.GPS_PROVIDER);
            }
        } else if (all.contains(provider)) {
            result.add(provider);
        }
        return result;
    }
}
