/*
 * Groups the app's fixed constants as nested enums. Each constant carries a string or int value
 * that its private constructor sets and a getter returns. ProcessCode pairs a status code string
 * with an Android string resource id, and getType maps a code string back to that message id.
 * UploadType has its own reverse lookup that returns the constant itself. The remaining enums hold
 * table numbers, page sizes, request key names and app codes.
 */
package cn.com.fensaza.mesale.util;

import cn.com.fensaza.mesale.R;

public class StatusCode {
	/**
	 * The code strings are only compared as text, never parsed as numbers. Each constant's code is
	 * distinct, so getType can match at most one constant.
	 */
	public static enum ProcessCode {
		// 内部处理
		PROCESS_SUCCESS("0x1000", R.string.process_success),// 内部处理成功

		PROCESS_FAIL("0x1001", R.string.process_failure),// 内部处理失败

		NETWORK_FAIL("0x2001", R.string.network_failure),// 网络连接失败

		LOGIN_SUCCESS("0x1002", R.string.login_success),// 登陆成功

		LOGIN_FAIL("0x1003", R.string.login_failure),// 登陆失败

		LOGIN_FAIL_NOT_PAD("0x1012", R.string.login_failure_not_pad),// 登陆失败

		CHECK_PERMISSION_SUCCESS("0x1004", R.string.check_permission_success),// 子权限检查通过

		CHECK_PERMISSION_ERROR("0x1005", R.string.check_permission_failure),// 子权限检查失败

		CHECK_PERMISSION_NOT_EXIST("0x1006",
				R.string.check_permission_not_exist),// 子权限检查结果为没有该权限

		LOGIN_FRIST("0x1007", R.string.login_frist),// 请先登陆

		SESSION_TIME_OUT("0x1008", R.string.session_time_out),// 登陆超时，请重新登录

		OTHER_LOGIN("0x1009", R.string.other_login),// 帐号在其他地方登录，被踢出

		TRANCODE_SUCCESS("0x1010", R.string.process_transcode),// 请求接口成功

		// 入口参数合法性验证
		VALIDATION_SUCCESS("0x7000", R.string.validation_success), // 验证通过

		TRANSCODE_CODE_NULL("0x7001", R.string.transcode_code_null), // 接口编号不能为空

		REQUEST_NO_NULL("0x7002", R.string.request_no_null), // 请求编号不能为空

		APP_CODE_NULL("0x7003", R.string.app_code_null), // appCode不能为空

		PARATNER_CODE_NULL("0x7004", R.string.paratner_code_null), // (厂商)编码不能为空

		USERNAME_NULL("0x7005", R.string.username_null), // 登录名不能为空

		USERID_NULL("0x7006", R.string.userid_null), // 用户Id不能为空

		PASSWORD_NULL("0x7007", R.string.password_null), // 密码不能为空

		PASSWORD_DECRY_ERROR("0x7008", R.string.password_decry_error), // 密码解密错误

		REQUEST_TIME_NULL("0x7009", R.string.request_time_null), // 请求时间不能为空

		CONTENT_NULL("0x7010", R.string.content_null), // 业务数据不能为空

		APP_VERSION_NULL("0x7011", R.string.app_version_null), // app版本号不能为空

		USER_NAME_NOT_EXIST("0x7012", R.string.user_name_not_exist),// 用户名不存在

		PASSWORD_INCORRECT("0x7013", R.string.password_incorrect),// 密码不正确

		USER_LOCKED("0x7014", R.string.user_locked),// 您当前已被锁定，请稍后再试'

		IMEI_NULL("0x7015", R.string.user_locked),// 设备号不能为空

		// 数据加密解密、通用过程错误
		EXCEPTION("0x8000", R.string.exception), // 程序异常

		DECODER_EXCEPTION("0x8001", R.string.decoder_exception), // 解密异常

		ENCODER_EXCEPTION("0x8002", R.string.encoder_exception), // 加密异常

		CONTENT_EXCEPTION("0x8003", R.string.content_exception), // 业务数据组拼异常

		PLUGIN_EXCEPTION("0x8004", R.string.plugin_exception), // 插件调用异常

		ENTRY_EXCEPTION("0x8005", R.string.entry_exception), // 入口参数解析异常

