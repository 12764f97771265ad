/*
 * Plain data holder for one app release: code, version numbers, description, flags, size, release
 * and drop times, plus a local isUpdate flag. Getters and setters read and write the fields with
 * no checks, and toString renders everything except isUpdate.
 */
package cn.com.fensaza.mesale.entity.javabean;

import java.util.Date;

/**
 * app新版本类
 */
public class AppVersion extends BaseEntity {

    // APP编号
    private String appCode;

    // the version number of the app
    private Integer versionNo;

    // the build version number of the app
    private String buildVersionNo;

    // the desc of the new version
    private String versionDesc;

    // 是否为当前版本
    private Integer isCurrent;

    // if the user must to update the app
    private Integer isMustUpdate;

    // the app size
    private Integer appSize;

    // the release time for the new version
    private Date releaseTime;

    // the drop time of the new version
    private Date dropTime;

    // the release drop status
    private Integer status;

    // is has the new version
    private boolean isUpdate;

    /**
     * Returns a boxed Integer that may be null. Unboxing it into an int, for example in a version
     * comparison, throws NullPointerException.
     */
    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * isUpdate is a primitive, so it reads false until setUpdate is called. Under JavaBeans naming
     * this pair forms a property named update, not isUpdate.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public String getBuildVersionNo() {
        return buildVersionNo;
    }

    public void setBuildVersionNo(String buildVersionNo) {
        this.buildVersionNo = buildVersionNo;
    }

    public Integer getIsCurrent() {
        return isCurrent;
    }

    public void setIsCurrent(Integer isCurrent) {
        this.isCurrent = isCurrent;
    }

    /**
     * The flag is an Integer, not a boolean, and nothing here limits its values or keeps it
     * non-null.
     */
    public Integer getIsMustUpdate() {
        return isMustUpdate;
    }

    public void setIsMustUpdate(Integer isMustUpdate) {
        this.isMustUpdate = isMustUpdate;
    }

    public Integer getAppSize() {
        return appSize;
    }

    public void setAppSize(Integer appSize) {
        this.appSize = appSize;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    /**
     * Hands back the stored Date object itself, so a caller that changes it also changes this
     * bean. The same holds for getDropTime and both Date setters.
     */
    public Date getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(Date releaseTime) {
        this.releaseTime = releaseTime;
    }

    public Date getDropTime() {
        return dropTime;
    }

    public void setDropTime(Date dropTime) {
        this.dropTime = dropTime;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Wraps versionNo in quotes even though it is a number: versionNo 12 prints versionNo='12'
        // and null prints versionNo='null'. isUpdate is left out.
        return "AppVersion{" +
                "appCode='" + appCode + '\'' +
                ", versionNo='" + versionNo + '\'' +
                ", buildVersionNo='" + buildVersionNo + '\'' +
                ", versionDesc='" + versionDesc + '\'' +
                ", isCurrent=" + isCurrent +
                ", isMustUpdate=" + isMustUpdate +
                ", appSize=" + appSize +
                ", releaseTime=" + releaseTime +
                ", dropTime=" + dropTime +
                ", status=" + status +
                '}';
    }
}
