/*
 * Shows the communication records of the current visit and lets the user add text notes, a sign-in
 * location image, a photo taken or picked and then cropped, or a voice recording. Every item
 * except text is first uploaded as a file; the returned file id and URL go into a record that is
 * saved to the local database and appended to the adapter. mVisitRecordList, mRecordAapter and
 * popWindow are shared by these paths, and the photo and voice popups take turns in popWindow. The
 * sign-in result from the location screen must arrive before comMitVisitRecord will send the visit
 * header and all records; local data is deleted only after the server reports success.
 */
package cn.com.fensaza.mesale.activity.customer.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.AsyncActivity;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.activity.customer.ClipActivity;
import cn.com.fensaza.mesale.activity.customer.LocationActivity;
import cn.com.fensaza.mesale.adapter.QueryRecordsAdapter;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.entity.table.Contacts;
import cn.com.fensaza.mesale.entity.table.CustmoerVisit;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.entity.table.Visit;
import cn.com.fensaza.mesale.fragment.base.BaseFragment;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.VisitRecordCommitReqContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SignInUploadPicRespContent;
import cn.com.fensaza.mesale.server.response.VisitRecordCommitRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.task.SynchronousVisitRecordTask;
import cn.com.fensaza.mesale.task.SynchronousVisitTask;
import cn.com.fensaza.mesale.util.Constant;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.GsonUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;

import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/****
 * 
 * 拜访沟通记录界面
 * 
 *********************/
public class CustmoerRecordFragmnet extends BaseFragment implements View.OnClickListener {
	private Intent mIntent = null;
	private boolean isCustmoerFlag = false;

	private ListView mListView;
	private Button mBtnCustmoerVisitRecordSend;
	private LinearLayout mLlCusmoerVisitSign;
	private LinearLayout mLlCusmoerVisitVoice;
	private LinearLayout mLlVisitRecordPicture;
	private EditText mEtVisitRecordContent;
	/**
	 * Local path of the sign-in picture returned by the location screen; the sign-in upload reads
	 * this file and starts only when the path is non-null.
	 */
	private String mStrUrl;
	/**
	 * Coordinates and address text from the location screen; comMitVisitRecord refuses to submit
	 * until both are set, and the commit task writes them into the visit header.
	 */
	private LatLng mLatlng;
	private String localResult;
	/**
	 * Filled only by a successful sign-in upload and then sent in the visit header; the header
	 * carries null if no sign-in upload succeeded.
	 */
	private String mSignFileUrl;// 签到图片文件URL
	private Integer mSignImageFileId;// 签到图片文件id
	/**
	 * Set with mLocalPictureFileUrl from a successful photo upload and copied into the type-3
	 * record.
	 */
	private Integer mLocalPictureImageFileId; // 本地图片文件上传返回id
	private String mLocalPictureFileUrl;
	private Customer mCustomer;// 传递的客户
	private Contacts mContacts;// 传递的联系人
	private Visit visit;// 传递的拜访
	private View view;
	private User user;

	/**
	 * Records of the current visit; after each addition it is pointed at the adapter's own list,
	 * so the list the commit task sends is the one displayed.
	 */
	private List<VisitRecord> mVisitRecordList = new ArrayList<VisitRecord>();// 拜访沟通记录集合
	private VisitRecord mVisitRecord = null;// 拜访记录类
	private QueryRecordsAdapter mRecordAapter;

	private LayoutInflater layoutInflater;
	private View mViewPopupwindow;
	// popwindow选择照片
	private PopupWindow popWindow;
	private TextView photograph, albums;
	private LinearLayout cancel;
	// 裁剪图片
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2;// 结果
	public static final int CROPREQCODE = 3; // 调用剪切代码
	private String path;// 照片路径
	private File mIamgeuploadFile;
	/**
	 * Cropped image path returned by ClipActivity; its file is what the photo upload sends.
	 */
	private String temppath; // 二次修改图片路径
	/**
	 * Camera output goes to photoSavePath + photoSaveName; the name is regenerated for each shot
	 * and survives recreation through the instance state.
	 */
	private String photoSavePath; // 保存图片的路径
	private String photoSaveName; // 图片名
	
	
	/********* 语音 ********/
	private File voiceFile ;
	// pop语音
	private TextView voice_tv_cancel;
	private Chronometer voice_time_tv;
	private ImageView voice_iv;
	private LinearLayout voice_ll;
	private Button btn_cancel, btn_save;
	private TextView start_hint_voice;
	/**
	 * Recorder popup state: "nomal" is idle, "start" is recording, "end" is stopped and waiting
	 * for save or cancel; the voice button and the cancel text branch on it.
	 */
	private String state = "nomal";// "nomal" "start" "end"
	
