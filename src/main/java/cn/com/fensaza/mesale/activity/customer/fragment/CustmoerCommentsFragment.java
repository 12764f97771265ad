/*
 * Shows the comment thread for a customer visit and sends new comments to a chosen superior.
 * onCreateView reads the customer, contact and visit from the host activity's intent and publishes
 * the visit id through the shared Constant.visitId. onViewCreated then binds the views, loads or
 * clears stored comments, restores the last chosen superior, and fills the superior list in the
 * background. Picking a superior from the popup updates the selection and persists it. The send
 * button posts the comment; on success it stores the comment locally, appends it to the list, and
 * saves the visit with the latest message and recipient.
 */
package cn.com.fensaza.mesale.activity.customer.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.adapter.VisitCommentAdapter;
import cn.com.fensaza.mesale.db.dao.impl.VisitCommentDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.VisitCommentRequestContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TrendRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CustmoerCommentsFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private ListView mListView;
	private Button mBtnCustmoerVisitCommentsSend;
	private EditText mEtCustmoerVisitCommentsContent;
	private VisitCommentAdapter mCommentAdapter;
	private Intent mIntent_from;
	private Customer mCustomer;
	private Contacts mContacts;
	private Visit mVisit;
	/**
	 * Backing list handed to the adapter; it is replaced by the DAO result when an existing visit
	 * is opened.
	 */
	private List<VisitCommentBean> beans = new ArrayList<VisitCommentBean>();
	DisplayImageOptions options;
	private TextView tv_bossUser;
	/**
	 * The current comment recipient; sending is blocked while it or its id is null.
	 */
	private DictionaryEntity chooseDictionary;
	protected SelectDictPopupWindow dictPopupWindow;
	/**
	 * Index of the last pick in the popup, so the wheel reopens at that entry.
	 */
	private int userPosition = 0;
	/**
	 * Filled on a background thread by InitBossUser and read when the recipient label is clicked.
	 */
	private List<DictionaryEntity> bossUserList = new ArrayList<DictionaryEntity>();
	private DictionaryEntity dictionaryEntity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.custmoer_visit_comments_chat, container, false);
		mIntent_from = getActivity().getIntent();
		mCustomer = (Customer) mIntent_from.getSerializableExtra("customer");
		mContacts = (Contacts) mIntent_from.getSerializableExtra("contact");
		mVisit = (Visit) mIntent_from.getSerializableExtra("visit");
		if (mVisit != null) {
			// Kept in a static field because SubmitVisitComment reads the visit id from there,
			// including when it looks up the visit after a send.
			Constant.visitId = mVisit.getVisitId();
		}
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();

	}

	/**
	 * Order matters: initTitle and initGui bind the views that initData and initListener use, so
	 * calling them later would cause null references.
	 */
	private void initView() {
		options = App.getImageLoaderOption();
		initTitle();
		initGui();
		initData();
		initListener();
	}


	private void initListener() {
		mBtnCustmoerVisitCommentsSend.setOnClickListener(this);
		tv_bossUser.setOnClickListener(this);
	}

	private void initData() {
		if (mVisit != null) {
			// An existing visit loads the stored comments for its customer code and the current
			// user. A new visit deletes those stored comments, so its thread starts empty.
			if (!mVisit.isNew()) {
				beans = VisitCommentDaoImpl.getInstance(getActivity()).QueryCommentByIDAndCustomerCode(mVisit.getCustomerCode(),
						StringUtils.getUser(getActivity()).getId());
				// Guards against a null DAO result, so the adapter always receives a list.
				if (beans == null) {
					beans = new ArrayList<VisitCommentBean>();
				}
			} else {
				VisitCommentDaoImpl.getInstance(getActivity()).deleteCommentByIDAndCustomerCode(mVisit.getCustomerCode(),
						StringUtils.getUser(getActivity()).getId());
			}
		}
		mCommentAdapter = new VisitCommentAdapter(getActivity(), beans, options);
		mListView.setAdapter(mCommentAdapter);
		chooseDictionary = StringUtils.getLastBossUser(getActivity());
		if (chooseDictionary != null) {
			tv_bossUser.setText(chooseDictionary.getDictionaryName());
		}
		// Runs asynchronously; until it finishes, clicking the recipient label shows the "no
		// superior" toast instead of the popup.
		new InitBossUser().execute();
	}


	private void initTitle() {
		mEtCustmoerVisitCommentsContent = (EditText) view.findViewById(R.id.et_custmoer_visit_comments_content);
		mBtnCustmoerVisitCommentsSend = (Button) view.findViewById(R.id.btn_custmoer_visit_comments_send);
		tv_bossUser = (TextView) view.findViewById(R.id.tv_bossUser);
	}

	private void initGui() {
		mListView = (ListView) view.findViewById(R.id.cusmoer_comment_listview_chat);
	}



	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bossUser:
			// The popup opens only when at least one superior is loaded; otherwise a toast
			// explains that commenting needs a superior.
			if (bossUserList != null && bossUserList.size() > 0) {
				showPopUpWindow2(v, bossUserList, userPosition, "上级");
			} else {
				ToastTools.ToastMessageCenter(getActivity(), "你没有上级不能进行相关评论操作。");
			}
			break;
		case R.id.btn_custmoer_visit_comments_send:

			// Sending requires a chosen recipient with a non-null id; otherwise a dialog asks the
			// user to pick one.
			if (chooseDictionary == null || chooseDictionary.getId() == null) {
				DialogUtils.dialogMessage(getActivity(), "请你选择聊天对象");
			} else {
				new SubmitVisitComment().execute();
			}
			break;
		default:
			break;
		}
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Any button dismisses the popup, but only the OK button commits the selection.
			dictPopupWindow.dismiss();
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				chooseDictionary = dictPopupWindow.getEntity();
				userPosition = dictPopupWindow.getPosition();
				tv_bossUser.setText(chooseDictionary.getDictionaryName());
				// Persists the chosen recipient under the key "boss", so the choice survives
				// leaving the screen.
				SharedPrefsUtil.putObjectStream(getActivity(), "boss", chooseDictionary);
				break;
			default:
				break;
			}
		}
	};

	private void showPopUpWindow2(View v, List<DictionaryEntity> dictionaries, int position, String title) {
		dictPopupWindow = new SelectDictPopupWindow(getActivity(), dictionaries, position, title, itemsOnClick);
		dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	

	/**
	 * Appends a comment from outside, for example one received elsewhere, and scrolls the list
	 * toward the end.
	 */
	public void reFresh(VisitCommentBean mBean) {
		mCommentAdapter.addItem(mBean);
		mCommentAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getBottom());
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the adapter's held resources when the fragment is destroyed.
		mCommentAdapter.clearHeap();
	}
	/**
	 * Builds the comment from the form and current state, posts it to the server, then updates
	 * local storage and the UI on the main thread.
	 */
	class SubmitVisitComment extends AsyncTask<String, Void, Response> {
		VisitCommentBean mBean;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			// Stays null when building or sending throws, which onPostExecute reports as a failed
			// request.
			Response response = null;
			mBean = new VisitCommentBean();
			try {
				VisitCommentRequestContent reqContent = new VisitCommentRequestContent();
				// Message text is trimmed; an empty input is still sent as an empty message.
				mBean.setMsgContent(mEtCustmoerVisitCommentsContent.getText().toString().trim());
				mBean.setSenderId(StringUtils.getUser(getActivity()).getId());
				mBean.setSenderName(StringUtils.getUser(getActivity()).getUserName());
				mBean.setVisitId(Constant.visitId);
				LogUtils.i(getTag(), "=========================" + Constant.visitId);
				mBean.setReceiverId(chooseDictionary.getId());
				// Customer code and name come from the intent's customer when present, otherwise
				// from the visit; the else branch needs mVisit to be non-null.
				if (mCustomer != null) {
					mBean.setCustomerCode(mCustomer.getDataCode());
					mBean.setCustomerName(mCustomer.getCustomerName());
				} else {
					mBean.setCustomerCode(mVisit.getCustomerCode());
					mBean.setCustomerName(mVisit.getCustomerName());
				}

				if (mContacts != null) {
					mBean.setContactsCode(mContacts.getDataCode());
				} else {
					mBean.setContactsCode(null);
				}
				mBean.setSenderId(StringUtils.getUser(getActivity()).getId());
				mBean.setSenderName(StringUtils.getUser(getActivity()).getUserName());
				mBean.setCreateTime(new Date());
				mBean.setChargePersonId(StringUtils.getUser(getActivity()).getId());
				mBean.setMsgType(2);
				reqContent.setVisitMessage(mBean);
				// Wraps the comment in a request with operation code VIST_0008 and sends it to
				// RestClient.URL, expecting TrendRespContent back.
				Request requestDetail = HttpUtils.getRequest(getActivity(), "VIST_0008", reqContent);
				response = DXIService.execute(getActivity(), RestClient.URL, requestDetail, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				if (response == null) {
					showErrorView("请求数据失败");
					return;
				} else {
					// The empty success branch lets execution fall through to the content check
					// below; any other status shows its mapped error text and stops.
					if (StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					} else {
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				TrendRespContent content = (TrendRespContent) response.getContent();
				// Only a true flag counts as delivered; only then is the comment saved locally and
				// shown in the list.
				if (content.getFlag()) {
					VisitCommentDaoImpl.getInstance(getActivity()).createBean(mBean);
					ToastTools.ToastMessageCenter(getActivity(), "评论发送成功");
					mCommentAdapter.addItem(mBean);
					mCommentAdapter.notifyDataSetChanged();
					mListView.setSelection(mListView.getBottom());
					mEtCustmoerVisitCommentsContent.setText("");
					StringUtils.hideInputMethod(getActivity());
					// Without a visit from the intent, the visit is loaded by the shared visitId;
					// when the lookup finds nothing, no visit record is updated.
					if (mVisit == null) {
						List<Visit> list = SynchronousVisitTask.queryBeanById(getActivity(), Constant.visitId);
						if (list != null && list.size() > 0) {
							mVisit = list.get(0);
							mVisit.setMsgContent(mBean.getMsgContent());
							mVisit.setMsgSendTime(new Date());
							mVisit.setSelectUserID(chooseDictionary.getId());
							mVisit.setSelectUserName(chooseDictionary.getDictionaryName());
							// Saves the visit with the last message, its send time, and the chosen
							// recipient's id and name.
							SynchronousVisitTask.createVisit(getActivity(), mVisit);
						}
					} else {
						mVisit.setMsgContent(mBean.getMsgContent());
						mVisit.setMsgSendTime(new Date());
						mVisit.setSelectUserID(chooseDictionary.getId());
						mVisit.setSelectUserName(chooseDictionary.getDictionaryName());
						SynchronousVisitTask.createVisit(getActivity(), mVisit);
					}
				} else {
					ToastTools.ToastMessageCenter(getActivity(), "评论发送失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early returns, so the progress bar shown in
				// onPreExecute is always dismissed.
				dismissProgressBar();
			}
		}
	}

	/**
	 * Converts each superior user into a DictionaryEntity, with the user id as the id and the real
	 * name as the display name, for the selection popup.
	 */
	class InitBossUser extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			List<User> bossUsers = StringUtils.getBossUsers(getActivity());
			int size = bossUsers.size();
			for (int i = 0; i < size; i++) {
				dictionaryEntity = new DictionaryEntity();
				dictionaryEntity.setId(bossUsers.get(i).getId());
				dictionaryEntity.setDictionaryName(bossUsers.get(i).getRealName());
				// Appends without clearing, so each run of this task adds its entries to any
				// already in the list.
				bossUserList.add(dictionaryEntity);
			}
			return null;
		}

	}
}
