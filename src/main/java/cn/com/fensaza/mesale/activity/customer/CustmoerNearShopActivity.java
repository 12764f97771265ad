/*
 * Searches restaurants within 800 m of the first point passed in the "listLatlng" extra, using
 * asynchronous AMap POI searches of 10 items per page, and lists them inside a PullScrollView.
 * Pulling down clears the list and searches again from page 0; pulling up increments currentPage
 * and appends the next page. Every search builds a new PoiSearch around the one shared query,
 * changing only its page number, and onPoiSearched handles only results whose query equals that
 * shared query. Tapping a row opens GMapViewActivity with a one-element list holding that POI's
 * coordinates and snippet.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.CustmoerNearShopAdapter;
import cn.com.fensaza.mesale.entity.javabean.LatLngBean;
import cn.com.fensaza.mesale.view.amap.GMapViewActivity;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近美食界面
 */
public class CustmoerNearShopActivity extends BaseActivity implements View.OnClickListener,PoiSearch.OnPoiSearchListener ,PullScrollView.OnPullListener {

	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;
	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private PullScrollView pullScrollView;
	private LinearLayout contentLayout;//下拉的布局
	/**
	 * Total page count from the last matching result; loadMore compares currentPage against it.
	 */
	private int resultPages = 0;	//有多少页

	private ListView listView;//下拉listView
	private LinearLayout llayout_search_history;//查看下拉是否出现

	//高德地图
	private String keyWord = "附近美食";//查询关键字
	private PoiSearch poiSearch;
	private PoiSearch.Query query;
	private String cityCode = "";
	private PoiResult poiResult;
	private ProgressDialog progDialog = null;	// 搜索时进度条
	private AMap aMap;
	private Marker locationMarker;
	private LatLonPoint lp;
	/**
	 * Zero-based page requested last; it is stepped back after a failed or empty search.
	 */
	private int currentPage = 0;	//当前页

	private LinearLayout ll_ll;
	private ListView lv_food;

