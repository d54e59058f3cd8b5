package com.meldemex.commworld.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values (the signed-in user and the last signature file), kept in one
 * SharedPreferences file. Static, so the app's start hands it the context through init.
 */
public class PrefHelper {

    public static final String PREF_KEY_ID = "id";
    public static final String PREF_KEY_NAME = "name";
    public static final String PREF_KEY_MOBILE = "mobile";
    public static final String PREF_USER_TYPE = "user_type";
    public static final String PREF_KEY_IS_LOGGED_IN = "is_logged_in";
    public static final String PREF_KEY_SIGNATURE_FILE_PATH = "signature_file_path";

    private static final String PREF_FILE = "commworld";
    private static SharedPreferences mPreferences;

    public static void init(Context context) {
        mPreferences = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    public static void setString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public static void deletePreference(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
