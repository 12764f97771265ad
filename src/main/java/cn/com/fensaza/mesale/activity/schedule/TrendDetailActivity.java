/*
 * Shows the detail page of one follow-up record and its comments. onCreate reads the TrendEntity
 * from the launching intent, sorts its visit records into text, sound and picture lists, fills
 * either the sign-in layout or the plain text/sound/picture layout, and then loads comments page
 * by page through LoadCommentTask. Pull-to-refresh resets to page 1 and pull-up asks for the next
 * page. Submitting a comment runs SubmitCommentTask. Sound items are downloaded to a file and
 * played through one shared MediaPlayer, which is released before each new playback and in
 * onDestroy.
 */
package cn.com.fensaza.mesale.activity.schedule;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.adapter.CommentAdapter;
import cn.com.fensaza.mesale.adapter.FollowDetailPictureAdapter;
import cn.com.fensaza.mesale.adapter.FollowDetailSoundAdapter;
import cn.com.fensaza.mesale.adapter.FollowDetailTextAdapter;
import cn.com.fensaza.mesale.entity.javabean.VisitRecord;
import cn.com.fensaza.mesale.entity.table.CommentEntity;
import cn.com.fensaza.mesale.entity.table.SigninEntity;
import cn.com.fensaza.mesale.entity.table.TrendEntity;
import cn.com.fensaza.mesale.server.base.Page;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.CommentRespContent;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.FileUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.Utility;
import cn.com.fensaza.mesale.view.pulltorefreshview.PullScrollView;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 */
public class TrendDetailActivity extends BaseActivity implements View.OnClickListener, PullScrollView.OnPullListener {

	/**
	 * Title block holding the plain follow-up text; it is hidden when the sign-in layout is shown.
	 */
	private LinearLayout LLayout_item_title;
	// 文本控件
	private TextView tv_trendContent;
	// 音频控件
	private LinearLayout ll_sound;
	private ImageView img_sound;
	// 图片控件
	private LinearLayout ll_pictrue;
	private ImageView img_pictrue;
	// 评论数量
	private TextView tv_comment_num;
	/**
	 * Comment input box in the activity layout. Its trimmed text is checked in onClick and read
	 * again when the comment request is built.
	 */
	private EditText tv_comment_content;
	private Button tv_comment_submit;
	// 跟踪列表头部
	private LinearLayout contentLayout;
	/**
	 * Pull-to-refresh container that hosts contentLayout as its body view and calls refresh or
	 * loadMore on this activity.
	 */
	private PullScrollView pullScrollView;
	private Intent intent_from;
	/**
	 * Record passed in under the "bean" extra. Its id is the follow-up id sent with every comment
	 * request.
	 */
	private TrendEntity trendEntity;
	// 评论数据
	private List<CommentEntity> mList = new ArrayList<CommentEntity>();
	// 评论适配器
	private CommentAdapter mCommentAdapter;
	// 评论列表
	private ListView mContentListView;
	// 文本列表
	private ListView mListTextView;
	// 音频列表
	private ListView mSoundListView;
	// 图片列表
	private ListView mPictureListView;

	// 签到跟进方式
	private LinearLayout mLlFowllwaySigin;
	private ImageView mIvSiginPicture;
	private LinearLayout mLLayout_sigin;
	private LinearLayout mLLayout_text;
	private LinearLayout mLLayout_sound;
	private LinearLayout mLLayout_picture;

	// 拜访记录列表
	private List<VisitRecord> mVisitRecordList;
	/**
	 * Sign-in data of the record; its position image is shown only in the sign-in layout.
	 */
	private SigninEntity mSigin;

	// 文本数据
	private List<VisitRecord> mTextListData = new ArrayList<VisitRecord>();
	// 音频数据
	private List<VisitRecord> mSoundListData = new ArrayList<VisitRecord>();
	/**
	 * Path of the most recent sound download. The download callback reads this field, so a newer
	 * download replaces the path before an older one finishes.
	 */
	private String createFileUrl;
	/**
	 * One player shared by all sound items; each new playback releases the previous one.
	 */
	private MediaPlayer mediaPlayer;
	private Chronometer sound_time;
	/**
	 * Comment built by the last SubmitCommentTask, kept so onPostExecute can add it to the list
	 * without reloading.
	 */
	private CommentEntity commentEntity;

