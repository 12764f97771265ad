/*
 * Screen for editing the logged-in user's profile. initView loads a User object from shared
 * preferences into the form, and the sex field changes only through a wheel popup. Choosing a head
 * image from the camera or gallery runs UploadPicTask, which stores the returned file id and URL
 * in fields. The commit button then runs PersonalEditDataAsyncTask, which copies the form and any
 * uploaded image into that User and sends it as request "SYS_0008". On success it writes the User
 * back to preferences and finishes with result code 131, and the back button asks for confirmation
 * if anything changed.
 */
package cn.com.fensaza.mesale.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.AsyncActivity;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SignInUploadPicRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.BitmapUtil;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.FileUtils;
import cn.com.fensaza.mesale.util.GsonUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.util.ToastTools;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;
import cn.com.fensaza.mesale.view.popupwindow.SelectPicPopupWindow;
import cn.com.fensaza.mesale.view.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.List;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class PersonalDataActivity extends BaseActivity implements OnClickListener {

	/**
	 * Request codes passed to startActivityForResult and dispatched in onActivityResult: PHOTOZOOM
	 * marks a gallery pick and PHOTOTAKE a camera capture.
	 */
	public static final int PHOTOZOOM = 0; 
	public static final int PHOTOTAKE = 1; 
	public static final int CROPREQCODE = 3; 
	
	/**
	 * Handled in onActivityResult by reading a "path" string extra from the returned intent.
	 */
	public static final int IMAGE_COMPLETE = 2;

	private TextView mTitle_text;

	private TextView mTitle_btn_left;

	private TextView mTitle_btn_right;

	private Intent mIntent = null;

	/**
	 * Choices shown in the sex picker; index 0 ("男") corresponds to stored sex 1 and index 1 to
	 * stored sex 0.
	 */
	private static final String[] chooses = { "男", "女" };

	private TextView personal_sex;

	private RelativeLayout personal_rl_sex;

	/**
	 * Last text confirmed in the picker. It starts as "男" whatever the stored sex is, and
	 * doInBackground derives the submitted sex from this value rather than from the displayed
	 * text.
	 */
	private String chooseText = "男";

	private SelectPicPopupWindow menuWindow;

	private boolean isCurrentOwner = true;

	/**
	 * Sticky flag set by tapping editable fields, opening either popup or receiving any activity
	 * result; it makes the back button ask for confirmation without calling isChanged.
	 */
	private boolean isChange = false;

	private TextView personal_userid;

	/**
	 * Initial wheel position handed to the picker, kept in step with the confirmed choice so
	 * reopening starts on it.
	 */
	private int mPosition = 0;

	private Drawable mLeftDrawable1;

	private Drawable mLeftDrawable2;

	private EditText personal_realname;

	private EditText personal_phonenumber;

	private EditText personal_linephone;

	private EditText personal_email;

	private EditText personal_address;

	private EditText personal_describe;

	private RelativeLayout personal_icon;

	private ImageView mSign_picture;

	private Bitmap bitmap;

	private LayoutInflater layoutInflater;

	private PopupWindow popWindow;

	private TextView photograph;

	private TextView albums;

	private LinearLayout cancel;

	/**
	 * Directory for camera output, ending in a slash so that appending photoSaveName gives the
	 * full file path used by both the capture intent and the PHOTOTAKE result.
	 */
	private String photoSavePath;

	/**
	 * Saved in onSaveInstanceState so the camera result can still find its file if the activity is
	 * recreated while the camera is open.
	 */
	private String photoSaveName;

	private File uploadFile;

	private String path;

	private String temppath;

	/**
	 * Raw response string from the last image upload, cleared when the connection-refused text
	 * comes back.
	 */
	private String postFileImage;

	private int userId;


	/**
	 * Set together with fileUrl only by a successful upload; non-null means a new head image is
	 * waiting to be submitted, and isChanged counts that as a change.
	 */
	private Integer imageFileId;

	private String fileUrl;

	private String iconUrl;
	
	/**
	 * Profile read from preferences under "user"; submit mutates this same object and stores it
	 * back only when the server reports success.
	 */
	private User oldUser;

	/**
	 * Picker callback: the confirm button copies the selected string, sex text and wheel index;
	 * any button, confirm or not, dismisses the window.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_wheel_ok:
				chooseText = menuWindow.getItemString();
				if (chooseText.equals("男")) {
					isCurrentOwner = true;
					mPosition = 0;
				} else {
					isCurrentOwner = false;
					mPosition = 1;
				}
				pageIndex = 1;
				personal_sex.setText(chooseText);
				break;
			default:
				break;
			}
			menuWindow.dismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity);
		initViews();
		// Runs after initViews because initView assigns a fresh timestamp name; restoring first
		// would let that overwrite the name the camera was told to write to.
		if (savedInstanceState != null && savedInstanceState.getString("photoSaveName") != null) {
			photoSaveName = savedInstanceState.getString("photoSaveName");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoSaveName", photoSaveName);
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_text.setText(R.string.personal_data);
		mTitle_btn_left.setText(R.string.seting);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
		mTitle_btn_right.setText(R.string.commit);
		mTitle_btn_right.setVisibility(View.VISIBLE);

		// Two drawables from the same resource for the pressed and normal state; both take the
		// first one's minimum size as bounds, which setCompoundDrawables requires.
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		// Swaps the left icon on press and release; returning false leaves the event unconsumed so
		// the click listener still fires.
		mTitle_btn_left.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null,
							null, null);
				} else if (action == MotionEvent.ACTION_UP) {
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null,
							null, null);
				}
				return false;
			}
		});
		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
	}

	@Override
	protected void initViews() {
		initTitle();
		initView();
		initListener();
	}

	/**
	 * Compares the stored profile with what the form shows. A null stored sex is treated as 1 and
	 * written into oldUser, and the screen text maps "男" to 1, anything else to 0; e.g. stored 0
	 * with "女" shown counts as equal. Mobile is not compared, a pending uploaded image counts as a
	 * change, and the stored strings are dereferenced directly, so they must be non-null here.
	 */
	private boolean isChanged() {
		if (oldUser.getSex() == null) {
			oldUser.setSex(1);
		}
		if ((oldUser.getSex().intValue() != (personal_sex.getText().toString()
				.equals("男") ? 1 : 0))
				|| !(oldUser.getUserName().equals(personal_userid.getText()
						.toString()))
				|| !(oldUser.getRealName().equals(personal_realname.getText()
						.toString()))
				|| !(oldUser.getTelephone().equals(personal_linephone.getText()
						.toString()))
				|| !(oldUser.getEmail()
						.equals(personal_email.getText().toString()))
				|| !(oldUser.getAddress().equals(personal_address.getText()
						.toString()))
				|| !(oldUser.getUserDesc()
						.equals(personal_describe.getText().toString()))
				|| fileUrl != null || imageFileId != null)

			return true;
		return false;
	}

	/**
	 * The form fields only get click handlers that set isChange and show a hint toast; edits
	 * themselves are read at submit time.
	 */
	private void initListener() {
		personal_realname.setOnClickListener(this);
		personal_phonenumber.setOnClickListener(this);
		personal_linephone.setOnClickListener(this);
		personal_email.setOnClickListener(this);
		personal_address.setOnClickListener(this);
		personal_describe.setOnClickListener(this);
	}

	/**
	 * Ensures the camera cache directory exists, generates a default camera file name, then fills
	 * each view from the stored user. A null or 1 sex displays "男", any other value "女"; the
	 * "user" object must already be in preferences.
	 */
	private void initView() {
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		File file = new File(Environment.getExternalStorageDirectory(),
				"ClipHeadPhoto/cache");
		if (!file.exists()) {
			file.mkdirs();
		}

		photoSavePath = Environment.getExternalStorageDirectory()
				+ "/ClipHeadPhoto/cache/";
		photoSaveName = System.currentTimeMillis() + ".png";
		oldUser = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
		userId = SharedPrefsUtil.getInt(ctx, "user_id");
	
		personal_rl_sex = (RelativeLayout) findViewById(R.id.personal_rl_sex);
		personal_sex = (TextView) findViewById(R.id.personal_sex);
		if (oldUser.getSex() == null || oldUser.getSex().intValue() == 1) {
			personal_sex.setText("男");
		} else {
			personal_sex.setText("女");
		}
		personal_rl_sex.setOnClickListener(this);
		personal_userid = (TextView) findViewById(R.id.personal_userid);
		personal_userid.setText(oldUser.getUserName());
		personal_realname = (EditText) findViewById(R.id.personal_realname);
		personal_realname.setText(oldUser.getRealName());
		personal_phonenumber = (EditText) findViewById(R.id.personal_phonenumber);
		personal_phonenumber.setText(oldUser.getMobile());
		personal_linephone = (EditText) findViewById(R.id.personal_linephone);
		personal_linephone.setText(oldUser.getTelephone());
		personal_email = (EditText) findViewById(R.id.personal_email);
		personal_email.setText(oldUser.getEmail());
		personal_address = (EditText) findViewById(R.id.personal_address);
		personal_address.setText(oldUser.getAddress());
		personal_describe = (EditText) findViewById(R.id.personal_describe);
		personal_describe.setText(oldUser.getUserDesc());

		personal_icon = (RelativeLayout) findViewById(R.id.personal_icon);
		mSign_picture = (ImageView) findViewById(R.id.personal_usericon);
		initLoadImage();
		personal_icon.setOnClickListener(this);
	}

	/**
	 * Shows the head image from the URL cached under "headerImageFileUrl", or a placeholder when
	 * that value is empty.
	 */
	private void initLoadImage() {
		if (StringUtils.isNotEmpty(SharedPrefsUtil.getString(ctx,
				"headerImageFileUrl"))) {
			DisplayImageOptions options = App.getImageLoaderOption();
			ImageLoader.getInstance().displayImage(
					SharedPrefsUtil.getString(ctx, "headerImageFileUrl"),
					mSign_picture, options);
		} else {
			mSign_picture.setImageResource(R.drawable.merchant_empty);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			// Finishes directly only when neither the sticky flag nor the field comparison reports
			// a change.
			if (isChange || isChanged()) {
				StringUtils.ifCansal("修改内容", PersonalDataActivity.this);
			} else {
				finish();
			}
			break;
		case R.id.title_btn_right:
			// An empty mobile number skips validation and is submitted as an empty string; a
			// non-empty one must pass StringUtils.isMobilePhone or the dialog is shown and nothing
			// is sent.
			if (!TextUtils.isEmpty(personal_phonenumber.getText())) {
				if (!StringUtils.isMobilePhone(personal_phonenumber.getText()
						.toString().trim())) {
					DialogUtils.dialogMessageClick(ctx, "请输入正确的手机号码",
							new AlertDialogView.ViewClickListener() {

								@Override
								public void OnViewClick() {

								}
							});
					return;
				}
			}
			// Mobile is copied on the UI thread here; the remaining fields are copied inside the
			// task's doInBackground.
			oldUser.setMobile(personal_phonenumber.getText().toString().trim());
			new PersonalEditDataAsyncTask().execute();
			break;
		case R.id.personal_icon:
			isChange = true;
			showPopupWindow(mSign_picture);
			break;
		case R.id.personal_userid:
			Toast.makeText(ctx, "账号...", Toast.LENGTH_LONG).show();
			break;
		case R.id.personal_realname:
			Toast.makeText(ctx, "真实姓名...", Toast.LENGTH_LONG).show();
			break;
		case R.id.personal_rl_sex:
			// A fresh title bar view serves only as the anchor passed to showAtLocation for the
			// picker.
			mTitleBarView = new TitleBarView(ctx);
			showPopUpWindow(mTitleBarView, Arrays.asList(chooses), "选择性别");
			break;
		case R.id.personal_phonenumber:
			isChange = true;
			Toast.makeText(ctx, "手机号码...", Toast.LENGTH_LONG).show();
			break;
		case R.id.personal_linephone:
			isChange = true;
			Toast.makeText(ctx, "固定电话...", Toast.LENGTH_LONG).show();
			break;
		case R.id.personal_email:
			isChange = true;
			Toast.makeText(ctx, "邮箱...", Toast.LENGTH_LONG).show();
			break;
		case R.id.personal_address:
			isChange = true;
			Toast.makeText(ctx, "地址...", Toast.LENGTH_LONG).show();
			break;
		case R.id.personal_describe:
			isChange = true;
			Toast.makeText(ctx, "描述...", Toast.LENGTH_LONG).show();
			break;
		default:
			break;
		}
	}

	/**
	 * The photo-source popup is inflated once and reused, so initPop wires its buttons only on
	 * first creation. Setting a background drawable with outside-touchable lets a tap outside
	 * dismiss it.
	 */
	private void showPopupWindow(View parent) {
		isChange = true;
		if (popWindow == null) {
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			initPop(view);
		}

		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void initPop(View view) {
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				// A new name per capture keeps each photo in its own file; EXTRA_OUTPUT makes the
				// camera write the full image to that path, which the PHOTOTAKE branch rebuilds
				// from the same two fields.
				photoSaveName = String.valueOf(System.currentTimeMillis())
						+ ".png";
				Intent openCameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);

				Uri imageUri = Uri.fromFile(new File(photoSavePath,
						photoSaveName));
				openCameraIntent.putExtra("orientation", 0);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		albums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});

		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});
	}

	/**
	 * Builds a new picker each time, starting at mPosition, with itemsOnClick handling its
	 * buttons.
	 */
	private void showPopUpWindow(View v, List<String> list, String title) {
		isChange = true;
		menuWindow = new SelectPicPopupWindow(ctx, list, mPosition, title,
				itemsOnClick);
		menuWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Submits the edited profile. Failures inside doInBackground are caught and turn into a null
	 * response, which onPostExecute reports as a request error.
	 */
	private class PersonalEditDataAsyncTask extends
			AsyncTask<String, Void, Response> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadWaitProgressBar("正在修改，请稍后...");
		}

		@Override
		protected Response doInBackground(String... arg0) {
			Response response = null;
			try {
				CommonRequestContent requestContent = new CommonRequestContent();
				oldUser.setUserName(personal_userid.getText().toString()
						.trim());
				oldUser.setRealName(personal_realname.getText().toString()
						.trim());
				if (chooseText.equals("男")) {
					oldUser.setSex(1);
				} else {
					oldUser.setSex(0);
				}
				oldUser.setTelephone(personal_linephone.getText().toString()
						.trim());
				oldUser.setEmail(personal_email.getText().toString().trim());
				oldUser.setAddress(personal_address.getText().toString().trim());
				oldUser.setUserDesc(personal_describe.getText().toString()
						.trim());
				// 新头像随资料一起提交
				if (imageFileId != null) {
					oldUser.setHeaderImageFileId(imageFileId);
				}
				if (fileUrl != null) {
					oldUser.setHeaderImageFileUrl(fileUrl);
				}
				requestContent.setUser(oldUser);
				Request requestDetail = HttpUtils.getRequest(ctx,
						"SYS_0008", requestContent);
				// The response content is parsed as RegisterDeviceRespContent, whose flag decides
				// success below.
				response = DXIService.execute(ctx, RestClient.URL,
						requestDetail, RegisterDeviceRespContent.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			// Three outcomes: no response, a status other than PROCESS_SUCCESS, or a success
			// status whose content flag then decides between saving and a failure toast.
			if (response == null) {
				dismissProgressBar();
				showErrorView("请求数据失败");
			} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode()
					.equals(response.getStatus())) {
				dismissProgressBar();
				getString(StatusCode.ProcessCode.getType(response
						.getStatus()));
			} else {
				RegisterDeviceRespContent content = (RegisterDeviceRespContent) response
						.getContent();
				if (content.isFlag()) {
					// Image preferences are updated only for values actually uploaded, so
					// initLoadImage on a later visit shows the new URL.
					if (imageFileId != null) {
						SharedPrefsUtil.putInt(ctx, "headerImageFileId",imageFileId);
					}
					if (fileUrl != null) {
						SharedPrefsUtil.putString(ctx, "headerImageFileUrl",fileUrl);
					}
					SharedPrefsUtil.putObjectStream(ctx, "user", oldUser);
					dismissProgressBar();
					ToastTools.ToastMessage(ctx, "提交成功");
					// Result code 131 tells the calling screen the profile was saved.
					setResult(131);
					finish();
				}else{
					dismissProgressBar();
					ToastTools.ToastMessage(ctx, "提交失败");
				}

			}
		}

	}

	/**
	 * Uploads one image file as multipart form data and, on the accepted status, records the
	 * returned file id and URL for the next submit.
	 */
	private class UploadPicTask extends AsyncTask<String, Void, String> implements AsyncActivity {

		private ProgressDialog dialog;
		
		private ProgressDialog progressDialog;

		private String imageUrl;
		
		
		/**
		 * Folder holding the re-encoded upload file; set in doInBackground and reused in
		 * onPostExecute to show the same file.
		 */
		String DIR ;
		
		public UploadPicTask(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		@Override
		protected void onPreExecute() {

			dialog = new ProgressDialog(PersonalDataActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在加载中，请等待...");
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
			formData.add("enterpriseCode", SharedPrefsUtil.getString(PersonalDataActivity.this, "enterpriseCode"));
			formData.add("fileType", "png");
			// Decodes the chosen image through BitmapUtil.getimage and saves it under the fixed
			// name "upLoadName", so each upload overwrites the previous one. The next lines read
			// it back from the folder FileUtils.createFolder returns.
			BitmapUtil.saveBmpToSd(BitmapUtil.getimage(imageUrl), "upLoadName",100);
			
			DIR = FileUtils.createFolder(FileUtils.SDCARD_IMAGES_DIR);
	        File  file1 = new File(DIR + "/" + "upLoadName"); 	
			// The form carries three parts: the enterprise code from preferences, a "png" file
			// type and the file itself.
			formData.add("file", new FileSystemResource(file1));
			postFileImage = RestClient.postFile(RestClient.URL_FILE,formData);
			return postFileImage;
		}

		@Override
		protected void onPostExecute(String response) {
			dismissProgressDialog();
			if(dialog != null){
				dialog.dismiss();
			}
			if (response == null) {
				showErrorView("数据为空！");
			} else {
				// RestClient.postFile's connection-refused text is checked by exact match before
				// any JSON parsing is attempted.
				if (response.equals("Connection to url refused")) {
					postFileImage = "";
					showErrorView("图片上传失败...");
				} else {
					SignInUploadPicRespContent resContent = GsonUtils.toObject(
							response, SignInUploadPicRespContent.class);
					// Only this status stores the id and URL and shows the uploaded file locally;
					// any other status leaves the previous image state and shows nothing.
					if (resContent.getStatus().equals("0x6001")) {
						imageFileId = resContent.getFileId();
						fileUrl = resContent.getFileUrl();
						mSign_picture.setImageBitmap(getLoacalBitmap(DIR + "/" + "upLoadName"));
						showErrorView("图片上传成功...");
					}
				}
			}
		}

		@Override
		public void showLoadingProgressDialog(Context context,
				String dialogText) {
			showProgressDialog(context, dialogText);
		}
		
		/**
		 * Creates one indeterminate dialog lazily and reuses it for later messages.
		 */
		@Override
		public void showProgressDialog(Context context,
				CharSequence message) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(context);
				progressDialog.setIndeterminate(true);
			}
			progressDialog.setMessage(message);
			progressDialog.show();
		}

		@Override
		public void dismissProgressDialog() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Set before the request code is checked, so even a cancelled camera or gallery result
		// marks the screen as changed.
		isChange = true;
		switch (requestCode) {
		case PHOTOZOOM:
			if(data != null){
				Uri uri = data.getData();
				// Resolves the returned content URI to a file path through the DATA column; a
				// missing cursor or path ends the case without uploading.
				String[] proj = { MediaStore.Audio.Media.DATA };
				Cursor cursor = managedQuery(uri, proj, null, null, null);
				if (cursor == null) {
					break;
				}
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
				cursor.moveToFirst();
				path = cursor.getString(column_index);
				if (path == null) {
					break;
				}
				uploadFile = new File(path);
				if(uploadFile.exists()){
					new UploadPicTask(path).execute();
				}
			}else{
				// With no intent data this returns before super.onActivityResult is called.
				return;
			}
			break;
		case PHOTOTAKE:
			// The camera reports no path, so it is rebuilt from the name generated before launch;
			// file existence is the only check and resultCode is not examined.
			path = photoSavePath + photoSaveName;
			uploadFile = new File(path);
			if(uploadFile.exists()){
				new UploadPicTask(path).execute();
			}
			break;
		case IMAGE_COMPLETE:
			path = data.getStringExtra("path");
			uploadFile = new File(temppath);
			new UploadPicTask(path).execute();
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes an image file from a filesystem path; a missing file is logged and yields null,
	 * which leaves the ImageView empty.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}


}