		JSON_EXCEPTION("0x8006", R.string.json_exception), // Json解析异常

		// 图片上传

		VAILIDATE_SUCCESS("0x6000", R.string.vailidate_success), // 可以上传图片

		UPLOAD_SUCCESS("0x6001", R.string.upload_success), // 上传图片成功

		UPLOAD_FAIL("0x6002", R.string.upload_fail), // 上传图片失败

		UPLOAD_TYPE_NULL("0x6003", R.string.upload_type_null), // 上传类型不能为空
		UPLOAD_ID_NULL("0x6004", R.string.upload_id_null), // 上传id不能为空

		UPLOAD_IMEI_NULL("0x6005", R.string.upload_imei_null), // 上传IMEI不能为空
		UPLOAD_FILE_NAME_NULL("0x6006", R.string.upload_file_name_null), // 上传文件名不能为空

		UPLOAD_FILE_TYPE_NULL("0x6007", R.string.upload_file_type_null), // 文件类型不能为空
		UPLOAD_NAME_NULL("0x6008", R.string.upload_name_null), // 名称不能为空
		UPLOAD_TYPE_NOT_EXIST("0x6009", R.string.upload_type_not_exist), // 上传类型不存在

		DOWNLOAD_SUCCESS("0x6010",R.string.download_success),//下载成功
		
		DOWNLOAD_FAIL("0x6011",R.string.download_fail),//下载失败
		
		A("0x7024", R.string.overdue),
		
		B("0x7025", R.string.overdue2);
		
		
		/**
		 * The status string that getType compares against, ignoring case.
		 */
		private String code;
		/**
		 * An Android string resource id from R.string, which a caller resolves to text through a
		 * Context.
		 */
		private int messageId;

		public String getCode() {
			return code;
		}
		public int getMessageId() {
			return messageId;
		}
		private ProcessCode(String code, int messageId) {
			this.code = code;
			this.messageId = messageId;
		}

		/**
		 * Scans the constants in declaration order and returns the message id of the one whose
		 * code equals the argument, ignoring case, so "0X7001" yields
		 * R.string.transcode_code_null. An unknown code returns -1, and a null code throws
		 * NullPointerException from equalsIgnoreCase.
		 */
		public static int getType(String code) {
			for (ProcessCode process : ProcessCode.values()) {
				if (code.equalsIgnoreCase(process.getCode())) {
					return process.getMessageId();
				}
			}
			return -1;
		}

	}
	/**
	 * Each number equals the constant's ordinal, 0 through 10. Because the numbers are explicit,
	 * inserting a constant in the middle would change ordinals but not these values.
	 */
	public static enum LocalNum {
		TABLE_CUSTOMER(0), 
		//联系人
		TABLE_CONTACTS(1), 
		//数据字典表（business_param）
		TABLE_MASTER_DATA(2), 
		//物料类型节点表
		TABLE_MATERIAL_TYPE(3),
		//参数列表
		TABLE_MATERIAL_PARAM(4), 
		//参数类型表（business_param）
		TABLE_MATERIAL_PARAM_TYPE(5),
		//绑定参数关联价格表
		TABLE_LONG_ASSO_PRICE(6), 
		//标准药价
		TABLE_STANDARD_PRICE(7), 
		
		TABLE_FILES(8), 
		
		TABLE_BUSINESS_PARAM(9), 
		
		TABLE_REGION(10); 
		private int number;
		public int getNumber() {
			return number;
		}
		private LocalNum(int number) {
			this.number = number;
		}
	}

	/**
	 * Two page-size values, 10 and 100, read through getNumber.
	 */
	public static enum Page {
		PAGE_SIZE(10),
		PAGE_MAX_SISE(100);
		private int number;
		public int getNumber() {
			return number;
		}
		private Page(int number) {
			this.number = number;
		}

	}

