/*
 * Builds the common envelope for server calls. getRequest creates a fresh Request and fills it
 * with device, app, enterprise and user fields read from shared preferences. It stamps the request
 * with the caller's transaction code and attaches the caller's Content unchanged as the payload.
 * The string constants are the transaction codes callers pass in; TRANSCODE_VISIT_RECORD_COMMIT
 * and TRANSCODE_VISIT_SUBMIT share one value. Only the password-change code alters how the
 * envelope is built, by copying old and new passwords from the content into the user map.
 */
package cn.com.fensaza.mesale.server.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.com.fensaza.mesale.server.base.Content;
import cn.com.fensaza.mesale.server.request.CommonRequestContent;
import cn.com.fensaza.mesale.server.request.Request;
import cn.com.fensaza.mesale.util.DateUtils;
import cn.com.fensaza.mesale.util.SharedPrefsUtil;
import cn.com.fensaza.mesale.util.StatusCode;
import cn.com.fensaza.mesale.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds only static members. getRequest compares transaction codes with equals, so changing a
 * constant's value changes which transaction a caller sends, while renaming it does not.
 */
public class HttpUtils {

    /**
     * 修改联系人
     */
    public static final String TRANSODE_MODIFY_CONTACS = "CON_0003";
    /**
     * 联系人接口查询
     */
    public static final String TRANSCODE_CONTACTS_LIST = "CON_0001";
    /**
     * 修改客户
     */
    public static final String TRANSODE_MODIFY_CUSTOMER = "CUS_0003";
    /**
     * 客户拜访
     */
    public static final String TRANSCODE_CUSTOMER_VISIT = "CUS_0007";
    /**
     * 客户接口查询
     */
    public static final String TRANSCODE_CUSTOMER_LIST = "CUS_0001";
    /**
     * 客户标签更新接口
     */
    public static final String TRANSCODE_TAG_UPDATE = "TAG_0003";
    /**
     * 客户标签删除接口
     */
    public static final String TRANSCODE_TAG_DELETE = "TAG_0004";
    /**
     * 客户标签查询
     */
    public static final String TRANSCODE_TAG_LIST = "TAG_0001";
    /**
     * 客户标签增加
     */
    public static final String TRANSCODE_TAG_ADD = "TAG_0002";
    /**
     * 新增客户
     */
    public static final String NEWADD_CUSTOMER = "CUS_0002";
    /**
     * 登陆
     */
    public static final String TRANSCODE_LOGIN = "SYS_0003";
    /**
     * 获取验证码
     */
    public static final String TRANSCODE_GETVERIFICATION_CODE = "SMS_0001";
    /**
     * 升级选择
     */
    public static final String APP_VERSION_CHECK = "SYS_0002";
    /**
     * 修改密码
     */
    public static final String TRANSODE_PASSWORD = "SYS_0006";
    /**
     * 提交更新位置
     */
    public static final String UPDATA_LOCATION = "SYS0007";
    /**
     * 消息列表接口
     */
    public static final String TRANSCODE_MESSAGE_LIST = "MSG_0001";
    /**
     * 是否注册验证码接口
     */
    public static final String TRANSCODE_VERIFICATION_CODE_ISFLAG = "SMS_0002";
    /**
     * 注册
     */
    public static final String TRANSCODE_REGISTRATION = "SYS_0005";
    /**
     * 创建业务机会
     */
    public static final String TRANSCODE_OPPORTUNITY_ADD = "CHA_0002";
    /**
     * 查询业务列表
     */
    public static final String TRANSCODE_OPPORTUNITY_LIST = "CHA_0001";
    /**
     * 修改业务机会
     */
    public static final String TRANSCODE_OPPORTUNITY_UPDATE = "CHA_0003";
    /**
     * 产品类型
     */
    public static final String TRANSCODE_PRODUCT_TYPE_LIST = "PRO_0002";
    /**
     * 产品列表
     */
    public static final String TRANSCODE_PRODUCT_LIST = "PRO_0001";
    /**
     * 订单列表
     */
    public static final String TRANSCODE_ORDER_LIST = "ORD_0001";
    /***
     * 新增订单
     */
    public static final String TRANSCODE_ORDER_ADD = "ORD_0002";
    /**
     * 订单更新
     */
    public static final String TRANSCODE_ORDER_UPDATA = "ORD_0003";
    /**
     * 关系列表
     */
    public static final String TRANSCODE_RELATION_LIST = "RLA_0001";
    /**
     * 回访记录提交
     */
    public static final String TRANSCODE_VISIT_RECORD_COMMIT = "VIST_0003";
    /**
     * 线索接口
     */
    public static final String TRANSCODE_CLUE_LIST = "CLU_0001";
    /**
     * 创建线索
     */
    public static final String TRANSCODE_CLUE_ADD = "CLU_0002";
    /**
     * 更新线索
     */
    public static final String TRANSCODE_CLUE_UPDATE = "CLU_0003";
    /**
     * 创建联系人
     */
    public static final String TRANSCODE_ADD_CONTACTS = "CON_0002";
    /**
     * 签到
     */
    public static final String TRANSCODE_SIGNIN_ADD = "SIG_0003";
    /**
     * 报价单列表
     */
    public static final String TRANSCODE_QUOTE_LIST = "QUO_0001";
    /**
     * 合同列表
     */
    public static final String TRANSCODE_CONTRACT_LIST = "CRT_0001";
    /**
     * 创建活动
     */
    public static final String TRANSCODE_ACTIVITY_ADD = "ACT_0002";
    /**
     * 活动列表
     */
    public static final String TRANSCODE_ACTIVITY_LIST = "ACT_0001";
    /**
     * 更新活动
     */
    public static final String TRANSCODE_ACTIVITY_UPDATE = "ACT_0003";
    /**
     * 字典接口
     */
    public static final String TRANSCODE_DICT_LIST = "DICT_0001";
    /**
     * 添加报价
     */
    public static final String TRANSCODE_QUOTE_ADD = "QUO_0002";
    /**
     * 更新报价
     */
    public static final String TRANSCODE_QUOTE_UPDATE = "QUO_0003";
    /**
     * 首页数据初始化
     */
    public static final String TRANSCODE_HOME_INIT = "RPT_0001";
    /**
     * 今日明日接口
     */
    public static final String TRANSCODE_TODAY_TOMORROW_LIST = "RPT_0002";
    /**
     * 日历初始化接口
     */
    public static final String TRANSCODE_TREND_LIST_BY_YMD = "RPT_0003";
    /**
     * 月视图记录查询接口
     */
    public static final String TRANSCODE_MONTHVIEW_RECORD_LIST = "CAL_0002";
    /**
     * 月视图计划查询接口
     */
    public static final String TRANSCODE_MONTHVIEW_FOLLOW_LIST = "CAL_0003";
    /**
     * 月视图活动查询接口
     */
    public static final String TRANSCODE_MONTHVIEW_ACTIVITY_LIST = "CAL_0001";
    /**
     * 月视图列表查询接口
     */
    public static final String TRANSCODE_MONTHVIEW_ALL_LIST = "CAL_0004";
    /**
     * 产品价格查询接口
     */
    public static final String TRANSCODE_PRODUCT_PRICE_LIST = "PRO_0004";
    /**
     * 动态跟进接口
     */
    public static final String TRANCODE_TREND_FOLLWUP = "TRE_0002";
    /**
     * 动态列表接口
     */
    public static final String TRANSCODE_TREND_LIST = "TRE_0001";
    /**
     * ID查询动态数据
     */
    public static final String TRANSCODE_TREND_ID_QUERY = "TRE_0005";
    /**
     * 动态评论列表查询
     */
    public static final String TRANSCODE_TREND_COMMENT_QUERY = "TRE_0003";
    /**
     * 动态评论增加
     */
    public static final String TRANSCODE_TREND_COMMENT_ADD = "TRE_0004";
    /**
     * 日历记录添加
     */
    public static final String SCHEDULE_RECODE_ADD = "CAL_0005";
    /**
     * 客户拜访记录查询
     */
    public static final String TRANSCODE_VISIT_LIST = "VIST_0002";
    /**
     * 客户拜访记录提交
     */
    public static final String TRANSCODE_VISIT_SUBMIT = "VIST_0003";
    /**
     * 评论提交
     */
    public static final String VISIT_COMMENT_SUBMIT = "VIST_0008";
    /**
     * visit id查询
     */
    public static final String VISIT_ID = "VIST_0001";
    /**
     * visit 更新查询未读评论
     */
    public static final String VISIT_COMMENT_NOT_READ = "VIST_0010";
    /**
     * visit 更新提交评论
     */
    public static final String VISIT_COMMENT_FEEDBACK = "VIST_0009";
    /**
     * 名片识别提交
     */
    public static final String CAMCARD_ADD_COMMIT = "CUS_0006";

