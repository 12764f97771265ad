/*
 * Lists the quotes stored in the local quote table as search history and deletes entries first
 * clicked more than seven days ago while building that list. Entries whose first-click time is 0
 * are kept. Tapping an entry opens it in QuoteHomeActivity, marked as coming from history. The
 * title bar's left button only closes the screen.
 */
package cn.com.fensaza.mesale.activity.more.quote;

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
import cn.com.fensaza.mesale.adapter.QuoteListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.QuoteDaoImpl;
import cn.com.fensaza.mesale.entity.table.QuoteEntity;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * selectIf from the launch intent goes both to the list adapter and to each quote opened from the
 * list.
 */
public class QuoteSearchHistoryActivity extends BaseActivity implements View.OnClickListener {

	/** 历史搜索记录左边 */
	private TextView mTitle_btn_left;
	/** 图片文字关联 */
	private Drawable mLeftDrawable1, mLeftDrawable2;
	/** 数据查询条件数据查询访问 */
	private QuoteDaoImpl orderDaoImpl;
	/**
	 * listview
	 */
	private ListView listView;

	private QuoteListAdapter mAdapter;
	/** 当前登录用户的id */
	private int userId;
	private TextView mTitle_text;
	private List<QuoteEntity> data;

	private List<QuoteEntity> hitstoryData = new ArrayList<QuoteEntity>();
	private boolean isFromHis = true;
	/** 是否选择页面进来的 false 选择页面进来的*/
	private boolean selectIf;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_activity);
		orderDaoImpl = new QuoteDaoImpl(this);
		userId = SharedPrefsUtil.getInt(ctx, "user_id");
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		initViews();
	}

	@Override
	protected void initViews() {

		// 标题栏
		initTitle();
		// listview
		listView = (ListView) findViewById(R.id.order_pull_mylistView);
		data = orderDaoImpl.queryAllQuoteEntity();
		// With no stored quotes the method returns before any adapter or click listener is set, so
		// the list stays empty.
		if (data == null || data.size() <= 0) {
			return;
		}
		for (QuoteEntity orderEntity : data) {
			// 1000*3600*24*7 is 604,800,000 ms, one week, which still fits in an int. Example: an
			// entry first clicked eight days ago is deleted from the database and left out of the
			// list.
			if(System.currentTimeMillis()-orderEntity.getFirstClickTime()>1000*3600*24*7&&orderEntity.getFirstClickTime()!=0){
				// 删除一周之前的搜索记录
				orderDaoImpl.deleteOrder(orderEntity);
			}else{
				hitstoryData.add(orderEntity);
			}
		}
		mAdapter = new QuoteListAdapter(ctx, hitstoryData,false,false,selectIf);

		listView.setAdapter(mAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The click position indexes hitstoryData directly because the adapter was built
				// from that same list.
				QuoteEntity quoteEntity = hitstoryData.get(arg2);
				// An entry marked as not selectable opens read-only; later clicks start from
				// selectIf again.
				boolean itemSelectIf = selectIf;
				if(!quoteEntity.isSelectIf()){
					itemSelectIf = false;
				}
				Intent intent = new Intent();
				intent.setClass(ctx, QuoteHomeActivity.class);
				intent.putExtra("selectIf", itemSelectIf);
				// The quote screen forwards this true value to its detail screen.
				intent.putExtra("isFromHis", true);
				intent.putExtra("bean", quoteEntity);
				startActivity(intent);
			}
		});

	}

	/** 初始化标题 */
	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		// 历史查询
		mTitle_text.setText(R.string.history_search);
		// 返回
		mTitle_btn_left.setText(R.string.the_quotation);
		// 返回按钮可见
		mTitle_btn_left.setVisibility(View.VISIBLE);
		// 按钮的图片资源
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		// 设置图片大小
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		// 标题栏按钮
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null);
					break;
				case MotionEvent.ACTION_UP:
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
					break;
				default:
					break;
				}
				// Returning false lets the touch continue, so the click listener still receives
				// the tap.
				return false;
			}
		});
		mTitle_btn_left.setOnClickListener(this);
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
