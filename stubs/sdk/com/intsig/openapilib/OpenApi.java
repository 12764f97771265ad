// Stand-in for CamCard's OpenAPI library com.intsig.openapilib.OpenApi (CamCard's SDK is served by
// no registry reachable here). CamCard is another app: this says whether it (or an app answering
// its capture intent) is installed, starts that app for a result, and names where to get CamCard.
// The other app answers with an Intent carrying "result_vcf" (the card as vCard text) when
// RESULT_OK, otherwise "error-code" (int) and "error-message".
package com.intsig.openapilib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 名片全能王开放接口
 */
public class OpenApi {
    /** 名片全能王的包名 */
    private static final String CAMCARD_PACKAGE = "com.intsig.camcard";
    /** 拍名片并识别的 intent */
    private static final String ACTION_RECOGNIZE_CAPTURE = "com.intsig.camcard.ACTION_OPENAPI_RECOGNIZE_CAPTURE";
    private static final String EXTRA_APP_KEY = "app_key";
    private static final String EXTRA_CALLER_PACKAGE = "caller_package";
    private static final String EXTRA_LANGUAGE = "recognize_language";
    private static final String EXTRA_RETURN_CROP_IMAGE = "return_crop_image";
    private static final String EXTRA_SAVE_CARD = "save_card";
    /** 下载名片全能王的地址 */
    private static final String DOWNLOAD_LINK = "https://www.camcard.com/";

    private final String mAppKey;

    private OpenApi(String appKey) {
        mAppKey = appKey;
    }

    /**
     * @param appKey 在名片全能王开放平台申请的 APPID
     */
    public static OpenApi instance(String appKey) {
        return new OpenApi(appKey);
    }

    /**
     * 手机上是否装了名片全能王
     */
    public boolean isCamCardInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(CAMCARD_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 是否有应用能响应名片识别（装的名片全能王版本支持开放接口）
     */
    public boolean isExistAppSupportOpenApi(Context context) {
        return !context.getPackageManager().queryIntentActivities(captureIntent(context, null), 0).isEmpty();
    }

    /**
     * 启动名片全能王拍名片并识别；结果送到 activity 的 onActivityResult(requestCode, ...)
     *
     * @return 没有应用能响应时 false
     */
    public boolean recognizeCardByCapture(Activity activity, int requestCode, OpenApiParams params) {
        try {
            activity.startActivityForResult(captureIntent(activity, params), requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 名片全能王的下载地址
     */
    public String getDownloadLink() {
        return DOWNLOAD_LINK;
    }

    private Intent captureIntent(Context context, OpenApiParams params) {
        Intent intent = new Intent(ACTION_RECOGNIZE_CAPTURE);
        intent.putExtra(EXTRA_APP_KEY, mAppKey);
        intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
        if (params != null) {
            intent.putExtra(EXTRA_LANGUAGE, params.getRecognizeLanguage());
            intent.putExtra(EXTRA_RETURN_CROP_IMAGE, params.getReturnCropImage());
            intent.putExtra(EXTRA_SAVE_CARD, params.getSaveCard());
        }
        return intent;
    }
}
