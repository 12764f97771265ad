/*
 * Speaks AMap navigation events aloud through Android's TextToSpeech. Callers share one instance
 * from getInstance, and init creates the engine and enables speech. The navigation callbacks turn
 * each event into a fixed Chinese phrase, or pass the SDK's own prompt text, to playText. playText
 * speaks only while the speaking flag is set and an engine exists. stopSpeaking and startSpeaking
 * therefore mute and unmute without releasing anything, while destroy shuts the engine down and
 * drops the shared instance.
 */
package cn.com.fensaza.mesale.view.amap;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;

/**
 * 导航语音播报：作为 AMapNavi 的回调，把导航提示交给 Android 的语音输出 TextToSpeech。
 * stopSpeaking 之后不再播报。
 */
public class TTSController implements AMapNaviListener {

    /**
     * Shared instance, created lazily under the class lock in getInstance and cleared by destroy.
     */
    private static TTSController ttsManager;
    private Context mContext;
    // 是否可以播报
    private boolean isSpeaking = false;
    // 语音输出，init 时创建
    private TextToSpeech mTts;

    private TTSController(Context context) {
        // Only the application context is kept, so the long-lived instance does not hold the
        // caller's Activity.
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
        // The engine is built once, and later init calls only re-enable speech. The language is
        // set inside onInit because the engine reports its readiness asynchronously through that
        // callback.
        if (mTts == null) {
            mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    if (status == TextToSpeech.SUCCESS) {
                        mTts.setLanguage(Locale.CHINA);
                    }
                }
            });
        }
        isSpeaking = true;
    }

    /**
     * 播报一段文字
     */
    public void playText(String playText) {
        if (!isSpeaking || mTts == null || playText == null || playText.length() == 0) {
            return;
        }
        // QUEUE_ADD appends the text after any utterance in progress instead of cutting it off, so
        // consecutive prompts are all heard.
        mTts.speak(playText, TextToSpeech.QUEUE_ADD, null, null);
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
        if (mTts != null) {
            mTts.stop();
        }
    }

    /**
     * 释放语音模块，下次 getInstance 重新创建
     */
    public void destroy() {
        stopSpeaking();
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        synchronized (TTSController.class) {
            // The field is cleared only if it still points to this instance, under the same lock
            // getInstance uses, so the next getInstance builds a fresh controller with a new
            // engine.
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
