/*
 * Background service that reports the device's last known coordinates to the server. A daemon
 * timer fires every UPLOAD_PERIOD, and each start request also runs one upload on a fresh thread.
 * Both paths call the same method. That method reads the session from shared preferences and the
 * coordinates from static fields on App, builds a request and sends it. Failures are only logged
 * and never retried early.
 */
package cn.com.fensaza.mesale.server.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.fensaza.mesale.App;
import cn.com.fensaza.mesale.server.http.HttpUtils;
import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.LocationUpDataReqContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.RegisterDeviceRespContent;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.task.DXIService;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 位置上传服务：登录界面和主界面启动。每次启动立即上传一次当前位置(App.currentLongitude、
 * App.currentLatitude)，之后每隔 UPLOAD_PERIOD 再上传一次(SYS0007)，都在后台线程里。
 * 没有登录(没有 session_id)或还没定位到时不上传。
 */
public class LocationUpDataServices extends Service {

	private static final String TAG = "LocationUpDataServices";
	/** 上传间隔：5分钟 */
	public static final long UPLOAD_PERIOD = 5 * 60 * 1000;

	private Timer mTimer;

	@Override
	public IBinder onBind(Intent intent) {
		// Started, not bound, so binding returns no binder.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// A daemon timer thread does not keep the process alive. The first delay equals the period
		// because onStartCommand already does the immediate upload.
		mTimer = new Timer(true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				upDataLocation();
			}
		}, UPLOAD_PERIOD, UPLOAD_PERIOD);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start request spawns its own thread, so repeated starts send repeated uploads next
		// to the timer's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				upDataLocation();
			}
		}).start();
		// Asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Cancelling the timer stops the periodic uploads, and setting it to null makes repeated
		// calls harmless.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * 上传当前位置，在后台线程调用
	 */
	private void upDataLocation() {
		try {
			// No stored session means not logged in, so the method returns without sending
			// anything.
			if (StringUtils.isEmpty(SharedPrefsUtil.getString(this, "session_id"))) {
				return;
			}
			// Read once into locals so the check, the request and the log all use the same pair
			// even if App updates them meanwhile.
			double longitude = App.currentLongitude;
			double latitude = App.currentLatitude;
			// 还没定位到
			if (longitude == 0.0 && latitude == 0.0) {
				return;
			}
			LocationUpDataReqContent content = new LocationUpDataReqContent();
			content.setLongitude(longitude);
			content.setLatitude(latitude);
			// Epoch milliseconds at send time, not at the time of the fix.
			content.setLocationTime(System.currentTimeMillis());
			Request request = HttpUtils.getRequest(this, HttpUtils.UPDATA_LOCATION, content);
			// Only the status of the reply is read, so the generic flag body serves as the content
			// type.
			Response response = DXIService.execute(this, RestClient.URL, request, RegisterDeviceRespContent.class);
			// A null reply is logged, as is a status other than success; neither case triggers a
			// retry before the next tick.
			if (response == null) {
				LogUtils.e(TAG, "位置上传失败");
			} else if (!StatusCode.ProcessCode.PROCESS_SUCCESS.getCode().equals(response.getStatus())) {
				LogUtils.e(TAG, "位置上传失败：" + response.getStatus());
			} else {
				LogUtils.i(TAG, "位置上传成功：" + longitude + "," + latitude);
			}
		} catch (Exception e) {
			// Catching every exception matters on the timer path, because a TimerTask that throws
			// ends the Timer thread and stops all later uploads.
			LogUtils.e(TAG, "位置上传出错", e);
		}
	}
}
