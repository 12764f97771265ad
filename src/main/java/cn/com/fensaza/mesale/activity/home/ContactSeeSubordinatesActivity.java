/*
 * Shows the signed-in user's subordinates' contacts in an expandable list, grouped by owner name,
 * with every group kept expanded. At startup a background task loads the contacts and caches them.
 * Its post-execute step then rebuilds the shared beans list that the adapter reads. Typing in the
 * filter box queries the contacts again, keeps matches on contact name or owner names, and
 * regroups them. Clearing the box regroups the cached list. Tapping a contact opens the contacts
 * main screen with that contact; during a search the contact is first saved with its searched flag
 * set.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.SubContactAdapter;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.SubContactGroupBean;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 查询下属联系人
 * 
 */
public class ContactSeeSubordinatesActivity extends BaseActivity implements View.OnClickListener{
	
	private ClearEditText mClearEditText;
	/**
	 * Replaced wholesale by the load task and by every non-empty text change, so it only reflects
	 * the latest query.
	 */
	private List<Contacts> mContactsList = new ArrayList<Contacts>();
	private ExpandableListView mExpandableListView;
	private SubContactAdapter adapter;
	private ContactsDaoImpl customerDaoImpl;
	private Intent intent_from;
	/**
	 * True while the filter text is non-empty; the child click handler reads it to decide whether
	 * to save the tapped contact.
	 */
	private boolean isSearch;
	private JSONArray jsonArray = new JSONArray();
	/**
	 * The adapter holds this same list, so regrouping clears and refills it in place and then
	 * calls notifyDataSetChanged instead of swapping in a new list.
	 */
	private List<SubContactGroupBean> beans = new ArrayList<SubContactGroupBean>();
	private SubContactGroupBean mContactGroupBean;
	private String string = "";
	private boolean selectIf = false;
	/**
	 * Copy of the load task's result, used to restore the full grouping when the filter text is
	 * cleared.
	 */
	private List<Contacts> data = new ArrayList<Contacts>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_see_subordinates_activity);
		customerDaoImpl = new ContactsDaoImpl(this);
		selectIf = getIntent().getBooleanExtra("selectIf", false);
		// The launching intent is reused as the outgoing intent on child clicks, so any extras it
		// arrived with are forwarded to the next screen.
		intent_from = getIntent();
		initTitle();
		initGui();
		// Must run after initGui, because it attaches the adapter to the list view looked up
		// there.
		initData();
		initListener();
	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.query_subordinate);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal,0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);
	}
	
	private void initGui(){
		mExpandableListView = (ExpandableListView) findViewById(R.id.expandList_customer);
		mClearEditText = (ClearEditText)findViewById(R.id.filter_edit);
	}

	@Override
	protected void initViews() {
	}
	
	private void initData(){
		adapter = new SubContactAdapter(ctx, beans);
		mExpandableListView.setAdapter(adapter);
		new LoadOrderTask().execute(new String[]{});
	}
	
	private void initListener(){
		mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(final ExpandableListView eListView, View arg1, int arg2,
					int arg3, long arg4) {
				// arg2 is the group position and arg3 the child position within that group.
				Contacts mContacts =(Contacts)eListView.getExpandableListAdapter().getChild(arg2, arg3);
				mContacts.setMyContacts(false);
					// Only a contact picked from filtered results is written through
					// creatContactsOrUpdate, with the searched flag on and the my-contacts flag
					// off.
					if(isSearch){
						mContacts.setHaseSeache(true);
						mContacts.setMyContacts(false);
						customerDaoImpl.creatContactsOrUpdate(mContacts);
					}
					// The current title becomes the back-button text on the next screen.
					intent_from.putExtra("back_text", mTitleBarView.getTitle());
					intent_from.putExtra("selectIf", selectIf);
					intent_from.setClass(ctx, ContactsMainActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable(Constant.SHARE_CONTACT, mContacts);
					intent_from.putExtras(mBundle);
					startActivity(intent_from);
				return false;
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0){
					isSearch = true;
					// Each non-empty change runs the contact query again, directly in this
					// listener, before filtering.
					mContactsList = SynchronousContactsTask.querySubContacts(ctx, StringUtils.getUser(ctx).getId());
					ArrayList<Contacts> arrayList = new ArrayList<Contacts>();
					arrayList.clear();
					for(Contacts customer:mContactsList){
						// A contact is kept when StringUtils.isContainsStr accepts the typed text
						// against either its contact name or its owner names.
						if(StringUtils.isContainsStr(customer.getContactsName(), s.toString())
								 ||StringUtils.isContainsStr(customer.getOwnerNames(), s.toString())){
							arrayList.add(customer);
						}
					}
					try {
						beans.clear();
						getBeanSearch(arrayList);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}else{
					isSearch = false;
					try {
						// An empty filter regroups the list cached by the load task instead of
						// querying again.
						getBean(data);
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	
	/**
	 * 查询下属联系人集合
	 *
	 */
	class LoadOrderTask extends AsyncTask<String,Void,Response>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
				loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... arg0) {
			try {
				// Runs off the UI thread; any exception is only printed and the task always
				// returns null, so onPostExecute then groups whatever mContactsList holds.
				mContactsList = SynchronousContactsTask.querySubContacts(ctx, StringUtils.getUser(ctx).getId());
				data.clear();
				data.addAll(mContactsList);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Response result) {
			super.onPostExecute(result);
			try {
				getBean(mContactsList);
				adapter.notifyDataSetChanged();
				// Every group is expanded, and the group click listener returns true to consume
				// the click, so groups cannot be collapsed.
				for(int i=0;i<adapter.getGroupCount();i++){
					mExpandableListView.expandGroup(i);
				}
				mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView arg0, View arg1,
							int arg2, long arg3) {
				        return true; // 消费点击事件，分组不可折叠
				    }
				});
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// In finally so the progress indicator is dismissed even if grouping throws.
				dismissProgressBar();
			}
		}
	}
	
	/**
	 * Groups an already-filtered list by owner name without querying again; for owners A, B, A the
	 * array becomes [A, B], group A gets the first and third contacts and group B the second.
	 */
	private void getBeanSearch(List<Contacts> mContactsList)throws JSONException{
		try {
			JSONArray jsonArray = new JSONArray();
			int size = mContactsList.size();
			beans.clear();
			if(mContactsList!=null&&mContactsList.size()>0){
				for(int i =0;i<mContactsList.size();i++){
				   // An owner name is added only if it is not already an entry in the
				   // array, so groups keep the order in which owners are first seen.
				   if(!StringUtils.isInJsonArray(jsonArray, mContactsList.get(i).getOwnerNames())){
						jsonArray.put(mContactsList.get(i).getOwnerNames());
					 }
				}
			}
			// With exactly one distinct owner the whole list becomes the single group as is; an
			// empty list yields no owners, so the loop below adds nothing and beans stays empty.
			if(jsonArray.length()==1){
				mContactGroupBean = new SubContactGroupBean();
				mContactGroupBean.setUserName(jsonArray.getString(0));
				mContactGroupBean.setContacts(mContactsList);
				beans.add(mContactGroupBean);
			}else{
				for(int i = 0;i<jsonArray.length();i++){
					mContactGroupBean = new SubContactGroupBean();
					mContactGroupBean.setUserName(jsonArray.getString(i));
					List<Contacts> list = new ArrayList<Contacts>();
					for(int j=0;j<size;j++){
						// Owner names are compared with equals, so a contact joins only the group
						// whose name matches exactly.
						if(mContactsList.get(j).getOwnerNames().equals(jsonArray.getString(i))){
							list.add(mContactsList.get(j));
						}
					}
					mContactGroupBean.setContacts(list);
					beans.add(mContactGroupBean);
				}
			}
			// The adapter counts groups from beans, which was just refilled, so this expands each
			// new group.
			for(int i=0;i<adapter.getGroupCount();i++){
				mExpandableListView.expandGroup(i);
			}
			mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView arg0, View arg1,
						int arg2, long arg3) {
					return true; // 消费点击事件，分组不可折叠
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same owner collection as getBeanSearch, but when there are several owners each group's
	 * contacts come from a fresh database query rather than from splitting the given list.
	 */
	private void getBean(List<Contacts> mContactsList)throws JSONException{
    	try {
			JSONArray jsonArray = new JSONArray();
			beans.clear();
			if(mContactsList!=null&&mContactsList.size()>0){
				for(int i =0;i<mContactsList.size();i++){
				   // An owner name is added only if it is not already an entry in the
				   // array, so groups keep the order in which owners are first seen.
				   if(!StringUtils.isInJsonArray(jsonArray, mContactsList.get(i).getOwnerNames())){
						jsonArray.put(mContactsList.get(i).getOwnerNames());
					 }
				}
			}
			if(jsonArray.length()==1){
				mContactGroupBean = new SubContactGroupBean();
				mContactGroupBean.setUserName(jsonArray.getString(0));
				mContactGroupBean.setContacts(mContactsList);
				beans.add(mContactGroupBean);
			}else{
				for(int i = 0;i<jsonArray.length();i++){
					mContactGroupBean = new SubContactGroupBean();
					mContactGroupBean.setUserName(jsonArray.getString(i));
					// Issues one querySubContacts1 call per distinct owner, keyed by the current
					// user's id and that owner name.
					mContactGroupBean.setContacts(SynchronousContactsTask.querySubContacts1(ctx, StringUtils.getUser(ctx).getId(), jsonArray.getString(i)));
					beans.add(mContactGroupBean);
				}
			}
			for(int i=0;i<adapter.getGroupCount();i++){
				mExpandableListView.expandGroup(i);
			}
			mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView arg0, View arg1,
						int arg2, long arg3) {
					return true; // 消费点击事件，分组不可折叠
				}
			});
		} catch (Exception e) {
		}
    }

	@Override
	public void onClick(View arg0) {
		
	}
	
}
