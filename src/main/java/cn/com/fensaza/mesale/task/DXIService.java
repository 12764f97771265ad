/*
 * Wraps a JSON POST through RestClient into a Response, so network and parse failures come back as
 * a status code on a Response object rather than as a null result. Each public method has a
 * Context overload that first checks ViewUtils.isNetwork and then calls the overload without a
 * Context. That overload checks RestClient.isConnect, posts, and treats a body containing
 * "refused" as a network failure. A body that cannot be parsed gets PROCESS_FAIL. execute logs the
 * raw body and catches parse exceptions; synchOfflineData does neither.
 */
package cn.com.fensaza.mesale.task;

import android.content.Context;

import cn.com.fensaza.mesale.server.http.RestClient;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.server.response.Response;
import cn.com.fensaza.mesale.util.GsonUtils;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.com.fensaza.mesale.util.StatusCode.ProcessCode;
import cn.com.fensaza.mesale.util.ViewUtils;

public class DXIService {

	/**
	 * Adds a device-level network check ahead of the connection check in the other overload; with
	 * no network it returns NETWORK_FAIL without posting.
	 */
	public static Response execute(Context mContext,String requestUrl,Request mRequest,Class<?> mClass){
		Response mResponse = null;
		if(ViewUtils.isNetwork(mContext)){
			mResponse = execute(requestUrl,mRequest,mClass);
		}else{
			mResponse = new Response();
			mResponse.setStatus(ProcessCode.NETWORK_FAIL.getCode());
		}
		return mResponse;
	}
	
	public static Response execute(String requestUrl,Request mRequest,Class<?> mClass){
		Response mResponse = null;
		// This check runs on every call, including calls coming through the Context overload, so
		// both conditions must hold before anything is posted.
		if (!RestClient.isConnect()) {
			mResponse = new Response();
			mResponse.setStatus(ProcessCode.NETWORK_FAIL.getCode());
			return mResponse;
		}
		String requestJson = RestClient.post(requestUrl,mRequest);
		LogUtils.i(mClass.getName(),"===请求的报文结果="+requestJson);
		// Any body that contains "refused" after trimming, for example "Connection refused", is
		// reported as NETWORK_FAIL and never reaches the JSON parser.
		if(requestJson.trim().indexOf("refused") != -1){
			mResponse = new Response();
			mResponse.setStatus(ProcessCode.NETWORK_FAIL.getCode());
			return mResponse;
		}else{
			if(!requestJson.trim().endsWith("refused")){
				try {
					// mClass is passed alongside Response.class to GsonUtils; a parse exception is
					// swallowed here and leaves mResponse null, which the next check turns into
					// PROCESS_FAIL.
					mResponse = GsonUtils.toObject(requestJson, Response.class,mClass);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (mResponse == null) {
					mResponse = new Response();
					mResponse.setStatus(ProcessCode.PROCESS_FAIL.getCode());
				}
			}else{
				mResponse = new Response();
				mResponse.setStatus(ProcessCode.PROCESS_FAIL.getCode());
			}
		}

		return mResponse;
	}

	/**
	 * Same network gate as the Context overload of execute, but it routes to synchOfflineData.
	 */
	public static Response synchOfflineData(Context mContext, String requestUrl, Request mRequest, Class<?> mClass) {
		Response mResponse = null;
		if (ViewUtils.isNetwork(mContext)) {
			mResponse = synchOfflineData(requestUrl, mRequest, mClass);
		} else {
			mResponse = new Response();
			mResponse.setStatus(ProcessCode.NETWORK_FAIL.getCode());
		}
		return mResponse;
	}

	public static Response synchOfflineData(String requestUrl, Request mRequest,
			Class<?> mClass) {
		Response mResponse = null;
		if (!RestClient.isConnect()) {
			mResponse = new Response();
			mResponse.setStatus(ProcessCode.NETWORK_FAIL.getCode());
			return mResponse;
		}
		String requestJson = RestClient.post(requestUrl, mRequest);
		if (requestJson.trim().indexOf("refused") != -1) {
			mResponse = new Response();
			mResponse.setStatus(ProcessCode.NETWORK_FAIL.getCode());
			return mResponse;
		} else {
			if (!requestJson.trim().endsWith("refused")) {
				// There is no try/catch here, unlike execute, so an exception from GsonUtils
				// propagates to the caller instead of becoming PROCESS_FAIL.
				mResponse = GsonUtils.toObject(requestJson, Response.class,
						mClass);
				if (mResponse == null) {
					mResponse = new Response();
					mResponse.setStatus(ProcessCode.PROCESS_FAIL.getCode());
				}
			} else {
				mResponse = new Response();
				mResponse.setStatus(ProcessCode.PROCESS_FAIL.getCode());
			}
		}

		return mResponse;
	}

}
