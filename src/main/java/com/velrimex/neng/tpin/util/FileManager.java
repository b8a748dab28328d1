package com.velrimex.neng.tpin.util;

import android.content.Context;
import android.os.Environment;

import com.velrimex.neng.tpin.entity.FileBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Finds documents by walking external storage; lists come newest first.
 */
public class FileManager {
    private static FileManager instance;
    // Kinds 3 Word, 4 Excel, 5 PPT, 6 PDF, 7 TXT.
    private static final String[][] KINDS = {{"doc", "docx"}, {"xls", "xlsx"}, {"ppt", "pptx"}, {"pdf"}, {"txt"}};

    public static synchronized FileManager getInstance(Context context) {
        if (instance == null) instance = new FileManager();
        return instance;
    }

    // Every document kind.
    public ArrayList<FileBean> getFilesByType(int type) {
        return find("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt");
    }

    public ArrayList<FileBean> getFilesByTypejt(int type) {
        return find(KINDS[type - 3]);
    }

    private ArrayList<FileBean> find(String... exts) {
        ArrayList<FileBean> list = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), Arrays.asList(exts), list);
        Collections.sort(list, (a, b) -> Long.compare(b.getTime(), a.getTime()));
        return list;
    }

    // Hidden files and folders are skipped.
    private void walk(File dir, List<String> exts, ArrayList<FileBean> list) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                walk(f, exts, list);
            } else if (name.contains(".") && exts.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT))) {
                list.add(new FileBean(name, f.getAbsolutePath(), f.length(), f.lastModified()));
            }
        }
    }
}
