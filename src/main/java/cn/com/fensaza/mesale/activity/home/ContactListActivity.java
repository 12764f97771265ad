/*
 * Shows the logged-in user's contacts as a pinyin-sorted list with a letter side bar, a text
 * filter, and three fixed entry rows on top (search history, tag search, subordinates). onCreate
 * reads the launching intent and calls initViews. initViews first sets up the title bar, views and
 * filter through initTitle, then picks a data source: one customer's contacts, or the user's own
 * contacts. Own contacts come from the local database when they were refreshed today; otherwise
 * ContactListTask fetches them from the server and writes them to the database. Every source ends
 * in initDataShow, which sorts the list and installs a new ContactsAdapter; onItemClick then reads
 * mContactList by position, so the list and the adapter must stay in step. When the screen is
 * opened for linking or tag selection, picks go back to the caller through setResult instead of
 * opening the contact page.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.customer.TagSearchActivity;
import cn.com.fensaza.mesale.adapter.ContactsAdapter;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.CharacterParser;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ContactReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.ContactRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousContactsTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.PinyinContacts;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.customview.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

//联系人列表
public class ContactListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,SideBar.OnTouchingLetterChangedListener {
	
	private static final int SYS_CONTACT = 1;
	public static final String TAG="ContactListActivity";
	
	/** 获取编辑框对象*/
	private ClearEditText mClearEditText;
	//查询数据库
	private ContactsDaoImpl customerDaoImpl;
	/** 设置Item标签­对象*/
	private ListView mContactListView;
	//抬头返回按钮
	private TextView mTitle_btn_left;
	//抬头名字
	private TextView mTitle_text;
	//抬头添加按钮
	private TextView mTitle_btn_right;
	
	/** 设置Item右侧字母导航对象*/
	private SideBar mContactSideBar;
	//消息对象
	private Message mMessage = null;
	//联系人对象
	private List<Contacts> mContactList = new ArrayList<Contacts>();
	
	//联系人数据
	private List<Contacts> mContactsListFirst = new ArrayList<Contacts>();
	//跳转Intent对象
	private Intent mIntent = null;
	//首字母提示框对象
	private TextView mDialog;
	
	/** 联系人适配器对象*/
	private ContactsAdapter mContactAdapter;
	//汉字转换为全拼对象
	private CharacterParser mCharacterParser;
	//拼音比较器
	private PinyinContacts mPinyinContacts;
	//是否是关联客户
	private boolean isrelevance=false;
	//关联客户
	private Customer  customer;
	//Bundel传值对象
	private Bundle mBundle=null;
	/**
	 * Customer passed under Constant.SHARE_CUSTMOER; when it is present and not the user's own,
	 * onCreate turns off selectIf and hides the add button.
	 */
	private Customer mCustomer;
	//是否搜索标签
	private  boolean isSearch=false;
	//本地登陆用户
	private	User user;
	private int userId;	
	//当前日期
	private	String curentTime;
	
	
	/**
	 * Read from the same "flag" extra as mflag; initViews uses it with fromCode to show only one
	 * customer's contacts when it equals "customer".
	 */
	private String fromFlag;
	private String fromCode;
	
	
	/**
	 * Customer name from the "fromName" extra; when set, both the initial list and a cleared
	 * filter show only that customer's contacts through ralationList.
	 */
	private String fromName;
	
	private Intent intent_from;
	
	///联系人列表从哪些地方跳转
	private Intent mIntent_from;
	
	//添加标签，标签用的字符串
	private String mflag = "";//"tag"代表是标签列表的跳转
	/**
	 * Parsed in initTitle from the "selectedId" extra as a JSON array and passed to every
	 * ContactsAdapter; an empty extra gives an empty array.
	 */
	private JSONArray selectedId;	//已经选中的标签ID
	//标签联系人
	List<Contacts> tagsContacts=new ArrayList<Contacts>();

	/**
	 * Back-button icons for the normal and pressed states; both are loaded from the same drawable
	 * resource.
	 */
	private Drawable mLeftDrawable1,mLeftDrawable2;

	private String back_text;
	
	/**
	 * Passed to the history and subordinate screens opened from the header rows; onCreate sets it
	 * false for another user's customer.
	 */
	private boolean selectIf = true;// 是否可以点击下方的列表

	Message msg = new Message();

	/**
	 * Handles three message codes on the UI thread: 1 writes mContactList to the database and
	 * shows the stored own contacts with header rows, 2 shows msg.obj with header rows, and 3
	 * shows it without them. Any exception is printed and swallowed so that a bad message does not
	 * end the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 1:
					// The list is re-read from the database and shown only when the write reports
					// success; a failed sync leaves the screen as it was.
					boolean syncContactsData = SynchronousContactsTask.syncContactsData(ContactListActivity.this, mContactList);
					if (syncContactsData) {
						showErrorView("客户存入数据库成功...");
						List<Contacts> querySelfCustomers = SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
						initDataShow(querySelfCustomers, true, false);
					}
					break;
				case 2:
					initDataShow((List<Contacts>) msg.obj, true, false);
					break;
				case 3:
					initDataShow((List<Contacts>) msg.obj, false, false);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list_activity);
		
		
		// The launch intent records where the list was opened from, and these extras decide in
		// initViews which contacts are loaded.
		intent_from = getIntent();
		
		//联系人列表从哪些地方跳转
		fromCode = intent_from.getStringExtra("code");
		fromName = intent_from.getStringExtra("fromName");
		
		LogUtils.e("debug", fromCode);
		fromFlag = intent_from.getStringExtra("flag");
		
		mContactsListFirst.clear();
		mContactList.clear();
		// Logged-in user restored from shared preferences; ContactListTask uses its id when it
		// stores server contacts.
		user = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
		customerDaoImpl=new ContactsDaoImpl(this); 
		mCustomer=(Customer)getIntent().getSerializableExtra(Constant.SHARE_CUSTMOER);
		
		// initViews has to run before the check below, because initTitle inside it assigns
		// mTitle_btn_right.
		initViews();
		
		if(mCustomer!=null&&!mCustomer.isMyCustomer()){
			this.selectIf = false;
			this.mTitle_btn_right.setVisibility(View.GONE);
		}
	
	}

	@Override
	protected void initViews() {
		
		// initTitle reads isrelevance, customer and mflag from the intent, so it must run before
		// the branch below that tests them.
		initTitle();
		//关联客户时只显示该客户的联系人
		if(isrelevance&&customer!=null){
			ralationList(customer.getCustomerName());
		}else if(StringUtils.isNotEmpty(fromName)){
			ralationList(fromName);
		}else if("customer".equals(fromFlag)&&StringUtils.isNotEmpty(fromCode)){
			//客户主页的联系人：只显示该客户的联系人
			initDataShow(SynchronousContactsTask.queryByCustomerCode(ctx, StringUtils.getUser(ctx).getId(), fromCode), true, false);
		}else{
			
			// Day string (yyyyMMdd) of the last server refresh, saved by ContactListTask; an empty
			// value means no refresh yet and forces a server fetch.
			String lastUpdateTime=SharedPrefsUtil.getString(ctx, "contactlastUpdateTime");
			
			//格式化时间
			curentTime=DateUtils.formatDateFromDate("yyyyMMdd", new Date());	
			
			if (StringUtils.isNotEmpty(lastUpdateTime)) {
				
				// A difference of zero days means the list was already refreshed today, so the
				// database copy is shown instead of contacting the server.
				long diff=DateUtils.getTwoDateDays(lastUpdateTime, curentTime);
				if(diff==0){
					
					List<Contacts> syncQuerySelfContacts=SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
					
					mContactsListFirst.clear();
					mContactsListFirst=syncQuerySelfContacts;
					//标记这个客户属于自己的 
					for(Contacts mContacts:mContactsListFirst){
						
						mContacts.setMyContacts(true);
						
					}
					initDataShow(mContactsListFirst, true ,false);
				}else{				
					
					// curentTime was set just above, and ContactListTask stores it as the new last
					// update day once the server data is saved.
					new ContactListTask(1).execute();
				}	
			}else{					
				new ContactListTask(1).execute();
			}	
		}
       
	}

	@Override
	protected void initTitle() {
		
		//添加标签的时候传值过来的
		mIntent_from = getIntent();
		
		// True when the screen is opened to pick a contact to link; rows then return the pick
		// instead of opening the contact page.
		isrelevance=mIntent_from.getBooleanExtra("isrelevance", false);
		
		mflag = StringUtils.getString(mIntent_from.getStringExtra("flag"));
		try {
			String seleId=StringUtils.getString(mIntent_from.getStringExtra("selectedId"));
			// A missing extra yields an empty array; malformed JSON is printed and leaves
			// selectedId as it was.
			if(StringUtils.isEmpty(seleId)){
				selectedId=new JSONArray();
			}else{
				selectedId=new JSONArray(seleId);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Serializable serializable=mIntent_from.getSerializableExtra("customer");
		
		// customer is taken only when the extra exists and its string form is non-empty; otherwise
		// it stays null and initViews skips the link-customer branch.
		if(serializable!=null&&StringUtils.isNotEmpty(serializable.toString())){
			customer=(Customer) serializable;
		}

		mTitle_text=(TextView)this.findViewById(R.id.title_text);
		mTitle_btn_right=(TextView)this.findViewById(R.id.title_btn_right);
		mTitle_btn_left = (TextView)this.findViewById(R.id.title_btn_left);
		mTitle_btn_left.setText(R.string.title_bar_home);
		mTitle_btn_left.setOnClickListener(this);
		mContactListView=(ListView)this.findViewById(R.id.contact_list);
		mContactListView.setOnItemClickListener(this);
		mTitle_text.setText(R.string.home_contacts_name);
		mTitle_text.setVisibility(View.VISIBLE);
		mTitle_btn_right.setOnClickListener(this);
		//实例化汉字转拼音类
		mCharacterParser=CharacterParser.getInstance();
		mPinyinContacts=new PinyinContacts();
		
		//初始化通讯录侧边栏
		mContactSideBar=(SideBar)this.findViewById(R.id.constact_sidebar);
		mContactSideBar.setOnTouchingLetterChangedListener(this);
		
		mDialog=(TextView)this.findViewById(R.id.contact_dialog);
		mContactSideBar.setTextView(mDialog);
		
		//初始化通讯录的编辑栏
		mClearEditText=(ClearEditText)this.findViewById(R.id.contact_et);
		
		// 添加返回按钮的图片
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		
		// setCompoundDrawables draws nothing without bounds, so both icons get the first icon's
		// minimum size.
		mLeftDrawable1.setBounds(0, 0,
				mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0,
				mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null,
				null);
		
		// Swaps to the pressed icon on ACTION_DOWN and back on ACTION_UP; returning false lets the
		// click still reach onClick.
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v,
							MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_DOWN) {
							mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null);
						} else if (action == MotionEvent.ACTION_UP) {
							mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
						}
						return false;
					}
				});
		
		//添加标签过来的
		if(mflag.equals("tag")){
			// In tag mode the filter is hidden and the right button becomes a confirm button that
			// returns the checked contacts.
			mClearEditText.setVisibility(View.GONE);
			mTitle_btn_right.setText(getResourcesString(R.string.label_btn_confirm_ok));
		}else{
			mTitle_btn_right.setBackgroundResource(R.drawable.add_customer);
		}
		
		//根据输入框输入值的改变来过滤搜索
		if(isrelevance){
			// Linking mode has no filter or add button, and the back button shows the caller's
			// back_text and uses leftClickListener instead of onClick.
			mClearEditText.setVisibility(View.GONE);
			mTitle_btn_right.setVisibility(View.GONE);
			 // 获得上个页面传过来的返回按钮的文字
			mTitle_btn_left.setText(ctx.getIntent().getStringExtra("back_text"));
			// 给返回按钮添加一个返回按钮的图标
			mTitle_btn_left.setCompoundDrawablesWithIntrinsicBounds(
					ctx.getResources().getDrawable(R.drawable.title_left_normal), null, null,
					null);
			mTitle_btn_left.setOnClickListener(leftClickListener);	
		}else{
			mClearEditText.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
					
					
				}

				  
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
					  // Non-blank text switches to search mode. The own contacts are re-read from
					  // the database, and those whose name or role name contains the text are
					  // shown directly, with no sorting and no header rows, so onItemClick
					  // positions map straight to contacts.
					  if(s != null&& s.toString().trim().length()>0){
						  
						  isSearch=true;
					 		
					      mContactList.clear();
					      
					       	List<Contacts> syncQuerySelfContacts=SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
						 
					    	mContactsListFirst=syncQuerySelfContacts;
					      	
					    	for(int i =0 ; i <  mContactsListFirst.size() ; i ++){
					    		
								if(StringUtils.isContainsStr( mContactsListFirst.get(i).getContactsName(), s.toString())){
									mContactList.add(mContactsListFirst.get(i));
								}else if(StringUtils.isContainsStr( mContactsListFirst.get(i).getContactsRoleName(), s.toString())){
									
									mContactList.add(mContactsListFirst.get(i));
									
								}				
							}
					    	// isSearch is true here, so the adapter is built for search results.
					    	mContactAdapter=new ContactsAdapter(ContactListActivity.this, mContactList, mflag,selectedId,isSearch,isrelevance);
							mContactListView.setAdapter(mContactAdapter);
					  }else{
					      // Clearing the text restores the unfiltered list: the customer-scoped
					      // list when fromName is set, otherwise all own contacts with header
					      // rows.
					      if(StringUtils.isNotEmpty(fromName)){
					    	 
					    	  ralationList(fromName);
					      }else{
						
							isSearch=false;
							
							Message msg=new Message();
						 	List<Contacts> syncQuerySelfContacts=SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
						 		
							mContactsListFirst.clear();
							
						    mContactsListFirst=syncQuerySelfContacts;
						    
						    initDataShow(mContactsListFirst, true, false);
							
					 	}	
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
					

				}
				
			});
		}
			
	}
	
	
	//根据拼音首字母设置排序字母
	private List<Contacts>  filledData(List<Contacts> mListContact) {
		
		for (Contacts contacts : mListContact) {
			// Sort letters come from the name's pinyin. For example, pinyin "zhangsan" gives "Z",
			// while pinyin shorter than two characters or starting with a digit or symbol falls
			// under "#".
			String pinyin = mCharacterParser.getSelling(contacts.getContactsName());
			String sortString;
			if (pinyin.length() > 1) {
				sortString = pinyin.substring(0, 1).toUpperCase();
			} else {
				sortString = "#";
			}
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				contacts.setSortLetters(sortString.toUpperCase());
			} else {
				contacts.setSortLetters("#");
			}
		}
		return mListContact;
	}

 
	//重写字母监听事件，来进行动作的栏的操作（由SideBar的触屏事件改变显示区的界面内容）
	@Override
	public void onTouchingLetterChanged(String string) {
		// Finds the first adapter position whose section matches the first character of the
		// touched letter; -1 means that section has no contact, so the list does not move.
		int position = mContactAdapter.getPositionForSection(string.toCharArray()[0]);
		if(position!=-1){
			mContactListView.setSelection(position);
		}
	}

	
	/**
	 * 跳转到联系人主界面
	 * */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Outside search, the first three rows are the fixed entries added by initDataShow, so
		// real contacts start at position 3.
		if(!isSearch){
			Contacts mContacts=mContactList.get(position);
			
			mIntent=new Intent();
			mIntent.putExtra("back_text", mTitle_text.getText().toString());
			
			if(position==0){//联系人搜索历史
				mIntent.setClass(this, ContactSearchHistoryActivity.class);
				mIntent.putExtra("contactmflag", mflag);
				mIntent.putExtra("selectIf", this.selectIf);
				startActivity(mIntent);
			}else if(position==1){
				// Opens tag search with tagType 2.
				mIntent.putExtra("tagType", 2);
				mIntent.setClass(ctx, TagSearchActivity.class);
				startActivity(mIntent);
			}else if(position == 2) {
				mIntent.setClass(this, ContactSeeSubordinatesActivity.class);
				mIntent.putExtra("selectIf", this.selectIf);
				startActivity(mIntent);
			}else{
				//关联联系人时返回所选联系人
				if(isrelevance){
					// The pick goes back in the launching intent under "bean" with result code 11,
					// where the caller reads it.
					mIntent_from.putExtra("bean", (Serializable)mContacts);
					setResult(11, mIntent_from);
					finish();
				}else{
					  mIntent.setClass(this, ContactsMainActivity.class);
						
					  mBundle=new Bundle();
					
				      mBundle.putSerializable(Constant.SHARE_CONTACT,(Serializable)mContacts);
						
					  mIntent.putExtras(mBundle);
					
					  // Request 1212; onActivityResult reacts only to result codes, not to this
					  // request code.
					  startActivityForResult(mIntent, 1212);
				  }
			}
		}else{//适配器点击事件
			// A search click records the contact as searched with the click time, so it can appear
			// in search history; it is stored under the logged-in user's id.
			Contacts mContacts=mContactList.get(position);
			
		
			mContacts.setUser_id(StringUtils.getUser(ctx).getId());	
			mContacts.setHaseSeache(true);
			
			mContacts.setFirstClickTime(System.currentTimeMillis());
			//存储到本地数据库里
			customerDaoImpl.creatContactsOrUpdate(mContacts);
			
			mIntent=new Intent();
			
			mIntent.putExtra("back_text", mTitle_text.getText().toString());
			
			//关联联系人时返回所选联系人
			if(isrelevance){
				mIntent_from.putExtra("bean", (Serializable)mContacts);
				setResult(11, mIntent_from);
				finish();
			}else{
				mIntent.setClass(this, ContactsMainActivity.class);
				mBundle=new Bundle();
				mBundle.putSerializable(Constant.SHARE_CONTACT,(Serializable)mContacts);
				mIntent.putExtras(mBundle);
				// Contacts opened from search use request 2121, but onActivityResult handles them
				// the same way as 1212.
				startActivityForResult(mIntent, 2121);
			}
		}
	}
   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Result 212 or 171 from a child screen is passed up with the same code and this list
		// closes too, so the whole chain of screens unwinds.
		if(resultCode==212){//联系人主界面
			this.setResult(212);
			this.finish();
		}
		if(resultCode==171){//删除联系人
			this.setResult(171);
			this.finish();
		}
	}
	/************************************************
	 *抬头添加联系人
	 *************************************************/

	@Override
	public void onClick(View mView) {
		switch(mView.getId()){
		   case R.id.title_btn_left:
			   finish();
			   break;
			   
		   case R.id.title_btn_right:
			  mIntent=new Intent();
			  // In tag mode, the checked contacts from the adapter's data go back to the caller
			  // with result code 10; with no adapter yet, none are checked.
			  if(mflag.equals("tag")){//添加标签跳转过了，需要获取已经选中的联系人列表
				  tagsContacts.clear();
				  
				  List<Contacts> listContacts=mContactAdapter != null
						  ? mContactAdapter.getmData() : new ArrayList<Contacts>();
				  
				  for(int i=0;i<listContacts.size();i++){
					  if(listContacts.get(i).isTagChecked()){
						  tagsContacts.add(listContacts.get(i));
					  }
				  }
				  
				  mIntent_from.putExtra("selectEd", (Serializable)tagsContacts);
				  ctx.setResult(10, mIntent_from);
				  ctx.finish();
				  
			  }else{//正常记录
				  // Outside tag mode, the right button opens the add-contact screen with an empty
				  // bundle and request 717; onActivityResult has no branch for this request.
				  mIntent.setClass(this, AddPotentialContacts.class);
				  mBundle=new Bundle();
				  mIntent.putExtras(mBundle);
				  startActivityForResult(mIntent, 717);
			  }
			   
			   break;
		}
		
	}
	
	
	
