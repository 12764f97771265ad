/*
 * Shows the order entries saved locally as search history, deleting those first tapped more than
 * seven days ago and listing the rest. onCreate creates the DAO and reads the selectIf extra
 * before initViews, because initViews queries the DAO and hands selectIf to the adapter. Tapping a
 * row opens OrderHomeActivity with that entry and with flags taken from the entry and this screen.
 * The title's left button only swaps its drawable on touch and closes the screen on click.
 */
package cn.com.fensaza.mesale.activity.more.order;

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
import cn.com.fensaza.mesale.adapter.OrderListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.OrderDaoImpl;
import cn.com.fensaza.mesale.entity.table.OrderEntity;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 订单搜索历史
 * 
 */
public class OrderSearchHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Holds every row read from the database. hitstoryData holds only the rows kept after the age
	 * check, and it backs both the adapter and the click lookup.
	 */
	private List<OrderEntity> data;
	private ListView listView;
	private OrderListAdapter mAdapter;
	private int userId;
	private TextView mTitle_btn_left;
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;
	private OrderDaoImpl orderDaoImpl;
	private TextView mTitle_text;
	private List<OrderEntity> hitstoryData = new ArrayList<OrderEntity>();
	private boolean isFromHis = true; // 是否来自搜索历史
	private boolean selectIf; // 用于区分列表选择item点击后操作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_activity);
		orderDaoImpl = new OrderDaoImpl(this);

		userId = SharedPrefsUtil.getInt(ctx, "user_id");

		// Defaults to true when the caller sends no extra. It is passed on to the adapter and to
		// each opened order.
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		initViews();

	}

	@Override
	protected void initTitle() {
		mTitle_text = ((TextView) findViewById(R.id.title_text));
		mTitle_btn_left = ((TextView) findViewById(R.id.title_btn_left));
		mTitle_text.setText(R.string.history_search);
		mTitle_btn_left.setText(R.string.order_form);
		mTitle_btn_left.setVisibility(View.VISIBLE);

		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);

		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);

		// Returning false leaves the touch unconsumed, so the click still reaches onClick and
		// closes the screen.
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null,
							null, null);
				} else if (action == MotionEvent.ACTION_UP) {

					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,
							null, null);
				}
				return false;
			}
		});
		mTitle_btn_left.setOnClickListener(this);

	}

	@Override
	protected void initViews() {
		initTitle();

		listView = (ListView) findViewById(R.id.order_pull_mylistView);
		data = orderDaoImpl.queryAllOrderEntity();

		// With no stored rows, neither an adapter nor a click listener is set, so the list stays
		// empty.
		if (data != null && data.size() > 0) {

			// 超过7天的历史记录删除
			for (OrderEntity orderEntity : data) {
				// 604800000 ms is 7 × 24 × 3600 × 1000, which is seven days. An entry whose first
				// click time is 0 is always kept. Rows are deleted from the database while the
				// in-memory list is only read, so the loop's iteration is unaffected.
				if (System.currentTimeMillis()
						- orderEntity.getFirstClickTime() > 604800000L
						&& orderEntity.getFirstClickTime() != 0) {
					orderDaoImpl.deleteOrder(orderEntity);
				} else {
					hitstoryData.add(orderEntity);

				}
			}

			mAdapter = new OrderListAdapter(ctx, hitstoryData, false, false,
					selectIf);
			listView.setAdapter(mAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes hitstoryData, the same list the adapter was built on.
					OrderEntity orderEntity = hitstoryData.get(position);
					// Only this tap turns off; the shared field is left as it is for later taps.
					boolean itemSelectIf = selectIf;
					// An entry whose own flag is false forces false. Otherwise the screen's flag
					// passes through.
					if (!orderEntity.isSelectIf()) {
						itemSelectIf = false;
					}

					Intent intent = new Intent();
					intent.setClass(ctx, OrderHomeActivity.class);
					intent.putExtra("selectIf", itemSelectIf);
					intent.putExtra("isFromHis", true);
					intent.putExtra("bean", orderEntity);
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Only the title's left button is handled, and it closes this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		}

	}

}
