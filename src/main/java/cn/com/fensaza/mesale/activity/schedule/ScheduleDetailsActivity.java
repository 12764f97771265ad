/*
 * Detail screen that only builds its title bar. It sets a fixed title and a back button labelled
 * with the schedule title, and the button is wired to leftClickListener.
 */
package cn.com.fensaza.mesale.activity.schedule;

import android.os.Bundle;
import android.widget.LinearLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

public class ScheduleDetailsActivity extends BaseActivity {
	
	private LinearLayout mLayout_title;

	private TitleBarView mTitleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scheduledetails_activity);
		initTitle();
	}

	@Override
	protected void initTitle() {
		// The fields used here are the ones declared in this class.
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(getResourcesString(R.string.schedule_detail_title_name));
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.schedule_title_name);
		mTitleBarView.setLeftButtonAction(leftClickListener);
	}

	@Override
	protected void initViews() {

	}

}
