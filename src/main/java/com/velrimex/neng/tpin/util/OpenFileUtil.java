/*
 * Builds an ACTION_VIEW intent for a file, using a content URI from this app's FileProvider and a
 * MIME type taken from the file's extension. If no app can handle the intent, a toast is shown
 * instead.
 */
package com.velrimex.neng.tpin.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.util.Locale;

/**
 * Opens a file in an app that views its type, through this app's FileProvider.
 */
public class OpenFileUtil {

    public static void openFile(Context context, File file) {
        // The extension is lowercased because MimeTypeMap lookups are case-sensitive: "PDF"
        // becomes "pdf" and maps to application/pdf. An unknown extension gives a null type.
        String ext = FileUtils.getFileExtension(file).toLowerCase(Locale.ROOT);
        // The authority must match the provider declared as package + ".fileprovider".
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用！", Toast.LENGTH_LONG).show();
        }
    }
}
