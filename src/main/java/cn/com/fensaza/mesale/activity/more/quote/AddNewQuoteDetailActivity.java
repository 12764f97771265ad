/*
 * Lets the user edit a list of quote detail rows and hand them back to the screen that opened it.
 * The rows arrive in the "detailList" extra of the launching intent and are shown through
 * AddQuoteDetailAdapter. Tapping the add-item area appends a blank row. On commit, every row is
 * checked for a product model and a product type, then the adapter's rows are returned with result
 * code 101. onCreate needs its order: intent_from must be set before initGui reads "back_text",
 * and initGui must find the ListView before initData gives it an adapter.
 */
package cn.com.fensaza.mesale.activity.more.quote;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.AddQuoteDetailAdapter;
import cn.com.fensaza.mesale.entity.table.QuoteDetailsEntity;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddNewQuoteDetailActivity extends BaseActivity implements View.OnClickListener{
	private Intent intent_from;
	private ListView mListView;
	private RelativeLayout mLayout_addItem;
	private List<QuoteDetailsEntity> mList;
	private AddQuoteDetailAdapter mDetailAdapter; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.addnew_order_detail_activity);
		intent_from = this.getIntent();
		initGui();
		initData();
		initListener();
	}

	private void initData() {
		// The cast is unchecked, and the result is null when the caller passed no "detailList"
		// extra.
		mList = (List<QuoteDetailsEntity>)intent_from.getSerializableExtra("detailList");
		// A missing or empty list is given one blank row, so the screen always opens with at least
		// one row to fill in.
		if (null == mList) {
			mList = new ArrayList<QuoteDetailsEntity>();
			mList.add(new QuoteDetailsEntity());
		} else {
			if (mList.size() <= 0) {
				mList.add(new QuoteDetailsEntity());
			}
		}
		mDetailAdapter = new AddQuoteDetailAdapter(this,mList);
		mListView.setAdapter(mDetailAdapter);
	}

	private void initListener() {
		this.mLayout_addItem.setOnClickListener(this);
	}

	private void initGui() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.addnew_order_detail);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,
				this.intent_from.getStringExtra("back_text"));
		mTitleBarView.setRightButton(R.string.commit);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setRightAction(rightClickListener);
		
		this.mListView = (ListView)findViewById(R.id.listview_details);
		this.mLayout_addItem = (RelativeLayout)findViewById(R.id.layout_addItem);
	}
	private View.OnClickListener rightClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//做提交动作
			List<QuoteDetailsEntity> mCommitList = mDetailAdapter.getAllItems();
			int index = 0;
			// Rows are checked in order and the first failure stops the commit. For example, if
			// the second row has no model code, index is 1 and the dialog names row 2; nothing is
			// returned and the screen stays open.
			while (index < mCommitList.size()) {
				if (StringUtils.isEmpty(mCommitList.get(index).getMaterialCode1())) {
					DialogUtils.dialogMessage(ctx, "第"+(index+1)+"条产品型号不能为空");
					return;
				} else if (StringUtils.isEmpty(mCommitList.get(index).getMaterialTypeCode())) {
					DialogUtils.dialogMessage(ctx, "第" + (index + 1) + "条产品类型不能为空");
					return;
				}
				index++;
			}
			// The list goes back in the same intent that launched this screen, so the caller's
			// other extras come back with it; the caller must match result code 101.
			intent_from.putExtra("detailList", (Serializable)mCommitList);
			AddNewQuoteDetailActivity.this.setResult(101, intent_from);
			AddNewQuoteDetailActivity.this.finish();
		}
	};
	@Override
	protected void initViews() {
		
	}
	@Override
	protected void initTitle() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_addItem:
			// A new empty entity is appended, and notifyDataSetChanged is needed before the
			// ListView shows the extra row.
			mDetailAdapter.addItme(new QuoteDetailsEntity());
			mDetailAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getBottom());
			ToastTools.ToastMessage(ctx, "增加完成");
			break;
		default:
			break;
		}
	}
}
