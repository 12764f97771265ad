// Stand-in for the AMap maps SDK's com.amap.api.maps.model.Marker (the AMap SDK is served by no
// registry reachable here). A marker on the map; AMap makes it and draws it (the protected hooks
// are how the map hears of changes).
package com.amap.api.maps.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * 地图上的标记
 */
public class Marker {
    private final String mId;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private final BitmapDescriptor mIcon;
    private Object mObject;

    protected Marker(String id, MarkerOptions options) {
        mId = id;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mIcon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
    }

    public String getId() {
        return mId;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
        onChanged();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
        onChanged();
    }

    public String getSnippet() {
        return mSnippet;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
        onChanged();
    }

    /**
     * 附在标记上的数据
     */
    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    /**
     * 显示这个标记的信息窗口（同一时间只显示一个）
     */
    public void showInfoWindow() {
    }

    /**
     * The body is empty in this class. In the AMap SDK, this call closes the marker's open info
     * window.
     */
    public void hideInfoWindow() {
    }

    public boolean isInfoWindowShown() {
        // This class always returns false. The AMap SDK reports whether this marker's info window
        // is currently open.
        return false;
    }

    /**
     * 从地图上移除
     */
    public void remove() {
    }

    /** 标记内容改变后由地图重画 */
    protected void onChanged() {
    }

    /**
     * 标记的图：应用的 drawable，或默认的圆形标记
     */
    protected Drawable getIconDrawable(Context context) {
        if (mIcon.mResId != 0) {
            try {
                return context.getResources().getDrawable(mIcon.mResId);
            } catch (RuntimeException e) {
                // 资源不存在时用默认标记
            }
        }
        GradientDrawable pin = new GradientDrawable();
        pin.setShape(GradientDrawable.OVAL);
        pin.setColor(Color.HSVToColor(new float[] { mIcon.mHue, 0.85f, 0.9f }));
        pin.setStroke(2, Color.WHITE);
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        pin.setSize(size, size);
        return pin;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && mId.equals(((Marker) o).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
