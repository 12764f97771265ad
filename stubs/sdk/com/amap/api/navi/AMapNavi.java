// Stand-in for the AMap navigation SDK's com.amap.api.navi.AMapNavi (the AMap SDK is served by no
// registry reachable here). Navigation is a device: a planned route is the straight line between
// its points (length by the haversine formula, time at a typical speed); emulated navigation moves
// along it once a second, GPS navigation follows the fixes of Android's own LocationManager. Every
// callback reaches the listeners on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 导航控制，全局一个实例
 */
public class AMapNavi {
    /** 驾车策略：速度优先 */
    public static final int DrivingDefault = 0;
    /** 实时（GPS）导航 */
    public static final int GPSNaviMode = 1;
    /** 模拟导航 */
    public static final int EmulatorNaviMode = 2;

    /** 步行最远 100 公里 */
    private static final double MAX_WALK_METERS = 100000;
    /** 步行距离过长的错误码 */
    private static final int ERROR_DISTANCE_TOO_LONG = 19;
    /** 驾车、步行、模拟导航的速度，米/秒 */
    private static final double DRIVE_SPEED = 30 / 3.6;
    private static final double WALK_SPEED = 4.5 / 3.6;
    /**
     * Fixed at 60 km/h here, with no setter; the SDK's AMapNavi lets setEmulatorNaviSpeed change
     * how fast emulated navigation moves.
     */
    private static final double EMULATOR_SPEED = 60 / 3.6;
    /** 离目标点这么近算到达，米 */
    private static final double ARRIVE_METERS = 30;
    private static final double EARTH_RADIUS = 6371008.8;

    private static AMapNavi sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new CopyOnWriteArrayList<AMapNaviListener>();
    private AMapNaviPath mNaviPath;
    /** 规划时的途经点个数，在路线点里紧跟起点 */
    private int mWayPointCount;
    private double mSpeed;
    /** 正在进行的导航方式，0 表示没有导航 */
    private int mNaviType;
    private int mNextWayPoint;
    private double mEmulatorMeters;
    private Runnable mEmulatorStep;
    private LocationListener mGpsListener;

