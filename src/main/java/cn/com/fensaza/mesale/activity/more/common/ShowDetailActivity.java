/*
 * Shows a list of product details, one string map per row, taken from the "detailList" intent
 * extra and drawn by ShowDetailAdapter. onCreate reads the intent first because initGui uses its
 * "back_text" extra to label the back button and initData reads the list from it.
 */
package cn.com.fensaza.mesale.activity.more.common;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.ShowDetailAdapter;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 展示产品明细
 */
public class ShowDetailActivity extends BaseActivity {
	private Intent intent_from;
	private ListView mListView;

	private List<Map<String, String>> mList;
	private ShowDetailAdapter mDetailAdapter;
	private RelativeLayout mLayout_addItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_detail_activity);
		intent_from = getIntent();
		initGui();
		initData();
		initListener();
	}

	/**
	 * 初始化数据，列表为空时添加一个空项
	 */
	private void initData() {
		// An absent extra is handled like an empty list, so the adapter always receives at least
		// one row.
		mList = (List<Map<String, String>>) intent_from.getSerializableExtra("detailList");
		if (mList == null) {
			mList = new ArrayList<Map<String, String>>();
			mList.add(new HashMap<String, String>());
		} else if (mList.size() <= 0) {
			mList.add(new HashMap<String, String>());
		}
		mDetailAdapter = new ShowDetailAdapter(this, mList);
		mListView.setAdapter(mDetailAdapter);
	}

	private void initListener() {
	}

	/**
	 * 初始化布局文件
	 */
	private void initGui() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.clue_productDetail);
		// The back button label comes from the "back_text" extra, so the 0 is passed where a
		// string resource id would go.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);

		mListView = (ListView) findViewById(R.id.listview_details);
		mLayout_addItem = (RelativeLayout) findViewById(R.id.layout_addItem);
	}

	@Override
	protected void initTitle() {
	}

	@Override
	protected void initViews() {
	}

}
