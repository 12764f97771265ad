// Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (xUtils is served by no registry
// reachable here).
package com.lidroid.xutils.exception;

/**
 * 请求失败：HTTP 状态码（连接失败时为 0）和原因
 */
public class HttpException extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mExceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        mExceptionCode = exceptionCode;
    }

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
        mExceptionCode = 0;
    }

    /**
     * HTTP 状态码，连接失败时为 0
     */
    public int getExceptionCode() {
        return mExceptionCode;
    }
}
