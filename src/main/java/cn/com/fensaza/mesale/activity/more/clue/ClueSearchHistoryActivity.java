/*
 * Lists clues saved in the local database as search history and opens the clue screen for a tapped
 * entry. On open it deletes entries first clicked more than seven days ago and shows the rest.
 * onCreate sets up the DAO and reads selectIf before initViews, which calls initTitle and then
 * loads the list. Each opened clue is sent with isFromHis set to true and with the combined
 * editable flag.
 */
package cn.com.fensaza.mesale.activity.more.clue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.ClueListAdapter;
import cn.com.fensaza.mesale.db.dao.impl.ClueEntityDaoImpl;
import cn.com.fensaza.mesale.entity.table.ClueEntity;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *历史搜索页面，搜索后的结果
 * 
 *
 */
public class ClueSearchHistoryActivity extends BaseActivity implements OnClickListener{

	private ListView listView;
	private ClueListAdapter mAdapter;
	private List<ClueEntity> data;
	private TextView mTitle_text,mTitle_btn_left;
	private Drawable mLeftDrawable1,mLeftDrawable2;
	/**
	 * Holds only the entries kept after pruning; the positions of tapped rows index into this
	 * list.
	 */
	private List<ClueEntity> hitstoryData = new ArrayList<ClueEntity>();
	private boolean isSearch = false;
	private boolean selectIf;//是否可编辑
	private boolean isFromHis = true;//是否来自历史搜索
	private ClueEntityDaoImpl orderDaoImpl;
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_history_activity);
		orderDaoImpl = new ClueEntityDaoImpl(this);
		userId = SharedPrefsUtil.getInt(ctx, "user_id");
		selectIf = this.getIntent().getBooleanExtra("selectIf", true);
		initViews();
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_text.setText(R.string.history_search);
		mTitle_btn_left.setText(R.string.clue);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		
		// Both drawables come from the same resource; the touch listener swaps between them on
		// press and release.
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		mTitle_btn_left.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if(action == MotionEvent.ACTION_DOWN){
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null);
				}else if(action == MotionEvent.ACTION_UP){
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
				}
				// Returning false leaves the touch unconsumed, so the click listener still runs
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
		listView = (ListView) findViewById(R.id.order_pull_mylistView);
		//查询本地数据库数据
		data = orderDaoImpl.queryAllClueEntity();
		// With no stored entries, no adapter or item listener is set and the list stays empty.
		if(data!=null&&data.size()>0){
			for(ClueEntity orderEntity:data){
				//超过一周的记录删除
				if(System.currentTimeMillis()-orderEntity.getFirstClickTime()>7*24*3600*1000&&orderEntity.getFirstClickTime()!=0){
					orderDaoImpl.deleteClueEntity(orderEntity);
				}else{
					hitstoryData.add(orderEntity);
				}
			}
			mAdapter = new ClueListAdapter(ctx, hitstoryData, false, false, selectIf);
			listView.setAdapter(mAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ClueEntity clueEntity =  hitstoryData.get(position);
					// An entry is editable only if both the screen and the entry allow it; for
					// example, an editable screen with an entry whose isSelectIf is false opens
					// read-only.
					boolean itemSelectIf = selectIf;
					if(!clueEntity.isSelectIf()){
						itemSelectIf = false;
					}
					Intent intent = new Intent();
					intent.setClass(ctx, ClueHomeActivity.class);
					intent.putExtra("selectIf", itemSelectIf);
					intent.putExtra("isFromHis", true);//是否来自历史
					intent.putExtra("bean", clueEntity);
					startActivity(intent);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.title_btn_left:
          finish();
          break;
		}
	}
}