	/**
	 * Radius in metres for every search bound, the first search and later reloads alike.
	 */
	private int radiusInMeters = 800;		//附近范围
	private LatLonPoint latLonPoint;
	private Double latitude;
	private Double longitude;
	private ArrayList<LatLngBean> la;
	/**
	 * Reused for every item tap and cleared each time, so the map screen always gets exactly one
	 * point.
	 */
	List<LatLngBean> latLngs = new ArrayList<LatLngBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custmoer_nearshop_activity);
		// The extra must be a non-empty list; only its first element is used, and it sets both the
		// stored coordinates and the search centre lp.
		la = (ArrayList<LatLngBean>) getIntent().getSerializableExtra("listLatlng");
		latitude = la.get(0).getLatitude();	//设置纬度
		longitude = la.get(0).getLongitude();
		lp = new LatLonPoint(la.get(0).getLatitude(), la.get(0).getLongitude());
		initViews();
		initMapData();
	}
	//地图
	private void initMapData() {
		// cityCode is empty, so the city does not narrow the search; the circular bound set below
		// does.
		query = new PoiSearch.Query(keyWord, "餐饮", cityCode);	// 第一个参数表示查询关键字，第二个参数表示POI搜索类型，第三个参数表示城市区号(都可以为空字符串"")
		query.setPageSize(10);	// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);	// 设置查第一页
		query.setLimitDiscount(false);
		query.setLimitGroupbuy(false);
		poiSearch = new PoiSearch(this, query);
		if (lp != null) {
			poiSearch.setBound(new PoiSearch.SearchBound(lp, radiusInMeters));//附近范围
			showProgressDialog();// 显示进度框
		}
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
	}
	@Override
	protected void initTitle() {
		mTitle_text = (TextView)findViewById(R.id.title_text);
		mTitle_btn_left = (TextView)findViewById(R.id.title_btn_left);
		mTitle_text.setText(R.string.custmoer_nearfood);
		mTitle_btn_left.setText(R.string.customer_main);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);	//非正常状态
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight()); 
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);

		ll_ll=(LinearLayout) findViewById(R.id.ll_ll);			//无网络提示
		// Swaps the left drawable on press and release; returning false lets the click listener
		// still receive the tap.
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {		
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null);
				} else if (action == MotionEvent.ACTION_UP) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
				}
				return false;
			}
		});
		mTitle_btn_left.setOnClickListener(this);
	}
	
	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		// A code of 0 is treated as success; any other code is reported as a network error.
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果

				// Progress dismissal, header reset and list updates all happen inside this check,
				// so a non-matching result changes nothing here.
				if (result.getQuery().equals(query)) {// 是否是同一条
					this.resultPages=result.getPageCount();
					List<PoiItem> poiItems = result.getPois();// 取得搜索到的poiitems
					result.getPageCount();//返回查询结果的总页数
					List<SuggestionCity> suggestionCities = result
							.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
					dissmissProgressDialog();
					pullScrollView.setheaderViewReset();
					if (poiItems != null && poiItems.size() > 0) {

						// Items are appended, so each page loaded adds to the rows already shown;
						// the adapter is created on the first batch and only notified after that.
						for (PoiItem poiItem:poiItems) {
							list.add(poiItem);
						}
						ll_ll.setVisibility(View.GONE);//有的数据所以掩藏网络连接按钮,不显示无网络连接
						if (custmoerNearShopAdapter == null) {
							custmoerNearShopAdapter = new CustmoerNearShopAdapter(ctx, list);
							listView.setAdapter(custmoerNearShopAdapter);
						}else{
							custmoerNearShopAdapter.notifyDataSetChanged();
						}

					} else if (suggestionCities != null
							&& suggestionCities.size() > 0) {
						showSuggestCity(suggestionCities);
					} else {
						Toast.makeText(this, R.string.no_result, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				dissmissProgressDialog();
				Toast.makeText(this, R.string.no_result, Toast.LENGTH_LONG).show();
				// Stepping the page back means the next loadMore asks for the same page again,
				// e.g. a failed request for page 2 leaves currentPage at 1, and the next pull
				// requests page 2 again.
				if (currentPage > 0) currentPage--;
			}
		} else {
			dissmissProgressDialog();
			Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show();
			if (currentPage > 0) currentPage--;
		}
		if(result!=null){
			// Footer state depends on the page count: with 3 pages the footer stays visible while
			// currentPage is 0, 1 or 2 and is hidden once it equals 3; a count of 0 leaves it
			// unchanged.
			if(result.getPageCount()!=0){
				if(result.getPageCount()==currentPage){
					pullScrollView.setfooterViewGone();		//没有更多信息
				}else{
					pullScrollView.setfooterViewVisible();	//有更多信息
				}
			}

		}
	}

	/**
	 * Builds one long toast with each suggested city's name, city code and ad code, one city per
	 * line.
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		Toast.makeText(this, infomation, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示进度条
	 */
	private void showProgressDialog() {
		// The dialog is created once and reused by every search; only its message is reset.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setMessage("正在搜索:\n" + keyWord);
		progDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}

	@Override
	protected void initViews() {
		initTitle();
		// The PullScrollView with id lv_food hosts the inflated content layout, and the ListView
		// lives inside that content.
		pullScrollView=  (PullScrollView) findViewById(R.id.lv_food);
		contentLayout=(LinearLayout) getLayoutInflater().inflate(R.layout.pull_content_layout, null);
		listView=(ListView) contentLayout.findViewById(R.id.pull_mylistView);
		llayout_search_history=(LinearLayout) contentLayout.findViewById(R.id.llayout_search_history);
		llayout_search_history.setVisibility(View.GONE);//默认掩藏

		pullScrollView.addBodyView(contentLayout);
		pullScrollView.setOnPullListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same list the adapter shows, so rows and POIs stay
				// aligned.
				PoiItem poiItem =list.get(position);
				Intent mIntent = new Intent();
				LatLngBean latLngBean = new LatLngBean();
				latLngBean.setLatitude(poiItem.getLatLonPoint().getLatitude());
				latLngBean.setLongitude(poiItem.getLatLonPoint().getLongitude());
				latLngBean.setAddress(poiItem.getSnippet());
				latLngs.clear();
				latLngs.add(latLngBean);
				mIntent.setClass(ctx, GMapViewActivity.class);
				mIntent.putExtra("listLatlng",(Serializable)latLngs);
				startActivity(mIntent);
			}
		});
	}
	/**
	 * Created lazily by the first non-empty result and kept for later pages and reloads.
	 */
	private CustmoerNearShopAdapter custmoerNearShopAdapter;
	@Override
	public void onPoiItemDetailSearched(PoiItemDetail arg0, int arg1) {
		
	}
	/**
	 * Backing list shared with the adapter; it accumulates POIs across pages until refresh clears
	 * it.
	 */
	private List<PoiItem> list=new ArrayList<PoiItem>();
	@Override
	public void refresh() {
		
		//下拉刷新
		new Handler().postDelayed(new Runnable(){
			// Runs on the main thread after 1 ms; resets the header, empties the list and restarts
			// at page 0 with a fresh PoiSearch and the same bound.
			public void run() {
				pullScrollView.setheaderViewReset();
				pageIndex=1;
				list.clear();
				currentPage=0;
				query.setPageNum(currentPage);
				poiSearch = new PoiSearch(CustmoerNearShopActivity.this, query);
				poiSearch.setBound(new PoiSearch.SearchBound(lp, radiusInMeters));//附近范围
				showProgressDialog();// 显示进度框
				poiSearch.setOnPoiSearchListener(CustmoerNearShopActivity.this);
				poiSearch.searchPOIAsyn();
			}
		}, 1);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable(){
			public void run() {
				// The guard allows a request while currentPage is at most resultPages; with
				// resultPages 3 the "no more" toast appears only once currentPage has reached 4.
				if(currentPage>resultPages){
					Toast.makeText(ctx, "没有更多信息了", Toast.LENGTH_SHORT).show();
				}else{	//更多
					pullScrollView.setfooterViewReset();
					pageIndex++;
					// Bumps the page before searching; onPoiSearched steps it back if this page
					// fails or returns nothing.
					currentPage=currentPage+1;
					query.setPageNum(currentPage);
					poiSearch =new PoiSearch(CustmoerNearShopActivity.this, query);
					poiSearch.setBound(new PoiSearch.SearchBound(lp, radiusInMeters));//附近范围
					showProgressDialog();// 显示进度框
					poiSearch.setOnPoiSearchListener(CustmoerNearShopActivity.this);
					poiSearch.searchPOIAsyn();
				}

			}
		}, 1);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			this.finish();
			break;

		default:
			break;
		}
	}

}
