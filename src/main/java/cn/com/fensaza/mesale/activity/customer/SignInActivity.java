/*
 * Collects a sign-in record made of typed content, a location chosen on LocationActivity and an
 * optional photo from the camera or gallery, then sends it to the server. Results from the
 * location, camera and gallery screens all come back through onActivityResult. There each image is
 * handed to UploadPicTask, which posts it as a multipart file and stores the returned file id and
 * url in activity fields. SignInSaveTask later reads those fields, the location fields and the
 * user loaded in onCreate to build a SigninEntity. An image id is only included if its upload had
 * finished before submit was pressed.
 */
package cn.com.fensaza.mesale.activity.customer;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.AsyncActivity;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.entity.table.Customer;
import cn.com.fensaza.mesale.entity.table.SigninEntity;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.request.SignInSaveReqContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.server.response.SignInSaveRespContent;
import cn.com.fensaza.mesale.server.response.SignInUploadPicRespContent;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.BitmapUtil;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.FileUtils;
import cn.com.fensaza.mesale.util.GsonUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;
import cn.com.fensaza.mesale.view.dialog.DialogUI;

import com.amap.api.maps.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Date;

import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * Screen that gathers sign-in content, location and pictures, and runs the upload and save tasks
 * on AsyncTask threads while sharing its fields with them.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult's switch:
	 * PHOTOZOOM for the gallery pick, PHOTOTAKE for the camera, IMAGE_COMPLETE for a result
	 * carrying a "path" extra.
	 */
	public static final int PHOTOZOOM = 0; // 相册
	public static final int PHOTOTAKE = 1; // 拍照
	public static final int IMAGE_COMPLETE = 2; // 结果
	public static final int CROPREQCODE = 3; // 结果

	private LayoutInflater layoutInflater;
	private LinearLayout mSign_getpicture_ll;
	private ImageView mSign_picture;
	private LatLng mLatlng;

	private PopupWindow popWindow;
	/**
	 * A fresh timestamp name is generated before each camera launch; it is also kept in instance
	 * state so the PHOTOTAKE result can find the file after the activity is recreated.
	 */
	private String photoSaveName;
	private String photoSavePath;
	private TextView photograph, albums;
	private LinearLayout cancel;

	// 上传任务类型：拍照图片和地图签到图片
	private static final int PHOTOGRAPH_IMAGEURL = 4;
	private static final int SIGNMAP_IMAGEURL = 5;

	private EditText mContent_et;
	private LinearLayout layout_address;
	private TextView mTitle_text;
	private TextView mTitle_btn_left;
	private TextView mTitle_btn_right;
	private String localResult;
	private TextView local_position;

	private Drawable mLeftDrawable1;
	private Drawable mLeftDrawable2;

	private User user;
	private Customer mCustomer;
	private String path;
	private File uploadFile;
	private String postFileImage;

	/**
	 * Stays null unless a photo upload succeeded, and is sent as the sign-in image url.
	 */
	private String fileUrl;
	private Intent intent_from;
	private Integer imageFileId;// 拍照图片
	private Integer mSignImageFileId;// 签到图片
	private String mMapImageUrl;// 签到图片
	private String mSignFileUrl;// 签到图片

	/**
	 * Read from the "isRelation" extra; when true, a successful save returns result code 10 to the
	 * caller before finishing.
	 */
	private Boolean isRelation = false;
	private String code;
	private String temppath;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_in_activity);
		intent_from = getIntent();
		isRelation = intent_from.getBooleanExtra("isRelation", false);
		// The stored user supplies the signer id and create-user code in SignInSaveTask, so the
		// save step dereferences it.
		user = (User) SharedPrefsUtil.getObjectStream(ctx, "user");
		code = getIntent().getStringExtra("code");
		mCustomer = (Customer) getIntent().getSerializableExtra("customer");
		initViews();
		// initViews above has already generated a new photo name, so this restore must come after
		// it to bring back the name the camera was told to write to.
		if (savedInstanceState != null && savedInstanceState.getString("photoSaveName") != null)
		{
			photoSaveName = savedInstanceState.getString("photoSaveName");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("photoSaveName", photoSaveName);
	}

	@Override
	protected void initTitle()
	{
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
		local_position = (TextView) findViewById(R.id.local_position);
		mContent_et = (EditText) findViewById(R.id.content_et);

		mTitle_text.setText(R.string.sign_in);
		// The back button shows whatever label the caller passed as "back_text".
		mTitle_btn_left.setText(getIntent().getStringExtra("back_text"));
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mTitle_btn_right.setText(R.string.sign_submit);

		layout_address = (LinearLayout) findViewById(R.id.layout_address);
		mSign_getpicture_ll = (LinearLayout) findViewById(R.id.sign_getpicture_ll);
		mSign_picture = (ImageView) findViewById(R.id.sign_picture);

		// title leftview drawableleft
		mLeftDrawable1 = getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = getResources().getDrawable(R.drawable.left_normal);

		// Both drawables take their bounds from the first one's minimum size, so swapping them on
		// touch keeps the button text from shifting.
		mLeftDrawable1.setBounds(0, 0,
				mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());
		mLeftDrawable2.setBounds(0, 0,
				mLeftDrawable1.getMinimumWidth(),
				mLeftDrawable1.getMinimumHeight());

		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		mTitle_btn_left.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN)
				{
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable2, null, null, null);
				} else if (action == MotionEvent.ACTION_UP)
				{
					mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
				}
				// Returning false leaves the event unconsumed, so the click listener still runs
				// and finish() is called.
				return false;
			}
		});

		mTitle_btn_left.setOnClickListener(this);
		mTitle_btn_right.setOnClickListener(this);
		layout_address.setOnClickListener(this);
		mSign_getpicture_ll.setOnClickListener(this);
	}

	@Override
	protected void initViews()
	{
		layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

		// 拍照图片的保存路径
		File outDir = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto/cache");
		// The camera writes into this folder through EXTRA_OUTPUT, so it has to exist before the
		// first capture.
		if (!outDir.exists())
		{
			outDir.mkdirs();
		}

		// Built with a trailing slash so that photoSavePath + photoSaveName, for example
		// ".../ClipHeadPhoto/cache/12345.png", names the same file the camera was given.
		photoSavePath = Environment.getExternalStorageDirectory()
				+ "/ClipHeadPhoto/cache/";
		photoSaveName = System.currentTimeMillis() + ".png";

		initTitle();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.sign_getpicture_ll:
				showPopupWindow(mSign_picture);
				break;
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right:
				// Submit requires non-empty content, a non-empty address text and a picked location.
				if (StringUtils.isEmpty(mContent_et.getText().toString().trim()))
				{
					DialogUtils.dialogMessage(ctx, "请填写签到内容");
					break;
				}
				if (mLatlng == null || StringUtils.isEmpty(local_position.getText().toString().trim()))
				{
					DialogUtils.dialogMessage(ctx, "请获取当前地址");
					break;
				}

				new SignInSaveTask().execute();
				break;

			case R.id.layout_address:
				Intent intent = new Intent(this, LocationActivity.class);
				// Request code 100 is passed here, but the result is recognised by its result code
				// in onActivityResult.
				startActivityForResult(intent, 100);
				break;

			default:
				break;
		}
	}

	private void showPopupWindow(View parent)
	{
		// The popup and its listeners are built once on first use and reused on later taps.
		if (popWindow == null)
		{
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			popWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			initPop(view);
		}
		// set popWindow
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 居中显示
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void initPop(View view)
	{
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);
		photograph.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				popWindow.dismiss();
				// A new name for each shot gives each capture its own file instead of reusing the
				// name from the previous one.
				photoSaveName = String.valueOf(System.currentTimeMillis()) + ".png";

				Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri imageUri = Uri.fromFile(new File(photoSavePath, photoSaveName));
				// 开启系统拍照的Action
				openCameraIntent.putExtra("orientation", 0);
				// With EXTRA_OUTPUT set the camera writes the image to this file, so the PHOTOTAKE
				// branch reads the file and ignores the returned data.
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
				startActivityForResult(openCameraIntent, PHOTOTAKE);
			}
		});
		albums.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				popWindow.dismiss();
				Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
				openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(openAlbumIntent, PHOTOZOOM);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				popWindow.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The location branch is chosen by result code 100 from the location screen. Any other
		// result code, including a cancelled camera or gallery, falls through to the request-code
		// switch.
		if (resultCode == 100)
		{// 当前地址返回处理
			boolean position_clear = false;
			try
			{
				// If data is null, each read throws and is caught, so the earlier location values
				// stay in place.
				localResult = data.getStringExtra("local_result");
				mLatlng = data.getParcelableExtra("local_latlng");
				mMapImageUrl = data.getStringExtra("local_picture");
			} catch (Exception e)
			{
				e.printStackTrace();
				LogUtils.e("SignInActivity", "onActivityResult------>定位当前信息返回出错");
			}
			try
			{
				// A separate try block means a failure reading the location extras does not stop
				// the clear flag from being read.
				position_clear = data.getBooleanExtra("local_clear", false);
			} catch (Exception e)
			{
				LogUtils.e("SignInActivity", "onActivityResult------>当前位置信息清除标志返回出错");
			}

			if (localResult != null)
				local_position.setText(localResult);

			// The clear flag is applied after the result text, so when both are present the
			// placeholder string is what ends up shown.
			if (position_clear)
				local_position.setText(getResources().getString(R.string.l_position));

			if (mMapImageUrl != null)
			{
				new UploadPicTask(SIGNMAP_IMAGEURL, mMapImageUrl).execute();
			}
		} else
		{
			switch (requestCode)
			{
				case PHOTOZOOM:// 相册返回处理
					if (data != null)
					{

						Uri uri = data.getData();
						String[] proj = { MediaStore.Images.Media.DATA };
						// The content URI is turned into a file path through the DATA column; a
						// null cursor ends the branch without uploading.
						Cursor mCursor = managedQuery(uri, proj, null, null, null);
						if (mCursor == null)
						{
							break;
						}
						int column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						mCursor.moveToFirst();
						path = mCursor.getString(column_index);
						// A null path or a missing file means nothing is uploaded and the earlier
						// picture fields are kept.
						uploadFile = path != null ? new File(path) : null;
						if (uploadFile != null && uploadFile.exists())
						{
							new UploadPicTask(PHOTOGRAPH_IMAGEURL, path).execute();
						}
					}
					break;
				case PHOTOTAKE:// 拍照返回处理
					// The result code is not checked here; a cancelled capture leaves no file, so
					// the existence check below skips the upload.
					path = photoSavePath + photoSaveName;
					uploadFile = new File(path);
					if (uploadFile.exists())
					{
						new UploadPicTask(PHOTOGRAPH_IMAGEURL, path).execute();
					}
					break;
				case IMAGE_COMPLETE:
					// Takes the file path from the "path" extra and uploads it.
					path = data.getStringExtra("path");
					uploadFile = new File(path);
					new UploadPicTask(PHOTOGRAPH_IMAGEURL, path).execute();
					break;

				default:
					break;
			}
		}
	}

	private class SignInSaveTask extends AsyncTask<String, Void, Response> implements AsyncActivity
	{
		private ProgressDialog dialog;
		private int TaskPosition;
		private Response response;

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(SignInActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在加载中，请等待...");

			// The spinner is shown only while ctx is non-null and not finishing.
			if (ctx != null && !ctx.isFinishing())
			{
				dialog.show();
			}
		}

		@Override
		protected Response doInBackground(String... params)
		{
			SignInSaveReqContent content = new SignInSaveReqContent();
			SigninEntity mSignIn = new SigninEntity();

			mSignIn.setSignInUserId(user.getId());// 签到人id
			// The real name and the enterprise code come from shared preferences rather than from
			// the user object.
			mSignIn.setSignInUserName(SharedPrefsUtil.getString(SignInActivity.this, "user_realname"));// 签到人姓名
			mSignIn.setSignInAddress(localResult);// 签到地址
			mSignIn.setContent(mContent_et.getText().toString().trim());// 签到内容
			mSignIn.setSignInTime(new Date());// 签到时间
			// mLatlng is only set by a location result. Submit checks that mLatlng is set, since the
			// placeholder address text also passes the address text check.
			mSignIn.setLongitude(mLatlng.longitude);// 经度
			mSignIn.setLatitude(mLatlng.latitude);// 纬度
			// These ids and urls are null when no upload has succeeded yet, and they are sent as
			// they are.
			mSignIn.setImageFileId(imageFileId);// 拍照图片
			mSignIn.setPositionFileId(mSignImageFileId);
			mSignIn.setLastUpdateTime(new Date());
			mSignIn.setCreateTime(new Date());
			mSignIn.setCreateUserCode(user.getCreateUserCode());
			mSignIn.setContactsCode(null);
			if (mCustomer != null)
			{
				mSignIn.setCustomerCode(mCustomer.getDataCode());
			}
			mSignIn.setEnterpriseCode(SharedPrefsUtil.getString(SignInActivity.this, "enterpriseCode"));// 企业code
			mSignIn.setSignInType(1);// 签到类型
			mSignIn.setImageUrl(fileUrl);// 签到图片
			mSignIn.setPositionUrl(mSignFileUrl);
			content.setSignIn(mSignIn);

			// The request is built under service code "SIG_0003" and runs synchronously on this
			// background thread; the Response, possibly null, goes to onPostExecute.
			Request request = HttpUtils.getRequest(SignInActivity.this, "SIG_0003", content);
			response = DXIService.execute(SignInActivity.this, RestClient.URL, request,
					SignInSaveRespContent.class);
			return response;
		}

		@Override
		protected void onPostExecute(Response response)
		{
			// This closes the onPreExecute spinner, whatever the response.
			dismissProgressDialog();

			if (response == null)
			{
				Toast.makeText(SignInActivity.this, "数据为空...", Toast.LENGTH_LONG).show();
			} else
			{

				// A non-success status only shows a toast; the content is still read, and its flag
				// alone decides whether the screen closes.
				if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus()))
				{
					DialogUI.showToastLong(SignInActivity.this, "some error occured.");
				}
				SignInSaveRespContent resContent = (SignInSaveRespContent) response.getContent();
				resContent.getSignInId();
				boolean flag = resContent.isFlag();
				// When the flag is false the screen stays open with its fields intact, so the user
				// can submit again.
				if (flag)
				{
					showErrorView("签到成功...");
					if (isRelation)
						setResult(10);
					finish();
				}
			}

		}

		@Override
		public void showLoadingProgressDialog(Context context, String dialogText)
		{
			// Forwards to showProgressDialog, which does nothing in this task; only the
			// onPreExecute dialog is ever shown.
			showProgressDialog(context, dialogText);
		}

		@Override
		public void showProgressDialog(Context context, CharSequence message)
		{
		}

		@Override
		public void dismissProgressDialog()
		{
			if (dialog != null)
			{
				dialog.dismiss();
			}
		}

	}

	// 图片上传接口
	private class UploadPicTask extends AsyncTask<String, Void, String> implements AsyncActivity
	{
		/**
		 * Set in doInBackground and read again in onPostExecute to show the uploaded copy in the
		 * preview.
		 */
		String DIR;
		private ProgressDialog dialog;
		private int mTaskPostion;
		private String imageUrl;

		private UploadPicTask(int mTaskPostion, String imageUrl)
		{
			this.mTaskPostion = mTaskPostion;
			this.imageUrl = imageUrl;
		}

		@Override
		protected void onPreExecute()
		{
			dialog = new ProgressDialog(SignInActivity.this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在加载中，请等待...");

			if (ctx != null && !ctx.isFinishing())
			{
				dialog.show();
			}
		}

		@Override
		protected String doInBackground(String... params)
		{
			// Multipart form with enterpriseCode, fileType "png" and the file, sent to
			// RestClient.URL_FILE.
			MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();

			if (PHOTOGRAPH_IMAGEURL == mTaskPostion)

			{
				formData.add("enterpriseCode", SharedPrefsUtil.getString(SignInActivity.this, "enterpriseCode"));
				formData.add("fileType", "png");

				// The image is loaded through BitmapUtil.getimage and saved under the fixed name
				// "upLoadName"; both task kinds use this single name, and the file posted is DIR +
				// "/upLoadName".
				BitmapUtil.saveBmpToSd(BitmapUtil.getimage(imageUrl), "upLoadName", 100);
				DIR = FileUtils.createFolder(FileUtils.SDCARD_IMAGES_DIR);
				File file = new File(DIR + "/" + "upLoadName");
				formData.add("file", new FileSystemResource(file));
				// The reply is stored in the activity field postFileImage and also returned; for
				// an unknown task kind the previous value of that field is returned.
				postFileImage = RestClient.postFile(RestClient.URL_FILE, formData);
			} else if (SIGNMAP_IMAGEURL == mTaskPostion)
			{
				formData.add("enterpriseCode", SharedPrefsUtil.getString(SignInActivity.this, "enterpriseCode"));
				formData.add("fileType", "png");

				BitmapUtil.saveBmpToSd(BitmapUtil.getimage(imageUrl), "upLoadName", 100);
				DIR = FileUtils.createFolder(FileUtils.SDCARD_IMAGES_DIR);
				File file = new File(DIR + "/" + "upLoadName");
				formData.add("file", new FileSystemResource(file));
				postFileImage = RestClient.postFile(RestClient.URL_FILE, formData);
			}
			return postFileImage;
		}

		@Override
		protected void onPostExecute(String response)
		{
			// This closes only progressDialog, so the onPreExecute spinner is closed separately
			// just below.
			dismissProgressDialog();
			if (dialog != null)
			{
				dialog.dismiss();
			}

			if (response == null)
			{
				showErrorView("数据为空！");
			} else
			{
				// On this exact reply, postFileImage is emptied and a failure toast shown; the id
				// and url fields keep their earlier values.
				if (response.equals("Connection to url refused"))
				{
					postFileImage = "";
					showErrorView("图片上传失败...");
				} else
				{
					SignInUploadPicRespContent resContent = (SignInUploadPicRespContent) GsonUtils
							.toObject(response, SignInUploadPicRespContent.class);
					// Only status "0x6001" stores the id and url; any other status changes nothing
					// and shows no message.
					if (resContent.getStatus().equals("0x6001"))
					{
						if (PHOTOGRAPH_IMAGEURL == mTaskPostion)
						{
							imageFileId = resContent.getFileId();
							fileUrl = resContent.getFileUrl();
							// The preview shows the saved "upLoadName" copy that was uploaded, not
							// the original picture.
							mSign_picture.setImageBitmap(getLoacalBitmap(DIR + "/"
									+ "upLoadName"));
							showErrorView("照相图片上传成功...");
						} else if (SIGNMAP_IMAGEURL == mTaskPostion)
						{
							mSignImageFileId = resContent.getFileId();
							mSignFileUrl = resContent.getFileUrl();
							showErrorView("地图签到图片上传成功...");
						}
					}
				}
			}
		}

		@Override
		public void showLoadingProgressDialog(Context context, String dialogText)
		{
			showProgressDialog(context, dialogText);
		}

		/**
		 * Created on the first showProgressDialog call and reused after that;
		 * dismissProgressDialog closes it only while it is showing.
		 */
		private ProgressDialog progressDialog;

		@Override
		public void showProgressDialog(Context context, CharSequence message)
		{
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(context);
				progressDialog.setIndeterminate(true);
			}
			progressDialog.setMessage(message);
			progressDialog.show();
		}

		@Override
		public void dismissProgressDialog()
		{
			if (progressDialog != null && progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
		}
	}

	/**
	 * Decodes a file into a Bitmap; a missing file returns null, so setImageBitmap clears the
	 * preview.
	 */
	public static Bitmap getLoacalBitmap(String url)
	{
		Bitmap bitmap;
		try
		{
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			return bitmap;
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void showErrorView(String errMessage)
	{
		// Used for success and failure messages alike, each shown as a long toast.
		DialogUI.showToastLong(ctx, errMessage);
	}

}
