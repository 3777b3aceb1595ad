/*
 * Turns broadcasts that carry the service's action and an int "code" extra into calls on its
 * owning MonitorService, either to change the overlay and service state or to store plan data in
 * the two controllers.
 */
package com.aldero.flow.ikaka;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.aldero.util.Logger;

/**
 * 窗口管理广播接收器 主要用于窗口的创建、关闭、停止Service
 */
 public class WindowReceiver extends BroadcastReceiver {
	
	final static String ACTION = "com.aldero.show.window";
	
	//外部Service，当前广播接收器的拥有者
	final MonitorService service;

	public WindowReceiver(final MonitorService service){
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.getInstance().d("", " ---- receive broadcast");
		String action = intent.getAction(); 
		if(action.equals(ACTION)){
			// A missing "code" reads as -1, which matches no branch, so such a broadcast is
			// ignored.
			int key = intent.getIntExtra("code", -1);
			if(key == MonitorService.SHOW_WINDOW){
				Logger.getInstance().d("", " -----receive  SHOW_WINDOW");
				service.showFloat();
			}else if(key == MonitorService.CLOSE_WINDOW){
				Logger.getInstance().d("", " --- receive  CLOSE_WINDOW");
				service.closeFloat();
			}else if(key == MonitorService.STOP_SERVICE){
				Logger.getInstance().d("", " ---- receive  STOP_SERVICE");
				service.stopService();
			}else if(key == MonitorService.CLEAR_FLOWRATE_DATA){
				service.dataController.clear();
			}else if(key == MonitorService.SET_FLOWRATE_DATA_LEFT){
				// Both values default to 0 when absent. The config controller takes them as
				// (total, left) and the data controller's setFlowrateData as (left, total).
				long left = intent.getLongExtra("left", 0);
				long total = intent.getLongExtra("total", 0);
				service.configController.setFlowrateData(total,left);
				service.configController.setDataLeft(left);
				service.dataController.setTotalData(total);
				service.dataController.setFlowrateData(left,total);
			}
		}		
	}
}
