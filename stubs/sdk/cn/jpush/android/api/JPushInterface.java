// Stand-in for JPush's Android SDK cn.jpush.android.api.JPushInterface (JPush is served by no
// registry reachable here). A plain stand-in: no push server is reached; the intent names are the
// ones the manifest's receiver listens for, and the registration id is the device's own id.
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * 极光推送接口
 */
public class JPushInterface {
    private static final String TAG = "JPush";

    /** 注册成功，带 EXTRA_REGISTRATION_ID */
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    /** 收到自定义消息，带 EXTRA_MESSAGE */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** 收到通知 */
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    /** 用户打开了通知 */
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    /** 富媒体通知回调 */
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    /** 与推送服务的连接变化，带 EXTRA_CONNECTION_CHANGE */
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    /** 自定义消息的内容 */
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    /** 通知 id，int */
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    /** 是否已连接，boolean */
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static boolean sDebugMode;

    /**
     * 调试模式下打印日志
     */
    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    /**
     * 初始化推送服务
     */
    public static void init(Context context) {
        // Only logs; JPush's init starts its service and registers with its servers.
        if (sDebugMode) {
            Log.d(TAG, "init, registration id " + getRegistrationID(context));
        }
    }

    /**
     * 本设备的注册 id，取自设备的 ANDROID_ID；设备没有时为 null
     */
    public static String getRegistrationID(Context context) {
        if (context == null) {
            return null;
        }
        // ANDROID_ID here; JPush returns an id its servers assign.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