	/**
	 * getCode returns the string exactly as given, and it is not derived from the constant name:
	 * SINGIN maps to "signin" and LOGIN_CODE to "loginCode".
	 */
	public static enum ServiceKey {
		USER_ID("user_id"),
		USER_NAME("user_name"),
		PASSWORD("password"),
		NEW_PASSWORD("new_password"),
		CONTENT("content"),
		APPCODE("app_code"),
		APPVERSION("app_version"),
		OLDPASSWORD("old_password"),
		REGISTRATION_ID("registration_id"),
		HEADER_IMAGEFILEID("headerImageFileId"),
		HEADER_IMAGEFILEURL("headerImageFileUrl"),
		STORE_ID("store_id"),
		STORE_PLAN_ID("store_plan_id"),
		VISIT("visit"),
		VISITED("visited"),
		VISIT_TYPE("visit_type"),
		PLAN_TYPES("plan_types"),
		PLAN_NAME("plan_name"),
		PLANS("plans"),
		PLAN_ID("plan_id"),
		STORES("stores"),
		TASKS("tasks"),
		TASK_CODE("task_code"),
		WEEK_PLAN("week_plan"),
		MONTH_PLAN("week_plan"),
		PLANNING("planning"),
		PLANED("planed"),
		STOREING("storeing"),
		STORED("stored"),
		PARAM_VALUE("param_value"),
		DATE("date"),
		GROUP_CODES("group_codes"),
		ORG_CODES("org_codes"),
		OWNER_IDS("owner_ids"),
		OWNER_CODES("owner_codes"),
		PURCHASES("purchases"),
		SELLINGS("sellings"),
		REPERTORIES("repertories"),
		SINGIN("signin"),
		SINGOUT("signout"),
		FROMDATE("from_date"),
		ENDDATE("end_date"),
		CAPTCHA("captcha"),
		MARKET_DATA("market_data"),
		PAGE_NUM("page_num"),
		PAGE_SIZE("page_size"),
		FLAG("market_data"),
		IMAGE_NAME("image_name"),
		UPLOADFILE_ID("market_data"),
		LOGIN_CODE("loginCode"),
		COMPETE_CODE("compete_code"),
		USER_CODE("user_code"),
		PERSONNEL_CODE("personnel_code"),
		MOBILE_NO("mobile_no"),
		MOBILE_CAPTCHA("mobile_captcha"),
		SESSION_ID("session_id");
		private String code;

		public String getCode() {
			return code;
		}

		private ServiceKey(String code) {
			this.code = code;
		}

	}

	/**
	 * Mixes four-digit launcher codes, app, partner and enterprise codes, and the network type
	 * names "MOBILE" and "WIFI", all read through getCode.
	 */
	public static enum AppCode {
		LAUCHER_SCHEDULE("0001"),
		LAUCHER_TASK_EXEC("0002"),
		LAUCHER_PLAN("0003"),
		LAUCHER_ACTIVITY("0004"),
		LAUCHER_AFFICHE("0005"),
		LAUCHER_TRACK("0006"),
		LAUCHER_STORE("0007"),
		LAUCHER_AREA("0008"),
		// app_code
		XG_STANDARD("XG_STANDARD"),

		XIZI_APP_CODE("APP_00000001"),

		XIZI_APP_STORE_CODE("APP_STORE_001"),
		APP_STORE_CODE("AS_00000001"),

		APP_CODE("APP_00000005"),

		// 厂家编码
		PARTNER_CODE("XG_001"),
		// 企业编码
		XIZI_CODE("EN_00000001"),

		ENTERPRISE_CODE("EN_00000001"),
		
		NETWORK_TYPE_MOBILE("MOBILE"),
		
		NETWORK_TYPE_WIFI("WIFI");

		private String code;

		public String getCode() {
			return code;
		}

		private AppCode(String code) {
			this.code = code;
		}

	}

	public static enum UploadType {
		APK("apk"), APP_LOG("log"), IMAGE("image"), TEMP_IMAGE("tempimage"), TASK_IMAGE(
				"taskimage"), TASK("task"), VIDEO("video");
		private String code;

		public String getCode() {
			return code;
		}

		private UploadType(String code) {
			this.code = code;
		}

		/**
		 * Matches exactly and is case-sensitive, in declaration order. "image" yields IMAGE, but
		 * "Image" or a null code yields null, because equals(null) is false; ProcessCode.getType,
		 * by contrast, ignores case.
		 */
		public static UploadType getType(String code) {
			for (UploadType type : UploadType.values()) {
				if (type.getCode().equals(code)) {
					return type;
				}
			}
			return null;
		}

	}

}
