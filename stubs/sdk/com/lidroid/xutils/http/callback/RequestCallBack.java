// Stand-in for xUtils' com.lidroid.xutils.http.callback.RequestCallBack (xUtils is served by no
// registry reachable here). Every callback comes on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调
 */
public abstract class RequestCallBack<T> {

    /** 开始请求 */
    public void onStart() {
    }

    /**
     * 进度，最多每秒一次，结束时再报一次
     *
     * @param total       总字节数，不知道时 -1
     * @param current     已完成字节数
     * @param isUploading 是否上传
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    /**
     * @param msg 失败原因
     */
    public abstract void onFailure(HttpException error, String msg);
}
