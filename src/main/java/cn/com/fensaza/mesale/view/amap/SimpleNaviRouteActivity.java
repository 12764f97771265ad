/*
 * Screen that shows start and end markers for points passed in the Intent, plans a drive or walk
 * route with the AMapNavi singleton when a button is tapped, and opens SimpleNaviActivity once a
 * route succeeds. onClick sets the mode flags and starts planning; the result comes back through
 * onCalculateRouteSuccess or onCalculateRouteFailure. On success the planned path is drawn and
 * startGPSNavi runs, which checks that the flags agree. The MapView needs its lifecycle calls
 * forwarded from this activity, and onDestroy releases the navigation and speech singletons.
 */
package cn.com.fensaza.mesale.view.amap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;

import java.util.ArrayList;

/**
 * 起点与终点之间的驾车/步行路线规划，规划成功后进入导航.
 */
public class SimpleNaviRouteActivity extends BaseActivity implements
                                                         View.OnClickListener, AMapNaviListener {
    private MapView mMapView;
    private Button mDriveRouteButton;
    private Button mFootRouteButton;
    private RouteOverLay mRouteOverLay;
    private AMap mAMap;
    private TextView mStartPointTextView;
    private TextView mEndPointTextView;
    private NaviLatLng mNaviStart;
    private NaviLatLng mNaviEnd;
    /**
     * The drive calculation takes lists of points; each list holds the single point added in
     * initView.
     */
    private ArrayList<NaviLatLng> mStartPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> mEndPoints = new ArrayList<NaviLatLng>();
    private Button mFootNaviButton;
    private AMapNavi mAMapNavi;
    /**
     * Together with mIsCalculateRouteSuccess, this decides whether startGPSNavi may open
     * navigation.
     */
    private boolean mIsDriveMode = true;
    private boolean mIsCalculateRouteSuccess = false;
    private boolean isDrive = false;
    private Intent intent;
    private LatLng latLng_start;
    private LatLng latLng_end;
    private MarkerOptions markerOptions;
    private String street_start;
    private String street_end;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navi_route_activity);
        intent = getIntent();
        initTitle();
        // A missing extra falls back to 0, which puts that point at latitude 0, longitude 0.
        latLng_start = new LatLng(intent.getDoubleExtra("lat_start", 0), intent.getDoubleExtra("lon_start", 0));
        latLng_end = new LatLng(intent.getDoubleExtra("lat_end", 0), intent.getDoubleExtra("lon_end", 0));
        mNaviStart = new NaviLatLng(intent.getDoubleExtra("lat_start", 0),
                intent.getDoubleExtra("lon_start", 0));
        mNaviEnd = new NaviLatLng(intent.getDoubleExtra("lat_end", 0),
                intent.getDoubleExtra("lon_end", 0));
        street_start = intent.getStringExtra("street_start");
        street_end = intent.getStringExtra("street_end");
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {

        mAMapNavi = AMapNavi.getInstance(this);
        mAMapNavi.setAMapNaviListener(this);
        mStartPoints.add(mNaviStart);
        mEndPoints.add(mNaviEnd);

        mDriveRouteButton = (Button) findViewById(R.id.btn_navi_drive);
        mFootRouteButton = (Button) findViewById(R.id.btn_navi_walk);
        mDriveRouteButton.setOnClickListener(this);
        mFootRouteButton.setOnClickListener(this);
        
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        mAMap = mMapView.getMap();
        mRouteOverLay = new RouteOverLay(mAMap, null);
        // 显示起点和终点坐标
        markerOptions = new MarkerOptions();
        // One MarkerOptions object serves both markers; position, icon and snippet are set again
        // for the end point, and the title is the same for both.
        markerOptions.position(latLng_start).icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_start))
                                                    .snippet(street_start).title("陆家嘴");
        mAMap.addMarker(markerOptions);
        markerOptions.position(latLng_end).icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_end))
                .snippet(street_end).title("陆家嘴");
        mAMap.addMarker(markerOptions);
        // 地图加载完成后调整视野，使起点和终点都可见
        mAMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
          
            @Override
            public void onMapLoaded()
            {
                // Runs once the map has loaded and fits the camera to both points with 150 pixels
                // of padding.
                LatLngBounds bounds = new LatLngBounds.Builder().include(latLng_start)
                                                                .include(latLng_end)
                                                                .build();
                mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
            }
        });
        
        // The speech controller is also given to setAMapNaviListener so it can speak navigation
        // prompts.
        TTSController ttsManager = TTSController.getInstance(this);// 初始化语音模块
        ttsManager.init();
        AMapNavi.getInstance(this).setAMapNaviListener(ttsManager);// 设置语音模块播报
    }

    private void calculateDriveRoute() {
        // Uses no waypoints and the default driving strategy; false means planning did not start,
        // and otherwise the result arrives later in a callback.
        boolean isSuccess = mAMapNavi.calculateDriveRoute(mStartPoints, mEndPoints, null, AMapNavi.DrivingDefault);
        if (!isSuccess) {
            showToast("路线计算失败,检查参数情况");
        }
    }

    private void calculateFootRoute() {
        boolean isSuccess = mAMapNavi.calculateWalkRoute(mNaviStart,
                                                         mNaviEnd);
        if (!isSuccess) {
            showToast("路线计算失败,检查参数情况");
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Navigation opens only when the requested mode matches the planned mode and the last planning
     * succeeded; onClick sets both mode fields together.
     */
    private void startGPSNavi(boolean isDrive) {
        // 只有已规划成功且规划方式与所选方式一致时才进入导航
        if ((isDrive && mIsDriveMode && mIsCalculateRouteSuccess)
                || (!isDrive && !mIsDriveMode && mIsCalculateRouteSuccess)) {
            Intent gpsIntent = new Intent(SimpleNaviRouteActivity.this,
                    SimpleNaviActivity.class);
            Bundle bundle = new Bundle();
            // 是否使用模拟导航true or false
            boolean isemulator = false;
            bundle.putBoolean("isemulator", isemulator);
            // These extras go to SimpleNaviActivity; isemulator false asks for real rather than
            // simulated guidance.
            bundle.putInt("activityindex", 3);
            gpsIntent.putExtras(bundle);
            gpsIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(gpsIntent);
        } else {
            showToast("请先进行相对应的路径规划，再进行导航");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_navi_drive:
            // The flag is cleared first so an earlier success cannot open navigation while the new
            // route is still being planned.
            mIsCalculateRouteSuccess = false;
            mIsDriveMode = true;
            isDrive = true;
            calculateDriveRoute();
            break;
        case R.id.btn_navi_walk:
            mIsCalculateRouteSuccess = false;
            mIsDriveMode = false;
            isDrive = false;
            calculateFootRoute();
            break;
        default:
            break;
        }
    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int wayID) {

    }

    @Override
    public void onCalculateRouteFailure(int routeID) {
        // routeID is shown so the failing request can be identified.
        showToast("路径规划出错" + routeID);
        mIsCalculateRouteSuccess = false;
    }

    @Override
    public void onCalculateRouteSuccess() {
        AMapNaviPath naviPath = mAMapNavi.getNaviPath();
        if (naviPath == null) {
            return;
        }
        // 获取路径规划线路，显示到地图上
        mAMap.clear();
        mRouteOverLay.setRouteInfo(naviPath);
        mRouteOverLay.addToMap();
        mIsCalculateRouteSuccess = true;
        // 进行导航
        startGPSNavi(isDrive);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onGetNavigationText(int type, String text) {

    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {

    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {

    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviinfo) {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }
    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // MapView needs each lifecycle call forwarded from its host activity.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();

        // The shared navigation and speech singletons are released together with this screen.
        AMapNavi.getInstance(this).removeAMapNaviListener(this);
        AMapNavi.getInstance(this).destroy();
        TTSController.getInstance(this).stopSpeaking();
        TTSController.getInstance(this).destroy();
    }

    @Override
    protected void initViews()
    {
        
    }

    @Override
    protected void initTitle()
    {
        // Called from onCreate right after the Intent is stored, because the back-button text
        // comes from its "back_text" extra.
        mLayout_title = (LinearLayout) findViewById(R.id.layout_titlebar);
        mTitleBarView = new TitleBarView(this);
        mLayout_title.addView(mTitleBarView.setup());
        mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,
                intent.getStringExtra("back_text"));
        // 设置标题
        mTitleBarView.setTitle("导航路线规划");
        mTitleBarView.setLeftButtonAction(leftClickListener);
    }

}
