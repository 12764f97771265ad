// Stand-in for the AMap navigation SDK's com.amap.api.navi.AMapNaviView (the AMap SDK is served by
// no registry reachable here). A real Android view (a FrameLayout) that layouts can hold: it shows
// the guidance of AMapNavi as text (the latest prompt, the distance and time left) and an exit
// button that calls the screen's AMapNaviViewListener.onNaviCancel().
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;

import java.util.Locale;

/**
 * 导航视图。所在界面须在各生命周期里调用 onCreate/onResume/onPause/onDestroy/onSaveInstanceState
 */
public class AMapNaviView extends FrameLayout {
    private static final String KEY_TEXT = "com.amap.api.navi.AMapNaviView.text";

    private final TextView mGuideText;
    private final TextView mRetainText;
    private final Button mExitButton;
    private AMapNaviViewListener mViewListener;
    private AMapNavi mNavi;

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AMapNaviView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(0xFF2B3440);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        mGuideText = new TextView(context);
        mGuideText.setTextColor(Color.WHITE);
        mGuideText.setTextSize(20);
        mGuideText.setGravity(Gravity.CENTER);
        mRetainText = new TextView(context);
        mRetainText.setTextColor(0xFFCCCCCC);
        mRetainText.setGravity(Gravity.CENTER);
        mExitButton = new Button(context);
        mExitButton.setText("退出导航");
        mExitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewListener != null) {
                    mViewListener.onNaviCancel();
                }
            }
        });
        box.addView(mGuideText);
        box.addView(mRetainText);
        box.addView(mExitButton);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        mViewListener = listener;
    }

    /**
     * 创建：开始接收导航信息，先显示已规划路线的全程
     */
    public void onCreate(Bundle savedInstanceState) {
        mNavi = AMapNavi.getInstance(getContext());
        mNavi.setAMapNaviListener(mGuide);
        AMapNaviPath path = mNavi.getNaviPath();
        if (path != null) {
            showRetain(path.getAllLength(), path.getAllTime());
        }
        if (savedInstanceState != null && savedInstanceState.getString(KEY_TEXT) != null) {
            mGuideText.setText(savedInstanceState.getString(KEY_TEXT));
        }
    }

    /**
     * Empty in this stub, which draws no map; the SDK's navigation view needs these lifecycle
     * calls for the map it shows.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * 销毁：不再接收导航信息
     */
    public void onDestroy() {
        if (mNavi != null) {
            mNavi.removeAMapNaviListener(mGuide);
            mNavi = null;
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString(KEY_TEXT, mGuideText.getText().toString());
    }

    private void showRetain(int meters, int seconds) {
        String distance = meters < 1000 ? meters + "米" : String.format(Locale.CHINA, "%.1f公里", meters / 1000.0);
        mRetainText.setText("剩余" + distance + "，约" + Math.max(1, Math.round(seconds / 60f)) + "分钟");
    }

    /** 把导航信息显示出来 */
    private final AMapNaviListener mGuide = new AMapNaviListener() {
        @Override
        public void onInitNaviFailure() {
        }

        @Override
        public void onInitNaviSuccess() {
        }

        @Override
        public void onStartNavi(int type) {
        }

        @Override
        public void onTrafficStatusUpdate() {
        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {
        }

        @Override
        public void onGetNavigationText(int type, String text) {
            mGuideText.setText(text);
        }

        @Override
        public void onEndEmulatorNavi() {
        }

        @Override
        public void onArriveDestination() {
            showRetain(0, 0);
        }

        @Override
        public void onCalculateRouteSuccess() {
            AMapNaviPath path = mNavi == null ? null : mNavi.getNaviPath();
            if (path != null) {
                showRetain(path.getAllLength(), path.getAllTime());
            }
        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {
        }

        @Override
        public void onReCalculateRouteForYaw() {
        }

        @Override
        public void onReCalculateRouteForTrafficJam() {
        }

        @Override
        public void onArrivedWayPoint(int wayID) {
        }

        @Override
        public void onGpsOpenStatus(boolean enabled) {
            if (!enabled) {
                mGuideText.setText("请打开GPS");
            }
        }

        @Override
        public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
            showRetain(naviInfo.getPathRetainDistance(), naviInfo.getPathRetainTime());
        }
    };
}
