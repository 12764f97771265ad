/*
 * Picks a check-in place on a map. onCreate starts the map view and then either reuses the last
 * position kept in App.currentLatitude/currentLongitude or requests a fix. Each position goes
 * through onLocated, which moves the single marker and starts an async reverse geocode. The
 * geocode callback fills mPlaces with the position's own address followed by nearby points of
 * interest. Tapping a row selects it and moves the marker. Confirming takes a map screenshot,
 * saves it, and returns the chosen address, LatLng and picture path with code 100, or
 * "local_clear" when nothing is selected. The map view's lifecycle calls are forwarded from the
 * matching activity callbacks.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.customer.clip.ImageTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图签到：显示当前位置和附近的地点，选定一个后以结果码100返回
 * "local_result"(地址)、"local_latlng"(LatLng)、"local_picture"(地图截图文件路径)；
 * 定位不到时返回 "local_clear" = true。
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener,
		GeocodeSearch.OnGeocodeSearchListener, AdapterView.OnItemClickListener {

	/** 返回给调用界面的结果码 */
	public static final int RESULT_LOCATION = 100;
	/** 逆地理编码时找附近地点的半径(米) */
	private static final float SEARCH_RADIUS = 1000;

	private MapView mMapView;
	private AMap aMap;
	private ImageView mIvFullscreen;
	private ListView mListView;
	private PlaceAdapter mPlaceAdapter;
	private List<Place> mPlaces = new ArrayList<Place>();
	/**
	 * -1 means no selection. It becomes 0 when a geocode result arrives, and the tapped row after
	 * that.
	 */
	private int mSelected = -1;// 选中的地点

	private LocationManagerProxy mAMapLocationManager;
	private GeocodeSearch geocoderSearch;
	private LatLng mCurrentLatLng;// 当前位置
	private Marker mLocationMarker;
	private boolean isFullScreen = false;
	private boolean isCustmoerFlag = false;// 从拜访记录进入
	/**
	 * Set once submission starts, so a second confirm tap while the screenshot is pending is
	 * ignored. It is never reset because the screen then finishes.
	 */
	private boolean isSubmitting = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationsource_activity);
		isCustmoerFlag = getIntent().getBooleanExtra("isCustmoerFlag", false);
		mMapView = (MapView) findViewById(R.id.map);
		// The map view needs the saved state before getMap is called.
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		initViews();
		// The geocoder must exist before startLocation runs, because a cached position calls
		// onLocated, and therefore the geocoder, right away.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		startLocation();
	}

	@Override
	protected void initViews() {
		initTitle();
		mIvFullscreen = (ImageView) findViewById(R.id.fullscreen);
		mListView = (ListView) findViewById(R.id.listView_place);
		mPlaceAdapter = new PlaceAdapter(this);
		mListView.setAdapter(mPlaceAdapter);
		mListView.setOnItemClickListener(this);
		mIvFullscreen.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.include_title);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		// The back label depends on whether the screen was opened from a visit record.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, isCustmoerFlag ? R.string.visit : R.string.sign_in);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setTitle(R.string.my_location);
		mTitleBarView.setRightButton(R.string.popup_ok);
		// The right button is handled in onClick under the title_bar_right_button id.
		mTitleBarView.setRightAction(this);
	}

	/**
	 * 已有定位时直接用，否则请求一次定位
	 */
	private void startLocation() {
		// Only exactly (0, 0) counts as having no stored position; any other stored value is
		// reused without a new request.
		if (App.currentLatitude != 0 || App.currentLongitude != 0) {
			onLocated(new LatLng(App.currentLatitude, App.currentLongitude));
		} else {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// The first fix stops updates in onLocationChanged, so these interval settings only
			// apply until then.
			mAMapLocationManager.requestLocationUpdates(LocationManagerProxy.AMAP_NETWORK, 2000, 10, this);
		}
	}

	private void stopLocation() {
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// Nulled so a second stopLocation call, from onDestroy after a fix, does nothing.
			mAMapLocationManager = null;
		}
	}

	/**
	 * 得到当前位置：标出来并查它的地址和附近地点
	 */
	private void onLocated(LatLng latLng) {
		mCurrentLatLng = latLng;
		showPosition(latLng, getResourcesString(R.string.my_location));
		// The radius limits which nearby points of interest the geocoder returns.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), SEARCH_RADIUS,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/** 把标记移到这个位置并居中 */
	private void showPosition(LatLng latLng, String title) {
		if (mLocationMarker == null) {
			// The marker is created once and moved afterwards, so the map never shows more than
			// one.
			mLocationMarker = aMap.addMarker(new MarkerOptions().position(latLng).title(title)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker)));
		} else {
			mLocationMarker.setPosition(latLng);
			mLocationMarker.setTitle(title);
		}
		// Zoom is set to 16 on every move, including when a row is tapped.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		if (aLocation == null) {
			return;
		}
		// Updates stop after the first fix, so later fixes cannot rebuild the list and lose the
		// user's selection.
		stopLocation();
		// Stored in App so the next opening of this screen can skip the location request.
		App.currentLatitude = aLocation.getLatitude();
		App.currentLongitude = aLocation.getLongitude();
		onLocated(new LatLng(aLocation.getLatitude(), aLocation.getLongitude()));
	}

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

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// The codes checked here are paired with the network and key error strings; any other
		// non-zero code shows the generic error.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress address = result.getRegeocodeAddress();
				// Cleared on each result, so a repeated geocode replaces the list instead of
				// appending to it.
				mPlaces.clear();
				// 第一条是当前位置本身的地址
				mPlaces.add(new Place(address.getFormatAddress(), getResourcesString(R.string.my_location),
						address.getFormatAddress(), mCurrentLatLng));
				// The adapter depends on row 0 being the position itself; it gives that row a
				// different icon.
				List<PoiItem> pois = address.getPois();
				if (pois != null) {
					for (PoiItem poi : pois) {
						LatLonPoint point = poi.getLatLonPoint();
						// Points of interest without coordinates are skipped because they cannot
						// be placed on the map.
						if (point == null) {
							continue;
						}
						String snippet = poi.getSnippet() == null ? "" : poi.getSnippet();
						// Example: snippet "Road 1" and title "Shop" give "Road 1(Shop)"; an empty
						// snippet gives just "Shop".
						String local = snippet.length() > 0 ? snippet + "(" + poi.getTitle() + ")" : poi.getTitle();
						mPlaces.add(new Place(poi.getTitle(), snippet, local,
								new LatLng(point.getLatitude(), point.getLongitude())));
					}
				}
				// Row 0 is selected by default, so confirming right away returns the position's
				// own address.
				mSelected = 0;
				mPlaceAdapter.notifyDataSetChanged();
			} else {
				showErrorView(getResourcesString(R.string.no_result));
			}
		} else if (rCode == 27) {
			showErrorView(getResourcesString(R.string.error_network));
		} else if (rCode == 32) {
			showErrorView(getResourcesString(R.string.error_key));
		} else {
			showErrorView(getResourcesString(R.string.error_other));
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mSelected = position;
		mPlaceAdapter.notifyDataSetChanged();
		// Tapping a row redraws the check marks and moves the marker to that place.
		Place place = mPlaces.get(position);
		showPosition(place.latLng, place.title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fullscreen:
			// 全屏地图时收起地点列表
			isFullScreen = !isFullScreen;
			// Full-screen mode hides the place list; the icon switches between its min and max
			// images.
			mListView.setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
			mIvFullscreen.setImageResource(isFullScreen ? R.drawable.min_screen_seletor : R.drawable.max_screen_seletor);
			break;
		case R.id.title_bar_right_button:
			submitLocation();
			break;
		default:
			break;
		}
	}

	/**
	 * 返回选中的地点；还没有地址时返回清除标志
	 */
	private void submitLocation() {
		if (isSubmitting) {
			return;
		}
		// Covers both cases where no geocode result is available yet, or the geocode failed. The
		// caller then receives "local_clear" instead of a place.
		if (mSelected < 0 || mSelected >= mPlaces.size()) {
			Intent intent = new Intent();
			intent.putExtra("local_clear", true);
			setResult(RESULT_LOCATION, intent);
			finish();
			return;
		}
		isSubmitting = true;
		final Place place = mPlaces.get(mSelected);
		// The marker is moved to the chosen place before the screenshot, so the image shows it.
		showPosition(place.latLng, place.title);
		loadWaitProgressBar();
		// 地图截图作为签到图片
		aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

			@Override
			public void onMapScreenShot(Bitmap bitmap) {
				dismissProgressBar();
				Intent intent = new Intent();
				intent.putExtra("local_result", place.local);
				intent.putExtra("local_latlng", place.latLng);
				// The picture path may be null if there is no screenshot or the file was not
				// written; the address and LatLng are still returned.
				intent.putExtra("local_picture", saveScreenShot(bitmap));
				setResult(RESULT_LOCATION, intent);
				finish();
			}
		});
	}

	/**
	 * 截图存到 ClipHeadPhoto/cache，返回文件路径；没有截图或存不下时为 null
	 */
	private String saveScreenShot(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// This is the same cache directory ClipActivity writes crops to.
		String photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
		File dir = new File(photoSavePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String photoName = "map_" + System.currentTimeMillis() + ".png";
		ImageTools.savePhotoToSDCard(bitmap, photoSavePath, photoName);
		File file = new File(photoSavePath, photoName);
		// Success is judged from the file: only an existing, non-empty file returns its path.
		return file.exists() && file.length() > 0 ? file.getAbsolutePath() : null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Location updates are removed before the map view is torn down.
		stopLocation();
		mMapView.onDestroy();
		super.onDestroy();
	}

	/** 列表里的一个地点 */
	private static class Place {
		String title;// 名称
		String snippet;// 地址
		/**
		 * This is the text returned under "local_result".
		 */
		String local;// 返回的签到地址
		LatLng latLng;

		Place(String title, String snippet, String local, LatLng latLng) {
			this.title = title;
			this.snippet = snippet;
			this.local = local;
			this.latLng = latLng;
		}
	}

	private class PlaceAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		PlaceAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mPlaces.size();
		}

		@Override
		public Object getItem(int position) {
			return mPlaces.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_location, parent, false);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.snippet = (TextView) convertView.findViewById(R.id.tv_snippet);
				holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.check = (ImageView) convertView.findViewById(R.id.imageView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Place place = mPlaces.get(position);
			holder.title.setText(place.title);
			holder.snippet.setText(place.snippet);
			// 当前位置和附近地点的图标不同
			holder.icon.setImageResource(position == 0 ? R.drawable.location_marker : R.drawable.map_location_icon);
			// INVISIBLE rather than GONE keeps the check mark's space, so rows do not shift when
			// the selection changes.
			holder.check.setVisibility(position == mSelected ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}

	private static class ViewHolder {
		TextView title;
		TextView snippet;
		ImageView icon;
		ImageView check;
	}
}
