/*
 * queryDrama makes sure a copy of the bundled database exists in the app's database folder, opens
 * it read-only, and returns every drama row as a DataModel ordered by id.
 */
package com.velrimex.neng.tpin.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.ResourceUtils;
import com.velrimex.neng.tpin.App;
import com.velrimex.neng.tpin.entity.DataModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the drama database shipped in assets, copied to the database folder on first use.
 */
public class SQLdm {

    public static List<DataModel> queryDrama() {
        File file = App.getContext().getDatabasePath("drama.db");
        // An existing copy is kept as is, so the asset is copied only when the file is absent.
        if (!file.exists()) {
            ResourceUtils.copyFileFromAssets("drama.db", file.getPath());
        }
        List<DataModel> list = new ArrayList<>();
        // try-with-resources closes the cursor and then the database, even if reading throws.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT title, img, content FROM drama ORDER BY id", null)) {
            while (c.moveToNext()) {
                // The column indexes follow the SELECT order: title, img, content. These map
                // positionally onto the DataModel constructor.
                list.add(new DataModel(c.getString(0), c.getString(1), c.getString(2)));
            }
        }
        return list;
    }
}
