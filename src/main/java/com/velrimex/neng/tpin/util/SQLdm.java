package com.velrimex.neng.tpin.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velrimex.neng.tpin.App;
import com.velrimex.neng.tpin.entity.DataModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the drama database shipped in assets; it is copied to the database folder on first use.
 */
public class SQLdm {
    private static final String DB_NAME = "drama.db";

    public static List<DataModel> queryDrama() {
        Context context = App.getContext();
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            // Copied under a temporary name, so a broken copy is never taken for the database.
            File tmp = new File(file.getPath() + ".tmp");
            try (InputStream in = context.getAssets().open(DB_NAME); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            tmp.renameTo(file);
        }
        List<DataModel> list = new ArrayList<>();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT title, img, content FROM drama ORDER BY id", null)) {
            while (c.moveToNext()) {
                list.add(new DataModel(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }
}