/**
 * Fetches the contact list from the server and syncs it into the local database; the stored
 * version number lets the server answer whether anything changed.
 */
private class ContactListTask extends AsyncTask<String, Void, Response> {
		
		private int mTaskPosition;
		//当前版本
		private Response response;
		
		private ContactListTask(int mTaskPosition) {
			super();
			this.mTaskPosition = mTaskPosition;
		    
		}

		
		@Override
		protected void onPreExecute() {
			// The progress shown here is dismissed in the finally block of onPostExecute, whatever
			// the outcome.
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			// 请求单元
			ContactReqContent mContent=new ContactReqContent();
			//获取本地当前版本 
			mContent.setVersionNo(SharedPrefsUtil.getInt(ctx, "contact_versionNo"));
			
			//创建请求对象
			
			Request request =HttpUtils.getRequest(ContactListActivity.this, "CON_0001", mContent);
			
			
			// Runs on the background thread; a null result is reported in onPostExecute as empty
			// data.
			response=DXIService.execute(ContactListActivity.this, RestClient.URL, request, ContactRespContent.class);
		
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			
			try {
				
				if(response==null){
					showErrorView("数据为空！");
					
					return;
				}
				
				// A non-success status is shown as the string resource mapped from that status,
				// and nothing is loaded.
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					
					String errMessage=ContactListActivity.this.getString(StatusCode.ProcessCode.getType(response.getStatus()));
					
					showErrorView(errMessage);
					
					return;
				}
				
				ContactRespContent mContactRespContent=(ContactRespContent) response.getContent();
	
				// isUpdate means the server sent a newer list. The database is wiped and refilled
				// with it, and the new version and today's date are saved so a later open on the
				// same day skips the server.
				if(mContactRespContent.getDataVersion().isUpdate()){
					
					
					mContactList.clear();
					
					//获取服务器数据
					mContactList=mContactRespContent.getContacts();
					
					//清空数据库
					customerDaoImpl.deleteContactsDb();
					
					//更新当前版本
					SharedPrefsUtil.putInt(ctx, "contact_versionNo", mContactRespContent.getDataVersion().getVersionNo());
					//最后更新时间
					SharedPrefsUtil.putString(ctx, "contactlastUpdateTime", curentTime);
					
					
					//插入最新联系人列表
	
				for(int i=0;i<mContactList.size();i++){
								
					// Each server contact is tagged with the logged-in user's id, searchState 0
					// (never searched), and as the user's own before it is written.
					mContactList.get(i).setUser_id(user.getId());
					
					//0代表未发起过搜索
					
					mContactList.get(i).setSearchState(0);
					
					mContactList.get(i).setMyContacts(true);
					
					customerDaoImpl.creatContactsOrUpdate(mContactList.get(i));
					}
					
					
					// The list shown is re-read from the database, not taken from the server
					// response, so it matches what querySelfContacts returns on later cached
					// opens.
					List<Contacts> syncQuerySelfContacts=SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
					
					mContactsListFirst.clear();
					
				    mContactsListFirst=syncQuerySelfContacts;
				    
				   //标记这个客户属于自己的 
				    for(Contacts mContacts:mContactsListFirst){
						
						mContacts.setMyContacts(true);
						
					}
				    
				    initDataShow(mContactsListFirst, true,false);
				}else{
					
					// No update: the cached contacts are shown, and each is marked as the user's
					// own and written back.
					List<Contacts> syncQuerySelfContacts=SynchronousContactsTask.querySelfContacts(ctx, StringUtils.getUser(ctx).getId());
					
					mContactsListFirst.clear();
					
				    mContactsListFirst=syncQuerySelfContacts;
				    
				    for(Contacts mCustomer:mContactsListFirst){
						
						mCustomer.setMyContacts(true);
						
						customerDaoImpl.creatContactsOrUpdate(mCustomer);
					}
				    
				    initDataShow(mContactsListFirst, true,false);
				}
			} catch (Exception e) {
				e.printStackTrace();
				
			}finally{
			  dismissProgressBar();
		    }
			
		}
	}
	
	/**
	 * Fills sort letters, sorts the list in place by pinyin, optionally prepends the three fixed
	 * entry rows, and installs a fresh adapter. The list becomes mContactList, which onItemClick
	 * indexes. A null list shows an error, and an empty list without header rows leaves the
	 * previous adapter in place. The isSearch parameter shadows the field, and every caller here
	 * passes false.
	 */
	public void initDataShow(List<Contacts> list,boolean ishead, boolean isSearch) {
	
		if(list!=null){
			mContactList=filledData(list);
			Collections.sort(mContactList, mPinyinContacts);
			
			if(!isSearch && ishead){
				Contacts mContact=new Contacts();
				mContact.setContactsName("*");//这个参数是用来判断是不是在点击历史搜索 是

				mContact.setContactsRoleName(getResourcesString(R.string.history_search));
				mContact.setSortLetters("+");
				
				Contacts mContact1=new Contacts();
				mContact1.setContactsName("*");//这个参数是用来判断是不是在点击历史搜索 是

				mContact1.setContactsRoleName(getResourcesString(R.string.label_search));
				mContact1.setSortLetters("-");
				
				Contacts mContact2=new Contacts();
				mContact2.setContactsName("*");//这个参数是用来判断是不是在点击历史搜索 是
				mContact2.setContactsRoleName(getResourcesString(R.string.see_subordinate));
				mContact2.setSortLetters("*");

				// Each insert at index 0 pushes the earlier ones down, so the final order is
				// history search, tag search, subordinates, which are the positions 0, 1 and 2
				// that onItemClick expects.
				mContactList.add(0,mContact2);
				mContactList.add(0,mContact1);
				mContactList.add(0,mContact);
			}
			
			if(mContactList!=null&&mContactList.size()>0){
				mContactAdapter=new ContactsAdapter(this, mContactList, mflag,selectedId,isSearch,isrelevance);
				mContactListView.setAdapter(mContactAdapter);
				mContactAdapter.notifyDataSetChanged();
			}
		}else{
			showErrorView("数据为空！!!");
		}	
		
	}
	//按客户名称查询关联的联系人
		private  void ralationList(String customerName){
						
			// Shows only contacts linked to the named customer, with header rows, and leaves
			// search mode so that rows are indexed with the header offset.
			isSearch=false;
			
			List<Contacts> syncQuerySelfContacts=SynchronousContactsTask.queryByCustomerName(ctx, StringUtils.getUser(ctx).getId(), customerName);
		 		
			mContactsListFirst.clear();
			
		    mContactsListFirst=syncQuerySelfContacts;
		    
		    initDataShow(mContactsListFirst, true, false);

		}
		
		
	
}
