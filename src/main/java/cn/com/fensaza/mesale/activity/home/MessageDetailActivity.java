/*
 * Shows the comment thread for one visit, which arrives as the serializable "visit" extra, and
 * lets the current user post a new comment to it. onCreate reads the visit, then builds the title,
 * views, data and listener in that order. initData fills the adapter from the local comment table,
 * keyed by the visit's customer code and the current user's id. A send click starts
 * SubmitVisitComment, which builds a VisitCommentBean and sends it with request code "VIST_0008".
 * On a confirmed reply the bean is saved locally, appended to the list and the input is cleared;
 * reFresh lets other code append a comment the same way.
 */
package cn.com.fensaza.mesale.activity.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.MessageDetailAdapter;
import cn.com.fensaza.mesale.db.dao.impl.VisitCommentDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.VisitCommentBean;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.VisitCommentRequestContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.TrendRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {
	// 消息实体
	private Visit mVisit;

	// 界面
	private ListView mListView;
	private EditText mSendContent;
	private Button mSendButton;

	private Intent mIntent_from;

	private List<VisitCommentBean> beans;
	private MessageDetailAdapter mDetailAdapter;

	// 图片属性
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_details_activity);
		// Stores this instance in a static field of Constant and raises the
		// isMessageContentActivity flag; onDestroy lowers the flag again.
		Constant.messageDetailActivity = this;
		Constant.isMessageContentActivity = true;
		options = App.getImageLoaderOption();
		mIntent_from = getIntent();
		// mVisit must be read before initTitle, which puts its customer name in the title bar.
		mVisit = (Visit) mIntent_from.getSerializableExtra("visit");

		initTitle();
		// initGui must run before initData and initListener, because they use mListView and
		// mSendButton, which it looks up.
		initGui();
		initData();
		initListener();

	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) this.findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		// The back label comes from the caller's "back_text" extra; MessageListActivity passes its
		// own title there.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, mIntent_from.getStringExtra("back_text"));
		mTitleBarView.setTitle(mVisit.getCustomerName());
		mTitleBarView.setLeftButtonAction(leftClickListener);
	}

	@Override
	protected void initViews() {

	}

	private void initGui() {
		mListView = (ListView) findViewById(R.id.message_detail_listview);
		mSendContent = (EditText) findViewById(R.id.et_custmoer_visit_comments_content);
		mSendButton = (Button) findViewById(R.id.btn_custmoer_visit_comments_send);
	}

	private void initData() {
		// 查询数据
		beans = VisitCommentDaoImpl.getInstance(this).QueryCommentByIDAndCustomerCode(mVisit.getCustomerCode(), StringUtils.getUser(this).getId());
		// A null result from the DAO becomes an empty list, so the adapter always gets a list.
		if (beans == null) {
			beans = new ArrayList<VisitCommentBean>();
		}
		mDetailAdapter = new MessageDetailAdapter(this, beans, options);
		mListView.setAdapter(mDetailAdapter);
	}

	private void initListener() {
		mSendButton.setOnClickListener(this);
	}

	/**
	 * Appends one comment from outside this class, with the same steps the success path of
	 * SubmitVisitComment uses.
	 */
	public void reFresh(VisitCommentBean mBean) {
		mDetailAdapter.addItem(mBean);
		mDetailAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getBottom());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_custmoer_visit_comments_send:// 发送消息
			// The text is trimmed first, so input made only of spaces counts as empty and shows
			// the dialog instead of sending.
			if (StringUtils.isNotEmpty(mSendContent.getText().toString().trim())) {
				// A new task is made on each click because an AsyncTask instance can be executed
				// only once; the empty parameter array is not read.
				new SubmitVisitComment().execute(new String[] {});
			} else {
				DialogUtils.dialogMessage(ctx, "发送内容不能为空!");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Constant.isMessageContentActivity = false;
		mDetailAdapter.clearHeap();
	}

	/** 提交拜访评论 */
	class SubmitVisitComment extends AsyncTask<String, Void, Response> {
		/**
		 * Built in doInBackground and read again in onPostExecute, so the bean that was sent is
		 * the same object that gets saved and shown.
		 */
		VisitCommentBean mBean;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response = null;
			mBean = new VisitCommentBean();
			try {
				VisitCommentRequestContent reqContent = new VisitCommentRequestContent();
				mBean.setMsgContent(mSendContent.getText().toString().trim());
				// 设置bean
				// 发送人相关
				mBean.setSenderId(StringUtils.getUser(ctx).getId());
				mBean.setSenderName(StringUtils.getUser(ctx).getUserName());
				// 拜访相关
				mBean.setVisitId(mVisit.getVisitId());

				mBean.setReceiverId(mVisit.getCreatePersonId());
				mBean.setReceiverName(mVisit.getCreatePersonName());
				// 主客户相关
				mBean.setCustomerCode(mVisit.getCustomerCode());
				mBean.setCustomerName(mVisit.getCustomerName());

				// 设置消息类型
				mBean.setMsgType(2);

				// 联系人相关
				if (null != mVisit.getContactsCode()) {
					mBean.setContactsCode(mVisit.getContactsCode());
				} else {
					mBean.setContactsCode(null);
				}

				// 发送人相关
				mBean.setSenderId(StringUtils.getUser(ctx).getId());
				mBean.setSenderName(StringUtils.getUser(ctx).getUserName());

				mBean.setCreateTime(new Date());
				mBean.setChargePersonId(StringUtils.getUser(ctx).getId());

				mBean.setMsgType(2);
				reqContent.setVisitMessage(mBean);

				// The bean travels inside VisitCommentRequestContent, and the reply body is parsed
				// as TrendRespContent.
				Request requestDetail = HttpUtils.getRequest(ctx, "VIST_0008", reqContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				// There are three outcomes: a null response shows a generic error, a status other
				// than PROCESS_SUCCESS shows the string mapped from that status, and a success
				// goes on to check the content flag.
				if (response == null) {
					showErrorView("请求数据失败");
					return;
				} else {
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						// These returns sit inside the try, so the finally block still dismisses
						// the progress bar on every path.
						return;
					}
				}
				TrendRespContent content = (TrendRespContent) response.getContent();
				// When the flag is false, only a failure toast is shown; the bean is neither
				// stored nor added to the list, and the typed text stays in place.
				if (content.getFlag()) {
					/** 保存到数据库 */
					VisitCommentDaoImpl.getInstance(ctx).createBean(mBean);
					ToastTools.ToastMessageCenter(ctx, "消息发送成功");
					mDetailAdapter.addItem(mBean);
					mDetailAdapter.notifyDataSetChanged();
					mListView.setSelection(mListView.getBottom());
					mSendContent.setText("");
					StringUtils.hideInputMethod(ctx);
				} else {
					ToastTools.ToastMessageCenter(ctx, "消息发送失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}
		}
	}
}
