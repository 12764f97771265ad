// Stand-in for xUtils' com.lidroid.xutils.HttpUtils (xUtils is served by no registry reachable
// here). Does the real work: a download runs over HTTP (java.net.HttpURLConnection) on a
// background thread into the given file and reports start, progress, success or failure to the
// callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

/**
 * HTTP 工具
 */
public class HttpUtils {
    private static final int TIMEOUT = 15000;
    /** 进度最多每秒报一次 */
    private static final long LOADING_RATE = 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    /**
     * 下载到文件
     *
     * @param url        地址
     * @param target     文件路径
     * @param autoResume 文件已有部分内容时从断点续传（服务器不支持时重新下载）
     * @param autoRename 服务器给出文件名（Content-Disposition）时改用该名字，放在同一目录
     * @param callback   回调，在主线程
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
            final RequestCallBack<File> callback) {
        // Unlike xUtils, whose download returns an HttpHandler that can cancel the transfer, this
        // gives the caller nothing to stop it with.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        // Each download starts its own thread rather than running on xUtils' shared executor.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (url == null || target == null) {
                        throw new HttpException(0, "下载地址或文件路径为空");
                    }
                    final ResponseInfo<File> info = fetch(url, new File(target), autoResume, autoRename, callback);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                } catch (final HttpException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        }, "xUtils-download");
        worker.start();
    }

    private ResponseInfo<File> fetch(String url, File file, boolean autoResume, boolean autoRename,
            final RequestCallBack<File> callback) throws HttpException {
        HttpURLConnection conn = null;
        try {
            long existing = autoResume && file.isFile() ? file.length() : 0;
            // Transfers go through HttpURLConnection rather than the Apache HttpClient that xUtils
            // uses.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int status = conn.getResponseCode();
            if (status == 416 && existing > 0) {
                // 文件已经下载完整
                return new ResponseInfo<File>(file, status, existing);
            }
            if (status >= 300) {
                String reason = conn.getResponseMessage();
                throw new HttpException(status, reason != null ? reason : "HTTP " + status);
            }
            boolean append = status == 206 && existing > 0;
            if (autoRename) {
                String name = fileName(conn.getHeaderField("Content-Disposition"));
                if (name != null) {
                    file = new File(file.getParentFile(), name);
                    append = append && file.isFile() && file.length() == existing;
                }
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new HttpException(0, "无法创建目录 " + dir);
            }
            long length = conn.getContentLength();
            long start = append ? existing : 0;
            final long total = length < 0 ? -1 : start + length;
            long current = start;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= LOADING_RATE) {
                        lastReport = now;
                        reportLoading(callback, total, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            reportLoading(callback, total, current);
            return new ResponseInfo<File>(file, status, length);
        } catch (IOException e) {
            throw new HttpException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportLoading(final RequestCallBack<File> callback, final long total, final long current) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(total, current, false);
            }
        });
    }

    /** Content-Disposition 里的文件名，没有时 null */
    private static String fileName(String disposition) {
        if (disposition == null) {
            return null;
        }
        for (String part : disposition.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("filename=")) {
                String name = p.substring("filename=".length()).replace("\"", "").trim();
                try {
                    name = URLDecoder.decode(name, "UTF-8");
                } catch (Exception e) {
                    // 保留原样
                }
                name = new File(name).getName();
                return name.length() > 0 ? name : null;
            }
        }
        return null;
    }
}