	// 图片数据
	private List<VisitRecord> mPictureListData = new ArrayList<VisitRecord>();

	/**
	 * Order matters: initGui fills mVisitRecordList and the views, getData splits the records, and
	 * initData depends on both.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trend_detail_activity);
		// 初始化界面
		initGui();

		// Records are split only when present; otherwise the three data lists stay empty and their
		// sections are hidden.
		if (mVisitRecordList != null && mVisitRecordList.size() > 0) {
			// 获取数据
			getData();
		}

		// 初始化数据
		initData();
		// 初始化监听事件
		initListener();
	}

	// 获取分区数据
	private void getData() {
		// Record type 1 goes to text, 2 to sound, 3 to picture; any other type is dropped. For
		// example, types [1,3,3,5] give one text item, two picture items and no sound.
		for (VisitRecord mVisitRecord : mVisitRecordList) {
			if (mVisitRecord.getRecordType() == 1) {
				mTextListData.add(mVisitRecord);
			} else if (mVisitRecord.getRecordType() == 2) {
				mSoundListData.add(mVisitRecord);
			} else if (mVisitRecord.getRecordType() == 3) {
				mPictureListData.add(mVisitRecord);
			}
		}
	}

	// 初始化界面
	private void initGui() {
		// The intent must carry a TrendEntity under "bean", since its records and sign-in data are
		// read at once.
		intent_from = getIntent();
		trendEntity = (TrendEntity) intent_from.getSerializableExtra("bean");
		mVisitRecordList = trendEntity.getVisitRecords();
		mSigin = trendEntity.getVisit();
		mLayout_title = (LinearLayout) findViewById(R.id.content_title_layout);
		mTitleBarView = new TitleBarView(ctx);
		mLayout_title.addView(mTitleBarView.setup());
		mTitleBarView.setTitle(R.string.trend_detail);
		// The back button label comes from the caller through the "back_text" extra.
		mTitleBarView.setLeftButton(R.drawable.title_left_normal, 0, intent_from.getStringExtra("back_text"));
		mTitleBarView.setLeftButtonAction(leftClickListener);

		pullScrollView = (PullScrollView) findViewById(R.id.pullScrollView);
		// The scrollable content is inflated separately and attached to pullScrollView at the end.
		// Its child views are therefore looked up on contentLayout, not on the activity.
		contentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.trend_detail_pullscroll_content, null);
		LLayout_item_title = (LinearLayout) contentLayout.findViewById(R.id.LLayout_item_title);
		tv_trendContent = (TextView) contentLayout.findViewById(R.id.tv_trendContent);

		ll_sound = (LinearLayout) contentLayout.findViewById(R.id.ll_sound);
		img_sound = (ImageView) contentLayout.findViewById(R.id.img_sound);
		ll_pictrue = (LinearLayout) contentLayout.findViewById(R.id.ll_pictrue);
		img_pictrue = (ImageView) contentLayout.findViewById(R.id.img_pictrue);

		// 签到跟进方式
		mLlFowllwaySigin = (LinearLayout) contentLayout.findViewById(R.id.ll_fowllway_sigin);
		mLLayout_sigin = (LinearLayout) contentLayout.findViewById(R.id.LLayout_sigin);
		mIvSiginPicture = (ImageView) contentLayout.findViewById(R.id.iv_sigin_picture);
		// 文本列表
		mListTextView = (ListView) contentLayout.findViewById(R.id.follow_pull_textlist);
		mLLayout_text = (LinearLayout) contentLayout.findViewById(R.id.LLayout_text);
		// 音频列表
		mSoundListView = (ListView) contentLayout.findViewById(R.id.follow_pull_soundlist);
		mLLayout_sound = (LinearLayout) contentLayout.findViewById(R.id.LLayout_sound);
		// 图片列表
		mPictureListView = (ListView) contentLayout.findViewById(R.id.follow_pull_picturelist);
		mLLayout_picture = (LinearLayout) contentLayout.findViewById(R.id.LLayout_picture);

		tv_comment_num = (TextView) contentLayout.findViewById(R.id.tv_comment_num);
		mContentListView = (ListView) contentLayout.findViewById(R.id.follow_pull_mylistView);
		// The submit button and input box belong to the activity layout, outside the scroll body.
		tv_comment_submit = (Button) findViewById(R.id.tv_comment_submit);
		tv_comment_content = (EditText) findViewById(R.id.tv_comment_content);
		pullScrollView.addBodyView(contentLayout);

	}

	@Override
	protected void initTitle() {
				
	}

	@Override
	protected void initViews() {
			
	}

	// 初始化数据
	private void initData() {
		// 跟进方式为 038003 时按签到方式显示
		if(trendEntity.getFollowWay()!=null && trendEntity.getFollowWay().equals("038003")){
     		//文字不显示
			LLayout_item_title.setVisibility(View.GONE);
			//显示签到
			mLlFowllwaySigin.setVisibility(View.VISIBLE);
			
			// With no sign-in data or no position URL, the whole sign-in image block is hidden.
			// The URL is trimmed before loading.
			if (mSigin != null) {
				if (mSigin.getPositionUrl() != null) {
					ImageLoader.getInstance().displayImage(mSigin.getPositionUrl().trim(), mIvSiginPicture,
							App.getImageLoaderOption());
				} else {
					mLLayout_sigin.setVisibility(View.GONE);
				}
			} else {
				mLLayout_sigin.setVisibility(View.GONE);
			}
			
			// Each of the three sections gets an adapter only when its list has items; an empty
			// list hides that section's block.
			if(mTextListData!=null && mTextListData.size()>0){
				TextAdapter(mTextListData);
			}else{
				mLLayout_text.setVisibility(View.GONE);
			}
			
			if(mSoundListData!=null && mSoundListData.size()>0){
				mSoundAdapter(mSoundListData);
			}else{
				mLLayout_sound.setVisibility(View.GONE);
			}
		
			if(mPictureListData!=null && mPictureListData.size()>0){
				PictureAdapter(mPictureListData);
			}else{
				mLLayout_picture.setVisibility(View.GONE);
			}
		}else{
			//不显示签到
			mLlFowllwaySigin.setVisibility(View.GONE);
    		//显示文字
			tv_trendContent.setText(trendEntity.getFollowContent());
			// 显示语音文件
			if (trendEntity.getFollowFileUrl() != null) {
				// The sound icon is loaded from the follow file URL through the image loader, the
				// same way as the picture.
				ImageLoader.getInstance().displayImage(trendEntity.getFollowFileUrl(), img_sound,
						App.getImageLoaderOption());
				// Tapping the icon is enabled only for a non-empty URL. A tap downloads the file
				// and plays it.
				if (trendEntity.getFollowFileUrl() != null && trendEntity.getFollowFileUrl().length() > 0) {
					img_sound.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							getSoundSoundFile(trendEntity.getFollowFileUrl());
						}
					});
				}
			} else {
				ll_sound.setVisibility(View.GONE);
			}

			// 显示图片
			if (trendEntity.getFollowImageFileUrl() != null) {
				ImageLoader.getInstance().displayImage(trendEntity.getFollowImageFileUrl(), img_pictrue,
						App.getImageLoaderOption());
			} else {
				ll_pictrue.setVisibility(View.GONE);
			}
		}
		// 设置评论列表
		mCommentAdapter = new CommentAdapter(ctx, mList);
		// The adapter wraps mList and starts empty; LoadCommentTask fills it with page pageIndex.
		mContentListView.setAdapter(mCommentAdapter);
		// 加载评论数据
		new LoadCommentTask().execute();
	}

	//图片
	private void PictureAdapter(List<VisitRecord> mPictureListData) {
			FollowDetailPictureAdapter mFollowDetailPictureAdapter = new FollowDetailPictureAdapter(ctx,
					mPictureListData);
			mPictureListView.setAdapter(mFollowDetailPictureAdapter);
			// The list sits inside a scroll view, so its height is set from its children after the
			// adapter is attached. The same is done for the sound and text lists.
			Utility.setListViewHeightBasedOnChildren2(mPictureListView);
	}

	//音频
	private void mSoundAdapter(List<VisitRecord> mSoundListData) {
			FollowDetailSoundAdapter mFollowDetailSoundAdapter = new FollowDetailSoundAdapter(ctx, mSoundListData);
			mSoundListView.setAdapter(mFollowDetailSoundAdapter);
			Utility.setListViewHeightBasedOnChildren2(mSoundListView);
	}

	//文字
	private void TextAdapter(List<VisitRecord> mTextListData) {
			FollowDetailTextAdapter mFollowDetailTextAdapter = new FollowDetailTextAdapter(ctx, mTextListData);
			mListTextView.setAdapter(mFollowDetailTextAdapter);
			Utility.setListViewHeightBasedOnChildren2(mListTextView);

	}

	private void initListener() {
		pullScrollView.setOnPullListener(this);
		// Only the sound list reacts to taps; the text and picture lists get no item listener.
		mSoundListView.setOnItemClickListener(mSoundListViewListener);
		tv_comment_submit.setOnClickListener(this);
	}

	private AdapterView.OnItemClickListener mSoundListViewListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
			// The position indexes mSoundListData directly, which matches the data given to the
			// sound adapter.
			VisitRecord mVisitRecord = mSoundListData.get(postion);
			getSoundSoundFile(mVisitRecord.getRecordUrl());
		}
	};

	// 获取语音文件
	private void getSoundSoundFile(String mDownloadSoundUrl) {
		// The file name comes from the current time in milliseconds, so each tap downloads a new
		// file into the download folder instead of reusing an earlier one.
		String filename = System.currentTimeMillis() + ".wav";
		createFileUrl = FileUtils.createFolder(FileUtils.SDCARD_DOWNLOAD_DIR) + "/" + filename.trim();
		HttpUtils mhHttpUtils = new HttpUtils();
		mhHttpUtils.download(mDownloadSoundUrl, createFileUrl, true, false, new RequestCallBack<File>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				// Playback starts only after the download succeeds; a failure shows the library's
				// message.
				StratPlaySound(createFileUrl);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showErrorView(msg);
			}
		});
	}

	// 播放语音
	private void StratPlaySound(String createFileUrl) {
		// Any earlier player is released first, so two clips never play at once.
		try {
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			File file = new File(createFileUrl.trim());
			// If the downloaded file is missing, the new player stays created but unprepared, and
			// nothing plays.
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				mediaPlayer.setDataSource(fis.getFD());
				// prepare() runs synchronously on the main thread before start().
				mediaPlayer.prepare();
				mediaPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Releasing here frees the native player when the page closes; the field is set to null so
		// nothing uses the freed instance.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void refresh() {
		// Work is posted to run after the pull gesture returns. The header is reset, paging goes
		// back to page 1, the shown comments are cleared, and the first page is fetched again.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setheaderViewReset();
				pageIndex = 1;
				mCommentAdapter.clearAlls();
				new LoadCommentTask().execute();

			}
		}, 1);
	}

	@Override
	public void loadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pullScrollView.setfooterViewReset();
				// The page number is raised before the request. LoadCommentTask lowers it again on
				// failure, so the next pull-up asks for the same page.
				pageIndex++;
				new LoadCommentTask().execute();
			}
		}, 1);
	}

	@Override
	public void onClick(View v) {
		// This listener is registered only on the submit button. Input that is empty or only
		// spaces shows an error and sends nothing.
		if (StringUtils.isNotEmpty(tv_comment_content.getText().toString().trim())) {
			new SubmitCommentTask().execute();
		} else {
			showErrorView("评论内容不能为空.");
		}
	}

	// 提交评论
	class SubmitCommentTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... arg0) {
			Response response = null;
			try {
				CommonRequestContent requestContent = new CommonRequestContent();
				// The comment is built from the input text plus organization and user values from
				// shared preferences, then sent as request "TRE_0004".
				commentEntity = new CommentEntity();
				commentEntity.setFollowUpId(trendEntity.getId());
				commentEntity.setTextContent(tv_comment_content.getText().toString().trim());
				commentEntity.setEnterpriseCode(SharedPrefsUtil.getString(ctx, "organizationCode"));
				commentEntity.setSenderId(SharedPrefsUtil.getInt(ctx, "user_id"));
				commentEntity.setCreateUserCode(SharedPrefsUtil.getString(ctx, "user_code"));
				commentEntity.setSenderName(SharedPrefsUtil.getString(ctx, "user_realname"));
				requestContent.setTrendsComment(commentEntity);
				Request requestDetail = cn.com.fensaza.mesale.server.http.HttpUtils.getRequest(ctx, "TRE_0004",
						requestContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail, RegisterDeviceRespContent.class);
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			try {
				if (response == null) {
					showErrorView("评论失败");
					return;
				}

				// A status other than the success code is turned into a message string through
				// StatusCode.
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					return;
				}
				RegisterDeviceRespContent content = (RegisterDeviceRespContent) response.getContent();
				boolean mFlag = content.isFlag();
				// The server's flag decides success. On success with fewer than 10 comments shown
				// (less than one full page), the new comment is appended locally and the count is
				// refreshed. Otherwise only the load-more footer is shown, and the comment appears
				// when later pages are fetched.
				if(mFlag){
				if (mCommentAdapter.getCount() < 10) {
					mCommentAdapter.addItems(commentEntity);
					tv_comment_num.setText(String.valueOf(mCommentAdapter.getCount()));
					mCommentAdapter.notifyDataSetChanged();
				} else {
					pullScrollView.setfooterViewVisible();
				}
				showErrorView( "评论成功");
				// After success the keyboard is hidden and the input is cleared. On failure the
				// text stays so it can be sent again.
				StringUtils.hideInputMethod(ctx);
				tv_comment_content.setText("");
				}else{
					showErrorView( "评论失败");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including early returns, so the wait dialog opened in
				// onPreExecute is always closed.
				dismissProgressBar();
			}

		}

	}

	// 加载评论
	class LoadCommentTask extends AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar();
		}

		@Override
		protected Response doInBackground(String... arg0) {
			Response response = null;
			try {
				CommonRequestContent requestContent = new CommonRequestContent();
				// Requests page pageIndex with 10 comments per page for this follow-up, as request
				// "TRE_0003".
				requestContent.setPage(new Page(pageIndex, 10));
				requestContent.setFollowUpId(trendEntity.getId());
				Request requestDetail = cn.com.fensaza.mesale.server.http.HttpUtils.getRequest(ctx, "TRE_0003",
						requestContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail, CommentRespContent.class);
			}

			catch (Exception e) {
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
					// On failure the page number is stepped back, but never below 1, so a failed
					// loadMore does not skip a page.
					if (pageIndex > 1) pageIndex--;
					return;
				}

				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
					String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
					showErrorView(errMessage);
					if (pageIndex > 1) pageIndex--;
					return;
				}
				CommentRespContent content = (CommentRespContent) response.getContent();
				List<CommentEntity> entities = content.getTrendsComments();
				// New comments are appended to those already shown. The count label shows how many
				// are loaded so far, not a server total.
				mCommentAdapter.addItems(entities);
				tv_comment_num.setText(String.valueOf(mCommentAdapter.getCount()));
				// The page info from the server decides whether the load-more footer stays
				// visible.
				isHideMoreView(content.getPage(), pullScrollView);
				mCommentAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dismissProgressBar();
			}

		}

	}
}
