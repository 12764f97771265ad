/*
 * Runs navigation along the route that the route-planning screen has already calculated in the
 * shared AMapNavi instance, and has TTSController speak the prompts. The isemulator extra chooses
 * between simulated and GPS navigation, and emulator mode is the default. Cancelling from the view
 * and pressing back both go through exitNavi, which stops navigation and speech and then finishes.
 * onDestroy stops both again.
 */
package cn.com.fensaza.mesale.view.amap;

import android.os.Bundle;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;

/**
 * 按 SimpleNaviRouteActivity 规划好的路线导航，显示导航视图并语音播报
 */
public class SimpleNaviActivity extends BaseActivity implements AMapNaviViewListener {
    /**
     * Lifecycle calls are forwarded to this view from the activity's own callbacks.
     */
    private AMapNaviView mAmapAMapNaviView;
    // 是否为模拟导航
    private boolean mIsEmulatorNavi = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simplenavi);
        Bundle bundle = getIntent().getExtras();
        processBundle(bundle);
        init(savedInstanceState);
    }

    private void processBundle(Bundle bundle) {
        // If the bundle or the isemulator extra is missing, emulator mode stays on.
        if (bundle != null) {
            // "activityindex" 为进入导航的界面（3 为路线规划界面），退出时回到它，它还在栈里
            mIsEmulatorNavi = bundle.getBoolean("isemulator", true);
        }
    }

    private void init(Bundle savedInstanceState) {
        mAmapAMapNaviView = (AMapNaviView) findViewById(R.id.simplenavimap);
        mAmapAMapNaviView.onCreate(savedInstanceState);
        mAmapAMapNaviView.setAMapNaviViewListener(this);
        // Speaking starts here and is stopped in exitNavi and in onDestroy.
        TTSController.getInstance(this).startSpeaking();
        boolean started;
        if (mIsEmulatorNavi) {
            // 模拟导航
            started = AMapNavi.getInstance(this).startNavi(AMapNavi.EmulatorNaviMode);
        } else {
            // 实时导航
            started = AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
        }
        // startNavi returns false when no route has been calculated, and the error message tells
        // the user to plan one first.
        if (!started) {
            showErrorView("请先进行路径规划，再进行导航");
        }
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initViews() {

    }

    /**
     * 导航视图上点了退出导航：停止导航，回到进入导航前的界面（路线规划界面还在栈里）
     */
    @Override
    public void onNaviCancel() {
        exitNavi();
    }

    @Override
    public void onBackPressed() {
        // Back does the same as cancelling in the view, instead of just finishing.
        exitNavi();
    }

    private void exitNavi() {
        AMapNavi.getInstance(this).stopNavi();
        TTSController.getInstance(this).stopSpeaking();
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mAmapAMapNaviView.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAmapAMapNaviView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mAmapAMapNaviView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAmapAMapNaviView.onDestroy();
        // Stopping again here also covers the activity being destroyed without going through
        // exitNavi.
        AMapNavi.getInstance(this).stopNavi();
        TTSController.getInstance(this).stopSpeaking();
    }
}
