/*
 * Lists opportunities the user opened before, read from the local database, and opens the chosen
 * one in OpportunityHomeActivity. onCreate reads selectIf (default true) and then calls initViews,
 * which sets up the title bar and loads the records; expired records are deleted from the database
 * instead of being shown. Tapping an item opens the home screen with isFromHis true and a selectIf
 * that the item's own flag can only narrow.
 */
package cn.com.fensaza.mesale.activity.more.opportunity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.OpportunityListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.OpportunityEntityDaoImpl;
import cn.com.fensaza.mesale.entity.table.OpportunityEntity;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 机会历史搜索列表
 *
 */
public class OpportunitySearchHistoryActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTitle_text,mTitle_btn_left; // 标题、左侧按钮
	private Drawable mLeftDrawable1,mLeftDrawable2;// 图片
	private ListView listView; // 列表
	/**
	 * Created in onCreate before initViews, which queries and deletes through it.
	 */
	private OpportunityEntityDaoImpl orderDaoImpl; // 数据库操作层
	private OpportunityListAdapter mAdapter; // 机会列表适配器
	private List<OpportunityEntity> hitstoryData = new ArrayList<>();
	private List<OpportunityEntity> data;

	private int userId; // 当前用户
	private boolean selectIf;
	private boolean isFromHis = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_activity);
		orderDaoImpl = new OpportunityEntityDaoImpl(this);
		userId = SharedPrefsUtil.getInt(ctx, "user_id");

		selectIf = getIntent().getBooleanExtra("selectIf", true);
		initViews();
	}

	/**
	 * 获取和设置标题
	 */
	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);

		mTitle_text.setText(R.string.history_search);

		mTitle_btn_left.setText(R.string.opportunity);
		mTitle_btn_left.setVisibility(View.VISIBLE);

		// Both drawables come from the same resource and share drawable1's minimum size as bounds;
		// the touch listener swaps them on press and release.
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null,
							null, null);
					break;
				case MotionEvent.ACTION_UP:
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,
							null, null);
					break;
				}
				// Returning false leaves the touch unconsumed, so the click listener still
				// receives it and finishes the screen.
				return false;
			}
		});

		mTitle_btn_left.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		initTitle();
		listView = (ListView) findViewById(R.id.order_pull_mylistView);
		// A null or empty result sets no adapter and no item listener, so the list stays empty.
		data = orderDaoImpl.queryAllOpportunityEntity();
		if (data != null && data.size() > 0) {
			for (OpportunityEntity orderEntity:data){
				// 超过七天的历史记录删除
				if ((System.currentTimeMillis() - orderEntity.getFirstClickTime() > 604800000L)
						&& orderEntity.getFirstClickTime() != 0){
					orderDaoImpl.deleteOrder(orderEntity);
				}else hitstoryData.add(orderEntity);
			}
			// The adapter holds only the kept records, so list positions index hitstoryData rather
			// than data.
			mAdapter = new OpportunityListAdapter(ctx, hitstoryData, false,false,selectIf);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					OpportunityEntity opportunityEntity = (OpportunityEntity) hitstoryData.get(position);
					// An item without select rights opens read-only; later taps start from selectIf again.
					boolean itemSelectIf = selectIf;
					// The result is true only when both this screen and the item allow selection.
					if (!opportunityEntity.isSelectIf()){
						itemSelectIf = false;
					}
					Intent intent = new Intent();
					intent.setClass(ctx, OpportunityHomeActivity.class);
                    intent.putExtra("selectIf",itemSelectIf);
					intent.putExtra("isFromHis",true);
					intent.putExtra("bean",opportunityEntity);
					startActivity(intent);
				}
			});
		}else return;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.title_btn_left:

			finish();

			break;

		default:
			break;
		}

	}
}
