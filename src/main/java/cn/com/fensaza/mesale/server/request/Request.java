/*
 * A generic request envelope: header fields for tracing, device, app version, transaction code,
 * enterprise and user, two open property maps, and one business body of type T. It holds values
 * only and sets no defaults or checks, so every header field is null until it is set.
 */
package cn.com.fensaza.mesale.server.request;

import java.util.Map;

/**
 * 请求报文：报文头各项加上业务内容 content，由 HttpUtils.getRequest 组装，Gson 转成 JSON 发给网关。
 */
public class Request<T> {

	// 请求流水号
	private String requestNo;
	// 应用商店编码
	private String appStoreCode;
	// 应用编码
	private String appCode;
	// 设备号(imei)
	private String deviceNo;
	// 应用版本
	private String appVersion;
	// 交易码
	private String transCode;
	// 插件版本
	private String pluginVersion;
	// 企业编码
	private String enterpriseCode;
	// 登录名
	private String userName;
	// 企业扩展属性
	private Map<String, Object> enterpriseExtProps;
	// 用户扩展属性：user_id、user_code、password、session_id 等
	private Map<String, Object> userExtProps;
	// 请求时间 yyyy-MM-dd HH:mm:ss
	private String requestTime;
	// 状态码
	private String status;
	// 业务内容
	private T content;

	public String getRequestNo() {
		return requestNo;
	}

	public void setRequestNo(String requestNo) {
		this.requestNo = requestNo;
	}

	public String getAppStoreCode() {
		return appStoreCode;
	}

	public void setAppStoreCode(String appStoreCode) {
		this.appStoreCode = appStoreCode;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getDeviceNo() {
		return deviceNo;
	}

	public void setDeviceNo(String deviceNo) {
		this.deviceNo = deviceNo;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getTransCode() {
		return transCode;
	}

	public void setTransCode(String transCode) {
		this.transCode = transCode;
	}

	public String getPluginVersion() {
		return pluginVersion;
	}

	public void setPluginVersion(String pluginVersion) {
		this.pluginVersion = pluginVersion;
	}

	public String getEnterpriseCode() {
		return enterpriseCode;
	}

	public void setEnterpriseCode(String enterpriseCode) {
		this.enterpriseCode = enterpriseCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Map<String, Object> getEnterpriseExtProps() {
		return enterpriseExtProps;
	}

	public void setEnterpriseExtProps(Map<String, Object> enterpriseExtProps) {
		this.enterpriseExtProps = enterpriseExtProps;
	}

	public Map<String, Object> getUserExtProps() {
		return userExtProps;
	}

	/**
	 * The map is kept by reference, so entries added to the caller's map after this call still
	 * appear in the request.
	 */
	public void setUserExtProps(Map<String, Object> userExtProps) {
		this.userExtProps = userExtProps;
	}

	public String getRequestTime() {
		return requestTime;
	}

	/**
	 * A formatted String rather than a Date, so the caller formats the time itself; nothing here
	 * parses or checks it.
	 */
	public void setRequestTime(String requestTime) {
		this.requestTime = requestTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public T getContent() {
		return content;
	}

	/**
	 * DayViewFragment holds this class as a raw Request, so there the type of the content is not
	 * checked at compile time.
	 */
	public void setContent(T content) {
		this.content = content;
	}

}
