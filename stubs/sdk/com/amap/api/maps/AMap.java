// Stand-in for the AMap maps SDK's com.amap.api.maps.AMap (the AMap SDK is served by no registry
// reachable here). The map is a renderer: this keeps the markers, lines and camera the app gives
// it, MapView draws them (markers as views placed by Web Mercator projection), and taps on markers
// and info windows call the app's listeners. No tiles are drawn.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图控制器，由 MapView.getMap() 得到
 */
public final class AMap {
    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;
    /** 0 级时整个世界的像素宽度 */
    private static final double TILE_SIZE = 256.0;

    private final MapView mMapView;
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private int mNextMarkerId = 0;
    /** 默认视角：北京，10 级 */
    private LatLng mTarget = new LatLng(39.90923, 116.397428);
    private float mZoom = 10f;
    /** 地图还没有大小时收到的范围视角 */
    private CameraUpdate mPendingBounds;
    private Marker mInfoWindowMarker;

    private OnMapLoadedListener mOnMapLoadedListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * 添加标记；options 的内容被复制，之后改 options 不影响这个标记
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new MapMarker("Marker" + (mNextMarkerId++), options);
        mMarkers.add(marker);
        mMapView.addMarkerView(marker);
        return marker;
    }

    /**
     * 添加折线
     */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new MapPolyline(options);
        mPolylines.add(polyline);
        mMapView.invalidate();
        return polyline;
    }

    /**
     * 清除所有标记、折线和信息窗口
     */
    public void clear() {
        mInfoWindowMarker = null;
        mMarkers.clear();
        mPolylines.clear();
        mMapView.removeAllOverlays();
    }

    /**
     * 立即改变视角
     */
    public void moveCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        if (update.mBounds != null) {
            if (mMapView.getWidth() == 0 || mMapView.getHeight() == 0) {
                mPendingBounds = update;
                return;
            }
            applyBounds(update.mBounds, update.mPadding);
        } else {
            mPendingBounds = null;
            if (update.mTarget != null) {
                mTarget = update.mTarget;
            }
            if (!Float.isNaN(update.mZoom)) {
                mZoom = clampZoom(update.mZoom);
            }
        }
        mMapView.requestLayout();
        mMapView.invalidate();
    }

    /**
     * 改变视角（这里没有动画，立即到位）
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(mTarget, mZoom);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mOnMapLoadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    /**
     * 自定义信息窗口；新的窗口样式从下次显示起生效
     */
    /**
     * 截取地图当前画面：MapView 按当前大小画进一张位图，回调放到主线程；还没有大小时回调 null
     */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        // The bitmap holds only what MapView draws: markers and lines, with no map tiles beneath
        // them. An AMap screenshot shows the rendered map.
        mMapView.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (mMapView.getWidth() > 0 && mMapView.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(mMapView.getWidth(), mMapView.getHeight(), Bitmap.Config.ARGB_8888);
                    mMapView.draw(new Canvas(bitmap));
                }
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    // ---- MapView 使用 ----

    List<Marker> markers() {
        return mMarkers;
    }

    List<Polyline> polylines() {
        return mPolylines;
    }

    Marker infoWindowMarker() {
        return mInfoWindowMarker;
    }

    InfoWindowAdapter infoWindowAdapter() {
        return mInfoWindowAdapter;
    }

    /** 地图第一次有了大小 */
    void dispatchMapLoaded() {
        // This fires when the view first gets a size, because no tiles are loaded here. AMap calls
        // it once the map itself has finished loading.
        if (mOnMapLoadedListener != null) {
            mOnMapLoadedListener.onMapLoaded();
        }
    }

    /** 地图大小改变：补上等待中的范围视角 */
    void onSizeChanged() {
        if (mPendingBounds != null) {
            CameraUpdate pending = mPendingBounds;
            mPendingBounds = null;
            applyBounds(pending.mBounds, pending.mPadding);
        }
    }

    /** 点了标记：监听没有处理时显示信息窗口 */
    void onMarkerTapped(Marker marker) {
        if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        marker.showInfoWindow();
    }

    void onInfoWindowTapped(Marker marker) {
        if (mOnInfoWindowClickListener != null) {
            mOnInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }

    /** 点了地图空白处：收起信息窗口 */
    void onMapTapped() {
        if (mInfoWindowMarker != null) {
            mInfoWindowMarker.hideInfoWindow();
        }
    }

    /**
     * 经纬度在地图视图中的像素位置（Web Mercator 投影）
     */
    float[] toScreen(LatLng point) {
        double scale = Math.pow(2, mZoom);
        double x = (worldX(point.longitude) - worldX(mTarget.longitude)) * scale;
        double y = (worldY(point.latitude) - worldY(mTarget.latitude)) * scale;
        return new float[] { (float) (mMapView.getWidth() / 2.0 + x), (float) (mMapView.getHeight() / 2.0 + y) };
    }

    private void applyBounds(LatLngBounds bounds, int padding) {
        double west = worldX(bounds.southwest.longitude);
        double east = worldX(bounds.northeast.longitude);
        double north = worldY(bounds.northeast.latitude);
        double south = worldY(bounds.southwest.latitude);
        double cx = (west + east) / 2;
        double cy = (north + south) / 2;
        mTarget = new LatLng(latitudeOf(cy), cx / TILE_SIZE * 360.0 - 180.0);
        double w = Math.max(1, mMapView.getWidth() - 2 * padding);
        double h = Math.max(1, mMapView.getHeight() - 2 * padding);
        double scale = Math.min(east - west > 0 ? w / (east - west) : Double.MAX_VALUE,
                south - north > 0 ? h / (south - north) : Double.MAX_VALUE);
        mZoom = clampZoom((float) (Math.log(scale) / Math.log(2)));
        mMapView.requestLayout();
        mMapView.invalidate();
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * TILE_SIZE;
    }

    private static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * TILE_SIZE;
    }

    private static double latitudeOf(double worldY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * worldY / TILE_SIZE))));
    }

    /** 地图上的标记：改动告诉地图重画 */
    final class MapMarker extends Marker {
        MapMarker(String id, MarkerOptions options) {
            super(id, options);
        }

        Drawable icon(Context context) {
            return getIconDrawable(context);
        }

        @Override
        public void showInfoWindow() {
            if (!mMarkers.contains(this)) {
                return;
            }
            mInfoWindowMarker = this;
            mMapView.showInfoWindow(this);
        }

        @Override
        public void hideInfoWindow() {
            if (mInfoWindowMarker == this) {
                mInfoWindowMarker = null;
                mMapView.showInfoWindow(null);
            }
        }

        @Override
        public boolean isInfoWindowShown() {
            return mInfoWindowMarker == this;
        }

        @Override
        public void remove() {
            hideInfoWindow();
            if (mMarkers.remove(this)) {
                mMapView.removeMarkerView(this);
            }
        }

        @Override
        protected void onChanged() {
            mMapView.updateMarkerView(this);
        }
    }

    /** 地图上的折线 */
    private final class MapPolyline extends Polyline {
        MapPolyline(PolylineOptions options) {
            super(options);
        }

        @Override
        public void remove() {
            if (mPolylines.remove(this)) {
                mMapView.invalidate();
            }
        }
    }

    /**
     * 地图第一次显示出来
     */
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface OnMarkerClickListener {
        /**
         * @return true 表示已处理，不再显示信息窗口
         */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * 自定义信息窗口：getInfoWindow 给出整个窗口；返回 null 时用 getInfoContents 给出的内容放进默认窗口；
     * 都为 null 时显示默认的标题和摘要
     */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }
}
