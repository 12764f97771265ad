/*
 * Holds the intent keys, flags and screen references that several pages share as static fields.
 * Pages set these flags and references themselves, and other pages read them to decide whether to
 * refresh or show a badge. Nothing here resets them automatically, so each value stays until some
 * page changes it.
 */
package cn.com.fensaza.mesale.util;

import cn.com.fensaza.mesale.activity.MainActivity;
import cn.com.fensaza.mesale.activity.customer.fragment.CustmoerCommentsFragment;
import cn.com.fensaza.mesale.activity.home.MessageDetailActivity;
import cn.com.fensaza.mesale.activity.home.MessageListActivity;

/**
 * 常量和页面间共享的静态状态
 */
public class Constant {

	/** Intent / Bundle 中传递客户对象的键 */
	public static final String SHARE_CUSTMOER = "customer";

	/** Intent / Bundle 中传递联系人对象的键 */
	public static final String SHARE_CONTACT = "contact";

	/** 电话弹框：打电话 */
	public static final boolean isTell = true;

	/** 电话弹框：发短信 */
	public static final boolean isMessage = false;

	/** 当前拜访的 id，拜访记录和评论都按它保存 */
	public static long visitId;

	/** 是否为快速体验登录（体验用户不能修改资料和密码） */
	public static boolean isFalseExpre = false;

	/** 新增或修改已提交，列表和详情页返回时需要刷新 */
	public static boolean isSibmitUpdate = false;

	/** 首页“我的消息”是否显示新消息红点 */
	public static boolean isShow = false;

	/** 消息详情页是否在前台 */
	public static boolean isMessageContentActivity = false;

	/** 打开着的页面，收到推送时刷新；页面未打开时为 null */
	public static MainActivity mainActivity;

	/**
	 * Like mainActivity, these static fields keep the stored screen reachable from anywhere.
	 * Whoever assigns one should set it back to null when that screen closes, so a push does not
	 * refresh a finished page.
	 */
	public static MessageListActivity messageListActivity;

	public static MessageDetailActivity messageDetailActivity;

	public static CustmoerCommentsFragment mVisitView;
}