    private AMapNavi(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * 取得导航实例；新建时随后回调 onInitNaviSuccess
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi(context);
            final AMapNavi navi = sInstance;
            navi.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (AMapNaviListener l : navi.mListeners) {
                        l.onInitNaviSuccess();
                    }
                }
            });
        }
        return sInstance;
    }

    /**
     * 添加导航回调（可以有多个）
     */
    public void setAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 规划驾车路线：起点列表和终点列表各取第一个，依次经过途经点
     *
     * @return 参数不对时 false；否则稍后回调 onCalculateRouteSuccess
     */
    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
            int strategy) {
        if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from.get(0));
        if (wayPoints != null) {
            points.addAll(wayPoints);
        }
        points.add(to.get(0));
        // The strategy argument is ignored, so every strategy yields the same straight line; the
        // SDK's own planner picks different road routes by strategy.
        return plan(points, wayPoints == null ? 0 : wayPoints.size(), DRIVE_SPEED, Double.MAX_VALUE);
    }

    /**
     * 规划步行路线
     *
     * @return 参数不对时 false；否则稍后回调 onCalculateRouteSuccess，超过 100 公里回调 onCalculateRouteFailure
     */
    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        if (from == null || to == null) {
            return false;
        }
        List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        points.add(from);
        points.add(to);
        return plan(points, 0, WALK_SPEED, MAX_WALK_METERS);
    }

    /**
     * 最近一次规划成功的路线，没有时 null
     */
    public AMapNaviPath getNaviPath() {
        return mNaviPath;
    }

    /**
     * 按已规划的路线开始导航
     *
     * @param naviType GPSNaviMode 或 EmulatorNaviMode
     * @return 没有路线或方式不对时 false
     */
    public boolean startNavi(int naviType) {
        if (mNaviPath == null || (naviType != GPSNaviMode && naviType != EmulatorNaviMode)) {
            return false;
        }
        stopNavi();
        mNaviType = naviType;
        mNextWayPoint = 0;
        final AMapNaviPath path = mNaviPath;
        final int type = naviType;
        final String text = String.format(Locale.CHINA, "开始导航，全程%s，大约需要%d分钟",
                distanceText(path.getAllLength()), Math.max(1, Math.round(path.getAllTime() / 60f)));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mNaviType != type || mNaviPath != path) {
                    return;
                }
                // This start prompt and the arrival text are the only prompts this stub sends,
                // while the SDK also sends turn-by-turn guidance along the way.
                for (AMapNaviListener l : mListeners) {
                    l.onStartNavi(type);
                }
                for (AMapNaviListener l : mListeners) {
                    l.onGetNavigationText(1, text);
                }
            }
        });
        if (naviType == EmulatorNaviMode) {
            startEmulator(path);
        } else {
            startGps();
        }
        return true;
    }

    /**
     * 停止导航
     */
    public void stopNavi() {
        mNaviType = 0;
        if (mEmulatorStep != null) {
            mHandler.removeCallbacks(mEmulatorStep);
            mEmulatorStep = null;
        }
        if (mGpsListener != null) {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(mGpsListener);
            }
            mGpsListener = null;
        }
    }

    /**
     * 销毁实例：停止导航，丢下回调和路线；之后 getInstance 会新建
     */
    public void destroy() {
        stopNavi();
        mListeners.clear();
        mNaviPath = null;
        synchronized (AMapNavi.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    private boolean plan(final List<NaviLatLng> points, int wayPointCount, double speed, double maxMeters) {
        for (NaviLatLng p : points) {
            if (p == null || !(Math.abs(p.getLatitude()) <= 90) || !(Math.abs(p.getLongitude()) <= 180)) {
                return false;
            }
        }
        double length = 0;
        for (int i = 1; i < points.size(); i++) {
            length += distance(points.get(i - 1), points.get(i));
        }
        final AMapNaviPath path = length > maxMeters ? null
                : new AMapNaviPath(points, (int) Math.round(length), (int) Math.round(length / speed));
        final int count = wayPointCount;
        final double pathSpeed = speed;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path == null) {
                    for (AMapNaviListener l : mListeners) {
                        l.onCalculateRouteFailure(ERROR_DISTANCE_TOO_LONG);
                    }
                    return;
                }
                stopNavi();
                mNaviPath = path;
                mWayPointCount = count;
                mSpeed = pathSpeed;
                for (AMapNaviListener l : mListeners) {
                    l.onCalculateRouteSuccess();
                }
            }
        });
        return true;
    }

    /** 模拟导航：每秒沿路线前进一段 */
    private void startEmulator(final AMapNaviPath path) {
        mEmulatorMeters = 0;
        mEmulatorStep = new Runnable() {
            @Override
            public void run() {
                if (mNaviType != EmulatorNaviMode || mNaviPath != path) {
                    return;
                }
                mEmulatorMeters = Math.min(mEmulatorMeters + EMULATOR_SPEED, path.getAllLength());
                List<NaviLatLng> coords = path.getCoordList();
                NaviLatLng at = coords.get(coords.size() - 1);
                float bearing = 0;
                double left = mEmulatorMeters;
                for (int i = 1; i < coords.size(); i++) {
                    double d = distance(coords.get(i - 1), coords.get(i));
                    bearing = bearing(coords.get(i - 1), coords.get(i));
                    if (left <= d) {
                        double f = d == 0 ? 1 : left / d;
                        at = new NaviLatLng(
                                coords.get(i - 1).getLatitude() + f * (coords.get(i).getLatitude() - coords.get(i - 1).getLatitude()),
                                coords.get(i - 1).getLongitude() + f * (coords.get(i).getLongitude() - coords.get(i - 1).getLongitude()));
                        break;
                    }
                    left -= d;
                }
                boolean arrived = onPosition(at, (float) (EMULATOR_SPEED * 3.6), bearing);
                if (arrived) {
                    for (AMapNaviListener l : mListeners) {
                        l.onEndEmulatorNavi();
                    }
                } else if (mEmulatorStep == this) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        };
        mHandler.postDelayed(mEmulatorStep, 1000);
    }

    /** GPS 导航：跟随设备的定位 */
    private void startGps() {
        final LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        final boolean enabled = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AMapNaviListener l : mListeners) {
                    l.onGpsOpenStatus(enabled);
                }
            }
        });
        if (lm == null) {
            return;
        }
        mGpsListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (mNaviType != GPSNaviMode) {
                    return;
                }
                NaviLatLng at = new NaviLatLng(location.getLatitude(), location.getLongitude());
                // Each fix is passed on however far it lies from the planned line; unlike the SDK,
                // this stub never notices leaving the route or replans, so
                // onReCalculateRouteForYaw and onReCalculateRouteForTrafficJam are never called.
                onPosition(at, location.getSpeed() * 3.6f, location.getBearing());
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
                for (AMapNaviListener l : mListeners) {
                    l.onGpsOpenStatus(true);
                }
            }

            @Override
            public void onProviderDisabled(String provider) {
                for (AMapNaviListener l : mListeners) {
                    l.onGpsOpenStatus(false);
                }
            }
        };
        try {
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mGpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // 没有定位权限
        } catch (IllegalArgumentException e) {
            // 设备没有 GPS
        }
    }

    /**
     * 到了新位置：报位置、途经点、剩余距离，到终点时结束导航
     *
     * @return 是否到达终点
     */
    private boolean onPosition(NaviLatLng at, float speedKmh, float bearing) {
        AMapNaviPath path = mNaviPath;
        List<NaviLatLng> coords = path.getCoordList();
        AMapNaviLocation location = new AMapNaviLocation(at, speedKmh, bearing, System.currentTimeMillis());
        for (AMapNaviListener l : mListeners) {
            l.onLocationChange(location);
        }
        // 途经点在路线点里紧跟起点
        while (mNextWayPoint < mWayPointCount && distance(at, coords.get(1 + mNextWayPoint)) <= ARRIVE_METERS) {
            int wayId = mNextWayPoint++;
            for (AMapNaviListener l : mListeners) {
                l.onArrivedWayPoint(wayId);
            }
        }
        double retain = distance(at, coords.get(1 + mNextWayPoint));
        for (int i = 2 + mNextWayPoint; i < coords.size(); i++) {
            retain += distance(coords.get(i - 1), coords.get(i));
        }
        // The time left is the remaining straight-line distance divided by the fixed speed chosen
        // when planning, with no traffic, unlike the SDK's road and traffic estimates.
        AMapNaviInfo info = new AMapNaviInfo((int) Math.round(retain), (int) Math.round(retain / mSpeed));
        for (AMapNaviListener l : mListeners) {
            l.onNaviInfoUpdated(info);
        }
        if (mNextWayPoint < mWayPointCount || retain > ARRIVE_METERS) {
            return false;
        }
        int type = mNaviType;
        stopNavi();
        for (AMapNaviListener l : mListeners) {
            l.onGetNavigationText(1, "到达目的地，本次导航结束");
        }
        for (AMapNaviListener l : mListeners) {
            l.onArriveDestination();
        }
        return type == EmulatorNaviMode;
    }

    private static String distanceText(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(Locale.CHINA, "%.1f公里", meters / 1000.0);
    }

    /** 两点间的球面距离（haversine），米 */
    static double distance(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** a 到 b 的方向，度，正北为 0 */
    private static float bearing(NaviLatLng a, NaviLatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360);
    }
}
