/*
 * Shows a list of support contacts, here a single phone entry built in onCreate, and lets the user
 * call it after confirming in a dialog. onCreate fills supList before initViews, so the adapter is
 * created with the entry already in place. Tapping a row opens a confirmation dialog, and its
 * ClickListener places the call.
 */
package cn.com.fensaza.mesale.activity.more.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.SettingSupportCostomerAdapter;
import cn.com.fensaza.mesale.entity.javabean.Supporter;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;

import java.util.ArrayList;

/**
 * @description:技术支持
 *
 */
public class TechnicalSupportActivity extends BaseActivity {

	private ListView setting_support_lv;

	private SettingSupportCostomerAdapter supportCostomerAdapter;

	protected ArrayList<Supporter> supList = new ArrayList<Supporter>();

	
	private Drawable mLeftDrawable1;
	
	private Drawable mLeftDrawable2;
	
	private TextView mTitle_text;
	
	private TextView mTitle_btn_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_support);

		// The entry's name and icon come from resources; its number is a fixed string.
		Supporter supporter = new Supporter();
		supporter.setName(getResources().getString(R.string.phone_call_name));
		supporter.setNumber("400-000-0000");
		supporter.setDrawable(getResources().getDrawable(R.drawable.cell_tel_icon));
		supList.add(supporter);

		initViews();
	}
	
	@Override
	protected void initTitle() {
		mTitle_text=(TextView) findViewById(R.id.title_text);
		mTitle_btn_left=(TextView) findViewById(R.id.title_btn_left);
		
		mTitle_text.setText(R.string.technical_custoumer_support);
		mTitle_btn_left.setText(R.string.seting);
		
		mTitle_btn_left.setVisibility(View.VISIBLE);
		
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);

		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		
		mTitle_btn_left.setOnClickListener(leftClickListener);
		
	}

	@Override
	protected void initViews() {
		initTitle();
		setting_support_lv = (ListView) findViewById(R.id.setting_support_lv);
		// Creates and attaches the adapter on the first call; later calls only refresh it over the
		// same supList.
		if (supportCostomerAdapter == null) {
			supportCostomerAdapter = new SettingSupportCostomerAdapter(ctx,
					supList);
			setting_support_lv.setAdapter(supportCostomerAdapter);

		} else {
			supportCostomerAdapter.notifyDataSetChanged();
		}

		setting_support_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The number dialed comes from the tapped entry, while the dialog's message text
				// is a fixed string.
				String number = supList.get(position).getNumber();
				DialogUtils.dialogTitleMessageCancelClick(ctx, "电话咨询", "400-000-0000", new ClickListener(number));
			}
		});
	
	}

	/**
	 * 监听拨打电话点击事件
	 */
	class ClickListener implements AlertDialogView.ViewClickListener {

		/**
		 * Number captured when the row is tapped and used when the dialog's confirm action fires.
		 */
		private String mNumber;
		
		
		public ClickListener(String number) {
			mNumber = number;
		}

		@Override
		public void OnViewClick() {
			Intent intent = new Intent();
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android requires the CALL_PHONE permission.
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + mNumber));
			startActivity(intent);
		}
		
		

	}

}
