/*
 * Screen for adding a prospective customer. It sets up a title bar whose back button finishes the
 * activity and whose submit button shows a toast.
 */
package cn.com.fensaza.mesale.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;

/**
 * 添加潜在客户
 */
public class AddProspectActivity extends BaseActivity implements View.OnClickListener{
	
	/** 标题「文本」*/
	private TextView mTitle_text;
	/** 标题「返回」*/
	private TextView mTitle_btn_left;
	
	/** 标题「提交」*/
	private TextView mTitle_btn_right;
	
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because initTitle looks up the title views by
		// id.
		setContentView(R.layout.add_prospect_activity);
		initViews();
	}
	
	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
		mTitle_text.setText(R.string.title_addprospect);
		mTitle_text.setVisibility(View.VISIBLE);
		mTitle_btn_right.setText("提交");
		
		mTitle_btn_left.setText(R.string.title_bar_customer);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		// setCompoundDrawables draws with the drawable's existing bounds, so both icons are given
		// the first icon's minimum size.
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null); // 设置左图标
		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// ACTION_DOWN shows mLeftDrawable2 and ACTION_UP restores mLeftDrawable1.
				// Returning false lets the click listener still receive the tap.
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null); // 设置左图标
				} else if (action == MotionEvent.ACTION_UP) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null); // 设置左图标
				}
				return false;
			}
		});
		
		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
		
	}

	@Override
	protected void initViews() {
		initTitle();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both buttons share this activity as their listener and are told apart by view id.
		case R.id.title_btn_left:
			finish();
			break;

		case R.id.title_btn_right:
			Toast.makeText(ctx, "提交", Toast.LENGTH_LONG).show();
			break;
		}
	}

}
