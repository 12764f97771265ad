/*
 * Lets the user create a schedule entry by choosing a type from a two-item bottom popup, picking a
 * customer through CustomerActivity when needed, and typing the content. The type popup sets mFlag
 * and position, and itemsOnClick reads them back through menuWindow. The picked customer comes
 * back through onActivityResult. The title bar's right button checks the input and starts
 * AddNewTrendTask. The task builds an ActivityReqContent whose shape depends on the transaction
 * code and sends it through DXIService. On success it sets result 10 and closes the screen.
 */
package cn.com.fensaza.mesale.activity.schedule;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.more.customer.CustomerActivity;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ActivityReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TrendRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddNewScheduleActivity extends BaseActivity implements
		OnClickListener {

	private LinearLayout mLayout_schedule_type;
	private LinearLayout mLayout_schedule_customer;
	private TextView mTv_schedule_type;
	private TextView tv_schedule_customer;
	/**
	 * Set to "type" just before the type popup opens; itemsOnClick applies the chosen item only
	 * while it holds that value.
	 */
	private String mFlag = "";
	private Customer customer;

	/**
	 * Index preselected in the popup: the current type's index in the list, or 0 when the text is
	 * empty or not in the list.
	 */
	private int position = 0;
	private String textContent = "";
	private EditText mEt_content;
	private SelectPicPopupWindow menuWindow;
	/**
	 * Index 0 is the type saved with CAL_0005 and shown without the customer row; the other entry
	 * is saved with TRE_0002 and needs a customer.
	 */
	String[] dataSourcesType = { "便签", "跟进" };

	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			StringUtils
					.ifCansal(mEt_content.getText().toString().trim(),
							AddNewScheduleActivity.this);
		}
	};

	/**
	 * 为弹出窗口实现监听类
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		// Dismisses first, then reads the selection from menuWindow, which showPopUpWindow must
		// already have created.
		public void onClick(View v) {
			// 隐藏弹出窗口
			menuWindow.dismiss();
			// 这里添加每个按钮的响应
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				if ("type".equals(mFlag)) {
					mTv_schedule_type.setText(menuWindow.getItemString());
					if ("便签".equals(menuWindow.getItemString())) {
						// Hiding the row does not clear a previously picked customer, but the save
						// path for this type never reads it.
						mLayout_schedule_customer.setVisibility(View.GONE);
					} else {
						
						mLayout_schedule_customer.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnew_schedule_activity);
		initTitle();
		initGui();
		// initGui must run before initListener, because the listeners are attached to the views it
		// looks up.
		initData();
		initListener();
	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(getResourcesString(R.string.schedule_addnew_title_name));
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, R.string.schedule_title_name);
		mTitleBarView.setRightButton(R.string.schedule_addnew_title_rightText);
		mTitleBarView.setLeftButtonAction(onClickListener);
		mTitleBarView.setRightAction(rightClickListener);
	}

	private void initGui() {
		mLayout_schedule_type = (LinearLayout) findViewById(R.id.layout_schedule_type);
		mLayout_schedule_customer = (LinearLayout) findViewById(R.id.layout_schedule_customer);
		mEt_content = (EditText) findViewById(R.id.tv_content);
		mTv_schedule_type = (TextView) findViewById(R.id.tv_schedule_type);
		tv_schedule_customer = (TextView) findViewById(R.id.tv_schedule_customer);
	}

	private void initData() {

	}

	private void initListener() {
		// 内容输入框滑动
		mEt_content.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops the scrolling parent from taking the touch so the text box can scroll
				// itself, and releases it on ACTION_UP; returning false lets the EditText still
				// handle the event.
				if (v.getId() == R.id.tv_content) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_UP:
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
				}
				return false;
			}
		});
		mLayout_schedule_type.setOnClickListener(this);
		mLayout_schedule_customer.setOnClickListener(this);
	}

	@Override
	protected void initViews() {

	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		List<String> dd;
		switch (v.getId()) {
		case R.id.layout_schedule_type:
			mFlag = "type";
			textContent = mTv_schedule_type.getText().toString();
			dd = new ArrayList<String>();

			// indexOf in showPopUpWindow searches this fixed-size list backed by dataSourcesType.
			dd = Arrays.asList(dataSourcesType);
			showPopUpWindow(v, dd, textContent,
					getResourcesString(R.string.choose_type));
			break;
		case R.id.layout_schedule_customer:
			// Started with request code 0; onActivityResult checks only the result code, where 10
			// means a customer was chosen.
			mIntent = new Intent();
			mIntent.setClass(ctx, CustomerActivity.class);
			mIntent.putExtra("back_text", mTitleBarView.getTitle());
			mIntent.putExtra("isrelevance", true);
			mIntent.putExtra("back_title", "选择客户");
			startActivityForResult(mIntent, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示弹出选择框
	 */
	private void showPopUpWindow(View v, List<String> dd, String str,
			String title) {
		// Example: if the type text equals the second entry, indexOf gives 1. Text not in the list
		// gives -1, which is reset to 0.
		if (StringUtils.isNotEmpty(str)) {
			position = dd.indexOf(str);
			if (position < 0) {
				position = 0;
			}
		} else {
			position = 0;
		}
		menuWindow = new SelectPicPopupWindow(ctx, dd, position, title,
				itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any other result code, such as backing out of the picker, leaves customer unchanged.
		switch (resultCode) {
		case 10:
			customer = (Customer) intent.getSerializableExtra("bean");
			tv_schedule_customer.setText(customer.getCustomerName());
			break;
		default:
			break;
		}
	}
	
	
	private View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in order: the content must be non-empty, then the type decides the code.
			// The first type is sent as CAL_0005 with no customer. The other type needs a customer
			// and is sent as TRE_0002.
			if(TextUtils.isEmpty(mEt_content.getText().toString().trim())){
				DialogUtils.dialogMessage(ctx, "添加的日程内容不能为空");
			}else{
				if(dataSourcesType[0].equals(mTv_schedule_type.getText().toString())){
					new AddNewTrendTask("CAL_0005").execute();
				}else{
					if(null == customer){
						DialogUtils.dialogMessage(ctx,"请选择客户");
					}else{
						new AddNewTrendTask("TRE_0002").execute();
					}
				}
			}
		}
	};
	
	class AddNewTrendTask extends AsyncTask<String, Void, Response>{

		/**
		 * The default is always replaced by the constructor argument.
		 */
		private String transCode = "TRE_0002";
		
		public AddNewTrendTask(String transCode) {
			super();
			this.transCode = transCode;
		}

		@Override
		protected void onPreExecute() {
			 super.onPreExecute();
			 // The progress bar shown here is dismissed in onPostExecute's finally block.
			 loadWaitProgressBar();
		}
		@Override
		protected Response doInBackground(String... params) {
			// Any exception leaves response null, and onPostExecute reports that as a failed
			// request.
			Response response = null;
			try {
				ActivityReqContent reqContent = new ActivityReqContent(new Page(pageIndex, 10));
				// TRE_0002 sends a TrendEntity carrying the picked customer's data code, the
				// logged-in user's code, a fixed follow-way code and content type 1; any other
				// code sends only the text content.
				if(transCode.equals("TRE_0002")){
					TrendEntity trends = new TrendEntity();
					trends.setCustomerCode(customer.getDataCode());
					trends.setFollowWay("038005");
					trends.setChargePersonCode(StringUtils.getUser(ctx).getDataCode());
					trends.setFollowContent(mEt_content.getText().toString().toString());
					trends.setFollowContentType(1);
					reqContent.setTrends(trends);
				}else{
					reqContent.setTextContent(mEt_content.getText().toString().toString());
				}
				Request requestDetail = HttpUtils.getRequest(ctx, transCode, reqContent);
				response = DXIService.execute(ctx,
						RestClient.URL, requestDetail, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
		
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				// A null response gets a generic message; a non-success status is mapped through
				// StatusCode to a message resource.
				if(response == null){
					showErrorView("请求数据失败");
					return ;
				}else if(!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())){
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					return ;
				}
				TrendRespContent content = (TrendRespContent)response.getContent();
				// On success, result code 10 and finish return control to the caller; on failure
				// the screen stays open so the user can retry.
				if(content.getFlag()){
					ToastTools.ToastMessage(ctx, "新建日程添加成功");
					AddNewScheduleActivity.this.setResult(10);
					AddNewScheduleActivity.this.finish();
				}else{
					ToastTools.ToastMessage(ctx, "新建日程添加失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs on every path, including the early returns above, so the progress bar never
				// stays up.
				dismissProgressBar();
			}
		}
		
	}
}
