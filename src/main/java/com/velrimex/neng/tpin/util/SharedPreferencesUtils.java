/*
 * Wraps one named, private SharedPreferences file. Values are read back as whatever type was
 * stored, written as integers only, and the class also shows a fixed toast.
 */
package com.velrimex.neng.tpin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

public class SharedPreferencesUtils {
    private final Context context;
    private final SharedPreferences sp;

    public SharedPreferencesUtils(Context context, String name) {
        this.context = context;
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defValue) {
        // getAll returns each value in its stored type, for example an Integer for a key written
        // by putValue. T must match that type, or the cast fails where the caller uses the result.
        Object value = sp.getAll().get(key);
        return value == null ? defValue : (T) value;
    }

    /** The app keeps counts only. */
    public void putValue(String key, Object value) {
        // value must be a non-null Integer. Another type throws ClassCastException, and null
        // throws NullPointerException on unboxing. apply writes in the background.
        sp.edit().putInt(key, (Integer) value).apply();
    }

    /** Tells the user that the free translations are used up. */
    public void showError() {
        Toast.makeText(context, "免费翻译次数已用完！", Toast.LENGTH_SHORT).show();
    }
}