	// 录音
	private MediaRecorder mRecorder = null;
	/**
	 * Wall-clock milliseconds of the start and stop clicks; their difference is the recording
	 * length checked by save and uploaded as the record size.
	 */
	private long startTime = 0;// 录音开始时间
	private long endTime = 0;
	private long mUploadSoundTime= 0; //语音长度
	/**
	 * Recorder output path, built once per view creation, so every recording in this fragment
	 * writes to the same file, which the voice upload sends and delVoice deletes.
	 */
	private String fileNameUrl = null;// 录音文件名
	private ImageView iv_voice_bg;

	/**
	 * Upload kinds for VisitRecordUploadPicTask; each chooses the form data, the endpoint and the
	 * record type saved on success.
	 */
	private static final int TASK_VISIT_SIGN_MAP = 4;
	private static final int TASK_VISIT_PHOTOGRAPH_PICTURE = 5;
	private static final int TASK_VISIT_SOUND = 6;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity is kept for the database calls, dialogs and intents below, which all take
		// mActivity.
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		fileNameUrl = Environment.getExternalStorageDirectory().getAbsolutePath();
		fileNameUrl += "/" + System.currentTimeMillis() + ".wav";
		voiceFile = new File(fileNameUrl);
		// The logged-in user must be stored in shared preferences under "user"; its id is written
		// into the text, photo and sign-in records and into the visit header.
		user = (User) SharedPrefsUtil.getObjectStream(mActivity, "user");
		view = inflater.inflate(R.layout.custmoer_visit_record_chat, container, false);
		// Arguments must be set; customer and contact may be absent, and when the customer is
		// missing the commit takes the customer code from the passed visit.
		Bundle bundle = getArguments();
		mCustomer = (Customer) bundle.getSerializable("customer");// 传递的客户对象
		mContacts = (Contacts) bundle.getSerializable("contact");// 传递的联系人对象
		visit = (Visit) bundle.getSerializable("visit");// 传递的拜访对象--拜访id
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
		// initView has just assigned a fresh photoSaveName, so the restored name has to be applied
		// after it to match the file the camera was writing.
		if (savedInstanceState != null && savedInstanceState.getString("photoSaveName") != null) {
			photoSaveName = savedInstanceState.getString("photoSaveName");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The fragment can be recreated while the camera is open; saving the name lets the
		// PHOTOTAKE result rebuild the same path.
		outState.putString("photoSaveName", photoSaveName);
	}

	private void initView() {
		layoutInflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
		// The camera writes into this cache directory, so it is created before any photo can be
		// taken.
		File file = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto/cache");
		if (!file.exists()) {
			file.mkdirs();
		}
		photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
		photoSaveName = System.currentTimeMillis() + ".png";
		// initTitle must run first because initData and initListener use the views it looks up.
		initTitle();
		initData();
		initListener();
	}

	private void initData() {
		// 注册沟通记录输入监听器
		mEtVisitRecordContent.addTextChangedListener(mVisitRecordComtentChangeWatcher);
		getRecordData();
	}

	/**
	 * 
	 * 获取拜访过程沟通记录
	 */
	private void getRecordData() {
		// Records are loaded by the shared Constant.visitId rather than by the passed visit; a
		// null result becomes an empty list, so the adapter and later additions always have a list
		// to work on.
		mVisitRecordList = SynchronousVisitRecordTask.queryAllVisitRecord(mActivity, Constant.visitId);
		if (mVisitRecordList != null) {
			mRecordAapter = new QueryRecordsAdapter(mActivity, mVisitRecordList);
		} else {
			mVisitRecordList = new ArrayList<VisitRecord>();
			mRecordAapter = new QueryRecordsAdapter(mActivity, mVisitRecordList);
		}
		mListView.setAdapter(mRecordAapter);
	}

