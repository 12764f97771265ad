/*
 * Hosts three customer-visit fragments in one container and switches between them with radio tabs,
 * while a shared filter box forwards its text to whichever fragment is showing. Fragments are
 * looked up by tag first, so instances restored by the FragmentManager are reused. Missing
 * fragments are created on first selection and added under their tag. Each switch hides every
 * existing fragment, then adds or shows the chosen one in a single transaction. selectenId records
 * the current tab so that the text watcher knows which fragment to call.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.fragment.home.CustomerVisitFragment;
import cn.com.fensaza.mesale.fragment.home.UnLoadCustomerVisitFragment;
import cn.com.fensaza.mesale.view.customview.ClearEditText;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

/**
 * 客户拜访
 * 
 */
public class VisitListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener{
	/*筛选编辑*/
	private ClearEditText filter_edit;
	private Intent intent;
	/*常来，最近，待拜访*/
	private RadioButton radiobutton_one;
	private FragmentTransaction transaction;
	private RadioGroup radioGroup;
	private FragmentManager mFragmentManager;
	/**
	 * 0, 1 or 2 for the often, lately and unload tabs; it starts at 0 because initData shows the
	 * often fragment.
	 */
	private int selectenId =0 ;
	private CustomerVisitFragment mVisitFragment_often;
	private CustomerVisitFragment mVisitFragment_lately;
	private UnLoadCustomerVisitFragment mUnloadFragment;
	private boolean isSearch = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customer_visit_list_activity);
		initGui();
		initData();
		initListener();
	}

	private void initGui() {
		mFragmentManager = ctx.getSupportFragmentManager();
		intent = getIntent();
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.home_visit_name);
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);
		filter_edit =(ClearEditText) findViewById(R.id.filter_edit);
		radioGroup =(RadioGroup) findViewById(R.id.radiogroup_tabs);
		radiobutton_one =(RadioButton) findViewById(R.id.radiobutton_one);
	}
	
	private void initData() {
		// These tags match the ones used when adding, so fragments restored after recreation are
		// found here rather than added a second time.
		mVisitFragment_often = (CustomerVisitFragment) mFragmentManager.findFragmentByTag("often");
		mVisitFragment_lately = (CustomerVisitFragment) mFragmentManager.findFragmentByTag("lately");
		mUnloadFragment = (UnLoadCustomerVisitFragment) mFragmentManager.findFragmentByTag("unload");
		transaction=mFragmentManager.beginTransaction();
		// Hiding everything first keeps restored lately or unload fragments from staying visible
		// alongside the often fragment.
		hideFragments(transaction);
		if (mVisitFragment_often==null) {
			mVisitFragment_often = new CustomerVisitFragment(1);
			transaction.add(R.id.customer_visit_layout, mVisitFragment_often, "often");
		}else {
			transaction.show(mVisitFragment_often);
		}	
			// commitAllowingStateLoss lets the commit go ahead even after state has been saved, at
			// the cost that this change may not be restored.
			transaction.commitAllowingStateLoss();
	}
	private void initListener() {
		radioGroup.setOnCheckedChangeListener(this);
		filter_edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				// Non-empty text is passed with true to the fragment of the current tab, and empty
				// text is passed as an empty string with false. The unload fragment takes the text
				// through upData2 rather than upData.
				if (selectenId==0) {
					if(arg0.length()>0){
						mVisitFragment_often.upData(arg0.toString(), true);
					}else{
						mVisitFragment_often.upData( "", false);
					}
				}else if (selectenId==1) {
					if(arg0.length()>0){
						mVisitFragment_lately.upData(arg0.toString(), true);
					}else{
						mVisitFragment_lately.upData("", false);
					}
				}else if (selectenId==2) {
					if(arg0.length()>0){
						mUnloadFragment.upData2(arg0.toString(), true);
					}else{
						mUnloadFragment.upData2("", false);
					}
				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	@Override
	protected void initTitle() {
		
	}

	@Override
	protected void initViews() {
		
	}
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int arg1) {
		// Each tab change uses a fresh transaction that hides all fragments, then adds the
		// selected one on first use (with argument 1, 2 or 3 and its tag) or shows it.
		transaction=mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (radioGroup.getCheckedRadioButtonId()) {
		case R.id.radiobutton_one:
			selectenId=0;
			if (mVisitFragment_often==null) {
				mVisitFragment_often = new CustomerVisitFragment(1);
				transaction.add(R.id.customer_visit_layout, mVisitFragment_often, "often");
			}else {
				transaction.show(mVisitFragment_often);
			}	
			break;
		case R.id.radiobutton_two:
			selectenId = 1;
			if(mVisitFragment_lately==null){
				mVisitFragment_lately=new CustomerVisitFragment(2);
				transaction.add(R.id.customer_visit_layout, mVisitFragment_lately, "lately");
			}else{
				transaction.show(mVisitFragment_lately);
			}
			
			break;
		case R.id.radiobutton_three:
			selectenId = 2;
			if (mUnloadFragment==null) {
				mUnloadFragment = new UnLoadCustomerVisitFragment(3);
				transaction.add(R.id.customer_visit_layout, mUnloadFragment, "unload");
			}else {
				transaction.show(mUnloadFragment);
			}
			break;
		default:
			break;
		}
		// Committed once, so the hide and the show or add take effect together.
		transaction.commitAllowingStateLoss();
	}
	/** 隐藏所有Fragment */
	private void hideFragments(FragmentTransaction transaction) {
		// Null checks skip fragments that have not been created yet.
		if (null != mVisitFragment_often) {
			transaction.hide(mVisitFragment_often);
		}
		if (null != mVisitFragment_lately) {
			transaction.hide(mVisitFragment_lately);
		}
		if (null != mUnloadFragment) {
			transaction.hide(mUnloadFragment);
		}
	}
}
