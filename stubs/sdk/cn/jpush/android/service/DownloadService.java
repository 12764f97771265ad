// Stand-in for JPush's Android SDK cn.jpush.android.service.DownloadService (JPush is served by no
// registry reachable here). A plain Service that downloads nothing.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 极光推送的下载服务
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 没有要下载的内容
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
