/*
 * Runs loop once and then reposts itself on the shared handler after delayMillis, which forms the
 * repeating three-second sampling cycle.
 */
package com.aldero.flow.ikaka;

class MonitorTask implements Runnable {
	
	final MonitorService service;
	
	MonitorTask(final MonitorService service){
		this.service = service;
	}
	
	@Override
	public void run() {
		service.loop();
		MonitorService.serviceHandler.postDelayed(service.mTasks,MonitorService.delayMillis);
	}
}
