/*
 * Lets the user add a follow-up to a record that the caller passes in as a TrendEntity. A
 * follow-up can hold a follow way picked from dictionary entries, free text, one picture and one
 * voice clip. Picture and voice are uploaded first by UploadFileTask, which stores the server's
 * file id and URL in fields. AddFollowTask later copies those fields, the trimmed text and the
 * chosen follow way into the TrendEntity and submits it. The voice popup steps state from "nomal"
 * to "start" to "end", starting and stopping MediaRecorder and measuring the clip. Once
 * mVoiceFileUrl is set, the voice icon plays the clip instead of recording.
 */
package cn.com.fensaza.mesale.activity.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.db.dao.impl.DictionaryDaoImpl;
import cn.com.fensaza.mesale.entity.table.DictionaryEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.ContactsFollowupReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SignInUploadPicRespContent;
import cn.com.fensaza.mesale.server.response.TrendRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.GsonUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;
import cn.com.fensaza.mesale.view.popupwindow.SelectDictPopupWindow;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 添加跟进：文字、图片、语音。客户、联系人、线索、机会、报价、订单、合同、活动主页以
 * "bean"（带着记录code的TrendEntity）打开本界面，提交(TRE_0002)成功后回传结果码10。
 */
public class ContactFollowInActivity extends BaseActivity implements View.OnClickListener {

	// 结果码：主页收到后刷新跟进
	public static final int RESULT_FOLLOW_OK = 10;
	// 跟进方式字典的父code
	private static final String FOLLOW_WAY_PARENT_CODE = "038";
	// 默认跟进方式：其他
	private static final String FOLLOW_WAY_DEFAULT = "038005";

	// 请求码
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照

	// 上传任务类型
	private static final int TASK_UPLOAD_PICTURE = 4;
	private static final int TASK_UPLOAD_SOUND = 5;

	/**
	 * Kept as a field so initTitle, which runs inside initViews, can read the "title" and
	 * "back_text" extras.
	 */
	private Intent intent_from;
	private TrendEntity mTrend;// 传过来的跟进（带记录code）
	private User user;

	private RelativeLayout mLayoutFollowType;// 跟进方式
	private TextView mTvFollowType;
	private EditText mEtFollowContent;// 跟进内容
	private LinearLayout mSignGetaddressLl;// 附件栏
	private LinearLayout mSignGetpictureLl;// 添加图片
	private ImageView mSignPicture;// 图片预览
	private ImageView mSignVoicePicture;// 语音（录音/播放）
	private ImageView mSignVoicePictureDel;// 删除语音
	private TextView mVoiceTvDe;// 语音时长

	/**
	 * Children of FOLLOW_WAY_PARENT_CODE from the local dictionary. position is the row the picker
	 * opens on, and mFollowWay is the inner code that gets submitted.
	 */
	private List<DictionaryEntity> mFollowWayList = new ArrayList<DictionaryEntity>();
	private int position = 0;
	/**
	 * Changed only by a confirmed picker choice, so the default is sent even when no dictionary
	 * entry carries it.
	 */
	private String mFollowWay = FOLLOW_WAY_DEFAULT;

	// 图片
	private String photoSavePath;
	/**
	 * Name of the file the camera writes into photoSavePath. It is regenerated for each capture
	 * and survives activity recreation through onSaveInstanceState.
	 */
	private String photoSaveName;
	private File mPictureFile;
	/**
	 * Set only by a successful picture upload. A non-null mPictureFileUrl is what marks a picture
	 * as attached.
	 */
	private Integer mPictureFileId;
	private String mPictureFileUrl;

