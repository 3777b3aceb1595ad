package com.aldero.location;

import android.content.Context;
import android.os.Vibrator;
import android.widget.TextView;

import com.baidu.location.a_2;
import com.baidu.location.c;
import com.baidu.location.d;
import com.baidu.location.e;

public class Location {
    
    private String mData;
    
    public Vibrator mVibrator01;
    
    public e mLocationClient = null;
    
    public NotifyLister mNotifyer=null;
        
    public TextView mTv=null;
    
    public Location(Context context, c tOption){
    	// tOption is handed to the new client right after it is created.
    	mLocationClient = new e(context);
    	mLocationClient.b(tOption);
    }
    
    /**
     * mTv is optional; errors from setText are printed, not thrown.
     */
    public void logMsg(String str){
    	try {	    		
    		mData=str;
    		if (mTv!=null) mTv.setText(mData);    			
        }catch (Exception e){
        	e.printStackTrace();}
	}

    /** Vibrates when the location notification fires. */
    public class NotifyLister extends d {
        public void onNotify(a_2 mlocation, float distance){
        	// mVibrator01 must be set before a notification arrives.
        	mVibrator01.vibrate(1000);
        }
    }
}
