/*
 * Process-wide singleton that holds settings shared across screens: app version, SDK level, market
 * channel, device ID, storage and memory flags, and auto-login state. It also keeps an in-memory
 * list of message records for the current user. loadMsgRecords fills that list on a background
 * thread while holding this object's monitor, then calls notifyAll. When the list is still null,
 * the synchronized add, remove and update methods check isLoading and either wait or read the
 * records themselves. getCommonRequestParams builds a comma-separated app and device description
 * once and caches it. getImageLevel picks an image size level from a saved preference, from the
 * device model, or from the Wi-Fi state.
 */
package com.aldero.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.aldero.cache.MessageService;
import com.aldero.model.LocalUser;
import com.aldero.model.MessageRecord;
import com.aldero.util.Logger;
import com.aldero.util.Util;

import java.util.Collections;
import java.util.Vector;

public class GlobalSetting {
	private static final String TAG = GlobalSetting.class.getSimpleName();
	/**
	 * Created lazily by getInstance.
	 */
	private static GlobalSetting mInstance;

    private boolean mIsUploadCrash = false;
    private int mSdkVersion;
    private boolean mSDCardAvailable = true;
    private boolean mSystemMemoryVast;
    private String mAppVersion = "";
    private int mAppVersionCode;
    private String mServerDomain;
    private String mServerPush;
    private String mMarketChannel = "";
    private String mIMEI = "";
    private boolean mIsNeedAutoLogin = true;
    private int mPushPort = -1;

    private boolean mIsHomeCreate = false;
    
    /**
     * Static and built only once it is empty, so values changed after the first
     * getCommonRequestParams call, such as channel or IMEI, never reach it.
     */
    private static String mParams ;
    
    /**
     * Raw Vector of MessageRecord, re-sorted by MessageRecord's natural order after each add or
     * update. It is null until setMsgRecords or getMsgRecords creates it.
     */
    private Vector mMsgRecords;
    /**
     * Written by the loader thread while it holds this object's monitor; read by the synchronized
     * list methods.
     */
    boolean isLoading = false;
    private byte[] mLock = new byte[0];

    /**
     * Synchronized on the class, so two threads racing on first use still get the same instance.
     */
    public static synchronized GlobalSetting getInstance() {
        if (null == mInstance) {
            mInstance = new GlobalSetting();
        }
        return mInstance;
    }

