/*
 * Every instance opens the same private preferences file. A value saved through one instance can
 * be read through any other, which is how the activities, the service and the tests share cid and
 * the login flag.
 */
package com.renritix.materialmenudrawer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values (customer id, login flag, last registration reply), in one preferences
 * file.
 */
public class UserSharedPref {

    SharedPreferences sharedPreferences;

    public UserSharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("UserSharedPref", Context.MODE_PRIVATE);
    }

    public void SavePreferences(String key, String value) {
        // commit writes before returning, so a service started right afterwards reads the new
        // value.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public String LoadPreferences(String key) {
        // Returns null for a key that was never saved; LoadBooleanPreferences gives false in the
        // same case.
        return sharedPreferences.getString(key, null);
    }

    public void SaveBooleanPrefrences(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean LoadBooleanPreferences(String key) {
        return sharedPreferences.getBoolean(key, false);
    }
}