	/********* 语音 ********/
	private String fileNameUrl;
	private File voiceFile;
	/**
	 * Set only by a successful voice upload and cleared by the delete icon; mVoiceFileUrl also
	 * decides between play and record.
	 */
	private Integer mVoiceFileId;
	private String mVoiceFileUrl;
	/**
	 * Taken from wall-clock start and end times in the popup; shown as whole seconds and sent as
	 * recordSize.
	 */
	private long mUploadSoundTime = 0;// 语音长度（毫秒）
	private PopupWindow popWindow;
	private TextView voice_tv_cancel;
	private Chronometer voice_time_tv;
	private ImageView voice_iv;
	private LinearLayout voice_ll;
	private Button btn_cancel, btn_save;
	private TextView start_hint_voice;
	/**
	 * Recording popup state: "nomal" means idle, "start" means recording, "end" means stopped and
	 * waiting for save or re-record.
	 */
	private String state = "nomal";// "nomal" "start" "end"
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;
	/**
	 * Reset to 0 whenever the popup opens or the user re-records; btn_save compares their
	 * difference.
	 */
	private long startTime = 0;
	private long endTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contant_followin_activity);
		intent_from = getIntent();
		// "bean" may be absent, so an empty TrendEntity is used and AddFollowTask still has an
		// object to fill.
		mTrend = (TrendEntity) intent_from.getSerializableExtra("bean");
		if (mTrend == null) {
			mTrend = new TrendEntity();
		}
		user = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
		initViews();
		// Runs after initViews because initViews generates a new photoSaveName. Restoring
		// afterwards keeps the name the camera was told to write to if the activity was recreated
		// while the camera was open.
		if (savedInstanceState != null && savedInstanceState.getString("photoSaveName") != null) {
			photoSaveName = savedInstanceState.getString("photoSaveName");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera result carries no path, so the file name must outlive recreation of this
		// activity.
		outState.putString("photoSaveName", photoSaveName);
	}

	@Override
	protected void initTitle() {
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(intent_from.getStringExtra("title"));
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);
		// The right button's action is this activity, so its clicks reach onClick's default
		// branch, which submits.
		mTitleBarView.setRightButton(0, R.string.commit, null);
		mTitleBarView.setRightAction(this);
	}

	@Override
	protected void initViews() {
		initTitle();
		mLayoutFollowType = (RelativeLayout) findViewById(R.id.layout_follow_type);
		mTvFollowType = (TextView) findViewById(R.id.tv_type);
		mEtFollowContent = (EditText) findViewById(R.id.tv_follow_content);
		mSignGetaddressLl = (LinearLayout) findViewById(R.id.sign_getaddress_ll);
		mSignGetpictureLl = (LinearLayout) findViewById(R.id.sign_getpicture_ll);
		mSignPicture = (ImageView) findViewById(R.id.sign_picture);
		mSignVoicePicture = (ImageView) findViewById(R.id.sign_voice_picture);
		mSignVoicePictureDel = (ImageView) findViewById(R.id.sign_voice_picture_del);
		mVoiceTvDe = (TextView) findViewById(R.id.voice_tv_de);

		// 跟进方式，默认"其他"
		mFollowWayList = DictionaryDaoImpl.getInstance(ctx).findDictListParentCode(FOLLOW_WAY_PARENT_CODE);
		if (mFollowWayList == null) {
			mFollowWayList = new ArrayList<DictionaryEntity>();
		}
		// The loop has no break, so with duplicate codes the last match wins. With no match,
		// position stays 0, the label stays empty and mFollowWay keeps the default code.
		for (int i = 0; i < mFollowWayList.size(); i++) {
			if (FOLLOW_WAY_DEFAULT.equals(mFollowWayList.get(i).getInnerCode())) {
				position = i;
				mTvFollowType.setText(mFollowWayList.get(i).getDictionaryName());
			}
		}

		// Creates the camera output folder; photoSavePath below names the same folder with a
		// trailing slash so a file name can be appended.
		File file = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto/cache");
		if (!file.exists()) {
			file.mkdirs();
		}
		photoSavePath = Environment.getExternalStorageDirectory() + "/ClipHeadPhoto/cache/";
		photoSaveName = System.currentTimeMillis() + ".png";
		fileNameUrl = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ System.currentTimeMillis() + ".wav";
		voiceFile = new File(fileNameUrl);

		showVoice(false);
		mSignGetaddressLl.setVisibility(View.VISIBLE);
		mLayoutFollowType.setOnClickListener(this);
		mSignGetpictureLl.setOnClickListener(this);
		mSignVoicePicture.setOnClickListener(this);
		mSignVoicePictureDel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_follow_type:// 跟进方式
			// The picker opens only when the dictionary returned entries.
			if (mFollowWayList.size() > 0) {
				dictPopupWindow = new SelectDictPopupWindow(ctx, mFollowWayList, position,
						getResourcesString(R.string.trend_type), itemsOnClick);
				dictPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.sign_getpicture_ll:// 添加图片
			showPictureDialog();
			break;
		case R.id.sign_voice_picture:// 有语音时播放，没有时录音
			// After a voice upload the icon plays the clip; before one it opens the recorder.
			if (mVoiceFileUrl != null) {
				playVoice();
			} else {
				showVoicePopupWindow(v);
			}
			break;
		case R.id.sign_voice_picture_del:// 删除语音
			// Deletes any local file and clears id, URL and length, so the next submit carries no
			// voice and the icon records again.
			delVoice();
			mVoiceFileId = null;
			mVoiceFileUrl = null;
			mUploadSoundTime = 0;
			showVoice(false);
			break;
		default:// 标题栏右边：提交
			// Submit needs at least one of trimmed text, an uploaded picture or an uploaded voice
			// clip; for example, text "   " with no attachments is refused.
			if (StringUtils.isEmpty(mEtFollowContent.getText().toString().trim())
					&& mPictureFileUrl == null && mVoiceFileUrl == null) {
				DialogUtils.dialogMessage(ctx, "跟进内容是不能为空的！");
				break;
			}
			new AddFollowTask().execute();
			break;
		}
	}

	/**
	 * 跟进方式选择
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The picker closes on any button, but the selection is applied only for tv_wheel_ok
			// with a non-null entity.
			dictPopupWindow.dismiss();
			if (v.getId() == R.id.tv_wheel_ok) {
				DictionaryEntity entity = dictPopupWindow.getEntity();
				if (entity != null) {
					position = dictPopupWindow.getPosition();
					mFollowWay = entity.getInnerCode();
					mTvFollowType.setText(entity.getDictionaryName());
				}
			}
		}
	};

	/**
	 * 图片来源：拍照或相册
	 */
	private void showPictureDialog() {
		new AlertDialog.Builder(ctx).setItems(new String[] { "拍照", "相册" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							// A fresh name per capture keeps earlier shots from being overwritten;
							// onActivityResult rebuilds the same path for PHOTOTAKE.
							photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";
							Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
							openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
							startActivityForResult(openCameraIntent, PHOTOTAKE);
						} else {
							Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(openAlbumIntent, PHOTOZOOM);
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery leaves the current picture as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		switch (requestCode) {
		case PHOTOZOOM:// 相册
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				// file URIs already carry the path. Other URIs are resolved through the MediaStore
				// DATA column, and path stays null if the column is missing or the cursor is
				// empty.
				if ("file".equals(uri.getScheme())) {
					path = uri.getPath();
				} else {
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
					if (cursor != null) {
						int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (index >= 0 && cursor.moveToFirst()) {
							path = cursor.getString(index);
						}
						cursor.close();
					}
				}
			}
			break;
		case PHOTOTAKE:// 拍照
			// The camera was told to write here, so no result data is needed.
			path = photoSavePath + photoSaveName;
			break;
		default:
			break;
		}
		// Only an existing file starts an upload; a successful upload replaces the previous
		// picture's id and URL.
		if (path != null && new File(path).exists()) {
			mPictureFile = new File(path);
			new UploadFileTask(TASK_UPLOAD_PICTURE).execute();
		}
	}

	/**
	 * 语音显示：有语音时显示播放图标、时长和删除
	 */
	private void showVoice(boolean hasVoice) {
		if (hasVoice) {
			mSignVoicePicture.setImageResource(R.drawable.voice_icon);
			mSignVoicePictureDel.setVisibility(View.VISIBLE);
			mVoiceTvDe.setVisibility(View.VISIBLE);
			// Integer division truncates; for example, 2750 ms shows as 2''.
			mVoiceTvDe.setText((mUploadSoundTime / 1000) + "''");
		} else {
			mSignVoicePicture.setImageResource(R.drawable.follow_up_voice);
			mSignVoicePictureDel.setVisibility(View.GONE);
			mVoiceTvDe.setVisibility(View.GONE);
			mVoiceTvDe.setText("");
		}
	}

	private void playVoice() {
		try {
			// Releases the previous player so repeated taps don't keep several players alive.
			// Playback streams from the server URL and starts in onPrepared once async preparation
			// finishes.
			if (mPlayer != null) {
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(mVoiceFileUrl);
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			mPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtils.e("ContactFollowInActivity", "播放失败");
		}
	}

	/** 录音popwindow */
	private void showVoicePopupWindow(View parent) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.pop_select_voice, null);
		// A new popup is built on each open, and initPopVoice resets state and the timestamps.
		popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		initPopVoice(view);
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Stops the recorder however the popup closes, including back and outside taps; stopRecord
		// does nothing when no recorder is set.
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				stopRecord();
			}
		});
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	private void initPopVoice(View view) {
		voice_tv_cancel = (TextView) view.findViewById(R.id.voice_tv_cancel);
		voice_time_tv = (Chronometer) view.findViewById(R.id.voice_time_tv);
		start_hint_voice = (TextView) view.findViewById(R.id.start_hint_voice);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		btn_save = (Button) view.findViewById(R.id.btn_save);
		voice_ll = (LinearLayout) view.findViewById(R.id.voice_ll);
		voice_iv = (ImageView) view.findViewById(R.id.voice_iv);

		state = "nomal";
		startTime = 0;
		endTime = 0;
		voice_iv.setClickable(true);
		voice_ll.setVisibility(View.GONE);
		start_hint_voice.setVisibility(View.VISIBLE);
		start_hint_voice.setText("点击开始录音");
		voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_selector));
		voice_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first tap starts the recorder and chronometer. The second tap stops them,
				// stores the length and disables the icon until re-record.
				if ("nomal".equals(state)) {
					state = "start";
					start_hint_voice.setText("点击结束录音");
					voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_start_selector));
					startRecord();
					voice_time_tv.setBase(SystemClock.elapsedRealtime());
					voice_time_tv.start();
					startTime = System.currentTimeMillis();
				} else if ("start".equals(state)) {
					state = "end";
					voice_iv.setClickable(false);
					start_hint_voice.setVisibility(View.GONE);
					voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_stop_selector));
					voice_ll.setVisibility(View.VISIBLE);
					voice_time_tv.stop();
					endTime = System.currentTimeMillis();
					// For example, startTime 1000 and endTime 3500 give 2500 ms.
					mUploadSoundTime = endTime - startTime;
					stopRecord();
				}
			}
		});
		voice_tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancelling during recording asks for confirmation first. Either way the local
				// file is deleted and the popup closed.
				if ("start".equals(state)) {
					DialogUtils.dialogTitleMessageCancelClick(ctx, "提示", "当前正在录音，是否取消",
							new AlertDialogView.ViewClickListener() {
								@Override
								public void OnViewClick() {
									stopRecord();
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
			public void onClick(View arg0) {// 重新录制
				voice_iv.setClickable(true);
				state = "nomal";
				voice_ll.setVisibility(View.GONE);
				start_hint_voice.setVisibility(View.VISIBLE);
				start_hint_voice.setText("点击开始录音");
				voice_iv.setBackground(getResourcesDrawable(R.drawable.follow_voice_selector));
				delVoice();
				voice_time_tv.setBase(SystemClock.elapsedRealtime());
				startTime = 0;
				endTime = 0;
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clips under 1000 ms are rejected and the popup is closed; for example, 800 ms
				// shows "录音时间过短".
				if (endTime - startTime < 1000) {
					popWindow.dismiss();
					DialogUtils.dialogMessage(ctx, "录音时间过短");
				} else {
					// The popup stays open during upload and is closed in onPostExecute only on
					// success.
					new UploadFileTask(TASK_UPLOAD_SOUND).execute();
				}
			}
		});
	}

	private void startRecord() {
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			// If prepare or start throws, the error is only logged and mRecorder stays set;
			// stopRecord later catches stop's exception and still releases it.
			mRecorder.setOutputFile(fileNameUrl);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException e) {
			LogUtils.e("ContactFollowInActivity", "录音失败");
		} catch (RuntimeException e) {
			LogUtils.e("ContactFollowInActivity", "录音失败");
		}
	}

	private void stopRecord() {
		if (mRecorder != null) {
			try {
				// MediaRecorder.stop throws a RuntimeException when nothing valid was recorded;
				// catching it lets release and nulling still run.
				mRecorder.stop();
			} catch (RuntimeException e) {
				LogUtils.e("ContactFollowInActivity", "停止录音失败");
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	private void delVoice() {
		if (voiceFile != null && voiceFile.exists()) {
			voiceFile.delete();
		}
	}

	@Override
	protected void onDestroy() {
		// Releases recorder and player so neither outlives the activity.
		stopRecord();
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * 上传图片(image.fs)、语音(file.fs)
	 */
	private class UploadFileTask extends AsyncTask<String, Void, String> {
		/**
		 * TASK_UPLOAD_PICTURE or TASK_UPLOAD_SOUND; picks the form fields and endpoint here and
		 * which fields onPostExecute fills.
		 */
		private int mTaskPostion;

		private UploadFileTask(int mTaskPostion) {
			this.mTaskPostion = mTaskPostion;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar("正在上传中，请等待...");
		}

		@Override
		protected String doInBackground(String... params) {
			String postFile = null;
			try {
				// Multipart form with enterpriseCode, fileType and file. Pictures go to URL_FILE
				// and voice to VOICE_FILE; any exception leaves null as the result.
				MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
				formData.add("enterpriseCode", SharedPrefsUtil.getString(ctx, "enterpriseCode"));
				if (TASK_UPLOAD_PICTURE == mTaskPostion) {
					formData.add("fileType", "png");
					formData.add("file", new FileSystemResource(mPictureFile));
					postFile = RestClient.postFile(RestClient.URL_FILE, formData);
				} else if (TASK_UPLOAD_SOUND == mTaskPostion) {
					formData.add("fileType", "wav");
					formData.add("file", new FileSystemResource(voiceFile));
					postFile = RestClient.postFile(RestClient.VOICE_FILE, formData);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return postFile;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			dismissProgressBar();
			// null means the request threw or the task type matched neither branch.
			if (response == null) {
				showErrorView("数据为空！");
				return;
			}
			if (response.equals(RestClient.REQUEST_ERROR)) {
				showErrorView("上传失败...");
				return;
			}
			SignInUploadPicRespContent resContent = GsonUtils.toObject(response, SignInUploadPicRespContent.class);
			// Only the status string "0x6001" is treated as a successful upload.
			if (resContent == null || !"0x6001".equals(resContent.getStatus())) {
				showErrorView("上传失败...");
				return;
			}
			if (TASK_UPLOAD_PICTURE == mTaskPostion) {
				mPictureFileId = resContent.getFileId();
				mPictureFileUrl = resContent.getFileUrl();
				// The preview is decoded from the local file, not from the returned URL.
				mSignPicture.setImageBitmap(BitmapFactory.decodeFile(mPictureFile.getAbsolutePath()));
				mSignPicture.setVisibility(View.VISIBLE);
			} else if (TASK_UPLOAD_SOUND == mTaskPostion) {
				mVoiceFileId = resContent.getFileId();
				mVoiceFileUrl = resContent.getFileUrl();
				// The local recording is removed after upload; playback then uses the server URL.
				delVoice();
				if (popWindow != null) {
					popWindow.dismiss();
				}
				showVoice(true);
			}
			showErrorView("上传成功...");
		}
	}

	/**
	 * 提交跟进(TRE_0002)
	 */
	private class AddFollowTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... params) {
			Response resp = null;
			try {
				// Fills the caller's TrendEntity, so the record codes it came with are submitted
				// unchanged.
				mTrend.setFollowWay(mFollowWay);
				if (user != null) {
					mTrend.setChargePersonCode(user.getDataCode());
				}
				mTrend.setFollowContent(mEtFollowContent.getText().toString().trim());
				mTrend.setFollowTime(new Date());
				// 1 文字，2 语音，3 图片（同拜访记录）
				if (mPictureFileUrl != null) {
					mTrend.setFollowContentType(3);
				} else if (mVoiceFileUrl != null) {
					mTrend.setFollowContentType(2);
				} else {
					mTrend.setFollowContentType(1);
				}
				mTrend.setFollowImageFileId(mPictureFileId);
				mTrend.setFollowImageFileUrl(mPictureFileUrl);
				mTrend.setFollowFileId(mVoiceFileId);
				mTrend.setFollowFileUrl(mVoiceFileUrl);
				// 0 when no voice is attached or it was deleted.
				mTrend.setRecordSize(mUploadSoundTime);

				ContactsFollowupReqContent reqContent = new ContactsFollowupReqContent();
				reqContent.setTrends(mTrend);
				Request request = HttpUtils.getRequest(ctx, HttpUtils.TRANCODE_TREND_FOLLWUP, reqContent);
				resp = DXIService.execute(ctx, RestClient.URL, request, TrendRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resp;
		}

		@Override
		protected void onPostExecute(Response serviceResp) {
			super.onPostExecute(serviceResp);
			try {
				// null means doInBackground threw before DXIService returned.
				if (serviceResp == null) {
					showErrorView("请求数据失败");
					return;
				}
				// A non-success status is mapped by StatusCode to a string resource for the
				// message.
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(serviceResp.getStatus())) {
					showErrorView(getString(StatusCode.ProcessCode.getType(serviceResp.getStatus())));
					return;
				}
				TrendRespContent respContent = (TrendRespContent) serviceResp.getContent();
				// Only a true flag counts as success; the caller receives RESULT_FOLLOW_OK and
				// refreshes its follow-ups.
				if (respContent != null && respContent.getFlag()) {
					showErrorView("跟进成功");
					StringUtils.hideInputMethod(ctx);
					setResult(RESULT_FOLLOW_OK);
					finish();
				} else {
					showErrorView("跟进失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early returns, so the progress bar never stays
				// up.
				dismissProgressBar();
			}
		}
	}
}
