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

    /**
     * The stored value keeps the type it was put with, so read it with a default of that type.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defValue) {
        Object value = sp.getAll().get(key);
        return value == null ? defValue : (T) value;
    }

    public void putValue(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * Tells the user that the free translations are used up.
     */
    public void showError() {
        Toast.makeText(context, "免费翻译次数已用完！", Toast.LENGTH_SHORT).show();
    }
}
