/*
 * Application subclass that stores itself in a static field when created, so static helpers can
 * reach the application context, and then sets up shared services. onCreate writes the market
 * channel and device ID into the GlobalSetting singleton. It then configures the process-wide
 * ImageLoader with a heap-sized memory cache and calls init. init reads the installed version
 * code, clears stored preferences after an upgrade from an old stored version, and creates the
 * config and data controllers. getHttpProxy inspects the active network to choose an HTTP proxy
 * and an APN label, and the static getOptions methods build display presets for image views.
 */
package com.aldero.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.aldero.http.SyncHttp;
import com.dradelin.koohoo.R;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.util.DataController;
import com.aldero.model.AlderoHttpHost;
import com.aldero.util.Tool;
import com.aldero.util.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpHost;

public class AlderoApplication extends AbstractBaseApplication {

    /**
     * Assigned at the start of onCreate and null before that, so getContext, cleanCach and
     * getHttpProxy depend on onCreate having run.
     */
    private static AlderoApplication mInstance = null;
    /**
     * A single instance created with the application and returned as is by getMywmParams, so every
     * caller shares and changes the same object.
     */
    private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
    private SharedPreferences spDataAmountTag = null;
    private SharedPreferences.Editor editorDataAmountTag = null;
    private SharedPreferences spLog = null;
    private SharedPreferences.Editor editorLog = null;
    /**
     * Version code of the installed package; stays 0 if the package lookup fails.
     */
    private int currentVersionCode = 0;
    /**
     * Last version code stored under package_version_code in the "log" preferences; 0 when nothing
     * has been stored yet.
     */
    private int oldVersionCode = 0;
    private ConfigController configController = null;
    private DataController dataController = null;
    
