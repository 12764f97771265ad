/*
 * Shows one record's content and its time, taken from the RecordEntity passed in the launching
 * intent's "bean" extra. initTitle reads the intent before it builds the title bar, and intiGui
 * binds the text views. initData needs both of these, so the order of calls in onCreate must be
 * kept.
 */
package cn.com.fensaza.mesale.activity.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.RecordEntity;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

public class RecordDetailActivity extends BaseActivity{

	private Intent intent_from;
	private RecordEntity recordEntity;
	private TextView tv_record_content;
	private TextView tv_record_time;
	private String dateFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_detail_activity);
		initTitle();
		intiGui();
		initData();
		
		
	}

	@Override
	protected void initTitle() {
		intent_from = getIntent();
		// A missing "bean" extra would leave recordEntity null for initData.
		recordEntity = (RecordEntity)intent_from.getSerializableExtra("bean");
		dateFormat = intent_from.getStringExtra("dateFormat");
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.recode_detail_name);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0,intent_from.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);
	}

	private void intiGui() {
		tv_record_content =(TextView)findViewById(R.id.tv_record_content);
		tv_record_time = (TextView)findViewById(R.id.tv_record_time);
	}

	private void initData() {
		// The two full-width spaces put before the content act as a first-line indent.
		tv_record_content.setText(StringUtils.getString("　　"+recordEntity.getRecordContent()));
		String str = "记录时间";
		// Joins the label, a colon and markDate formatted as year-month-day and 24-hour
		// hour:minute.
		tv_record_time.setText(StringUtils.joinString(str,":",DateUtils.formatDateFromDate("yyyy-MM-dd HH:mm",recordEntity.getMarkDate())));
	}

	@Override
	protected void initViews() {

	}
}