    /**
     * If the list was never created and no load is flagged, the current user's records are read
     * through the given service first. There is no duplicate check, so a record that is already
     * present is added again. The whole list is then re-sorted, so insertion position does not
     * matter.
     */
    public synchronized void addNewMsgRecord(MessageRecord messageRecord, MessageService messageService) {
        if (mMsgRecords == null) {
            try {
                if (isLoading) {
                    // wait() releases the monitor until the loader calls notifyAll; an interrupt
                    // is logged and the add continues.
                    wait();
                } else {
                    setMsgRecords(messageService.getMessageRecords(LocalUser.getIns().getUserMyself().getId()));
                }
            } catch (InterruptedException e) {
                Logger.getInstance().e(TAG, e);
            }
        }
        mMsgRecords.add(messageRecord);
        Collections.sort(mMsgRecords);
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public int getAppVersionCode() {
        return mAppVersionCode;
    }

    public String getCommonRequestParams() {
    	
    	// isEmpty treats null and "" alike. The fields are joined by commas in this fixed order:
    	// version name, channel, the literal android, IMEI, SIM id, android again, OS version,
    	// model, screen info, operator and country code.
    	if(TextUtils.isEmpty(mParams)){
    		mParams =  Util.getVersionName(AlderoApplication.getContext()) + "," 
                    + getMarketChannel() + "," + "android,"
                    + getIMEI() + "," + Util.getSimCardId(AlderoApplication.getContext()) + ","
                    + "android,"
                    + Util.getOsVersion() + "," + Util.getDeviceModel() + ","
                    + Util.getScreenInfo(AlderoApplication.getContext()) + ","
                    + Util.getNetworkOperator(AlderoApplication.getContext()) + "," + Util.getNetworkCountryCode(AlderoApplication.getContext());
    	}
        return mParams;
    }

    public String getIMEI() {
        return mIMEI;
    }

    /**
     * 获取图片尺寸等级：已保存则直接返回，否则根据机型 [Build.MODEL] 和wifi状态判断
     */
    public int getImageLevel() {
        // Resolution order is a nonzero saved img_level, then the three model arrays, then Wi-Fi
        // state. A computed level is returned but not saved here.
        int imageLevel = 0;
        SharedPreferences spfundcPreferences = ((AlderoApplication) AlderoApplication.getContext())
                .getAppPreferences();
        imageLevel = spfundcPreferences.getInt("img_level",
                Constants.IMAGE_AUTO_LEVEL);
        // 0 is IMAGE_AUTO_LEVEL, meaning no fixed choice; any other saved value, such as 1, is
        // returned unchanged.
        if (imageLevel != 0) // 若已保存值，无需判断直接返回
            return imageLevel;

        String[] ImageSizeSettingOfModelBigStrings = AlderoApplication.getContext().getResources()
                .getStringArray(2131296261);
        String[] ImageSizeSettingOfModelNormalStrings = AlderoApplication.getContext()
                .getResources()
                .getStringArray(2131296262);
        String[] ImageSizeSettingOfModelSmallStrings = AlderoApplication.getContext()
                .getResources().getStringArray(2131296263);

        // Matching is a case-insensitive substring test: an entry "abc" matches the model
        // "XABC-1". The arrays are checked big, normal, small, so a model listed in two arrays
        // gets the earlier level.
        String curModel = Build.MODEL.toLowerCase();
        for (String elem : ImageSizeSettingOfModelBigStrings) {
            if (curModel.indexOf(elem.toLowerCase()) >= 0) {
                imageLevel = Constants.IMAGE_BIG_LEVEL;
                return imageLevel;
            }
        }
        for (String elem : ImageSizeSettingOfModelNormalStrings) {
            if (curModel.indexOf(elem.toLowerCase()) >= 0) {
                imageLevel = Constants.IMAGE_NORMAL_LEVEL;
                return imageLevel;
            }
        }

        for (String elem : ImageSizeSettingOfModelSmallStrings) {
            if (curModel.indexOf(elem.toLowerCase()) >= 0) {
                imageLevel = Constants.IMAGE_SMALL_LEVEL;
                return imageLevel;
            }
        }

        // With no model match, any connected Wi-Fi network gives the big level and anything else
        // gives normal. The small level is reachable only through a model match.
        boolean isWiFi = false;
        ConnectivityManager connManager = (ConnectivityManager) AlderoApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            NetworkInfo[] infos = connManager.getAllNetworkInfo();
            if (infos != null) {
                for (NetworkInfo info : infos) {
                    if (info.getTypeName().equalsIgnoreCase("wifi")
                            || info.getTypeName().equalsIgnoreCase("wi fi")) {
                        if (info.isConnected()) {
                            isWiFi = true;
                        }
                    }
                }
            }
        }
        if (isWiFi)
            imageLevel = Constants.IMAGE_BIG_LEVEL;
        else {
            imageLevel = Constants.IMAGE_NORMAL_LEVEL;
        }

        return imageLevel;
    }

    public String getMarketChannel() {
        return mMarketChannel;
    }

    /**
     * Creates an empty list on first call, so it never returns null. Unlike the methods that
     * change the list, it is not synchronized.
     */
    public Vector getMsgRecords() {
        if (mMsgRecords == null) {
            mMsgRecords = new Vector<MessageRecord>();
        }
        Logger.getInstance().d(TAG, "mMsgRecords="+mMsgRecords.size());
        return mMsgRecords;
    }

    public int getSdkVersion() {
        return mSdkVersion;
    }

    public boolean isHomeCreate() {
        return mIsHomeCreate;
    }

    public boolean isNeedAutoLogin() {
        return mIsNeedAutoLogin;
    }

    /**
     * Both the stored flag and the current mount state must hold; the mount state is read again on
     * every call.
     */
    public boolean isSDCardAvailable() {
    	String sdStatus = Environment.getExternalStorageState();
        return mSDCardAvailable && sdStatus.equals(Environment.MEDIA_MOUNTED);
    }

    public boolean isSystemMemoryVast() {
        return mSystemMemoryVast;
    }

