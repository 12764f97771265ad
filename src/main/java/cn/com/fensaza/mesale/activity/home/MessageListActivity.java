/*
 * Lists visit messages and notices for the current user and opens the matching detail screen for
 * the one tapped. onCreate registers this instance in Constant.messageListActivity, binds the
 * adapter to the empty entities list, then starts LoadActivityTask to fill that list in the
 * background. reFreshAdapter lets other code update an entry in place or insert a new one at the
 * top. A tap on a notice opens NoticeDetailsActivity. Any other tap first clears a nonzero unread
 * count, then opens CustmoerVisitActivity if the current user created the visit, or
 * MessageDetailActivity if not.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.customer.CustmoerVisitActivity;
import cn.com.fensaza.mesale.adapter.MessageCustomerAdapter;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity implements PullScrollView.OnPullListener, AdapterView.OnItemClickListener {
	// ---------------xml组件------------------
	private LinearLayout contentLayout;
	private PullScrollView pullScrollView;
	private ListView listView;
	private MessageCustomerAdapter messageCustomerAdapter;

	// --------------自定义属性------------------
	private List<Visit> entities;

	/**
	 * This is the launching intent, reused for each navigation, so its original extras are carried
	 * along and each click overwrites "visit" and sometimes "back_text".
	 */
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.message_list_activity);
		Constant.messageListActivity = this;

		initGui();
		initData();
		initListener();
	}

	private void initGui() {
		intent = getIntent();

		mLayout_title = (LinearLayout) this.findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.home_message_name);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);

		listView = (ListView) findViewById(R.id.pull_mylistView);
	}

	private void initData() {
		// The adapter keeps this same list object, so changing entities and then calling
		// notifyDataSetChanged updates the display.
		entities = new ArrayList<Visit>();// 实体数据

		messageCustomerAdapter = new MessageCustomerAdapter(ctx, entities);
		listView.setAdapter(messageCustomerAdapter);

		// The list stays empty until the task's onPostExecute appends the query result.
		new LoadActivityTask().execute(new String[0]);
	}

	/** 初始化监听器 */
	private void initListener() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initTitle() {

	}

	@Override
	protected void initViews() {

	}

	@Override
	public void refresh() {
		// The posted runnable has an empty body, so a pull to refresh leaves the list unchanged;
		// loadMore below does the same.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}

		}, 1);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
			}

		}, 1);
	}

	/**
	 * Entries are matched by visit id, and on a match the content, visit time and message count
	 * are copied in while the entry keeps its position; with no match the visit goes to index 0.
	 * The loop does not stop at the first hit, so every entry with that id is updated.
	 */
	public void reFreshAdapter(Visit visit) {
		boolean isAddNew = true;
		int size = entities.size();

		for (int i = 0; i < size; i++) {
			if (entities.get(i).getId().equals(visit.getId())) {
				isAddNew = false;

				// 设置最后内容
				entities.get(i).setMsgContent(visit.getMsgContent());
				// 设置拜访时间
				entities.get(i).setVisitIdTime(visit.getVisitIdTime());
				// 设置消息数量
				entities.get(i).setMsgCount(visit.getMsgCount());
			}
		}

		if (isAddNew == true) {
			entities.add(0, visit);
		}

		messageCustomerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Visit visit = (Visit) ((Adapter) parent.getAdapter()).getItem(position);
		// Per the inline comment, message type 1 is a notice; a notice tap does not set
		// "back_text", so it keeps whatever the intent already carried.
		if (visit.getMsgType().intValue() == 1) {//公告
			intent.setClass(ctx, NoticeDetailsActivity.class);
			intent.putExtra("visit", visit);
			startActivity(intent);
		} else {
			int visitCreatePersonId = visit.getCreatePersonId();
			intent.putExtra("back_text", mTitleBarView.getTitle());

			// The unread count is cleared in the shown entry and persisted through
			// SynchronousVisitTask.createVisit, and only when it is above zero.
			if ( visit != null &&  visit.getMsgCount() > 0 ) {
				entities.get(position).setMsgCount(0);
				messageCustomerAdapter.notifyDataSetChanged();

				visit.setMsgCount(0);
				SynchronousVisitTask.createVisit(ctx , visit);
			}

			// The visit's creator id is compared with the logged-in user's id to choose between
			// the visit overview and the comment thread.
			if (visitCreatePersonId == StringUtils.getUser(ctx).getId().intValue()) {// 进入拜访概况
				intent.setClass(ctx, CustmoerVisitActivity.class);
				intent.putExtra("visit", visit);
				startActivity(intent);
			} else {// 进入拜访详情
				intent.setClass(ctx, MessageDetailActivity.class);
				intent.putExtra("visit", visit);
				startActivity(intent);
			}
		}

	}

	class LoadActivityTask extends AsyncTask<String, Void, List<Visit>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected List<Visit> doInBackground(String... params) {
			// Runs the query off the UI thread for the logged-in user's id.
			return SynchronousVisitTask.QueryVisitDateConunt(ctx, StringUtils.getUser(ctx).getId());
		}

		@Override
		protected void onPostExecute(List<Visit> queryVisitDateConunt) {
			super.onPostExecute(queryVisitDateConunt);
			try {
				// A null result leaves the list unchanged, and results are appended, so entries
				// already inserted by reFreshAdapter stay.
				if ( null != queryVisitDateConunt ) {
					entities.addAll(queryVisitDateConunt);
					messageCustomerAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Dismisses the progress bar shown in onPreExecute, even if updating the list
				// throws.
				dismissProgressBar();
			}
		}
	}
}
