/*
 * Lists the contracts stored locally as search history and opens the contract home screen for the
 * one tapped. onCreate creates the DAO, reads the stored user id and the selectIf flag, then
 * initViews builds the title bar and fills the list. While loading, entries first clicked more
 * than seven days ago are deleted from the database and the rest are shown. A tap passes the
 * contract on with isFromHis set to true.
 */
package cn.com.fensaza.mesale.activity.more.contract;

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
import cn.com.fensaza.mesale.adapter.ContractListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.ContractDaoImpl;
import cn.com.fensaza.mesale.entity.table.ContractEntity;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

public class ContractSearchHistoryActivity extends BaseActivity implements View.OnClickListener {
	private ListView listView;
	private TextView mTitle_text, mTitle_btn_left;
	private Drawable mLeftDrawable1, mLeftDrawable2;
	private List<ContractEntity> data;
	private boolean selectIf;
	
	private int userId;
	private ContractDaoImpl contractDaoImpl;
	private ContractListAdapter mAdapter;
	/**
	 * Entries that survive the seven-day pruning; the adapter and the click handler both index
	 * into this list.
	 */
	private List<ContractEntity> hitstoryData = new ArrayList<ContractEntity>();
	private boolean isFromHis = true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_activity);
		contractDaoImpl = new ContractDaoImpl(this);
		userId = SharedPrefsUtil.getInt(ctx,"user_id");
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		initViews();
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_text.setText(R.string.history_search);
		mTitle_btn_left.setText(R.string.contract);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		// Both drawables come from the same resource; the touch listener swaps between them on
		// press and release.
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
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null,
							null, null);
				} else if (action == MotionEvent.ACTION_UP) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,
							null, null);
				}
				// Returning false leaves the event unconsumed, so the click listener still runs
				// and finishes the screen.
				return false;
			}
		});
		mTitle_btn_left.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		initTitle();
		listView = (ListView) findViewById(R.id.order_pull_mylistView);
		data = contractDaoImpl.queryAllContractEntity();
		// With no stored entries, no adapter and no click listener are set and the list stays
		// empty.
		if(data!=null&&data.size()>0){
			for (ContractEntity orderEntity : data) {
	
				// 超过7天的历史记录删除
				if((System.currentTimeMillis()-orderEntity.getFirstClickTime())>604800000L&&orderEntity.getFirstClickTime()!=0){
	
					contractDaoImpl.deleteContract(orderEntity);
				}else{
					hitstoryData.add(orderEntity);
				}
			}
			mAdapter = new ContractListAdapter(ctx, hitstoryData, false, false,selectIf);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ContractEntity contractEntity = hitstoryData.get(position);
					// An entry without selectIf opens read-only; later clicks start from the field again.
					boolean itemSelectIf = selectIf;
					if(!contractEntity.isSelectIf()){
						itemSelectIf = false;
					}
					Intent intent = new Intent();
					intent.setClass(ctx, ContractHomeActivity.class);
					intent.putExtra("selectIf",itemSelectIf);
					intent.putExtra("isFromHis",true);//判断是否是从搜索历史进入的
					intent.putExtra("bean",contractEntity);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:// 返回
			finish();
			break;
		}
	}
}
