package cn.com.fensaza.mesale.view.amap;

import android.content.Context;

import cn.com.fensaza.mesale.util.LogUtils;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * 导航语音播报：作为 AMapNavi 的回调，把导航提示交给语音输出。
 * 这里没有语音设备，播报的文字只记在 mLastText 里（并写日志），stopSpeaking 之后不再播报。
 */
public class TTSController implements AMapNaviListener {

    private static final String TAG = "TTSController";

    private static TTSController ttsManager;
    private Context mContext;
    // 是否可以播报
    private boolean isSpeaking = false;
    // 最后一次播报的文字
    private String mLastText;

    private TTSController(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized TTSController getInstance(Context context) {
        if (ttsManager == null) {
            ttsManager = new TTSController(context);
        }
        return ttsManager;
    }

    /**
     * 初始化语音模块，之后可以播报
     */
    public void init() {
        isSpeaking = true;
    }

    /**
     * 播报一段文字
     */
    public void playText(String playText) {
        if (!isSpeaking || playText == null || playText.length() == 0) {
            return;
        }
        mLastText = playText;
        LogUtils.i(TAG, "播报：" + playText);
    }

    /**
     * 最后一次播报的文字，没有播报过为 null
     */
    public String getLastText() {
        return mLastText;
    }

    /**
     * 开始（恢复）播报
     */
    public void startSpeaking() {
        isSpeaking = true;
    }

    /**
     * 停止播报
     */
    public void stopSpeaking() {
        isSpeaking = false;
    }

    /**
     * 释放语音模块，下次 getInstance 重新创建
     */
    public void destroy() {
        stopSpeaking();
        synchronized (TTSController.class) {
            if (ttsManager == this) {
                ttsManager = null;
            }
        }
    }

    /****************************************************************************
     * 以下都是导航相关接口
     ****************************************************************************/

    @Override
    public void onArriveDestination() {
        playText("到达目的地");
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
        playText("到达途经点");
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        playText("路径计算失败，请检查网络或输入参数");
    }

    @Override
    public void onCalculateRouteSuccess() {
        playText("路径计算就绪");
    }

    @Override
    public void onEndEmulatorNavi() {
        playText("导航结束");
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        playText(text);
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
        if (!enabled) {
            playText("请打开GPS");
        }
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
        playText("前方路线拥堵，路线重新规划");
    }

    @Override
    public void onReCalculateRouteForYaw() {
        playText("您已偏航");
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }
}
