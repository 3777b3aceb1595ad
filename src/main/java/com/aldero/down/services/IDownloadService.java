/*
 * Declares the download commands that a bound service hands out through its binder, the same
 * operations DownloadManager performs on its task lists.
 */
package com.aldero.down.services;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 下载服务接口(按IDownloadService.aidl生成的代码手写, 只支持本进程内调用)
 */
public interface IDownloadService extends IInterface {

	public static abstract class Stub extends Binder implements IDownloadService {
		private static final String DESCRIPTOR = "com.aldero.down.services.IDownloadService";

		public Stub() {
			// attachInterface makes queryLocalInterface(DESCRIPTOR) return this object, so callers
			// in the same process reach the Stub directly.
			this.attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public void startManage() throws RemoteException;

	public void addTask(String url, String extend) throws RemoteException;

	public void pauseTask(String id) throws RemoteException;

	public void deleteTask(String id) throws RemoteException;

	public void continueTask(String id) throws RemoteException;
}
