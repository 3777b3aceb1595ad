/*
 * Opens the preferences file on the first getAppPreferences call and reuses that object
 * afterwards, so every caller shares one instance. MODE_PRIVATE keeps the file to this app.
 */
package com.aldero.constants;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Base Application: owns the app-wide SharedPreferences file (Config.SP_NAME) that the
 * PreferenceKey settings and the local user's fields are kept in.
 */
public abstract class AbstractBaseApplication extends Application {

    private SharedPreferences mAppPreferences = null;

    public SharedPreferences getAppPreferences() {
        if (mAppPreferences == null) {
            mAppPreferences = getSharedPreferences(Config.SP_NAME, Context.MODE_PRIVATE);
        }
        return mAppPreferences;
    }
}
