/*
 * Application subclass that, on process start, registers itself as the shared instance and starts
 * AMap location updates, which write the latest coordinates into static fields. It then configures
 * the global Universal Image Loader and starts the JPush download service and SDK. Activities
 * report themselves through addActivity and setCurrActivity, and clearAllActivity finishes the
 * recorded activities and drops the list. Location updates continue until
 * destroyAMapLocationListener detaches the listener and releases the manager, which leaves the
 * manager field null.
 */
package cn.com.fensaza.mesale;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;

import cn.com.fensaza.mesale.activity.base.BaseActivity;
import cn.com.fensaza.mesale.util.LogUtils;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.service.DownloadService;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.util.LinkedList;
import java.util.List;

/**
 * @description 自定义常用方法管理类
 */
public class App extends Application {
    /** 实例化当前App对象 */
    private static App    mInstance = null;
    /** 声明当前Activity对象 */
    private BaseActivity  currActivity;
    /** 返回集合中所有的Activity对象 */
    public List<Activity> activityList;
    /** 当前经度 */
    public static double currentLongitude;
    /** 当前纬度 */
    public static double currentLatitude;
    /** 声明图片加载器 */
    private ImageLoaderConfiguration.Builder builder;
    /** 高德地图的声明 */
    private LocationManagerProxy mAMapLocationManager;
    /** 定位回调监听 */
    private AMap aMap = new AMap();
    
    public App() {
        // The list is created here so that addActivity works even before onCreate. addActivity
        // also rebuilds it after clearAllActivity has set it to null.
        activityList = new LinkedList<Activity>();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before initImageLoader(getInstance()) runs, so getInstance returns this
        // object rather than constructing a second App.
        mInstance = this;
        // 高德定位sdk
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        // Asks the "lbs" provider for fixes at most every 5000 ms or 10 m of movement. Results
        // arrive in AMap.onLocationChanged(AMapLocation).
        mAMapLocationManager.requestLocationUpdates("lbs", 5000, 10, aMap);
        // 图片加载器
        initImageLoader(getInstance());
        // 开启极光应服务
        Intent it = new Intent(App.this, DownloadService.class);
        // The download service is started before JPushInterface.init runs below.
        startService(it);
        // 初始化极光Push服务
        /*
         * 调试模式
         */
        JPushInterface.setDebugMode(true);
        /*
         * 初始化sdk
         */
        JPushInterface.init(App.this);
    }

    /**
     * 设置android-universal-image-loader配置，文件缓存
     * 
     * @return
     */
    public static DisplayImageOptions getImageLoaderOption() {
        // Static default options with exact scaling, RGB_565 bitmaps (2 bytes per pixel instead of
        // 4 for ARGB_8888), disk caching and a view reset before each load. initImageLoader
        // installs these as the loader-wide default.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer()).cacheOnDisc()
                .resetViewBeforeLoading()
                .build();
        return options;
    }

    /**
     * 设置android-universal-image-loader配置，文件缓存
     * 
     * @return
     */
    public DisplayImageOptions getImageLoaderOption(BitmapDisplayer displayer) {
        // Per-call variant that lets the caller choose the displayer and scales by an integer
        // sample size, keeping the same cache, bitmap config and reset settings.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(displayer)
                .resetViewBeforeLoading()
                .build();
        return options;
    }

    /**
     * 获取配置对象builder
     * 
     * @return
     */
    public ImageLoaderConfiguration.Builder getConfBuilder() {
        // Null until initImageLoader has run. Each resetImageLoader replaces it with a new
        // builder.
        return builder;
    }

    /**
     * 配置imageloader图片加载器，一般在appliction中配置一次
     * 
     * @param context
     */
    public void initImageLoader(App context) {
        // A pool size of 1 means images download and decode one at a time, at one step below
        // normal thread priority. Cache file names come from the URI hash code.
        builder = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(1)
                // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())// 用URI的哈希码命名缓存文件
                .imageDownloader(new BaseImageDownloader(this))
                .defaultDisplayImageOptions(getImageLoaderOption());// 默认图片配置

        ImageLoaderConfiguration config = builder.build();
        // The ImageLoader singleton must be initialised before any display call. A second init
        // without a destroy keeps the old configuration.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 模拟切换账号，重新设置imageloader的和图片缓存地址
     */
    public void resetImageLoader() {
        // Destroying first lets the following init actually apply a fresh configuration to the
        // singleton.
        ImageLoader.getInstance().destroy();
        initImageLoader(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /** 添加Activity对象 */
    public void addActivity(Activity activity) {
        // The null check is needed because clearAllActivity sets the list to null.
        if(activityList != null) {
            activityList.add(activity);
        } else {
            activityList = new LinkedList<Activity>();
            activityList.add(activity);
        }
    }

    /** 添加当前的Activity对象 */
    public void setCurrActivity(BaseActivity mCurrActivity) {
        this.currActivity = mCurrActivity;
    }
    
    /** 获取实例化APP对象 */
    public static App getInstance() {
        // Returns the object registered in onCreate. If called earlier, it constructs a new App
        // and keeps it.
        if(mInstance == null) {
            mInstance = new App();
        }
        return mInstance;
    }
    
    /**
     * 高德定位 回调函数
     */
    class AMap implements AMapLocationListener {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            // Null fixes are ignored, so until the first non-null fix both static fields keep the
            // double default of 0.0.
            if (aLocation != null) {
                LogUtils.e("app_loc", "currentLongitude");
                currentLongitude = aLocation.getLongitude(); // 获取经度
                currentLatitude = aLocation.getLatitude();// 获取纬度
            }
        }

    }
    
    /**
     * 获取当前经度
     * 
     * @return
     */
    public double getcu() {
        // Returns only the longitude; the latitude is read from the static currentLatitude field.
        return currentLongitude;
    }
    
    /**
     * 停止定位服务
     */
    public void destroyAMapLocationListener() {
        // The listener is removed before the manager is destroyed. The field is then set to null.
        mAMapLocationManager.removeUpdates(aMap);
        /*
         * 销毁资源，LBSManager生命周期需要同调用方一致，即调用方销毁的时候需要同时销毁LBSProviderManager
         */
        mAMapLocationManager.destory();
        mAMapLocationManager = null;
    }
    
    /**
     * 清理栈内所有的对象
     */
    public void clearAllActivity() {
        int size = activityList.size();
        for (int i = 0; i < size - 1; i++) {
            if (activityList.get(i) != null) {
                activityList.get(i).finish();
            }
        }
        // Setting the list to null after clearing it means the next addActivity call builds a new
        // list.
        activityList.clear();
        activityList = null;
        System.gc();
    }

}
