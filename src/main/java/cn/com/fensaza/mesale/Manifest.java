/*
 * Permission name constants: one for JPush messages scoped to the app package, one for a Baidu
 * location service.
 */
package cn.com.fensaza.mesale;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest { 
  public static final class permission {
    public static final String JPUSH_MESSAGE="cn.com.fensaza.mesale.permission.JPUSH_MESSAGE";
    public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
  }
}
