/*
 * Runs a background service that samples mobile and Wi-Fi traffic every three seconds, shows the
 * result in a floating overlay view, and broadcasts daily and monthly totals for a widget.
 * onCreate registers WindowReceiver, creates the shared ServiceHandler, prepares the overlay
 * through init and posts MonitorTask, which calls loop and then reposts itself. Each loop pass
 * calls setTraffic to refresh the static counters, picks the active network and passes an icon and
 * text to updateFlow. Show, close and stop requests arrive as broadcasts through WindowReceiver or
 * as messages through ServiceHandler, and both routes end in showFloat, closeFloat or stopService.
 */
package com.aldero.flow.ikaka;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.aldero.constants.AlderoApplication;
import com.aldero.flow.ikaka.tool.Tool;
import com.aldero.flow.ikaka.util.DataController;
import com.aldero.flow.ikaka.util.TrafficUtil;
import com.aldero.util.Logger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

@SuppressLint("NewApi") 
public class MonitorService extends Service  { 
	
	/**
	 * Static so it can be reached through getHandler; onCreate, onStart and setTraffic create it
	 * when it is null, and MonitorTask reposts itself on it.
	 */
	static ServiceHandler serviceHandler = null;
	//窗口控制常量标识
	public static final int CLOSE_WINDOW = 1;
	/**
	 * These codes serve both as Message.what values in ServiceHandler and as the "code" extra read
	 * by WindowReceiver, so each value must stay distinct.
	 */
	public static final int SHOW_WINDOW = 2;
	public static final int STOP_SERVICE = 3;
	
	public static final int CLEAR_FLOWRATE_DATA = 4;//清空日流量数据
	public static final int SET_FLOWRATE_DATA_LEFT = 5;//包含校准剩余流量和日流量数据
	/**
	 * Sampling interval for MonitorTask; getSpeed divides by 3.0 on the assumption that a sample
	 * covers this 3000 ms, so the two must change together.
	 */
	public static final int delayMillis = 3000;	
	//flow_widget 需要更新的流量数据
	private static long currentSpeed = 0;
	/**
	 * Holds the month total of whichever network loop selected; it is displayed instead of the
	 * speed when the current speed is zero.
	 */
	private static long monthFlowrate = 0;
	/**
	 * Overwritten by setTraffic on every pass, so these hold the last sampled values until the
	 * next pass.
	 */
	public static long todayMobile = 0;
	public static long todayWifi = 0;
	public static long monthGprs = 0;
	public static long monthWifi=0;
	/**
	 * loop sets this to "WIFI", "3G/GPRS" or "unknow"; it keeps "unknown" only until the first
	 * pass.
	 */
	public static String netWorkType="unknown";
	public double leftFlow;//套餐剩余
	
	private String speed = null;
	private SharedPreferences preferences = null;
	private TrafficUtil trafficUtil  = null;
	/**
	 * Returned from onBind so that a bound client can call getService on it.
	 */
	private final IBinder myBinder = new MyBinder(this);
	private WindowReceiver receiver = null;
	DataController dataController = null;//流量数据存取控制器
	ConfigController configController = null;//应用数据存取控制器
	
	//窗口控制变量
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams wmParams = null;
	private FloatView floatView = null;
	/**
	 * True only while floatView is attached to windowManager; showFloat and closeFloat check it so
	 * that addView and removeView stay paired.
	 */
	private boolean show = false;
	
	public static Handler getHandler(){
		return serviceHandler;
	}
	
	public static void actionStart(Context context){
		context.startService(new Intent(context, MonitorService.class));
	}
	
	public static void actionStop(Context context){
		context.stopService(new Intent(context, MonitorService.class));
	}

	//关闭悬浮窗
	final void closeFloat () {
		if( show ) {
			show = false;
			try {
				// Exceptions from removeView are ignored, so a failed removal still leaves show
				// false.
				windowManager.removeView(floatView);
			} catch (Exception e) {
			}
		}	
	}
	
	//按3秒的采样间隔计算每秒速度
	private String getSpeed(long speed){
		String speedInfo = "";
		// US symbols force '.' as the decimal separator, so Float.parseFloat can read the result
		// in locales that use a comma.
		DecimalFormat df = new DecimalFormat("#.000", new DecimalFormatSymbols(Locale.US));
		if (!isWifiConnected() && !isMobileConnected()){
			speedInfo="unknow";
		}
		if (isWifiConnected()){
			if (speed < 0) {
				speedInfo="0B/s";
			} else {
				speedInfo= Tool.toSmartString(Float.parseFloat(df.format(speed / 3.0)), "/s");
			}
		}else if (isMobileConnected()){
			if (speed < 0) {
				speedInfo="0B/s";
			} else {
				speedInfo= Tool.toSmartString(Float.parseFloat(df.format(speed / 3.0)), "/s");
			}
		}
		return speedInfo;
	}
	
