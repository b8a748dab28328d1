// Stand-in for XXPermissions: only the members this app calls.
package com.hjq.permissions;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import androidx.core.content.ContextCompat;

public class XXPermissions {
    /** True when every permission is held; all-files access counts as held once the user allowed it in settings. */
    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // As Environment.isExternalStorageManager(): the app op, or the permission when the op is unset.
                    int mode = context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(
                            AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), context.getPackageName());
                    if (mode != AppOpsManager.MODE_DEFAULT) {
                        if (mode == AppOpsManager.MODE_ALLOWED) continue;
                        return false;
                    }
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
