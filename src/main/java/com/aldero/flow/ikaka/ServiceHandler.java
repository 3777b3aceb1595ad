/*
 * Dispatches Message.what codes to the service's showFloat, closeFloat and stopService on the
 * looper of the thread that created it, which is the main thread when created in onCreate. Other
 * codes go to the default Handler handling, and the same handler also carries the MonitorTask
 * posts.
 */
package com.aldero.flow.ikaka;

import android.os.Handler;
import android.os.Message;

/**
 * 该Handler类用于接受其他Thread对MonitorService的操作请求，并处理这些请求
 * 通过静态变量来定义所能接受的请求信息，并在相应行为发生时发送该请求消息
 **/
class ServiceHandler extends Handler{
	
	final MonitorService service;
	
	ServiceHandler(MonitorService service){
		this.service = service;
	}
	
	@Override 
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MonitorService.CLOSE_WINDOW:
				service.closeFloat();
				break;
			case MonitorService.SHOW_WINDOW:
				service.showFloat();
				break;
			case MonitorService.STOP_SERVICE:
				service.stopService();
				break;
			default:
				super.handleMessage(msg);
				break;
		}
	}
}
