/*
 * Static helpers for the app: dip and pixel conversion, lenient reading of JSON fields and strings
 * as numbers with zero as the fallback, and device, SIM, network, screen and package queries, many
 * of which fall back to fixed values when the system call throws. It also has UI helpers for
 * toasts, animations and the soft keyboard. Shared static state is a main-looper Handler used to
 * post toasts, the isDebug switch that gates println and qprintln, and the last text given to
 * markText. getDeviceId falls back to generateDefaultImei, which persists its value so later calls
 * return the same id.
 */
package com.aldero.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dradelin.koohoo.R;
import com.aldero.cache.CacheHandler;
import com.aldero.constants.AlderoApplication;
import com.aldero.model.MessageItem;
import com.aldero.model.MsgTimeStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class Util {
	private final static String TAG = "Util";
	public static boolean isDebug = false;
	
	/**
	 * Lower-case extensions, dot included, matched as suffixes by isImgFormatSupported after the
	 * path is lowercased, so "a.JPG" matches ".jpg" while "a.webp" matches nothing.
	 */
	private static final String [] SUPPORT_BITMAP_FORMATS = {".gif", ".jpg", ".jpeg", ".bmp", ".png"};
	/**
	 * Bound to the main looper so markText can be called from any thread and still show its toast
	 * on the UI thread.
	 */
	private static Handler handler = new Handler(Looper.getMainLooper());
    private static long timeStart = 0;
	/**
	 * Set by markText to the most recent text it was given.
	 */
	private static String previousText = null;
	
	public static String cleanURLForCache(String url){
		return url.replaceAll("[\\/:\\-\\.\\?\"&\\*<>\\|]",  "");
	}
	
	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds non-negative
	 * input to the nearest pixel; at density 1.5, 3 dip gives (int)(4.5 + 0.5) = 5.
	 */
	public static int dip2px(Context context , float dip){
		float density = context.getResources().getDisplayMetrics().density;
		return (int)(dip * density + 0.5f);
	}
	
	/**
	 * Returns a same-size ARGB_8888 copy in which only the inner rectangle, inset by px dip on
	 * each side, is drawn, leaving a transparent border; a null input yields null.
	 */
	public static Bitmap drawTransparentRectToBitmap(Bitmap bitmap, int px){
		if(bitmap == null){
			return null;
		}
		// The inset is converted with the application context's density; at density 2, px = 5
		// gives 10 pixels, so a 100x100 bitmap keeps columns and rows 10 to 89.
		int p = Util.dip2px(AlderoApplication.getContext(), px);
		try{
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Bitmap output = Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			// Adds anti-aliasing and bitmap filtering to every draw on this canvas.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawColor(Color.TRANSPARENT);
			Rect rect = new Rect(p, p, width-p, height-p);
			// Clipping before drawBitmap is what produces the border, since pixels outside rect
			// are never drawn and stay transparent.
			canvas.clipRect(rect);
			paint.setStrokeWidth(p);
			canvas.drawBitmap(bitmap, 0, 0, paint);
			return output;
		}catch(Exception e){
			Logger.getInstance().e(TAG, e);
		}catch(OutOfMemoryError e){
			Logger.getInstance().e(TAG, e);
			// After an allocation failure, CacheHandler is asked to release memory before
			// execution falls through.
			CacheHandler.getInstance().releaseMemory();
		}
		// on failure the original bitmap is returned unchanged
		return bitmap;
	}
	
	public static final void eprintln(String s) {
	}
	
    /**
     * 随机生成一个IMEI
     */
    private static String generateDefaultImei(){
    	// The id is kept under the app_default_imei preference key, so it is generated once and
    	// then reused on later calls and launches.
    	String imei = ((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().getString("app_default_imei", "");
    	if(TextUtils.isEmpty(imei)){
	    	Random random = new Random();
	    	// The value is the current time in milliseconds minus a random 0 to 999, as a decimal
	    	// string; a clock of 5000 and a random 250 give "4750".
	    	long time = System.currentTimeMillis();
	    	time -= random.nextInt(1000);
	    	imei = String.valueOf(time);
	    	((AlderoApplication)AlderoApplication.getContext()).getAppPreferences().edit().putString("app_default_imei", imei).commit();
    	}
    	return imei;
    }
    
	/**
	 * Reads a string from the manifest meta-data under metaKey and accepts it only if it has
	 * exactly 24 characters; a missing bundle or key, a wrong length or an unknown package all
	 * yield null.
	 */
	public static String getAppKey(Context context){
		final String metaKey = "aaaa";
		String appKey = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = null;
			if (appInfo != null) {
				bundle = appInfo.metaData;
			}
			if(null != bundle){
				appKey = bundle.getString(metaKey);
				if (appKey == null || appKey.length() != 24) {
					appKey = null;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appKey;
	}
	
	/**
	 * An empty or null id from TelephonyManager, or any exception, falls back to the persisted
	 * generated id, so the returned string is not empty.
	 */
	public static String getDeviceId(Context context){
		String deviceId = "";
		try{
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();        
			if(TextUtils.isEmpty(deviceId)){
				deviceId = generateDefaultImei();
			}
		}catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			deviceId = generateDefaultImei();
		}
		return deviceId;
	}
	
	public static String getDeviceModel(){
		// Spaces become underscores, so "Model A1" becomes "Model_A1".
		String model = android.os.Build.MODEL;	
		model = model.replaceAll(" ", "_");		
		return model;
	}
	
	/**
	 * A missing or empty field or non-numeric text yields 0.0 instead of throwing; a null json
	 * also ends in 0.0 because the exception is swallowed.
	 */
	public static Double getDoubleFromJson(JSONObject json, String key){
		Double value = 0.0;
		try {
			if(TextUtils.isEmpty(json.optString(key))){
				value = 0.0;
			}else{
				value = Double.parseDouble(json.optString(key));
			}	
		} catch (Exception e) {}
		return value;		
	}
	
	/**
	 * Same rules as getDoubleFromJson, parsed as a float: "3.5" gives 3.5f and "abc" gives 0.
	 */
	public static float getFloatFromJson(JSONObject json, String key){
		float value = 0;
		try {
			if(TextUtils.isEmpty(json.optString(key))){
				value = 0;
			}else{
				value = Float.parseFloat(json.optString(key));
			}	
		} catch (Exception e) {}
		return value;		
	}
	
	//获取Home应用的名称，桌面的包名
	public static List getHomePackageNames(Context context){
		// Collects the package of every activity that resolves ACTION_MAIN with CATEGORY_HOME;
		// nothing is de-duplicated, so a package with several such activities appears more than
		// once.
		List names = new ArrayList();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for(ResolveInfo info : resolveInfo){
			names.add(info.activityInfo.packageName);
		}
		return names;
	}
	
	/**
	 * Unlike the other JSON readers this uses optInt, so a missing key gives 0 and a numeric
	 * string such as "12" is coerced to 12.
	 */
	public static int getIntFromJson(JSONObject json, String key){
		int value = 0;
		try {
			value = json.optInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;		
	}
	
	/**
	 * Long.parseLong rejects decimals, so "1.5" yields 0, as do missing or empty fields.
	 */
	public static long getLongFromJson(JSONObject json, String key){
		long value = 0;
		try {
			if(TextUtils.isEmpty(json.optString(key))){
				value = 0;
			}else{
				value = Long.parseLong(json.optString(key));
			}	
		} catch (Exception e) {}
		return value;		
	}
	
	/**
	 * Whatever TelephonyManager reports is returned as is; only an exception switches to the fixed
	 * code.
	 */
	public static String getNetworkCountryCode(Context context){
		String countryCode = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			countryCode = tm.getNetworkCountryIso();	
	
		}catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			countryCode = "cn";
		}
		
		return countryCode;		
	}
	
	/**
	 * As with the country code, the fixed value is used only when the TelephonyManager call
	 * throws.
	 */
	public static String getNetworkOperator(Context context){
		String networkOperator = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			networkOperator = tm.getNetworkOperator();	
	
		}catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			networkOperator = "cmcc";
		}
		
		return networkOperator;		
	}
	
	/**
	 * Build.VERSION.SDK holds the API level as a string, such as "19".
	 */
	public static String getOsVersion(){
		String version = "";
		try{
			version = android.os.Build.VERSION.SDK;   
		}catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			version = "android";
		}
		return version;
	}
	
	public static String getRealPath(Context context, Uri contentUri) {
		String path = null;
		if(contentUri != null){
	        if("content".equals(contentUri.getScheme())){            
	            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
	            if (cursor != null && cursor.moveToFirst()) {
	                int column_index = cursor.getColumnIndexOrThrow(android.provider.MediaStore.Images.Media.DATA);
	                path = cursor.getString(column_index);
	                // Paths under "/sdcard" get the "/mnt" prefix.
	                if (path != null && path.startsWith("/sdcard")) {
	                	path = "/mnt" + path;
					}
	                cursor.close();
	            }
	        }else if("file".equals(contentUri.getScheme())){
	        	String uri = contentUri.toString();
	        	path = contentUri.toString();
	        	path = path.replace("file://", "");
	        }
		}
        return path;        
    }
	
	//获取应用程序中的Res内容
	public static int getResID(Context context , String type ,  String fileName){	
		// Looks up a resource id by name and type, such as "drawable", in this app's package; 0
		// means the resource was not found or the lookup threw.
		int drawable = 0;		
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			Resources resources = context.getResources();
			drawable = resources.getIdentifier(fileName, type, info.packageName);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return drawable;		
	}
	
	/**
	 * 800 pixels is used only if reading the display metrics throws.
	 */
	public static int getScreenHeight(Context context){
		int mHeight = 0;
		try{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			mHeight = metrics.heightPixels;
		}catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			mHeight = 800;
		}
		return mHeight;		
	}
	
	/**
	 * Formats width and height in pixels as "720x1280", with "480x800" when the metrics cannot be
	 * read.
	 */
	public static String getScreenInfo(Context context){
		String info = "";
		try{
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();		
			info = metrics.widthPixels + "x" + context.getResources().getDisplayMetrics().heightPixels;			
		}catch(Exception e){
			Logger.getInstance().e(TAG, e);
			info = "480x800";
		}
		
		return info;
		
	}
	
	public static int getScreenWidth(Context context){
		int mWidth = 0;
		try {			
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			mWidth = metrics.widthPixels;			
		}catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			mWidth = 480;
		}
		return mWidth;		
	}
	
	/**
	 * The serial from TelephonyManager is returned even if null; the fixed string replaces it only
	 * on an exception.
	 */
	public static String getSimCardId(Context context){
		String simCardId = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			simCardId = tm.getSimSerialNumber();		
		} catch (Exception e) {
			Logger.getInstance().e(TAG, e);
			simCardId = "9876543210";
		}
		return simCardId;
	}
	
	/**
	 * Returns 0 when the package info cannot be read.
	 */
	public static int getVersionCode(Context context) {
	    int versionCode = 0;
	    try {
	    	PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionCode = pi.versionCode;
	    } catch (Exception e) {
	        Logger.getInstance().e(TAG, e);
	    }
	    return versionCode;
	}
	
	/**
	 * A fixed version name is returned if the package lookup throws.
	 */
	public static String getVersionName(Context context) {
	    String versionName = "";
	    try {
	    	PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
	    } catch (Exception e) {
	        Logger.getInstance().e(TAG, e);
	        versionName = "v3.0.2";
	    }
	    return versionName;
	}
	
	/**
	 * Summarises at most the first five scan results, comma-separated, each as
	 * SSID(MAC:BSSID||RSSI:level), such as "a(MAC:x||RSSI:-40),b(MAC:y||RSSI:-70)"; Wi-Fi off or a
	 * null or empty list gives "".
	 */
	public static String getWifiInfo(Context context){
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String info = "";
		if(!wifiManager.isWifiEnabled()){
			return info;
		}		
		if(wifiManager.getScanResults() != null){
			StringBuilder sb = new StringBuilder();
			int total = wifiManager.getScanResults().size();
			
			if(total > 5){
				total = 5;
			}
			for(int i = 0;i < total ;i++){					
				ScanResult sr = wifiManager.getScanResults().get(i);					
				sb.append(sr.SSID).append("(").append("MAC:").append(sr.BSSID);
				sb.append("||").append("RSSI:").append(sr.level);
				sb.append(")").append(",");
			}
			
			// Drops the trailing comma; the guard keeps an empty builder from being trimmed.
			if(total > 0){
				sb.deleteCharAt(sb.length() - 1);
			}
			info = sb.toString();			
		}
		return info;
	}
	
	/**
	 * Hides the keyboard for the activity's focused view after a 100 ms delay, run on the Timer's
	 * own thread.
	 */
	public static void hideSoftInput(final Context context, final Activity activity){
		new Timer().schedule(new TimerTask() {			
			@Override
			public void run() {
				InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
	
	/**
	 * True when the package of the top activity in the most recent task is one of the launcher
	 * packages from getHomePackageNames.
	 */
	public static boolean isHomePage(Context context){
		boolean isHome = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
		String name = rti.get(0).topActivity.getPackageName();
		isHome = getHomePackageNames(context).contains(name);
		return isHome;
	}
	
	/**
	 * Returns true as soon as the resolved path ends with one of SUPPORT_BITMAP_FORMATS;
	 * otherwise, including a null path, it shows a short toast and returns false.
	 */
	public static boolean isImgFormatSupported(Context context, Uri uri){
		boolean isSupport = false;		
		int formatNums = SUPPORT_BITMAP_FORMATS.length;
		String realPath = Util.getRealPath(context, uri);
		Logger.getInstance().d(TAG, "real path : " + realPath);
		for(int i = 0; i < formatNums; i++){
			// The suffix match ignores case.
			if(realPath != null && realPath.toLowerCase(Locale.US).endsWith(SUPPORT_BITMAP_FORMATS[i])){
				isSupport = true;
				return isSupport;
			}
		}		
		if(!isSupport){
			Toast.makeText(context, R.string.image_type_not_supported, Toast.LENGTH_SHORT).show();
		}
		return isSupport;
	}
	
	public static boolean isOpenWifi(Context context){
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}
	
	/**
	 * Records the text, then posts a long toast through the main-looper handler; the text is also
	 * logged via println when isDebug is on.
	 */
	public static final void markText(final Context context, final String text) {
        previousText = text;
        	handler.post(new Runnable() {
        			@Override
                    public void run() {
        			println("text " + text);
        			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Runs a 200 ms translation on v; setFillAfter keeps the view drawn at the end offset while
	 * its layout position stays unchanged.
	 */
	public static final void moveBG(View v, float fromXDelta, float toXDelta, 
    		float fromYDelta, float toYDelta){    	
    	TranslateAnimation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
    	animation.setDuration(200);
    	animation.setFillAfter(true);
    	v.startAnimation(animation);
    }
	
	/**
	 * Logs at info level, only when isDebug is set.
	 */
	public static final void println(String s) {
		if (isDebug){
			Log.i(TAG, s);
		}
	}
	
	/**
	 * Inverse of dip2px with the same rounding; at density 2, 25 px gives (int)(12.5 + 0.5) = 13.
	 */
	public static int px2dip(Context context , float px){
		float density = context.getResources().getDisplayMetrics().density;
		return (int)(px / density + 0.5f);
	}
	
	/**
	 * Same isDebug gate as println, but logs at error level.
	 */
	public static final void qprintln(String s) {
		if (isDebug){
			Log.e(TAG , s);
		}		
	}
	
    /**
     * Marks which messages show a timestamp: the first always shows, an UNKNOWN one shows only if
     * far enough after the last shown one and is hidden otherwise, a DISPLAY one becomes the new
     * reference, and HIDE items stay as they are; every element must be a MessageItem or the cast
     * fails.
     */
    public static void setMsgsimeStatus(ArrayList messages){
        int size = messages.size();
        long time = 0;
        for(int i = 0; i < size; i++){
            MessageItem item = (MessageItem)messages.get(i);
            if(i == 0){
                item.setTimeStatus(MsgTimeStatus.DISPLAY);
                time = item.getTime();
            }else if(item.getTimeStatus() == MsgTimeStatus.UNKNOWN){
                // The threshold is 1800 in the units of getTime; with times 0, 1000 and 2000, the
                // second is hidden and the third shows, becoming the new reference.
                if(item.getTime() - time > 30 * 60l){
                    item.setTimeStatus(MsgTimeStatus.DISPLAY);
                    time = item.getTime();
                }else{
                    item.setTimeStatus(MsgTimeStatus.HIDE);
                }
            }else if(item.getTimeStatus() == MsgTimeStatus.DISPLAY){
                time = item.getTime();
            }
        }
    }
	
	/**
	 * Any parse failure, including a null string, yields 0; "2.5" gives 2.5f and "" gives 0.
	 */
	public static float string2float(String s){
		float value = 0;
		try {
			value = Float.valueOf(s);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}
	
	/**
	 * Accepts only whole decimal numbers in int range: "12" gives 12, while "1.5", "3000000000" or
	 * null give 0.
	 */
	public static int string2int(String s){
		int value = 0;
		try {
			value = Integer.valueOf(s);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}
}