	/**
	 * Must run after onCreate has set configController, because the window position is read from
	 * it. The LayoutParams object comes from the application and is changed in place. The closing
	 * updateFlow only sets the icon and text, because show is still false.
	 */
	private void init(){
		if(windowManager == null){
			windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		}
		if(floatView == null){
			floatView = new FloatView(getApplicationContext());
		}
		wmParams = ((AlderoApplication)getApplicationContext()).getMywmParams();
		
		wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		wmParams.format = PixelFormat.RGBA_8888;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; //这里靠左和上
		// Not focusable and not touch-modal, so the overlay takes no key input and touches outside
		// it reach the windows behind.
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		
		wmParams.x = configController.getX();
		wmParams.y = configController.getY();
		wmParams.width = 130;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		updateFlow(2130837676, "unknown");
	}
/**  
 * 判断当前手机的GPRS网络是否可用  
 *   
 * @return false当前的手机的GPRS网络不可以，true当前的手机的GPRS网络可以用  
 */  
	private boolean isMobileConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// True only when a mobile NetworkInfo exists and its state is CONNECTED.
		return mobileNetworkInfo != null && mobileNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}

	/**  
	 * 判断当手机前的Wifi网络是否可用  
	 *   
	 * @return false当手机前的Wifi网络不可以用，true当手机前的手机的Wifi网络正在连接，并且可以用  
	 */  
	private boolean isWifiConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			return wifiNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
	}
	
	/**
	 * The same Runnable instance is posted every time, which lets removeCallbacks in onDestroy
	 * cancel whichever post is pending.
	 */
	Runnable mTasks = new MonitorTask(this);
	
	@Override
	public IBinder onBind(Intent i) {
		// Schedules a sample after delayMillis before handing out myBinder.
		serviceHandler.postDelayed(mTasks, delayMillis);	
		
		return myBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.getInstance().d("", "-----  onCreate " );
		receiver = new WindowReceiver(this);
		IntentFilter filterWindow = new IntentFilter();
		//制定广播接收所匹配的Action
		filterWindow.addAction(WindowReceiver.ACTION);	
		//动态注册Action
		registerWindowReceiver(filterWindow);
		
		trafficUtil = new TrafficUtil(getApplication());
		preferences = getSharedPreferences("traffic_setting",Context.MODE_PRIVATE);
		
		configController = ((AlderoApplication)getApplication()).getConfigController();
		dataController = ((AlderoApplication)getApplication()).getDataController();		
		serviceHandler = new ServiceHandler(this); 
		init();
		// The overlay appears at startup only when the stored configuration asks for it.
		if(configController.isShowFloat()){
			showFloat();
		}
		serviceHandler.postDelayed(mTasks, 0);
		
		Logger.getInstance().d("", "-------  onCreate " );
		Logger.getInstance().d("", "-------  hd == " + serviceHandler);
	}
	
	//显示悬浮窗
	final void showFloat() {
		if(!show){	
			show = true;
			windowManager.addView(floatView, wmParams);
		}
	}
	
	//注册窗口广播接收器，仅接收本应用发出的广播
	private void registerWindowReceiver(IntentFilter filterWindow) {
		// From Android 13, RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching
		// the receiver; older versions use the plain registration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filterWindow, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filterWindow);
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Removing the pending task stops the repeating MonitorTask chain.
		serviceHandler.removeCallbacks(mTasks);
		if(floatView != null){
			floatView.setVisibility(View.GONE);
		}
		// Wrapped in try because stopService may already have unregistered the receiver before
		// stopSelf led here, and a second unregister throws.
		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		if(windowManager != null){
			closeFloat();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Logger.getInstance().d("", "----------- onStart ");
		Logger.getInstance().d("", "---------  hd == " + serviceHandler);
		if(floatView != null){
			floatView.setVisibility(View.VISIBLE);
		}
		// serviceHandler is static, so it is null only if no instance has created it; only then
		// does this start a new MonitorTask chain.
		if(serviceHandler == null){
			serviceHandler = new ServiceHandler(this);
			serviceHandler.postDelayed(mTasks, 0);
		}
		if(receiver == null){
			receiver = new WindowReceiver(this);
			IntentFilter filterWindow = new IntentFilter();
			filterWindow.addAction(WindowReceiver.ACTION);
			registerWindowReceiver(filterWindow);
		}else{
			IntentFilter filterWindow = new IntentFilter();
			filterWindow.addAction(WindowReceiver.ACTION);
			registerWindowReceiver(filterWindow);
		}
		Logger.getInstance().d("", "  --- hd == " + serviceHandler);
		// Puts the service in the foreground under notification id 122.
		startForeground(122, new Notification());
	}

	/**
	 * setTraffic runs first so the month totals are current, and Wi-Fi is checked before mobile.
	 * For example, on Wi-Fi with a speed of 0 and monthWifi at 5242880, the view shows "5.00 MB".
	 * Exceptions are only printed, so MonitorTask still reposts after a failed pass.
	 */
	final void loop() {
		int icon = 2130837676;
		try {	
			String netType = null;
			setTraffic();
			if(isWifiConnected()){
				icon = 2130837677;
				netType = "WIFI";
				netWorkType = netType;
				currentSpeed = TrafficUtil.wifiSpeedData;
				monthFlowrate=monthWifi;
				speed = getSpeed(currentSpeed);
			}else if(isMobileConnected()){
				icon = 2130837674;
				netType = "3G/GPRS";
				netWorkType = netType;
				currentSpeed = TrafficUtil.gprsSpeedData;
				monthFlowrate=monthGprs;
				speed=getSpeed(currentSpeed);
			}else{
				netType = "unknow";
				netWorkType = netType;
				speed = "0B/s";
				currentSpeed = 0;
				monthFlowrate = monthGprs;
			}
			
			if (currentSpeed==0) {//无流量时，显示月流量
				updateFlow(icon, Tool.toSmartString(monthFlowrate));
			}else {
				updateFlow(icon, speed);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Index 2 of each array is taken as today's total and index 3 as the month total; the month
	 * Wi-Fi figure comes from the "month_wifi_all" preference instead. rest can go negative: a
	 * plan total of 1073741824 with monthGprs at 268435456 gives 805306368.
	 */
	private void setTraffic() {
		if (trafficUtil == null) {
			trafficUtil = new TrafficUtil(getApplication());
		}
		if (serviceHandler == null) {
			serviceHandler = new ServiceHandler(this); 
		}
		
		long[] mobile = trafficUtil.getAllGprsTraffic();
		todayMobile = mobile[2];
		monthGprs = mobile[3];
		long[] wifi = trafficUtil.getAllWifiTraffic();
		todayWifi = wifi[2];
		monthWifi = preferences.getLong("month_wifi_all", 0);
	
		
		//算出剩余值,套餐总数 - 当月已用 = 剩余
		long all = dataController.getTotalData();
		long rest = all - monthGprs;
		//通知widget更新流量数据
		Intent intent = new Intent();
		intent.setAction("com.dradelin.koohoo.action.flow.update");
		intent.putExtra("flow_today_mobile", todayMobile);
		intent.putExtra("flow_today_wifi", todayWifi);
		intent.putExtra("flow_month_gprs", monthGprs);
		intent.putExtra("flow_month_wifi", monthWifi);
		intent.putExtra("flow_month_rest", rest);
		// Sent as an ordered broadcast with no receiver permission, carrying all five totals as
		// long extras.
		sendOrderedBroadcast(intent, null);
	}

	/**
	 * stopSelf leads to onDestroy, which tries to unregister the receiver again inside its try
	 * block.
	 */
	final void stopService() {
		unregisterReceiver(receiver);
		if(windowManager !=null){
			closeFloat();
		}
		stopSelf();
	}

	private void updateFlow(int icon, String speed){
		Drawable drawable= getResources().getDrawable(icon);
		// setCompoundDrawables draws with the bounds the caller sets, so the icon needs its 20×20
		// box before it is attached.
		drawable.setBounds(0, 0, 20, 20);
		floatView.setCompoundDrawables(drawable, null, null, null);
		floatView.setText(speed);
		// updateViewLayout needs the view attached, so the layout is refreshed only while shown;
		// the position is re-read each time so stored changes take effect.
		if(show){
			wmParams.x = configController.getX();
			wmParams.y = configController.getY();
			wmParams.width = 130;
			wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowManager.updateViewLayout(floatView, wmParams);
		}
	}
}
