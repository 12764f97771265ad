/*
 * Edits a list of clue detail rows and returns them to the screen that started it. The incoming
 * "detailList" extra is loaded, given at least one blank row, and shown through
 * AddClueDetailAdapter; the add button appends further blank rows. On commit, every row must have
 * a material code and a material type code before the list is put back into the same intent and
 * returned with result code 101. initGui must run before initData, because it assigns mListView.
 */
package cn.com.fensaza.mesale.activity.more.clue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.AddClueDetailAdapter;
import cn.com.fensaza.mesale.entity.table.ClueDetailEntity;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新增线索界面增加物品明细
 */
public class AddNewClueDetailActivity extends BaseActivity implements View.OnClickListener {
	private ListView mListView;
	private AddClueDetailAdapter mDetailAdapter;
	private RelativeLayout mLayout_addItem;
	private List<ClueDetailEntity> mList;
	private Intent intent_from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew_order_detail_activity);
		intent_from = getIntent();
		initGui();
		initData();
		initListener();
	}
	@Override
	protected void initTitle() {
		
	}
	private void initData() {
		// A null or empty list gets one blank ClueDetailEntity, so the editor always shows at
		// least one row.
		mList = (List<ClueDetailEntity>) intent_from
				.getSerializableExtra("detailList");
		if (mList == null) {
			mList = new ArrayList<ClueDetailEntity>();
			mList.add(new ClueDetailEntity());
		} else {
			if (mList.size()<=0) {
				mList.add(new ClueDetailEntity());
			}
		}
		mDetailAdapter = new AddClueDetailAdapter(this, mList);
		mListView.setAdapter(mDetailAdapter);
	}
	
	private void initListener() {
		mLayout_addItem.setOnClickListener(this);
	}
	private void initGui() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.addnew_clue_detail);
		// The back button label comes from the caller's "back_text" extra.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setRightButton(R.string.commit);
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setRightAction(rightClickListener);
		mListView = (ListView) findViewById(R.id.listview_details);
		mLayout_addItem = (RelativeLayout) findViewById(R.id.layout_addItem);
		
	}
	//创建提交按钮监听
	private android.view.View.OnClickListener rightClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			List<ClueDetailEntity> list = mDetailAdapter.getAllItems();
			
			// Checks stop at the first bad row and use a 1-based number, e.g. an empty model on
			// the second row reports row 2; the type check for a row runs only after its model
			// passes.
			for (int i = 0; i < list.size(); i++) {
				if (StringUtils.isEmpty(list.get(i).getMaterialCode1())) {
					DialogUtils.dialogMessage(ctx, "第"+ (i+1) + "条产品型号不能为空");
					return;
				}
				
				if (StringUtils.isEmpty(list.get(i).getMaterialTypeCode())) {
					DialogUtils.dialogMessage(ctx, "第"+ (i+1) + "条产品类型不能为空");
					return;
				}
			}
			// The incoming intent is reused, so its other extras go back to the caller as well;
			// the list is cast to Serializable to be stored as an extra.
			intent_from.putExtra("detailList",(Serializable)list);
			setResult(101, intent_from);
			finish();
		}
	};
	
	@Override
	protected void initViews() {
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_addItem:
			// Appends a blank row, refreshes the list and scrolls toward its end.
			mDetailAdapter.addItme(new ClueDetailEntity());
			mDetailAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getBottom());
			ToastTools.ToastMessage(ctx, "增加完成");
			break;
		default:
			break;
		}
	}

}
