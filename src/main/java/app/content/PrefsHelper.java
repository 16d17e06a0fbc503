/*
 * Static helpers that read and write one value at a time in a single private SharedPreferences
 * file named prefs. Every get opens that file and returns a fixed default when the key is absent:
 * null for strings, false for booleans, 0 for ints. Every put edits one key and commits it
 * synchronously before returning.
 */
package app.content;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {


    //get pref

    public static String getStringPref(String key, Context context){
        SharedPreferences pref = context.getSharedPreferences("prefs", 0);
        // Null means the key was never written, so callers need a null check.
        return pref.getString(key, null);
    }

    public static boolean getBooleanPref(String key, Context context){
        SharedPreferences pref = context.getSharedPreferences("prefs", 0);
        return pref.getBoolean(key, false);
    }

    public static int getIntPref(String key, Context context){
        SharedPreferences pref = context.getSharedPreferences("prefs", 0);
        return pref.getInt(key, 0);
    }



    //put pref

    public static void putStringPref(String key, String value, Context context){
        SharedPreferences pref = context.getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        // commit() writes to storage before returning, so a get right after sees the new value.
        editor.commit();
    }

    /**
     * Takes an Activity rather than a Context but uses only its preferences, so it writes the same
     * prefs file as the other helpers.
     */
    public static void putBooleanPref(String key, boolean value, Activity activity){
        SharedPreferences pref = activity.getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void putIntPref(String key, int value, Context context){
        SharedPreferences pref = context.getSharedPreferences("prefs", 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }



}
