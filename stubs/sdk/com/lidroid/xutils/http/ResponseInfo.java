// Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (xUtils is served by no registry
// reachable here).
package com.lidroid.xutils.http;

/**
 * 请求成功的结果
 */
public final class ResponseInfo<T> {
    /** 结果，下载时是写好的文件 */
    public final T result;
    private final int mStatusCode;
    private final long mContentLength;

    public ResponseInfo(T result, int statusCode, long contentLength) {
        this.result = result;
        mStatusCode = statusCode;
        mContentLength = contentLength;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    /**
     * 响应体长度，不知道时 -1
     */
    public long getContentLength() {
        return mContentLength;
    }
}
