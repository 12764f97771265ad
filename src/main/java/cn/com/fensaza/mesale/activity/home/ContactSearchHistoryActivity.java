/*
 * Lists the contacts the local database marks as searched and opens ContactsMainActivity for a
 * tapped row. Before listing, it removes the mark from any contact whose first click is more than
 * seven days old. onCreate reads the intent extras and creates the DAO before initViews runs, and
 * initViews calls initTitle first so mTitle_text exists when a row is tapped. hitstoryData is both
 * the adapter's list and the lookup for a tapped position, so rows and contacts stay aligned.
 * Result codes 212 and 171 from the opened screen are handed back to this screen's caller, and
 * this screen then closes.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.ContactsAdapter;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 联系人搜索历史：列出一周内搜索点击过的联系人，点击进入联系人主界面。
 */
public class ContactSearchHistoryActivity extends BaseActivity implements View.OnClickListener{

	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;

	private LinearLayout mSearchContactLl;
	private ListView listView;
	private ContactsDaoImpl contactsDaoImpl;
	private List<Contacts> data;
	private ContactsAdapter mAdapter;
	private List<Contacts> hitstoryData = new ArrayList<Contacts>();
	/**
	 * A single Intent is reused for every row tap, and each tap overwrites the same extras before
	 * the screen starts.
	 */
	private Intent intent_from = new Intent();
	private String mflag = "";
	private boolean selectIf = true;// 是否可以修改、跟进
	private String back_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_search_history_activity);
		contactsDaoImpl = new ContactsDaoImpl(this);
		mflag = StringUtils.getString(getIntent().getStringExtra("contactmflag"));
		// Defaults to true when the caller sets no extra, and is passed on unchanged to
		// ContactsMainActivity.
		selectIf = getIntent().getBooleanExtra("selectIf", true);
		// May be null, in which case initTitle falls back to a string resource for the left
		// button.
		back_text = getIntent().getStringExtra("back_text");
		// Must run after contactsDaoImpl and back_text are set, because it queries the DAO and
		// initTitle reads back_text.
		initViews();
	}

	@Override
	protected void initViews() {
		initTitle();
		mSearchContactLl = (LinearLayout) findViewById(R.id.search_contact_ll);
		listView = (ListView) findViewById(R.id.contact_pull_mylistView);
		data = contactsDaoImpl.queryAllContacts();
		// With no contacts at all, no click listener is set and hitstoryData stays empty, so the
		// list area is hidden below.
		if (data != null && data.size() > 0) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					intent_from.setClass(ctx, ContactsMainActivity.class);
					intent_from.putExtra("back_text", mTitle_text.getText().toString());
					intent_from.putExtra("selectIf", selectIf);
					Bundle mBundle = new Bundle();
					// arg2 indexes hitstoryData, which is the same list the adapter shows, so the
					// row position maps straight to the tapped contact.
					mBundle.putSerializable(Constant.SHARE_CONTACT, (Serializable) hitstoryData.get(arg2));
					intent_from.putExtras(mBundle);
					// onActivityResult checks only the result code, not this request code.
					startActivityForResult(intent_from, 2121);
				}
			});
			// 超过一周的搜索记录清除标志并保存，其余显示
			for (Contacts contacts : data) {
				if (contacts.isHaseSeache()) {
					// The limit is 604,800,000 ms (7 × 24 × 60 × 60 × 1000), and the long literals
					// keep the product in long arithmetic. A contact first clicked 8 days ago
					// (691,200,000 ms) is expired. A first-click time of 0 never expires, so such
					// contacts stay listed.
					if (System.currentTimeMillis() - contacts.getFirstClickTime() > 7 * 24l * 60l * 60l * 1000l
							&& contacts.getFirstClickTime() != 0l) {
						contacts.setHaseSeache(false);
						// Saves the cleared flag so the contact no longer shows as searched the
						// next time this screen opens.
						contactsDaoImpl.creatContactsOrUpdate(contacts);
					} else {
						hitstoryData.add(contacts);
					}
				}
			}
		}
		if (hitstoryData.size() > 0) {
			mAdapter = new ContactsAdapter(ctx, hitstoryData, mflag, new JSONArray(), true, false);
			listView.setAdapter(mAdapter);
			mSearchContactLl.setVisibility(View.VISIBLE);
		} else {
			mSearchContactLl.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 联系人主界面修改(212)、删除(171)后一起关闭
		if (resultCode == 212 || resultCode == 171) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_text.setText(R.string.history_search);
		if (StringUtils.isNotEmpty(back_text)) {
			mTitle_btn_left.setText(back_text);
		} else {
			mTitle_btn_left.setText(R.string.home_contacts_name);
		}
		mTitle_btn_left.setVisibility(View.VISIBLE);

		mLeftDrawable1 = this.getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = this.getResources().getDrawable(R.drawable.left_normal);
		// Bounds must be set before setCompoundDrawables, which draws at the given bounds. Both
		// drawables use the first one's minimum size.
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);

		// Swaps the left drawable on press and release. Returning false leaves the event
		// unconsumed, so the click listener set below still fires and finishes the screen.
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null);
					break;
				case MotionEvent.ACTION_UP:
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
					break;
				default:
					break;
				}
				return false;
			}
		});
		mTitle_btn_left.setOnClickListener(this);
	}

}