    /**
     * Deletes the folder <external storage>/Android/data/<package name>/cache if it exists; any
     * failure is printed and swallowed. It calls getContext, so it must not run before onCreate.
     */
    public static void cleanCach() {
        File sdDir =  Environment.getExternalStorageDirectory();
        File sdAndroid = new File(sdDir,"Android");
        File sdDirData = new File(sdAndroid,"data");
        File dirCache = new File(sdDirData,getContext().getPackageName());
        File needFlushFile = new File(dirCache,"cache");
        if(needFlushFile.exists()){
            try {
                Tool.delete(needFlushFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
    
    public static Context getContext() {
        return mInstance != null ? mInstance.getApplicationContext() : null;
    }

    /**
     * Uses the placeholder icon for empty URIs and while loading, RGB_565 at 2 bytes per pixel
     * instead of 4 for ARGB_8888, no scaling, and disc caching.
     */
    public static DisplayImageOptions getOptionsNOScale() {

        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon).showStubImage(R.drawable.defaulticon).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .cacheOnDisc().build();
    }

    /**
     * Like getOptionsScale but without a stub image, so no placeholder is shown while an image
     * loads.
     */
    public static DisplayImageOptions getOptionsNoLoadBg() {
        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc().build();

    }

    /**
     * The placeholder appears only on failure, and unlike the other presets it has no cacheOnDisc
     * call.
     */
    public static DisplayImageOptions getOptionsRank() {

        return new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .showImageOnFail(R.drawable.defaulticon).build();
    }

    /**
     * The same placeholder and disc caching as getOptionsNOScale, but with ImageScaleType.EXACTLY
     * instead of NONE.
     */
    public static DisplayImageOptions getOptionsScale() {

        return new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.defaulticon).showStubImage(R.drawable.defaulticon).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .cacheOnDisc().build();
    }

    /**
     * 初始化
     */
    private void init() {
        // 获取当前程序的版本号
        try {
            // If this lookup throws, currentVersionCode stays 0, which cannot exceed a stored
            // version of 0 or more, so the upgrade reset below is skipped.
            currentVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        spLog = getApplicationContext().getSharedPreferences("log", Context.MODE_PRIVATE);
        editorLog = spLog.edit();
        
        // 获取本低保存版本号
        oldVersionCode = spLog.getInt("package_version_code", 0);

        // The reset runs only when the stored version is 40 or lower and the installed one is
        // newer. Example: stored 0 (never saved) with installed 45 clears "log", writes 45, and
        // removes da and da_left. On the next launch 45 is stored, so this branch is skipped
        // whatever version is installed.
        if (oldVersionCode <= 40) {
            // 旧版本升级后清空保存的参数
            if (currentVersionCode > oldVersionCode) {
                // 清空log.sp参数
                editorLog.clear();
                // The new code is written after clear(); without it the next launch would read 0
                // again and repeat the reset.
                editorLog.putInt("package_version_code", currentVersionCode);
                editorLog.commit();

                // 清空DATA_AMOUNT_TAG.sp内参数
                spDataAmountTag = getApplicationContext().getSharedPreferences("DATA_AMOUNT_TAG", Context.MODE_PRIVATE);
                // Only the da and da_left keys are removed; any other keys in DATA_AMOUNT_TAG
                // survive the upgrade.
                editorDataAmountTag = spDataAmountTag.edit();
                editorDataAmountTag.remove("da");
                editorDataAmountTag.remove("da_left");
                editorDataAmountTag.commit();
            }

        }
        
        // Each controller is created once per process with the application context.
        // getConfigController and getDataController return null until init has run.
        if (configController == null) {          
            configController = new ConfigController(getApplicationContext());
        }
        if (dataController == null) {
            dataController = new DataController(getApplicationContext());
        }
    }

    /**
     * 初始化universalImageLoader.jar
     * 
     * @param context 上下文
     */
    public static void initImageLoader(Context context) {
        // 内存缓存大小为最大内存的1/8
        int memory = (int) (Runtime.getRuntime().maxMemory() / 8L);
        // The memory budget is a byte count: a 64 MB maximum heap gives 8 MB.
        MemoryCacheAware<String, Bitmap> imageCache = null;
        // GINGERBREAD is API 9, so LruMemoryCache is used from API 9 upward and
        // LRULimitedMemoryCache below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            imageCache = new LruMemoryCache(memory);
        } else {
            imageCache = new LRULimitedMemoryCache(memory);
        }
        // Three download threads at two below normal priority. LIFO means the most recently queued
        // image loads first. Disc files get MD5-based names, and
        // denyCacheImageMultipleSizesInMemory keeps one decoded size per URI in memory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2).memoryCache(imageCache).memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory().threadPoolSize(3)
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
                // Image requests go through SyncHttp.serverUrl, which honours the koohoo.server setting.
                .imageDownloader(new BaseImageDownloader(context) {
                    @Override
                    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                        // Only network fetches pass through this override; the rewritten URI is
                        // then opened by the base downloader's normal logic.
                        return super.getStreamFromNetwork(SyncHttp.serverUrl(imageUri), extra);
                    }
                }).build();

        // ImageLoader is a process-wide singleton, so this must finish before any view asks it to
        // display an image.
        ImageLoader.getInstance().init(config);
    }

    
    
    public ConfigController getConfigController() {
        return configController;
    }

    public DataController getDataController() {
        return dataController;
    }

    /**
     * Always returns an object. With no active or available network, the fields keep whatever
     * AlderoHttpHost sets by default. Any exception yields a null proxy and the APN name
     * "unknown".
     */
    public AlderoHttpHost getHttpProxy() {
        AlderoHttpHost alderoHttpHost = new AlderoHttpHost();
        try {
            // Because getContext is used instead of this, a call made before onCreate throws here
            // and ends in the catch block.
            ConnectivityManager manager = (ConnectivityManager) getContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            } else {
                String currentNetWorkType = activeNetworkInfo.getTypeName();
                String extraInfo = activeNetworkInfo.getExtraInfo();

                // On mobile networks, the APN extra info decides the proxy. Example: "CMWAP"
                // lowercases to a cmwap prefix, which gives the port-80 proxy while the APN name
                // stays "CMWAP". Null extra info gives no proxy and the name "unknown".
                if (currentNetWorkType.equalsIgnoreCase("MOBILE")) {
                    HttpHost proxy = null;
                    // wap网络情况下
                    if (extraInfo == null) {
                        extraInfo = "unknown";
                    } else if (extraInfo.toLowerCase().startsWith("cmwap")
                            || extraInfo.toLowerCase().startsWith("uniwap")
                            || extraInfo.toLowerCase().startsWith("3gwap")) {
                        // The same fixed gateway on port 80 serves the cmwap, uniwap and 3gwap
                        // prefixes, which are matched case-insensitively.
                        proxy = new HttpHost("10.0.0.172", 80);
                    } else if (extraInfo.startsWith("#777")) {

                        /**
                         * 对于电信CDMA网络，需查询首选APN的用户名做进一步判断
                         */
                        Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
                        // For extra info starting with #777, the user column of the preferred APN
                        // row chooses the label. ctwap is tested before wap, and only the wap and
                        // card tests ignore case. The wap labels get a port-80 proxy; ctnet and
                        // card get none. An unmatched or empty user keeps the original "#777…"
                        // text as the APN name.
                        Cursor mCursor = getContext().getContentResolver().query(PREFERRED_APN_URI,
                                null, null, null, null);
                        if (mCursor.moveToFirst()) {
                            String username = mCursor.getString(mCursor.getColumnIndex("user"));
                            if (username != null && !username.equals("")) {
                                /** 电信CDMA网络，WAP */
                                if (username.startsWith("ctwap")) {
                                    extraInfo = "ctwap";
                                    proxy = new HttpHost("10.0.0.200", 80);
                                }
                                /** 电信CDMA2000网络，WAP **/
                                else if (username.toLowerCase().startsWith("wap")) {
                                    extraInfo = "1x_wap";
                                    proxy = new HttpHost("10.0.0.200", 80);
                                }
                                /** 电信CDMA网络，NET */
                                else if (username.startsWith("ctnet")) {
                                    extraInfo = "ctnet";
                                }
                                /** 电信CDMA网络，CARD */
                                else if (username.toLowerCase().startsWith("card")) {
                                    extraInfo = "1x_net";
                                }
                            } // if
                        } // if
                        mCursor.close();
                    } // if
                    // These values are set only for a MOBILE network; other non-Wi-Fi types keep
                    // AlderoHttpHost's defaults.
                    alderoHttpHost.setHttpHost(proxy);
                    alderoHttpHost.setApnName(extraInfo);
                }
                // wifi网络情况
                if (currentNetWorkType.equalsIgnoreCase("WIFI")
                        || currentNetWorkType.equalsIgnoreCase("WI FI")) {
                    // Wi-Fi, written WIFI or WI FI in any case, always gives no proxy and the APN
                    // name "wifi".
                    alderoHttpHost.setHttpHost(null);
                    alderoHttpHost.setApnName("wifi");
                }              
            } // if
        } catch (Exception e) {
            alderoHttpHost.setHttpHost(null);
            alderoHttpHost.setApnName("unknown");
        } // try
        return alderoHttpHost;
    } // getHttpProxy

    public WindowManager.LayoutParams getMywmParams() {
        return wmParams;
    }

    @Override
    public void onCreate() {
        // Set before everything else so getContext already works for the setup calls that follow.
        mInstance = this;
        super.onCreate();

        // The channel and IMEI must be set before the first getCommonRequestParams() call, which caches them.
        GlobalSetting.getInstance().setMarketChannel(getString(2131230722));
        GlobalSetting.getInstance().setIMEI(Util.getDeviceId(this));
        
        super.onCreate();
        initImageLoader(getApplicationContext());
        // 初始化本地数据
        init();
    }

}
