package com.velrimex.neng.tpin.util;

import java.io.File;

/**
 * File operations of the document manager, on utilcode's; each returns whether it succeeded.
 */
public class FileUtils {

    public static boolean copyFile(String src, String dst) {
        return com.blankj.utilcode.util.FileUtils.copy(src, dst);
    }

    public static boolean copyFolder(String src, String dst) {
        return com.blankj.utilcode.util.FileUtils.copy(src, dst);
    }

    /** A rename keeps the file's time; where the file system refuses it, a copy and delete. */
    public static boolean moveFile(File src, String dst) {
        File to = new File(dst);
        return !src.equals(to) && src.renameTo(to) || com.blankj.utilcode.util.FileUtils.move(src, to);
    }

    public static boolean delFile1(String path) {
        return com.blankj.utilcode.util.FileUtils.delete(path);
    }

    public static boolean deleteDirectory(String path) {
        return com.blankj.utilcode.util.FileUtils.delete(path);
    }
}
