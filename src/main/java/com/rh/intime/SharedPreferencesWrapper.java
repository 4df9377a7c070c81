/*
 * Static helpers that store and read string values in the app's default shared preferences.
 * setValue writes asynchronously through apply, and getValue returns an empty string for a key
 * that is missing.
 */
package com.rh.intime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesWrapper {

    public static void setValue(Context ctx, String key, String value){
        SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext()).edit();
        e.putString(key, value);
        e.apply();

    }

    public static String getValue(Context ctx, String key){
       return PreferenceManager.getDefaultSharedPreferences(ctx.getApplicationContext()).getString(key, "");
    }

}
