/*
 * Searches external storage for document files by extension. find builds one regex from the KINDS
 * entries, walk descends through every visible folder collecting matching files as FileBean, and
 * the list is then sorted newest first by last-modified time. The shared instance holds no state,
 * so the context passed to getInstance is not used.
 */
package com.velrimex.neng.tpin.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.velrimex.neng.tpin.entity.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/**
 * Finds documents by walking external storage; lists come newest first.
 */
public class FileManager {
    private static final FileManager instance = new FileManager();
    // Extensions of kinds 3 Word, 4 Excel, 5 PPT, 6 PDF, 7 TXT.
    private static final String[] KINDS = {"docx?", "xlsx?", "pptx?", "pdf", "txt"};

    public static FileManager getInstance(Context context) {
        return instance;
    }

    // Every document kind.
    public ArrayList<FileBean> getFilesByType(int type) {
        // Joins every kind into one alternation, giving ".+\.(docx?|xlsx?|pptx?|pdf|txt)".
        return find(TextUtils.join("|", KINDS));
    }

    public ArrayList<FileBean> getFilesByTypejt(int type) {
        // type 3 to 7 maps to index 0 to 4, so 6 gives "pdf"; any other type throws
        // ArrayIndexOutOfBoundsException.
        return find(KINDS[type - 3]);
    }

    private ArrayList<FileBean> find(String exts) {
        ArrayList<FileBean> list = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), ".+\\.(" + exts + ")", list);
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    // Hidden files and folders are skipped.
    private void walk(File dir, String regex, ArrayList<FileBean> list) {
        File[] files = dir.listFiles();
        // listFiles returns null for unreadable folders, which are then skipped.
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                walk(f, regex, list);
            } else if (name.toLowerCase(Locale.ROOT).matches(regex)) {
                list.add(new FileBean(name, f.getAbsolutePath(), f.length(), f.lastModified()));
            }
        }
    }
}