    /**
     * 个人信息编辑
     */
    public static final String USER_INFO_EDIT = "SYS_0008";

    /**
     * 获取请求参数
     *
     * @param transCode 交易码
     * @return 组织请求数据
     */
    public static Request getRequest(Context context, String transCode, Content content) {
        // A new Request is created on each call, so nothing is shared between calls; every field
        // comes from preferences, fixed StatusCode values or the arguments.
        Request<Content> request = new Request<Content>();

        // The stored "imei" string is both the device number and the prefix of the request number;
        // if getString returns null, Java string concatenation puts the text null in front of the
        // time.
        String deviceId = SharedPrefsUtil.getString(context, "imei");
        // The request number is the device id followed by the current date-time text; for example,
        // id 42 and time text 123 give 42123, so two calls that get the same time text from one
        // device produce the same number.
        request.setRequestNo(deviceId + DateUtils.getCurrentDateTime());
        // App store code and app code are fixed enum values, not read from preferences.
        request.setAppStoreCode(StatusCode.AppCode.APP_STORE_CODE.getCode());
        request.setAppCode(StatusCode.AppCode.APP_CODE.getCode());
        request.setDeviceNo(deviceId);

        String sysVersionName = SharedPrefsUtil.getString(context, "sysversion_name");
        // A stored "sysversion_name" takes priority; only when it is null does the code ask the
        // package manager for the installed version.
        if (sysVersionName != null) {
            request.setAppVersion(sysVersionName);
        } else {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = null;
            try {
                // Looks up the app's own package with flags 0, meaning no extra package details
                // are requested; only versionName is used.
                pi = pm.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            request.setAppVersion(pi.versionName);
        }
        // transCode is normally one of the constants above and is the only thing that tells the
        // server which operation this envelope carries.
        request.setTransCode(transCode);
        // Plugin version and, below, enterprise extension properties are always sent as null.
        request.setPluginVersion(null);
        String enterpriseCode = SharedPrefsUtil.getString(context, "enterpriseCode");
        // A stored enterprise code that StringUtils.isEmpty rejects is replaced by the fixed
        // ENTERPRISE_CODE; otherwise the stored one is sent.
        if (StringUtils.isEmpty(enterpriseCode)) {
            request.setEnterpriseCode(StatusCode.AppCode.ENTERPRISE_CODE.getCode());
        } else {
            request.setEnterpriseCode(enterpriseCode);
        }
        String userName = SharedPrefsUtil.getString(context, "loginname");
        // Only null falls back to "admin"; a stored empty string is sent as it is.
        if (userName==null){userName = "admin";}
        request.setUserName(userName);
        request.setEnterpriseExtProps(null);

        // User extension properties, keyed by StatusCode.ServiceKey codes, carry the login state
        // the server reads alongside the content.
        Map<Object, Object> userExtProps = new HashMap<Object, Object>();
        // The stored user id is put into the map as read.
        int user_id = SharedPrefsUtil.getInt(context, "user_id");
        userExtProps.put(StatusCode.ServiceKey.USER_ID.getCode(), user_id == -1 ? -1 : user_id);
        String user_code = SharedPrefsUtil.getString(context, "user_code");
        // For user code, mobile number, mobile captcha and header image URL, null is replaced by
        // an empty string. Registration id and session id are put as read and may be null.
        userExtProps.put(StatusCode.ServiceKey.USER_CODE.getCode(), user_code == null ? "" : user_code);
        // The captcha entry is always the literal text "-1" here, whatever was stored.
        userExtProps.put(StatusCode.ServiceKey.CAPTCHA.getCode(), "-1");
        // The stored password fills this entry for every transaction except the password change,
        // where it is overwritten below.
        String password = SharedPrefsUtil.getString(context, "password");
        userExtProps.put(StatusCode.ServiceKey.PASSWORD.getCode(), password == null ? "123456" : password);
        // Group, org and owner codes and owner ids are read with getObjectStream and put without
        // null checks.
        userExtProps.put(StatusCode.ServiceKey.GROUP_CODES.getCode(), SharedPrefsUtil.getObjectStream(context, "groupsCodes"));
        userExtProps.put(StatusCode.ServiceKey.ORG_CODES.getCode(), SharedPrefsUtil.getObjectStream(context, "orgCodes"));
        userExtProps.put(StatusCode.ServiceKey.OWNER_CODES.getCode(), SharedPrefsUtil.getObjectStream(context, "owner_codes"));
        userExtProps.put(StatusCode.ServiceKey.OWNER_IDS.getCode(), SharedPrefsUtil.getObjectStream(context, "owner_ids"));
        userExtProps.put(StatusCode.ServiceKey.REGISTRATION_ID.getCode(), SharedPrefsUtil.getString(context, "registration_id"));

        String mobile_no = SharedPrefsUtil.getString(context, "mobile_phone");
        userExtProps.put(StatusCode.ServiceKey.MOBILE_NO.getCode(), mobile_no == null ? "" : mobile_no);
        String mobile_captcha = SharedPrefsUtil.getString(context, "mobile_captcha");
        userExtProps.put(StatusCode.ServiceKey.MOBILE_CAPTCHA.getCode(), mobile_captcha == null ? "" : mobile_captcha);
        // The header image file id is stored as an int, next to the URL string below.
        userExtProps.put(StatusCode.ServiceKey.HEADER_IMAGEFILEID.getCode(), SharedPrefsUtil.getInt(context, "headerImageFileId"));
        String head_url = SharedPrefsUtil.getString(context, "headerImageFileUrl");
        userExtProps.put(StatusCode.ServiceKey.HEADER_IMAGEFILEURL.getCode(), head_url == null ? "" : head_url);
        // transCode must be non-null because equals is called on it. For the password-change code,
        // content must be a CommonRequestContent or the casts throw ClassCastException.
        if (transCode.equals(HttpUtils.TRANSODE_PASSWORD)) {
            userExtProps.put(StatusCode.ServiceKey.OLDPASSWORD.getCode(), ((CommonRequestContent) content).getOld_password());
            // HashMap.put replaces the stored password set above with the new password from the
            // content, so the map holds the old one under OLDPASSWORD and the new one under
            // PASSWORD.
            userExtProps.put(StatusCode.ServiceKey.PASSWORD.getCode(), ((CommonRequestContent) content).getPassword());
        }

        // The raw Map cast lets the Object-keyed map pass to the setter whatever its declared
        // generic type.
        request.setUserExtProps((Map) userExtProps);

        // Request time uses getCurrentDate, a different DateUtils call from the getCurrentDateTime
        // used in the request number.
        request.setRequestTime(DateUtils.getCurrentDate());
        // The session id is read from preferences and put under SESSION_ID, possibly null.
        userExtProps.put(StatusCode.ServiceKey.SESSION_ID.getCode(), SharedPrefsUtil.getString(context, "session_id"));
        // The outgoing request is marked with the success process code.
        request.setStatus(StatusCode.ProcessCode.PROCESS_SUCCESS.getCode());
        // The caller's content becomes the payload as given; for transactions other than the
        // password change any Content type is accepted.
        request.setContent(content);
        return request;
    }
}
