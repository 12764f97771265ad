/*
 * Shows the places passed in through the "listLatlng" intent extra as markers and frames the
 * camera around them. It also shows the user's position, taken from the App coordinates if they
 * are non-zero or else from a single location fix. Each place marker's custom info window has a
 * navigate button, which sends the user's position and the place to SimpleNaviRouteActivity.
 * mMyLatLng is the shared state between locating and navigating: it stays null until a position is
 * known, and the button does nothing but show an error until then. The MapView's lifecycle calls
 * are forwarded from the matching activity callbacks.
 */
package cn.com.fensaza.mesale.view.amap;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.javabean.LatLngBean;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上标出传来的地点("listLatlng")；点标记弹出信息窗口，窗口里的导航按钮以当前位置为起点进入路线规划
 */
public class GMapViewActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMapLocationListener {

	private MapView mMapView;
	private AMap aMap;
	private Intent intent;
	/**
	 * Never null after onCreate, and its entries may have null coordinates.
	 */
	private List<LatLngBean> mLatLngBeans;
	private List<LatLng> mPlaces = new ArrayList<LatLng>();// 有坐标的地点
	/**
	 * getInfoWindow compares markers against this one to decide which window style to use.
	 */
	private Marker mMyLocationMarker;// 我的位置
	private LatLng mMyLatLng;
	/**
	 * Non-null only while a location request is active. stopLocation resets it.
	 */
	private LocationManagerProxy mAMapLocationManager;
	private LayoutInflater mInflater;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gmapview_activity);
		intent = getIntent();
		// A missing extra becomes an empty list, so addPlaceMarkers can loop without a null check.
		mLatLngBeans = (List<LatLngBean>) intent.getSerializableExtra("listLatlng");
		if (mLatLngBeans == null) {
			mLatLngBeans = new ArrayList<LatLngBean>();
		}
		mInflater = LayoutInflater.from(this);
		mMapView = (MapView) findViewById(R.id.map);
		// The MapView must get onCreate before getMap and before any marker is added.
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		initViews();
	}

	@Override
	protected void initViews() {
		initTitle();
		// The adapter is registered before the markers are added.
		aMap.setInfoWindowAdapter(this);
		addPlaceMarkers();
		// 当前位置：已有定位时直接标出，否则请求定位
		if (App.currentLatitude != 0 || App.currentLongitude != 0) {
			showMyLocation(new LatLng(App.currentLatitude, App.currentLongitude));
		} else {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// Network provider, updates at most every 2000 ms or every 10 m. onLocationChanged
			// stops them after the first fix.
			mAMapLocationManager.requestLocationUpdates(LocationManagerProxy.AMAP_NETWORK, 2000, 10, this);
		}
	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.layout_titlebar);
		mTitleBarView = new TitleBarView(this);
		mLayout_title.addView(mTitleBarView.setup());
		// The previous screen passes its title as the back label.
		String backText = intent.getStringExtra("back_text");
		if (backText == null) {
			backText = "返回";
		}
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, backText);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setTitle("地图");
	}

	/**
	 * 标出每个有坐标的地点，视野包含全部地点
	 */
	private void addPlaceMarkers() {
		for (LatLngBean bean : mLatLngBeans) {
			// Beans missing a coordinate are skipped, because unboxing a null Double into LatLng
			// would throw.
			if (bean == null || bean.getLatitude() == null || bean.getLongitude() == null) {
				continue;
			}
			LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());
			mPlaces.add(latLng);
			// The address is used as both title and snippet. startNaviRoute later sends the
			// snippet as the destination street.
			aMap.addMarker(new MarkerOptions().position(latLng).title(bean.getAddress()).snippet(bean.getAddress())
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
		}
		// One place is centred at zoom 16. Two or more are fitted inside a bounds box with 100 px
		// padding.
		if (mPlaces.size() == 1) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPlaces.get(0), 16));
		} else if (mPlaces.size() > 1) {
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			for (LatLng latLng : mPlaces) {
				builder.include(latLng);
			}
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
		} else {
			showErrorView("没有地点的坐标");
		}
	}

	private void showMyLocation(LatLng latLng) {
		mMyLatLng = latLng;
		// The marker is created on the first fix and moved on later calls, so only one position
		// marker ever exists.
		if (mMyLocationMarker == null) {
			mMyLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng)
					.title(getResourcesString(R.string.my_location))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		} else {
			mMyLocationMarker.setPosition(latLng);
		}
		// 没有地点时以我的位置为中心
		if (mPlaces.isEmpty()) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		}
	}

	/**
	 * 地点的信息窗口：名称、地址和导航按钮；我的位置用默认窗口放 getInfoContents 的内容
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		// mMyLocationMarker may still be null here, and equals then returns false for every place
		// marker.
		if (marker.equals(mMyLocationMarker)) {
			return null;
		}
		View view = mInflater.inflate(R.layout.define_contents_view, null);
		TextView title = (TextView) view.findViewById(R.id.marker_title);
		TextView address = (TextView) view.findViewById(R.id.marker_address);
		Button navi = (Button) view.findViewById(R.id.map_navi);
		title.setText(marker.getTitle());
		address.setText(marker.getSnippet());
		// The listener captures this marker, so the button navigates to the place whose window it
		// belongs to.
		navi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startNaviRoute(marker);
			}
		});
		return view;
	}

	@Override
	public View getInfoContents(Marker marker) {
		View view = mInflater.inflate(R.layout.custom_info_window, null);
		ImageView badge = (ImageView) view.findViewById(R.id.badge);
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView snippet = (TextView) view.findViewById(R.id.snippet);
		badge.setImageResource(R.drawable.location_marker);
		title.setText(marker.getTitle());
		LatLng position = marker.getPosition();
		// Six decimals is roughly 0.1 m of latitude. For example, 39.9 is shown as 39.900000.
		snippet.setText(String.format("%.6f, %.6f", position.latitude, position.longitude));
		return view;
	}

	/**
	 * 从当前位置到这个地点的路线规划
	 */
	private void startNaviRoute(Marker marker) {
		// Navigation needs a start point, so nothing happens until a fix or stored coordinates
		// exist.
		if (mMyLatLng == null) {
			showErrorView("正在定位，请稍后再试");
			return;
		}
		LatLng end = marker.getPosition();
		Intent naviIntent = new Intent(this, SimpleNaviRouteActivity.class);
		naviIntent.putExtra("lat_start", mMyLatLng.latitude);
		naviIntent.putExtra("lon_start", mMyLatLng.longitude);
		naviIntent.putExtra("lat_end", end.latitude);
		naviIntent.putExtra("lon_end", end.longitude);
		naviIntent.putExtra("street_start", getResourcesString(R.string.my_location));
		naviIntent.putExtra("street_end", marker.getSnippet());
		// The next screen uses this screen's title as its back label, the same way this screen
		// reads back_text.
		naviIntent.putExtra("back_text", mTitleBarView.getTitle());
		startActivity(naviIntent);
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation == null) {
			return;
		}
		// Stopping after the first fix makes locating one-shot. Storing the fix in App lets later
		// screens skip locating.
		stopLocation();
		App.currentLatitude = aLocation.getLatitude();
		App.currentLongitude = aLocation.getLongitude();
		showMyLocation(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
	}

	/**
	 * Required by the listener interface. Only the AMapLocation overload is used.
	 */
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager = null;
		}
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Updates stop before the map is destroyed, so no late fix reaches a destroyed MapView.
		stopLocation();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
