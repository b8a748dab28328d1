// Stand-in for XXPermissions: only the members this app calls.
package com.hjq.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.ContextCompat;

public class XXPermissions {
    /** True when every permission is held; all-files access counts as held once the user allowed it in settings. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    if (Environment.isExternalStorageManager()) continue;
                } else {
                    // Before Android 11 all-files access is the storage permission.
                    p = Permission.WRITE_EXTERNAL_STORAGE;
                }
            }
            if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }
}