	private void initListener() {
		mLlCusmoerVisitSign.setOnClickListener(this);
		mLlCusmoerVisitVoice.setOnClickListener(this);
		mLlVisitRecordPicture.setOnClickListener(this);
		mBtnCustmoerVisitRecordSend.setOnClickListener(this);
	}

	private void initTitle() {

		mListView = (ListView) view.findViewById(R.id.cusmoer_record_listview_chat);
		mLlCusmoerVisitSign = (LinearLayout) view.findViewById(R.id.ll_cusmoer_visit_sign);
		mLlCusmoerVisitVoice = (LinearLayout) view.findViewById(R.id.ll_cusmoer_visit_voice);
		mLlVisitRecordPicture = (LinearLayout) view.findViewById(R.id.ll_visit_record_picture);
		mBtnCustmoerVisitRecordSend = (Button) view.findViewById(R.id.btn_custmoer_visit_record_send);
		mEtVisitRecordContent = (EditText) view.findViewById(R.id.et_visit_record_content);
		iv_voice_bg = (ImageView) view.findViewById(R.id.iv_voice_bg);

	}

	@Override
	public String getFragmentName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the location screen with request code 100; its result is handled by the block
		// before the switch in onActivityResult, not by a case.
		case R.id.ll_cusmoer_visit_sign:
			isCustmoerFlag = true;
			mIntent = new Intent();
			mIntent.setClass(mActivity, LocationActivity.class);
			mIntent.putExtra("isCustmoerFlag", isCustmoerFlag);
			startActivityForResult(mIntent, 100);
			break;
		case R.id.ll_cusmoer_visit_voice:
			// The voice popup is anchored to iv_voice_bg and puts a freshly built window into the
			// shared popWindow field.
			showVoicePopupWindow(iv_voice_bg);
			break;
		case R.id.ll_visit_record_picture:
			showPopupWindow();
			break;
		case R.id.btn_custmoer_visit_record_send:
			getSendContent();
			break;

