// Stand-in for the AMap maps SDK's com.amap.api.maps.MapView (the AMap SDK is served by no registry
// reachable here). A real Android view (a FrameLayout) that layouts can hold: it draws no tiles,
// but shows the AMap's lines, its markers as icons at their projected places, and the info window
// of the chosen marker; taps reach the AMap's listeners.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地图视图。所在界面须在各生命周期里调用 onCreate/onResume/onPause/onDestroy/onSaveInstanceState
 */
public class MapView extends FrameLayout {
    private static final String KEY_LAT = "com.amap.api.maps.MapView.lat";
    private static final String KEY_LNG = "com.amap.api.maps.MapView.lng";
    private static final String KEY_ZOOM = "com.amap.api.maps.MapView.zoom";

    private final AMap mAMap;
    private final Map<Marker, View> mMarkerViews = new HashMap<Marker, View>();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mInfoWindow;
    private boolean mCreated;
    private boolean mLoaded;
    private boolean mResumed;
    private boolean mDestroyed;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAMap = new AMap(this);
        setWillNotDraw(false);
        setBackgroundColor(0xFFEAE6DF);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        // 点空白处收起信息窗口
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAMap.onMapTapped();
            }
        });
    }

    /**
     * 地图控制器
     */
    public AMap getMap() {
        return mAMap;
    }

    /**
     * 创建地图，恢复 onSaveInstanceState 保存的视角
     */
    public void onCreate(Bundle savedInstanceState) {
        mCreated = true;
        mDestroyed = false;
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_ZOOM)) {
            LatLng target = new LatLng(savedInstanceState.getDouble(KEY_LAT), savedInstanceState.getDouble(KEY_LNG));
            mAMap.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedInstanceState.getFloat(KEY_ZOOM)));
        }
        if (getWidth() > 0 && getHeight() > 0) {
            postMapLoaded();
        }
    }

    public void onResume() {
        // In this stub, only a flag is set. The AMap SDK's MapView resumes its map rendering here.
        mResumed = true;
    }

    public void onPause() {
        // In this stub, only the flag is cleared. The AMap SDK's MapView pauses its map rendering
        // here.
        mResumed = false;
    }

    /**
     * 销毁地图：清除标记和折线，不再回调
     */
    public void onDestroy() {
        mResumed = false;
        mDestroyed = true;
        mAMap.clear();
    }

    /**
     * 保存当前视角
     */
    public void onSaveInstanceState(Bundle outState) {
        CameraPosition camera = mAMap.getCameraPosition();
        outState.putDouble(KEY_LAT, camera.target.latitude);
        outState.putDouble(KEY_LNG, camera.target.longitude);
        outState.putFloat(KEY_ZOOM, camera.zoom);
    }

    // ---- AMap 使用 ----

    void addMarkerView(final Marker marker) {
        ImageView icon = new ImageView(getContext());
        icon.setImageDrawable(((AMap.MapMarker) marker).icon(getContext()));
        icon.setContentDescription(marker.getTitle());
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAMap.onMarkerTapped(marker);
            }
        });
        mMarkerViews.put(marker, icon);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void removeMarkerView(Marker marker) {
        View icon = mMarkerViews.remove(marker);
        if (icon != null) {
            removeView(icon);
        }
    }

    void updateMarkerView(Marker marker) {
        View icon = mMarkerViews.get(marker);
        if (icon != null) {
            icon.setContentDescription(marker.getTitle());
        }
        if (marker.isInfoWindowShown()) {
            showInfoWindow(marker);
        } else {
            requestLayout();
        }
    }

    void removeAllOverlays() {
        mMarkerViews.clear();
        mInfoWindow = null;
        removeAllViews();
        invalidate();
    }

    /**
     * 显示 marker 的信息窗口，null 时收起
     */
    void showInfoWindow(final Marker marker) {
        if (mInfoWindow != null) {
            removeView(mInfoWindow);
            mInfoWindow = null;
        }
        if (marker == null) {
            return;
        }
        View window = null;
        AMap.InfoWindowAdapter adapter = mAMap.infoWindowAdapter();
        if (adapter != null) {
            window = adapter.getInfoWindow(marker);
            if (window == null) {
                View contents = adapter.getInfoContents(marker);
                if (contents != null) {
                    window = frame(contents);
                }
            }
        }
        if (window == null) {
            window = defaultInfoWindow(marker);
        }
        if (window == null) {
            return;
        }
        if (window.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.getParent()).removeView(window);
        }
        window.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mAMap.onInfoWindowTapped(marker);
            }
        });
        mInfoWindow = window;
        addView(window, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** 默认窗口：标题和摘要；两者都没有时不显示 */
    private View defaultInfoWindow(Marker marker) {
        if (isEmpty(marker.getTitle()) && isEmpty(marker.getSnippet())) {
            return null;
        }
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        if (!isEmpty(marker.getTitle())) {
            TextView title = new TextView(getContext());
            title.setText(marker.getTitle());
            title.setTextColor(Color.BLACK);
            box.addView(title);
        }
        if (!isEmpty(marker.getSnippet())) {
            TextView snippet = new TextView(getContext());
            snippet.setText(marker.getSnippet());
            snippet.setTextColor(Color.DKGRAY);
            box.addView(snippet);
        }
        return frame(box);
    }

    private View frame(View contents) {
        FrameLayout box = new FrameLayout(getContext());
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setStroke(1, Color.GRAY);
        box.setBackground(background);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        if (contents.getParent() instanceof ViewGroup) {
            ((ViewGroup) contents.getParent()).removeView(contents);
        }
        box.addView(contents);
        return box;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private void postMapLoaded() {
        if (mLoaded) {
            return;
        }
        mLoaded = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed) {
                    mAMap.dispatchMapLoaded();
                }
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            mAMap.onSizeChanged();
            if (mCreated && !mDestroyed) {
                postMapLoaded();
            }
        }
    }

    /**
     * 标记的底边中点落在它的位置上，信息窗口在标记上方
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int markerHeight = 0;
        Marker infoMarker = mAMap.infoWindowMarker();
        for (Map.Entry<Marker, View> entry : mMarkerViews.entrySet()) {
            View icon = entry.getValue();
            LatLng position = entry.getKey().getPosition();
            if (position == null) {
                icon.layout(0, 0, 0, 0);
                continue;
            }
            float[] p = mAMap.toScreen(position);
            int w = icon.getMeasuredWidth();
            int h = icon.getMeasuredHeight();
            int x = Math.round(p[0]) - w / 2;
            int y = Math.round(p[1]) - h;
            icon.layout(x, y, x + w, y + h);
            if (entry.getKey() == infoMarker) {
                markerHeight = h;
            }
        }
        if (mInfoWindow != null && infoMarker != null && infoMarker.getPosition() != null) {
            float[] p = mAMap.toScreen(infoMarker.getPosition());
            int w = mInfoWindow.getMeasuredWidth();
            int h = mInfoWindow.getMeasuredHeight();
            int x = Math.round(p[0]) - w / 2;
            int y = Math.round(p[1]) - markerHeight - h;
            mInfoWindow.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        for (Polyline line : mAMap.polylines()) {
            List<LatLng> points = line.getPoints();
            if (points.size() < 2) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float[] p = mAMap.toScreen(points.get(i));
                if (i == 0) {
                    path.moveTo(p[0], p[1]);
                } else {
                    path.lineTo(p[0], p[1]);
                }
            }
            mLinePaint.setColor(line.getColor());
            // The stroke is the line's width times half the screen density. The AMap SDK takes a
            // polyline's width in screen pixels as given.
            mLinePaint.setStrokeWidth(line.getWidth() * density / 2);
            canvas.drawPath(path, mLinePaint);
        }
    }
}
