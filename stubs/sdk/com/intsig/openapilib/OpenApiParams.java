// Stand-in for CamCard's OpenAPI library com.intsig.openapilib.OpenApiParams (CamCard's SDK is
// served by no registry reachable here). What the card scan is asked to do; OpenApi puts these
// into the capture intent.
package com.intsig.openapilib;

/**
 * 名片识别的参数
 */
public class OpenApiParams {
    private String mRecognizeLanguage = "";
    private boolean mReturnCropImage;
    private boolean mSaveCard = true;

    /**
     * 识别语言，空字符串表示由名片全能王决定
     */
    public void setRecognizeLanguage(String language) {
        mRecognizeLanguage = language == null ? "" : language;
    }

    public String getRecognizeLanguage() {
        return mRecognizeLanguage;
    }

    /**
     * 是否返回裁剪后的名片图像
     */
    public void setReturnCropImage(boolean returnCropImage) {
        mReturnCropImage = returnCropImage;
    }

    public boolean getReturnCropImage() {
        return mReturnCropImage;
    }

    /**
     * 是否把名片保存在名片全能王里
     */
    public void setSaveCard(boolean saveCard) {
        mSaveCard = saveCard;
    }

    public boolean getSaveCard() {
        return mSaveCard;
    }
}
