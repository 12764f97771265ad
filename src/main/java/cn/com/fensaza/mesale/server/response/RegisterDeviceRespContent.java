/*
 * Shared response body for system calls. Device registration and similar calls read only the
 * success flag. The version check also fills the nested App and Version holders, which callers
 * compare against the installed build to decide on an update. Both nested holders are
 * serializable, so the whole body can be serialized with them.
 */
package cn.com.fensaza.mesale.server.response;

import cn.com.fensaza.mesale.server.base.Content;

import java.io.Serializable;

/**
 * 通用应答：设备注册(SYS_0005)等只看 flag；版本检测(SYS_0002)带 app 和 appVersion。
 */
public class RegisterDeviceRespContent implements Content {

	/**
	 * Both app and appVersion are null on calls that return only the flag.
	 */
	private static final long serialVersionUID = 5066429261422132146L;
	// 处理是否成功
	private boolean flag;
	// 应用信息
	private App app;
	// 最新版本
	private Version appVersion;

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public App getApp() {
		return app;
	}

	public void setApp(App app) {
		this.app = app;
	}

	public Version getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(Version appVersion) {
		this.appVersion = appVersion;
	}

	/**
	 * 应用信息：状态、更新说明和下载地址。
	 */
	public static class App implements Serializable {

		private static final long serialVersionUID = 2754063341089162573L;
		/**
		 * Boxed Integer, so it can be absent.
		 */
		private Integer status;
		// 更新说明
		private String appDesc;
		// 下载地址
		private String appUrl;

		public Integer getStatus() {
			return status;
		}

		public void setStatus(Integer status) {
			this.status = status;
		}

		public String getAppDesc() {
			return appDesc;
		}

		public void setAppDesc(String appDesc) {
			this.appDesc = appDesc;
		}

		public String getAppUrl() {
			return appUrl;
		}

		public void setAppUrl(String appUrl) {
			this.appUrl = appUrl;
		}
	}

	/**
	 * 最新版本：版本名如 "1.0.0"，去掉点后与本地 versionCode 比较。
	 */
	public static class Version implements Serializable {

		private static final long serialVersionUID = -6406981374451227150L;
		/**
		 * Kept as text; any numeric comparison has to parse it on the caller's side.
		 */
		private String versionNo;

		public String getVersionNo() {
			return versionNo;
		}

		public void setVersionNo(String versionNo) {
			this.versionNo = versionNo;
		}
	}

}