    public boolean isUploadCrash() {
        return mIsUploadCrash;
    }
    /**
     * Runs the read on a new thread. The read holds this object's monitor throughout, so
     * synchronized methods called meanwhile block until it finishes.
     */
    public void loadMsgRecords(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (GlobalSetting.this) {
                    isLoading = true;
                    MessageService messageService = MessageService.getInstance(context);
                    Vector msgRecords = messageService.getMessageRecords(LocalUser.getIns().getUserMyself().getId());
                    GlobalSetting.this.setMsgRecords(msgRecords);
                    isLoading = false;
                    // Wakes every thread blocked in wait() in the add, remove and update methods.
                    GlobalSetting.this.notifyAll();
                }
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Empties the list in place but leaves it non-null, so later add or update calls do not reload
     * it from the service.
     */
    public void removeAllMsgs() {
        try {
			if (mMsgRecords != null) {
			    mMsgRecords.removeAllElements();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * When the list is null and no load is flagged, there is nothing to remove and the method
     * returns. An index out of range throws inside the try; the exception is printed and ignored.
     */
    public synchronized void removeMsgRecord(int position) {
        if (mMsgRecords == null) {
            try {
                if (isLoading) {
                    wait();
                } else {
                    return;
                }
            } catch (InterruptedException e) {
                Logger.getInstance().e(TAG, e);
            }
        }
        
        try {
        	 getInstance().getMsgRecords().remove(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
       
    }

    /**
     * Removes the first record whose current and other user ids both equal the given record's,
     * compared with ==; nothing changes if no record matches.
     */
    public synchronized void removeMsgRecord(MessageRecord messageRecord) {
        if (mMsgRecords == null) {
            try {
                if (isLoading) {
                    wait();
                } else {
                    return;
                }
            } catch (InterruptedException e) {
                Logger.getInstance().e(TAG, e);
            }
        }
        int position = -1;
        int size = getInstance().getMsgRecords().size();
        for (int i = 0; i < size; i++) {
             if (messageRecord.getCurrentUserid() == ((MessageRecord) mMsgRecords.get(i)).getCurrentUserid()&& messageRecord.getOtherUserid()==((MessageRecord) getInstance().getMsgRecords().get(i)).getOtherUserid()) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            mMsgRecords.remove(position);
        }
       
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public void setAppVersionCode(int code) {
        this.mAppVersionCode = code;
    }

    public void setIMEI(String imei) {
        this.mIMEI = imei;
    }

    public void setIsHomeCreate(boolean isCreate) {
        mIsHomeCreate = isCreate;
    }

    public void setIsUploadCrash(boolean isUploadCrash) {
        this.mIsUploadCrash = isUploadCrash;
    }

    public void setMarketChannel(String newString) {
        mMarketChannel = newString;
    }

    /**
     * Copies the records into the existing Vector instead of replacing it, so a list obtained
     * earlier from getMsgRecords sees the new content. A null argument leaves the list empty.
     */
    public synchronized void setMsgRecords(Vector msgRecords) {
        if (mMsgRecords == null) {
            mMsgRecords = new Vector<MessageRecord>();
        } else {
            mMsgRecords.clear();
        }
        
        if (msgRecords != null) {
			mMsgRecords.addAll(msgRecords);
		}

    }

    /**
     * Takes no argument and only turns auto-login off; nothing in this class turns it back on.
     */
    public void setNeedAutoLogin() {
        this.mIsNeedAutoLogin = false;
    }

    public void setSDCardAvailable(boolean sdCardAvailable) {
        mSDCardAvailable = sdCardAvailable;
    }

    public void setSdkVersion(int newInt) {
        mSdkVersion = newInt;
    }

    /**
     * GT-I9000 机型始终视为内存充足
     * 
     * @param isSystemMemoryVast whether the system memory is vast.
     */
    public void setSystemMemoryVast(boolean isSystemMemoryVast) {
        mSystemMemoryVast = isSystemMemoryVast
                || android.os.Build.MODEL.equalsIgnoreCase("GT-I9000");
    }
    
  /**
   * Replaces the first record with the same other user id by the given record and re-sorts. If no
   * record matches, the given record is not added.
   */
  public synchronized void updateGlobalMsgRecors(MessageRecord messageRecord, MessageService messageService) {
        if (mMsgRecords == null) {
            try {
                if (isLoading) {
                    wait();
                } else {
                    setMsgRecords(messageService.getMessageRecords(LocalUser.getIns().getUserMyself().getId()));
                }
            } catch (InterruptedException e) {
                Logger.getInstance().e(TAG, e);
            }
        }
        
        int position = -1;
        int size = mMsgRecords.size();

        for (int i = 0; i < size; i++) {
            if (((MessageRecord) mMsgRecords.get(i)).getOtherUserid()==messageRecord.getOtherUserid()) {
                position = i;
                break;
            }
        }
        Logger.getInstance().d(TAG, "position="+position);
        if (position >= 0) {
            mMsgRecords.remove(position);
            mMsgRecords.add(messageRecord);
            Collections.sort(mMsgRecords);
        } 

        for (int i = 0; i < size; i++) {
        	mMsgRecords.get(i);
        }
    }
}
