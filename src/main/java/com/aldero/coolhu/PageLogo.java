/*
 * Shows a splash screen for two seconds while the app starts up, then opens IdianStoreActivity and
 * finishes. It records device data in LocalUser, starts JPush and Umeng reporting, and does
 * first-run setup. On first run it adds a home shortcut, clears the first-run flag and turns the
 * floating view on or off depending on whether one of three helper packages is running. Monitoring
 * services start on every launch when the config enables them. Three detached threads report user
 * info, delete a cached APK and clear an oversized SystemCache folder.
 */
package com.aldero.coolhu;

import com.dradelin.koohoo.R;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.aldero.constants.AlderoApplication;
import com.aldero.data.HelpRecord;
import com.aldero.data.KuaiJieRecord;
import com.aldero.flow.ikaka.ConfigController;
import com.aldero.flow.ikaka.MonitorService;
import com.aldero.flow.service.SmsBroadcastService;
import com.aldero.model.LocalUser;
import com.aldero.util.GetFileSizeUtil;
import com.aldero.util.HttpTool;
import com.aldero.util.Tool;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PageLogo extends Activity
{   private static final String TAG = "PageLogo";
	
	/**
	 * True only on the launch where KuaiJieRecord still reports the first run; it is passed to the
	 * store activity as the isFirst extra.
	 */
	boolean isFirst=false;//判断是否第一次安装运行
	
	private boolean isGoHelp=false;
	/**
	 * When non-null, the delayed runnable finishes without opening the store.
	 */
	String pushGameIDString=null;
	
	private String flowHelperPkgName = "com.aldero.flowhelper";
	private String flowrateHelperPkgName = "com.dradelin.flowratehelper";
	private String conveyHelperPkgName = "com.dradelin.conveyhelper";
	private ConfigController configController = null;
    
	
	 /**
	  * Compares each running process name exactly with the package name and stops at the first
	  * match. A process named with a suffix, such as a package name followed by a colon and a
	  * name, does not match.
	  */
	 private boolean isOtherAppRunning(String appPackageName) {
		    ActivityManager am = (ActivityManager) this
		        .getSystemService(Context.ACTIVITY_SERVICE);
		    List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		    Iterator<RunningAppProcessInfo> i = list.iterator();

		    boolean isRunning = false;

		    while (i.hasNext()) {
		      ActivityManager.RunningAppProcessInfo info = i
		          .next();
		      if (info.processName.equals(appPackageName)) {
		        isRunning = true;
		        break;
		      }

		    }

		    return isRunning;

		  }
	   /**
     * 设置极光推送自定义样式
     * @param context
     */
    private void setCustomNotificationStyle(Context context){
    	CustomPushNotificationBuilder cBuilder=new CustomPushNotificationBuilder(context, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
    	cBuilder.statusBarDrawable=R.drawable.ic_stat_sample_push;
    	cBuilder.layoutIconDrawable=R.drawable.ic_stat_sample_push;
    	// Registers the layout under builder id 2, so only notifications that ask for style 2 use
    	// it.
    	JPushInterface.setPushNotificationBuilder(2, cBuilder);		
    }
    
	private void setShowFloatViewOrNot(boolean flag) {
			// Must be assigned before startFlowService, which reads this field. On later launches
			// the float setting is left unchanged, but the services may still start.
			configController = ((AlderoApplication) getApplication()).getConfigController();
			if(flag){

			boolean isRunning = isOtherAppRunning(flowHelperPkgName)
					|| isOtherAppRunning(flowrateHelperPkgName)
					|| isOtherAppRunning(conveyHelperPkgName);
			if (isRunning) {//判断手机当前是否有流量小助手或者流量助手
				
				configController.setShowFloat(false);//先关闭
			} else {

				configController.setShowFloat(true);//开启时走这条
			}
			}
			startFlowService();
	    
		  }
	private void startFlowService() {
		    Context context = PageLogo.this;
		    ConfigController config = configController;
		  
		    // Both the monitor service and the SMS service start only when monitoring is on.
		    if (config.isOnMonitor()) {
		      Intent intent = new Intent(context, MonitorService.class);
		      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		      context.startService(intent);

		      Intent intent2 = new Intent(context, SmsBroadcastService.class);
		      context.startService(intent2);
		    }

		  }
	   /**
     * 获取手机信息
     */
    public void getDeviceInfo() {

		TelephonyManager _telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		LocalUser local = LocalUser.getIns();

		// A null device id keeps whatever IMEI LocalUser already holds.
		String registration_id = _telephonyManager.getDeviceId();

		if (registration_id != null) {
			local.setStrIMEI(registration_id);
		}

		if (Build.VERSION.SDK != null) {
			local.setSdk(new Integer(Build.VERSION.SDK).intValue());
		}
    	local.setScreenWidthPX(dm.widthPixels);// 屏幕宽
    	local.setScreenHeightPX(dm.heightPixels);// 屏幕高
    	try {
			// A NameNotFoundException is only logged, so the version fields keep their earlier
			// values.
			local.setCurrentVersion(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
	    	local.setVersionName(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);//这个是大的版本号
		
		} catch (PackageManager.NameNotFoundException e1) {
			
			e1.printStackTrace();
		}
		String model = Build.MODEL;// 手机型号
		if (model != null)
			local.setModel(model);

		String imsi = _telephonyManager.getSubscriberId();// 手机卡序列号
		if (imsi != null)
			local.setIMSI(imsi);

	}
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);

        //隐藏状态条
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.layout_logo);

        getDeviceInfo();
        LocalUser.initLocalUser();
        MobclickAgent.onError(this);
        JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);     		// 初始化 JPush

        Set<String> tag1=new HashSet<String>();
        tag1.add("push_plug");
        // Registers one alias and a tag set holding one tag, both push_plug, for this device.
        JPushInterface.setAliasAndTags(PageLogo.this, "push_plug", tag1);
        
        //设置极光推送自定义样式
        setCustomNotificationStyle(PageLogo.this);
       
        
		// The flag is written false right away, so the shortcut is added on one launch only.
		isFirst=KuaiJieRecord.readKuaiJie(this);
		if(isFirst)
		{
			Tool.addShortcut(this);
			KuaiJieRecord.writeKuaiJie(PageLogo.this, false);
		}
		setShowFloatViewOrNot(isFirst);
        
        /**
         * 在后台向服务器报告启动，取得设备ID和最新版本信息
         */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HttpTool.sendUserInfo();
			}
		}).start();
        /**
         * 在后台删除下载缓存
         */
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Tool.deleteFile(Tool.getDownFloderUrl(PageLogo.this)+"/"+LocalUser.getIns().getCustomApkName2());
				
			}
		}).start();
        /**
         * 是否显示新功能提示（流量助手）
         */
		if(LocalUser.getIns().getCurrentVersion()>HelpRecord.readHelp(this))
		{
			// Example: a current versionCode of 12 against a stored help record of 11 sets this;
			// equal values leave it false.
			isGoHelp=true;
		}
        
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				  // Stays 0 if measuring fails, so the folder is then never deleted.
				  long cacheSize=0L;
					try {
						cacheSize =GetFileSizeUtil.getInstance().getFileSize(new File(Tool.getRootFloder(PageLogo.this),"SystemCache"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				  // The limit is 100*1024*1000 = 102,400,000 bytes; a larger folder is deleted
				  // whole.
				  if(cacheSize>100*1024*1000)
				  {
					  Tool.delete(new File(Tool.getRootFloder(PageLogo.this),"SystemCache"));
				  }
				
			}
		}).start();
        
        // The Handler is created on the main thread, so the runnable runs there after 2000 ms and
        // always finishes the splash.
        new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				if(pushGameIDString==null)
				{
					Intent intent_t = new Intent(
							PageLogo.this,
							IdianStoreActivity.class);
					intent_t.putExtra("isFirst", isFirst);
					startActivity(intent_t);
				}
				
				finish();
			}
		}, 2000);
     
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so Umeng can time the session.
        MobclickAgent.onPause(this);//统计时长
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.setDebugMode(true);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop(); 
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed during the splash so it cannot close the screen early; every other key
		// gets default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			
			break;

		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
}
