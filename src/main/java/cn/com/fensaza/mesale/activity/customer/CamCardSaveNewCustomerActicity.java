/*
 * Shows a business card's fields, pre-filled from the CamCardModel in the launching Intent, and
 * lets the user edit and submit them as a new customer. On a confirmed submit, three required
 * fields are checked, every field is copied back into camCardModel, and the trimmed company
 * address goes into uriAPI. GetLatTask then sends that address to the Baidu geocoder web service,
 * writes any coordinates it gets into the model, and starts CamCardCommitAsyncTask from its
 * onPostExecute. That task posts the model to the server, so the model and address must be filled
 * in before the lookup starts. Results from the registered GeocodeSearch listener write
 * coordinates into the same shared model.
 */
package cn.com.fensaza.mesale.activity.customer;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.fensaza.mesale.R;
import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.db.dao.impl.ContactsDaoImpl;
import cn.com.fensaza.mesale.db.dao.impl.CustomerDaoImpl;
import cn.com.fensaza.mesale.entity.javabean.CamCardModel;
import cn.com.fensaza.mesale.entity.table.User;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.DialogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.view.dialog.AlertDialogView;

import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONObject;

/**
 * 名片拍照得到名片信息
 */
public class CamCardSaveNewCustomerActicity extends BaseActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

	private CustomerDaoImpl customerDaoImpl;
	private ContactsDaoImpl constantDaoImpl;
	private User user;
	private int userId;
	/**
	 * Set once in onCreate to the current day as an eight-digit year, month and day string.
	 */
	private String curentTime;
	/**
	 * Comes from the "camcard_model_key" extra and may be null; it is then created on submit. Both
	 * background tasks read it, so it carries the edited fields and coordinates to the server.
	 */
	private CamCardModel camCardModel;
	private EditText camcard_tv_customername;//用户名称
	private EditText camcard_tv_compname;//公司名称
	private EditText camcard_tv_tel;//移动电话
	private EditText camcard_tv_compaddress;//公司地址
	private EditText camcard_tv_fixed_tel;//固定电话
	private EditText camcard_tv_fax;//传真
	private EditText camcard_tv_email;//电邮
	private EditText camcard_tv_qq;//qq
	private EditText camcard_tv_weixin;//微信号码
	private EditText camcard_tv_web;//公司网址
	private Drawable mLeftDrawable1, mLeftDrawable2;
	private TextView mTitle_text, mTitle_btn_left, mTitle_btn_right;
	// 定位经纬度
	private double lat = 0;//获取位置纬度
	/**
	 * Reset to 0 whenever the address lookup fails; the model receives coordinates only when the
	 * lookup response parses with status 0.
	 */
	private double lon = 0;//获取位置经度

	private GeocodeSearch geocoderSearch;
	/**
	 * Holds the trimmed company address text, not a URI; GetLatTask returns null without any
	 * network call while it is null.
	 */
	private String uriAPI;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camcard_save_newcustomer_activity);
		// Runs before the geocoder is created; initViews also calls initTitle, so the title bar is
		// set up first.
		initViews();
		geocoderSearch = new GeocodeSearch(this);
		// Registering this activity routes geocode results to onGeocodeSearched, which writes into
		// camCardModel.
		geocoderSearch.setOnGeocodeSearchListener(this);
		//获取系统当前时间 
		curentTime = DateUtils.formatDateFromDate("yyyyMMdd", new Date());
		//USER存储对象
		user = (User)SharedPrefsUtil.getObjectStream(this, "user");
		userId = SharedPrefsUtil.getInt(this, "user_id");
		//客户数据
		customerDaoImpl = new CustomerDaoImpl(this);
		//联系人
		constantDaoImpl = new ContactsDaoImpl(this);
	}

	@Override
	protected void initTitle() {
		mTitle_text = (TextView) findViewById(R.id.title_text);
		mTitle_btn_left = (TextView) findViewById(R.id.title_btn_left);
		mTitle_btn_right = (TextView) findViewById(R.id.title_btn_right);
		mTitle_text.setText(R.string.contact_camcard_message);
		mTitle_btn_left.setText(R.string.camcard_home);
		mTitle_btn_right.setText(R.string.contact_commit);
		mTitle_btn_left.setVisibility(View.VISIBLE);
		mLeftDrawable1 = this.getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable2 = this.getResources().getDrawable(R.drawable.left_normal);
		mLeftDrawable1.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		// Both drawables load the same resource, so sizing the second with the first's minimum
		// width and height gives them identical bounds.
		mLeftDrawable2.setBounds(0, 0, mLeftDrawable1.getMinimumWidth(), mLeftDrawable1.getMinimumHeight());
		mTitle_btn_left.setCompoundDrawables(mLeftDrawable1, null, null, null);
		mTitle_btn_left.setOnClickListener(leftClickListener);
		mTitle_btn_right.setOnClickListener(this);
	}
	@Override
	protected void initViews() {
		initTitle();
		camcard_tv_customername = (EditText) findViewById(R.id.camcard_tv_customername);
		camcard_tv_compname = (EditText) findViewById(R.id.camcard_tv_compname);
		camcard_tv_tel = (EditText) findViewById(R.id.camcard_tv_tel);
		camcard_tv_compaddress = (EditText) findViewById(R.id.camcard_tv_compaddress);
		camcard_tv_fixed_tel = (EditText) findViewById(R.id.camcard_tv_fixed_tel);
		camcard_tv_fax = (EditText) findViewById(R.id.camcard_tv_fax);
		camcard_tv_email = (EditText) findViewById(R.id.camcard_tv_email);
		camcard_tv_qq = (EditText) findViewById(R.id.camcard_tv_qq);
		camcard_tv_weixin = (EditText) findViewById(R.id.camcard_tv_weixin);

		camcard_tv_web = (EditText) findViewById(R.id.camcard_tv_web);


		Intent intent = getIntent();
		// Requires the launching Intent to carry extras; the cast expects a CamCardModel under
		// this key, and a missing entry yields null.
		camCardModel =  (CamCardModel) intent.getExtras().getSerializable("camcard_model_key"); 
		// With no model the fields stay as the layout defines them, and the user enters everything
		// by hand.
		if(camCardModel != null) {
			camcard_tv_customername.setText(camCardModel.getCc_name());
			camcard_tv_compname.setText(camCardModel.getCc_company());
			camcard_tv_tel.setText(camCardModel.getCc_cellTel());
			camcard_tv_compaddress.setText(camCardModel.getCc_address());
			camcard_tv_fixed_tel.setText(camCardModel.getCc_workTel());
			camcard_tv_fax.setText(camCardModel.getCc_workFax());
			camcard_tv_email.setText(camCardModel.getCc_email());
			camcard_tv_qq.setText(camCardModel.getCc_qq());
			camcard_tv_weixin.setText(camCardModel.getCc_weixin());
			camcard_tv_web.setText(camCardModel.getCc_url());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_right:
			// Validation and submission run only inside the dialog callback, that is, after the
			// user confirms.
			DialogUtils.dialogTitleMessageCancelClick(this, "提示",
					"确定需要提交名片信息吗?",new AlertDialogView.ViewClickListener() {

				@Override
				public void OnViewClick() {
					// Checks run in order: name, then company, then address. The first empty one
					// shows a toast and stops the submit. Trimming makes whitespace-only input
					// such as "  " count as empty.
					if (TextUtils.isEmpty(camcard_tv_customername.getText().toString().trim())) {
						Toast.makeText(CamCardSaveNewCustomerActicity.this, "用户名称不能为空", Toast.LENGTH_LONG).show();
					}else if (TextUtils.isEmpty(camcard_tv_compname.getText().toString().trim())) {
						Toast.makeText(CamCardSaveNewCustomerActicity.this, "公司名称不能为空", Toast.LENGTH_LONG).show();
					}else if (TextUtils.isEmpty(camcard_tv_compaddress.getText().toString().trim())) {
						Toast.makeText(CamCardSaveNewCustomerActicity.this, "公司地址不能为空", Toast.LENGTH_LONG).show();
					}else{
						//为名片联系信息实体类赋值
						if (camCardModel == null) {
							camCardModel = new CamCardModel();
						}
						camCardModel.setCc_name(camcard_tv_customername.getText().toString().trim());//用户名称
						camCardModel.setCc_company(camcard_tv_compname.getText().toString().trim());//公司名
						camCardModel.setCc_cellTel(camcard_tv_tel.getText().toString().trim());//移动电话
						camCardModel.setCc_address(camcard_tv_compaddress.getText().toString().trim());//公司地址
						camCardModel.setCc_workTel(camcard_tv_fixed_tel.getText().toString().trim());//固定电话
						camCardModel.setCc_workFax(camcard_tv_fax.getText().toString().trim());//传真
						camCardModel.setCc_email(camcard_tv_email.getText().toString().trim());//公司邮箱
						camCardModel.setCc_qq(camcard_tv_qq.getText().toString().trim());//qq
						camCardModel.setCc_weixin(camcard_tv_weixin.getText().toString().trim());//微信
						camCardModel.setCc_url(camcard_tv_web.getText().toString().trim());//公司网址
						uriAPI = camcard_tv_compaddress.getText().toString().trim();
						// The lookup task reads uriAPI in the background, so it is assigned first; the
						// submission starts once the lookup finishes.
						new GetLatTask().execute();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * 向服务器提交新名片信息
	 */
	private class CamCardCommitAsyncTask extends AsyncTask<String, Void, Response> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wait indicator stays up until onPostExecute dismisses it, whatever the outcome.
			loadWaitProgressBar("正在提交，请稍后...");
		}

		@Override
		protected Response doInBackground(String... params) {
			Response response;
			try {
				CommonRequestContent reqContent = new CommonRequestContent();
				reqContent.setCamCardModel(camCardModel);
				// The request pairs service code "CUS_0006" with the model; the reply is parsed as
				// RegisterDeviceRespContent.
				Request requestDetail = HttpUtils.getRequest(ctx, "CUS_0006", reqContent);
				response = DXIService.execute(ctx, RestClient.URL, requestDetail, RegisterDeviceRespContent.class);
			} catch (Exception e) {
				// Any failure while building or sending the request becomes null, which
				// onPostExecute shows as "请求数据失败".
				response = null;
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			dismissProgressBar();
			try {
				if (response == null) {
					showErrorView("请求数据失败");
				} else {
					// On a non-success status, the message resource mapped from that status is
					// shown and the method returns early, so the activity stays open for another
					// try.
					if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {// 失败
						String errMessage = getString(StatusCode.ProcessCode.getType(response.getStatus()));
						showErrorView(errMessage);
						return;
					}
				}
				// Reached only with a success status; the content's flag decides whether the
				// activity closes or just reports failure.
				RegisterDeviceRespContent content = ((RegisterDeviceRespContent) response.getContent());
				// 返回true表示正常接收
				if (content.isFlag()) {
					Toast.makeText(ctx, "信息提交成功", Toast.LENGTH_LONG).show();
					CamCardSaveNewCustomerActicity.this.finish();
				} else {// 如果返回为false便表明是失败了
					Toast.makeText(ctx, "信息提交失败", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}


	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
		// Only code 0 with at least one address updates the model; every other code leaves the
		// coordinates untouched and shows a toast.
		if (rCode == 0) {
			if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
					&& geocodeResult.getGeocodeAddressList().size() > 0) {
				// When the geocoder returns several matches, only the first one's point is used.
				GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
				camCardModel.setLatitude(address.getLatLonPoint().getLatitude());
				camCardModel.setLongitude(address.getLatLonPoint().getLongitude());
			} 
		}else if (rCode == 27) {
			Toast.makeText(this, R.string.error_network, Toast.LENGTH_LONG).show();
		} else if (rCode == 32) {
			Toast.makeText(this, R.string.error_key, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, R.string.error_other, Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onRegeocodeSearched(RegeocodeResult arg0, int arg1) {
	}
	
	/**
	 * 地址转经纬
	 * 参考百度的地址转经纬度API相关
	 *
	 */
	private class GetLatTask extends AsyncTask<String, Void, String> {


		@Override
		protected String doInBackground(String... arg0) {
			try {
				if (uriAPI == null)
					return null;
				// The address is URL-encoded as UTF-8 and the query asks for gcj02 coordinates in
				// JSON.
				URL url = new URL("http://api.map.baidu.com/geocoder?coord_type=gcj02&address="
						+ URLEncoder.encode(uriAPI, "utf-8") + "&output=json");
				URLConnection connection = url.openConnection();
				InputStream in = connection.getInputStream();
				String result = "";
				byte[] b = new byte[1024];
				int x = 0;
				// Reads in 1024-byte chunks and decodes each with the platform default charset. A
				// 2500-byte reply arrives as 1024, 1024 and 452 bytes, and the loop ends when read
				// reports no more data.
				while ((x = in.read(b)) > 0) {
					result += new String(b, 0, x);
				}
				return result;
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result2) {
			// A null result also fails the parse below and lands in the catch, so the zero
			// coordinates stand and the commit still starts.
			if (result2 == null) {
				lat = 0;
				lon = 0;
			}
			try {

				JSONObject jObj = new JSONObject(result2);

				// A status of 0 in the reply is treated as success; any other status keeps lat and
				// lon at zero.
				if (jObj.optInt("status") == 0) {
					lat = jObj.optJSONObject("result").optJSONObject("location").optDouble("lat");
					lon = jObj.optJSONObject("result").optJSONObject("location").optDouble("lng");
					// The model is only written here. On failure it keeps whatever coordinates it
					// already held, while the lat and lon fields are reset.
					camCardModel.setLatitude(lat);
					camCardModel.setLongitude(lon);
				} else {
					lat = 0;
					lon = 0;
				}
			} catch (Exception e) {
				lat = 0;
				lon = 0;
			}
			//执行提交保存客户任务
			new CamCardCommitAsyncTask().execute();
		}
	}

}
