/*
 * Wraps a Baidu LocationClient: the constructor creates the client for a context and registers the
 * given listener, logMsg mirrors text into an optional TextView, and NotifyLister vibrates through
 * a Vibrator the caller assigns.
 */
package com.aldero.location;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;

public class Location {
    
    private String mData;
    
    public Vibrator mVibrator01;
    
    public LocationClient mLocationClient = null;
    
    public NotifyLister mNotifyer=null;
        
    public TextView mTv=null;
    
    /**
     * Nothing here starts the client; callers reach it through the public mLocationClient field.
     */
    public Location(Context context, BDLocationListener tOption){
    	mLocationClient = new LocationClient(context);
    	mLocationClient.registerLocationListener(tOption);
    }
    
    public void logMsg(String str){
    	try {	    		
    		mData=str;
    		if (mTv!=null) mTv.setText(mData);    			
        }catch (Exception e){
        	e.printStackTrace();}
	}

    /** Vibrates when the location notification fires. */
    public class NotifyLister extends BDNotifyListener {
        /**
         * mVibrator01 must be assigned before a notification arrives, otherwise this call throws
         * NullPointerException.
         */
        public void onNotify(BDLocation mlocation, float distance){
        	mVibrator01.vibrate(1000);
        }
    }
}