		default:
			break;
		}
	}

	// 输入内容后显示发送按钮
	TextWatcher mVisitRecordComtentChangeWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void onTextChanged(CharSequence seq, int start, int before, int count) {
			// Shows the send button only for non-blank text; clearing the field does not hide it
			// again, and getSendContent restores the picture button after sending.
			if (!seq.toString().trim().equals("")) {
				mLlVisitRecordPicture.setVisibility(View.GONE);
				mBtnCustmoerVisitRecordSend.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * 
	 * 点击发送按钮，保存文字沟通记录
	 */
	public void getSendContent() {
		// A text record is type 1; it is saved to the local database first and then appended to
		// the adapter, so the list on screen matches what is stored.
		mVisitRecord = new VisitRecord();
		mVisitRecord.setRecordContent(mEtVisitRecordContent.getText().toString().trim());
		mVisitRecord.setRecordType(1);
		mVisitRecord.setId(user.getId());
		mVisitRecord.setVisitId(Constant.visitId);
		SynchronousVisitRecordTask.saveVisitRecord(mActivity, mVisitRecord);
		mRecordAapter.addItemOne(mVisitRecord);
		mRecordAapter.notifyDataSetChanged();
		mEtVisitRecordContent.setText("");
		StringUtils.hideInputMethod((BaseActivity) mActivity);
		mLlVisitRecordPicture.setVisibility(View.VISIBLE);
		mBtnCustmoerVisitRecordSend.setVisibility(View.GONE);
		// The field now refers to the adapter's list, which the commit task sends.
		mVisitRecordList = mRecordAapter.getmData();
	}

	/**
	 * 
	 * 处理地图签到及图片选择的返回数据
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results from the location screen arrive with a code other than RESULT_OK; each block of
		// extras reads is wrapped, so a missing intent is swallowed and the previous values stay.
		if (resultCode != mActivity.RESULT_OK) {
			try {
				localResult = data.getStringExtra("local_result");
				mLatlng = data.getParcelableExtra("local_latlng");
				mStrUrl = data.getStringExtra("local_picture");
				LogUtils.e(CustmoerRecordFragmnet.class.getSimpleName(), "onActivityResult------>定位当前信息返回出错");
			} catch (Exception e) {
			}
			try {
				data.getBooleanExtra("local_clear", false);
				LogUtils.e(CustmoerRecordFragmnet.class.getSimpleName(), "onActivityResult------>当前位置信息清除标志返回出错");
			} catch (Exception e) {
			}

			// 拜访记录界面签到图片--签到图片为拜访沟通记录中的一条
			// 获取fileID
			if (resultCode == LocationActivity.RESULT_LOCATION && mStrUrl != null) {
				// Only the RESULT_LOCATION code with a picture path starts the sign-in upload,
				// which stores a type-4 record on success.
				new VisitRecordUploadPicTask(TASK_VISIT_SIGN_MAP).execute();
			}
		}

		// Request 100 matches no case and goes straight to the super call.
		switch (requestCode) {
		case PHOTOZOOM: // 相册方式
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// The first row's DATA column is taken as the file path; with no cursor or no path
				// nothing is opened.
				Cursor cursor = mActivity.managedQuery(uri, proj, null, null, null);
				if (cursor == null) {
					break;
				}
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				if (path == null) {
					break;
				}
				Intent intent = new Intent(getActivity(), ClipActivity.class);
				intent.putExtra("path", path);
				startActivityForResult(intent, IMAGE_COMPLETE);
				break;
			}
			// With no data the method returns here and skips the super call.
			return;
		case PHOTOTAKE: // 照相方式
			// A cancelled shot produces no crop; otherwise the path is rebuilt from the
			// photoSaveName set when the camera was launched.
			if (resultCode != Activity.RESULT_OK) {
				break;
			}
			path = photoSavePath + photoSaveName;
			Uri uri = Uri.fromFile(new File(path));
			Intent intent = new Intent(getActivity(), ClipActivity.class);
			intent.putExtra("path", path);
			startActivityForResult(intent, IMAGE_COMPLETE);
			break;
		case IMAGE_COMPLETE: // 剪辑图片方式
			// ClipActivity returns the cropped file path under "path"; cancelled, it returns no intent.
			if (data != null) {
				temppath = data.getStringExtra("path");
				// The upload task reads mIamgeuploadFile, so it is set before the task starts.
				mIamgeuploadFile = new File(temppath);
				new VisitRecordUploadPicTask(TASK_VISIT_PHOTOGRAPH_PICTURE).execute();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 底部选择popwindow
	 */
	private void showPopupWindow() {
		// The photo popup view is built once and reused; a window the voice popup built in its
		// place is replaced.
		if (popWindow == null || popWindow.getContentView() != mViewPopupwindow) {
			mViewPopupwindow = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(mViewPopupwindow, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
			initPop();
		}

		// Window settings are reapplied on every show, including when the window is reused.
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 解决软键盘覆盖popwindow问题
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Shown centred over the fragment's root view.
		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 底部选择popwindow
	 */
	public void initPop() {

		photograph = (TextView) mViewPopupwindow.findViewById(R.id.photograph);
		albums = (TextView) mViewPopupwindow.findViewById(R.id.albums);
		cancel = (LinearLayout) mViewPopupwindow.findViewById(R.id.cancel);

		photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				popWindow.dismiss();
				// 照相
				photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
				// A new timestamped name is chosen before launching, so each shot gets its own
				// file in the cache directory, and EXTRA_OUTPUT tells the camera to write it
				// there.
				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));

				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});

		albums.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择相册
				popWindow.dismiss();
				// The chosen image comes back as a content URI, which the PHOTOZOOM case resolves
				// to a file path.
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropping the records on detach leaves only the database copy; getRecordData reloads from
		// there.
		if (mVisitRecordList != null && mVisitRecordList.size() > 0) {
			mVisitRecordList.clear();
		}
	}

	/**
	 * 
	 * 提交拜访信息当前拜访记录
	 */
	public void comMitVisitRecord() {
		// Both values are set only by a location result, so sign-in must come before submission;
		// without them a prompt replaces the confirmation dialog.
		if(localResult==null||mLatlng==null){
			dialogOk("请完成签到！");
		}else{
		DialogUtils.dialogAll(getActivity(), "提交拜访", "您确定要提交拜访吗？", "确定", "取消", viewClickListener);
		}
	}

	AlertDialogView.ViewClickListener viewClickListener = new AlertDialogView.ViewClickListener() {

		@Override
		public void OnViewClick() {
			loadWaitProgressBar();
			// Confirming starts the commit task, whose onPreExecute shows the wait bar as well.
			new CommitVisitRecordTask().execute();
		}
	};

	/**
	 * 
	 * 定义提交拜访记录任务类
	 */
	private class CommitVisitRecordTask extends AsyncTask<String, Void, Response> {

		private Response response;

		@Override
		protected void onPreExecute() {
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {

			// One request carries the visit header and every record of the visit; the customer
			// code is chosen after the null resets, from the passed customer or else the passed
			// visit.
			VisitRecordCommitReqContent mContent = new VisitRecordCommitReqContent();
			CustmoerVisit visit = new CustmoerVisit();
			visit.setPositionUrl(mSignFileUrl);// 签到
			visit.setSignInAddress(localResult);
			visit.setPositionFileId(mSignImageFileId);
			visit.setSignInLongitude(mLatlng.longitude);
			visit.setSignInLatitude(mLatlng.latitude);
			visit.setId(user.getId());// userid
			visit.setContacts(null);
			visit.setCustomer(null);
			// Sign-in time is the current time, formatted by DateUtils.
			visit.setSignInTime(DateUtils.formatDateToDayByString(DateUtils.formatDateOfSecond()));
			visit.setCustomerCode(null);
			visit.setFollowUpId(null);
			// 拜访的客户
			visit.setCustomerCode(mCustomer != null ? mCustomer.getDataCode() : CustmoerRecordFragmnet.this.visit.getCustomerCode());
			mContent.setVisit(visit);// 头
			mContent.setVisitRecords(mVisitRecordList);// 尾：拜访沟通记录--list集合
			// 要求ID
			String id = "VIST_0003";
			// HttpUtils builds the request from the id and content, and DXIService runs it on this
			// background thread with VisitRecordCommitRespContent as the reply class.
			Request request = HttpUtils.getRequest(getActivity(), id, mContent);
			response = DXIService.execute(getActivity(), RestClient.URL, request, VisitRecordCommitRespContent.class);
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			try { // 业务处理状态
				// A null response or a status other than PROCESS_SUCCESS shows a message and keeps
				// the local data; the status is mapped to a string resource for that message.
				if (response == null) {
					showErrorView("数据为空！");
					return;
				}
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				VisitRecordCommitRespContent resContent = (VisitRecordCommitRespContent) response.getContent();
				// The local visit and its local records are deleted only after the server
				// reports success; a false flag leaves them in place for a retry.
				if (resContent.isFlag()) {
					// 清除此拜访
					SynchronousVisitTask.deleteVisitID(mActivity, Constant.visitId);
					showErrorView("拜访成功...");
					// Records are read again from the database rather than from the in-memory
					// list, so every stored row of this visit is deleted.
					List<VisitRecord> committed = SynchronousVisitRecordTask.queryAllVisitRecord(mActivity, Constant.visitId);
					if (committed != null) {
						for (VisitRecord record : committed) {
							SynchronousVisitRecordTask.deleteVisitFrom(mActivity, record);
						}
						showErrorView("清除拜访记录数据库成功...");
					}
					// The host activity closes after a successful submission.
					mActivity.finish();
				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The wait bar is dismissed on every path, including the early returns and an
				// exception.
				dismissProgressBar();
			}
		}
	}

	/**
	 * 
	 * 上传签到图片、拍摄图片及语音文件
	 */
	private class VisitRecordUploadPicTask extends AsyncTask<String, Void, String> implements AsyncActivity {
		/**
		 * Raw response body of the upload, also handed to onPostExecute.
		 */
		private String postFileImage;
		private ProgressDialog dialog;
		/**
		 * Used only through the AsyncActivity methods; the spinner shown during uploads is dialog.
		 */
		private ProgressDialog progressDialog;
		
		// 任务类型
		private int mTaskPostion;
		
		// 这几个为语音
		private Integer voiceFileId;
		private String voiceFileUrl;

		private VisitRecordUploadPicTask(int mTaskPostion) {
			// The kind is fixed per instance, and an AsyncTask instance runs only once, so each
			// upload creates a new task.
			this.mTaskPostion = mTaskPostion;
		}

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			String label = "正在加载中，请等待...";
			dialog.setMessage(label);
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Each branch posts a multipart form with the enterprise code, a file type and the
			// file; images go to URL_FILE and voice to VOICE_FILE. Any other kind posts nothing
			// and returns null.
			if (TASK_VISIT_SIGN_MAP == mTaskPostion) {
				// 获取定位信息图片post
				MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
				formData.add("enterpriseCode",
						SharedPrefsUtil.getString(getActivity(), "enterpriseCode"));
				formData.add("fileType", "png");
				File uploadFile = new File(mStrUrl);
				formData.add("file", new FileSystemResource(uploadFile));
				postFileImage = RestClient.postFile(RestClient.URL_FILE, formData);
				LogUtils.i("response=======>>>", postFileImage);
			}
			// 获取拍摄图片
			else if (TASK_VISIT_PHOTOGRAPH_PICTURE == mTaskPostion) {
				MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
				formData.add("enterpriseCode",
						SharedPrefsUtil.getString(getActivity(), "enterpriseCode"));
				formData.add("fileType", "png");
				formData.add("file", new FileSystemResource(mIamgeuploadFile));
				postFileImage = RestClient.postFile(RestClient.URL_FILE, formData);
				LogUtils.i("", "response=======>>>" + postFileImage);
			} else if(TASK_VISIT_SOUND == mTaskPostion){ 
				MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
				formData.add("enterpriseCode",SharedPrefsUtil.getString(mActivity, "enterpriseCode"));
				formData.add("fileType", "wav");
				formData.add("file",new FileSystemResource(voiceFile));
				postFileImage = RestClient.postFile(RestClient.VOICE_FILE, formData);
			}
			return postFileImage;
		}

		@Override
		protected void onPostExecute(String response) {
			dismissProgressDialog();
			// A null body shows a message and ends without saving anything.
			if (response == null) {
				// 数据为空
				showErrorView("数据为空！");
				if (dialog != null) {
					dialog.dismiss();
				}
				return;
			}
			// 后台服务器没有开开启
			if (response.equals("Connection to url refused")) {
				postFileImage = "";
				showErrorView("上传失败...");
			} else {
				SignInUploadPicRespContent resContent = GsonUtils.toObject(response,
						SignInUploadPicRespContent.class);
				// Only the status "0x6001" leads to a saved record; any other status adds nothing
				// and shows no message, and the spinner is still dismissed below.
				if (resContent.getStatus().equals("0x6001")) {
					if (TASK_VISIT_SIGN_MAP == mTaskPostion) {
						mSignImageFileId = resContent.getFileId();
						mSignFileUrl = resContent.getFileUrl();
						// 拜访记录的时候保存记录
						mVisitRecord = new VisitRecord();
						mVisitRecord.setRecordContent(mEtVisitRecordContent.getText().toString().trim());
						// Sign-in images are stored as type 4 with the uploaded URL and file id,
						// which also stay in the fields the visit header reads.
						mVisitRecord.setRecordType(4);
						mVisitRecord.setRecordUrl(mSignFileUrl);
						mVisitRecord.setRecordFileId(mSignImageFileId);
						mVisitRecord.setId(user.getId());
						mVisitRecord.setVisitId(Constant.visitId);
						SynchronousVisitRecordTask.saveVisitRecord(mActivity, mVisitRecord);
						mRecordAapter.addItemOne(mVisitRecord);
						mRecordAapter.notifyDataSetChanged();
						mVisitRecordList = mRecordAapter.getmData();

					} else if (TASK_VISIT_PHOTOGRAPH_PICTURE == mTaskPostion) {
						// 拍摄图片
						mLocalPictureImageFileId = resContent.getFileId();
						mLocalPictureFileUrl = resContent.getFileUrl();
						mVisitRecord = new VisitRecord();
						mVisitRecord.setRecordContent(mEtVisitRecordContent.getText().toString().trim());
						// Picked or taken photos are stored as type 3, with any text still in the
						// input field as their content.
						mVisitRecord.setRecordType(3);
						mVisitRecord.setId(user.getId());// userid
						mVisitRecord.setVisitId(Constant.visitId);// visitid
						mVisitRecord.setRecordUrl(mLocalPictureFileUrl);
						mVisitRecord.setRecordFileId(mLocalPictureImageFileId);
						SynchronousVisitRecordTask.saveVisitRecord(mActivity, mVisitRecord);
						mRecordAapter.addItemOne(mVisitRecord);
						mRecordAapter.notifyDataSetChanged();
						mVisitRecordList = mRecordAapter.getmData();
					} else if (TASK_VISIT_SOUND == mTaskPostion) {
						voiceFileId = resContent.getFileId();
						voiceFileUrl = resContent.getFileUrl();
						mVisitRecord = new VisitRecord();
						// Voice records are type 2 with the length in milliseconds as their size;
						// afterwards the local file is deleted and the popup is closed, which also
						// runs its dismiss listener.
						mVisitRecord.setRecordType(2);
						mVisitRecord.setVisitId(Constant.visitId);
						mVisitRecord.setRecordUrl(voiceFileUrl);
						mVisitRecord.setRecordFileId(voiceFileId);
						mVisitRecord.setRecordSize(mUploadSoundTime);
						SynchronousVisitRecordTask.saveVisitRecord(mActivity, mVisitRecord);
						mRecordAapter.addItemOne(mVisitRecord);
						mRecordAapter.notifyDataSetChanged();
						mVisitRecordList = mRecordAapter.getmData();
						delVoice();
						popWindow.dismiss();
					}

					showErrorView("上传成功...");
				}
			}
			// The spinner shown in onPreExecute is closed on every non-null path.
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		@Override
		public void showLoadingProgressDialog(Context context, String dialogText) {
			showProgressDialog(context, dialogText);
		}

		@Override
		public void showProgressDialog(Context context, CharSequence message) {
			// Created once and reused by later calls.
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setIndeterminate(true);
			}
			progressDialog.setMessage(message);
			progressDialog.show();
		}

		@Override
		public void dismissProgressDialog() {
			if ((progressDialog != null) && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	}

	/** 编辑拜访过程语音 */

	private void showVoicePopupWindow(View parent) {
		// A new view and window are built on every call, replacing the photo popup in popWindow;
		// showPopupWindow builds its own again when it finds this one.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_select_voice, null);
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		initPopVoice(view);
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		// 解决软键盘覆盖popwindow问题
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// However the popup closes, a recording still running is stopped and the microphone freed.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mRecorder != null) {
					try {
						// stop throws if nothing usable was recorded; release still runs, so the
						// microphone is freed either way.
						mRecorder.stop();
					} catch (RuntimeException e) {
						LogUtils.e("KNGIHT", "录音失败");
					}
					mRecorder.release();
					mRecorder = null;
				}
			}
		});
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	/**
	 * 录音popwindow
	 */
	public void initPopVoice(View view) {

		voice_tv_cancel = (TextView) view.findViewById(R.id.voice_tv_cancel);
		voice_time_tv = (Chronometer) view.findViewById(R.id.voice_time_tv);
		start_hint_voice = (TextView) view.findViewById(R.id.start_hint_voice);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		voice_ll = (LinearLayout) view.findViewById(R.id.voice_ll);
		voice_iv = (ImageView) view.findViewById(R.id.voice_iv);

		// Each new popup starts idle, whatever state the previous one ended in.
		state = "nomal";
		voice_iv.setClickable(true);
		voice_ll.setVisibility(View.GONE);
		start_hint_voice.setVisibility(View.VISIBLE);
		start_hint_voice.setText("点击开始");
		voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_selector));
		voice_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if ("nomal".equals(state)) {
					voice_iv.setClickable(true);
					state = "start";
					voice_ll.setVisibility(View.GONE);
					start_hint_voice.setVisibility(View.VISIBLE);
					start_hint_voice.setText("点击结束录音");
					voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_start_selector));
					/** ====================录音 start====================*/
					// 创建录音器
					mRecorder = new MediaRecorder();
					// 接下来就可以使用mRecorder进行录音了
					mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					// Source, format, output file and encoder are set in this order before
					// prepare, as MediaRecorder requires.
					mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 输出格式
					mRecorder.setOutputFile(fileNameUrl); // 设置输出文件
					mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 音频编码方式

					try {
						// A failed prepare is logged, the recorder is released and the popup
						// returns to its initial state.
						mRecorder.prepare();
					} catch (IOException e) {
						LogUtils.e("KNGIHT", "录音失败");
						mRecorder.release();
						mRecorder = null;
						state = "nomal";
						start_hint_voice.setText("点击开始");
						voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_selector));
						return;
					}
					mRecorder.start();
					
					// The chronometer counts from now for display only; the length used on save
					// comes from the wall-clock times.
					voice_time_tv.setBase(SystemClock.elapsedRealtime());
					voice_time_tv.start();
					startTime = System.currentTimeMillis();

					LogUtils.e("KNGIHT", startTime + "");
					/** ====================录音end===================*/
				} else if ("start".equals(state)) {
					state = "end";
					// The voice button is made unclickable in this state, so only the save and
					// cancel buttons act until cancel resets it.
					voice_iv.setClickable(false);
					voice_ll.setVisibility(View.GONE);
					start_hint_voice.setVisibility(View.GONE);
					voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_stop_selector));
					voice_ll.setVisibility(View.VISIBLE);
					voice_time_tv.stop();

					endTime = System.currentTimeMillis();
					LogUtils.e("KNGIHT", endTime + "");
					/** ====================录音audio end===================*/
					// 计算录音录音时间（毫秒）
					mUploadSoundTime = (endTime - startTime);
					// The recorder is stopped and released here, so the dismiss listener later
					// finds it null and does nothing.
					mRecorder.stop();
					mRecorder.release();
					mRecorder = null;
					/** ====================录音结束======================*/
				}
			}
		});
		voice_tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// While recording, the user must confirm; the popup is dismissed first so its
				// listener stops the recorder before the file is deleted.
				if ("start".equals(state)) {
					DialogUtils.dialogTitleMessageCancelClick(mActivity, "提示", "当前正在录音，是否取消",
							new AlertDialogView.ViewClickListener() {

								@Override
								public void OnViewClick() {
									state = "nomal";
									popWindow.dismiss();
									delVoice();
								}
							});
				} else {
					state = "nomal";
					popWindow.dismiss();
					delVoice();
				}

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				/** ==================录音===start=====================*/
				voice_iv.setClickable(true);
				// Returns to idle, deletes the recording and zeroes both times, so a save without
				// a new recording sees 0 − 0 = 0 and is rejected.
				state = "nomal";
				voice_ll.setVisibility(View.GONE);
				start_hint_voice.setVisibility(View.VISIBLE);
				start_hint_voice.setText("点击开始录音");
				voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_selector));
				delVoice();
				voice_time_tv.setBase(SystemClock.elapsedRealtime());
				// =====录音时间
				startTime = 0;
				endTime = 0;
				/** ==================录音===end===================*/
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LogUtils.e("KNIGHT", endTime - startTime + "");
				// Recordings under one second are rejected, e.g. start 5000 and end 5800 give 800;
				// longer ones are uploaded, and the upload's success branch closes the popup.
				if (endTime - startTime < 1000) {
					popWindow.dismiss();
					DialogUtils.dialogMessageClick(mActivity, "录音时间过短", new AlertDialogView.ViewClickListener() {

						@Override
						public void OnViewClick() {

						}
					});
				} else {
					new VisitRecordUploadPicTask(TASK_VISIT_SOUND).execute();

				}

			}
		});

	}
	
	/**
	 * Deletes the shared recording file if it exists; called after a voice upload and on both
	 * cancel paths.
	 */
	private void delVoice(){
		if(voiceFile.exists()){
			voiceFile.delete();
		}
	}

}
