/*
 * Lets the user edit a list of order detail rows received under the "detailList" extra and shown
 * through an adapter. The add-item layout appends a blank row. The commit button checks that every
 * row has a material code and a material type code, puts the list back into the launching intent
 * under the same key, and returns it with result code 101.
 */
package cn.com.fensaza.mesale.activity.more.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.AddOrderDetailAdapter;
import cn.com.fensaza.mesale.entity.table.OrderDetailsEntity;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**新建订单明晰
 */
public class AddNewOrderDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private RelativeLayout mLayout_addItem;

	private Intent intent_from;
	
	private ListView mListView;
	
	private List<OrderDetailsEntity> mList;
	
	private AddOrderDetailAdapter mDetailAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew_order_detail_activity);
		
		// The intent is stored before initGui and initData run, because initGui reads "back_text"
		// from it and initData reads "detailList".
		intent_from=getIntent();
		
		initGui();
		initData();
		initListener();
	}

	private void initData() {
		
		mList = (List<OrderDetailsEntity>) intent_from.getSerializableExtra("detailList");
		
		// The editor always starts with at least one blank row: a missing list is replaced by a
		// new one-row list, and an empty list passed in gets a blank entity added to it.
		if(mList==null){
			mList=new ArrayList<OrderDetailsEntity>();
			mList.add(new OrderDetailsEntity());
		}else if(mList.size()<=0){
			mList.add(new OrderDetailsEntity());
		}
		
		mDetailAdapter = new AddOrderDetailAdapter(this, mList);
		
		mListView.setAdapter(mDetailAdapter);
		
	}

	private void initListener() {
		mLayout_addItem.setOnClickListener(this);
	}

	@Override
	protected void initTitle() {
		
	}

	private void initGui() {
		
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.addnew_order_detail);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,intent_from.getStringExtra("back_text"));
		mTitleBarView.setRightButton(R.string.commit);
		
		
		mTitleBarView.setLeftButtonAction(leftClickListener);
		mTitleBarView.setRightAction(rightClickListener);
		
		mListView = (ListView) findViewById(R.id.listview_details);
		mLayout_addItem = (RelativeLayout) findViewById(R.id.layout_addItem);
		
	}

	/**
	 * 右按钮监听器
	 */
	private View.OnClickListener rightClickListener= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Rows are checked in order and the first failure stops the commit; messages count
			// from 1, so a missing code at index 0 is reported as row 1.
			List<OrderDetailsEntity> list = mDetailAdapter.getAllItems();

			for(int i=0;i<list.size();i++){
				if(StringUtils.isEmpty(list.get(i).getMaterialCode1())){
					DialogUtils.dialogMessage(ctx, "第"+(i+1)+"条产品型号不能为空");
					return;
				}
				if(StringUtils.isEmpty(list.get(i).getMaterialTypeCode())){
					DialogUtils.dialogMessage(ctx, "第"+(i+1)+"条产品类型不能为空");
					return;
				}
				
			}

			// The launching intent is reused as the result data, so the caller gets the edited
			// list back under the key it used to send it.
			intent_from.putExtra("detailList",(Serializable) list);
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
		case R.id.layout_addItem://添加一项
			// notifyDataSetChanged is needed after adding so the ListView draws the new blank row.
			mDetailAdapter.addItme(new OrderDetailsEntity());
			mDetailAdapter.notifyDataSetChanged();
			//listview滑动到最后一项
			mListView.setSelection(mListView.getBottom());
			
			ToastTools.ToastMessage(ctx, "增加完成");
			
			break;

		default:
			break;
		}
		
	}
	
}
