/*
 * Binder returned from onBind that gives a bound client the running MonitorService instance
 * directly.
 */
package com.aldero.flow.ikaka;

import android.os.Binder;

public class MyBinder extends Binder {
	
	final MonitorService service;
	
	public MyBinder(final MonitorService service){
		this.service = service;
	}
	
	public MonitorService getService(){
		return service;
	}
}
