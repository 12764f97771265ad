/*
 * Edits a list of opportunity detail rows passed in as the "detailList" extra and returns it to
 * the caller. initGui must run before initData, because initData sets the adapter on the list view
 * that initGui finds. The add-item row appends a blank entity to the adapter. The title bar's
 * commit button checks every row before writing the adapter's items back into the launching intent
 * with result code 101.
 */
package cn.com.fensaza.mesale.activity.more.opportunity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.AddOpportunityDetailAdapter;
import cn.com.fensaza.mesale.entity.table.OpportunityDetailEntity;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddNewOpportunityDetailActivity extends BaseActivity implements View.OnClickListener {

	private AddOpportunityDetailAdapter mDetailAdapter;
	private ListView mListView;
	private RelativeLayout mLayout_addItem;
	private List<OpportunityDetailEntity> mList;
	private Intent intent_from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.addnew_order_detail_activity);
		intent_from = this.getIntent();

		initGui();

		initData();

		initListener();
	}

	private void initData() {
		// An absent or empty list is given one blank row, so the screen always starts with at
		// least one editable entry.
		mList = (List<OpportunityDetailEntity>) intent_from.getSerializableExtra("detailList");
		if (mList == null) {
			mList = new ArrayList<OpportunityDetailEntity>();
			mList.add(new OpportunityDetailEntity());
		} else {
			if (mList.size() <= 0) {
				mList.add(new OpportunityDetailEntity());
			}
		}

		mDetailAdapter = new AddOpportunityDetailAdapter(this, mList);
		mListView.setAdapter(mDetailAdapter);

	}

	private void initListener() {
		mLayout_addItem.setOnClickListener(this);
	}

	private void initGui() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.addnew_order_detail);
		// The left button's label comes from the caller's "back_text" extra instead of a string
		// resource.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setRightButton(R.string.commit);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setRightAction(rightClickListener);

		mListView = (ListView) findViewById(R.id.listview_details);
		mLayout_addItem = (RelativeLayout) findViewById(R.id.layout_addItem);

	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void initTitle() {
	}

	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Rows are checked in order, and the first missing product model or product type stops
			// the commit with a dialog naming the row 1-based: if the third row lacks a model, i
			// is 2 and the message says row 3. Nothing is returned until every row passes.
			List<OpportunityDetailEntity> list = mDetailAdapter.getAllItems();
			for (int i = 0; i < list.size(); i++) {
				if(StringUtils.isEmpty(list.get(i).getMaterialCode1())){
					DialogUtils.dialogMessage(ctx, "第" + (i+1) + "条产品型号不能为空");
					return;
				}
				if(StringUtils.isEmpty(list.get(i).getMaterialTypeCode())){
					DialogUtils.dialogMessage(ctx, "第" + (i+1) + "条产品类型不能为空");
					return;
				}
			}
			// The incoming intent is reused as the result, so any extras it arrived with go back
			// alongside the edited list.
			intent_from.putExtra("detailList", (Serializable) list);
			setResult(101, intent_from);
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_addItem:
			// Appends a blank row; notifyDataSetChanged makes the list redraw with the extra
			// entry.
			mDetailAdapter.addItme(new OpportunityDetailEntity());
			mDetailAdapter.notifyDataSetChanged();

			mListView.setSelection(mListView.getBottom());
			ToastTools.ToastMessage(ctx, "增加完成");
			break;

		default:
			break;
		}
	}
}
