package com.velrimex.neng.tpin.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * File operations of the document manager; each returns whether it succeeded.
 */
public class FileUtils {

    // Copying a file onto itself fails rather than truncating it.
    public static boolean copyFile(String src, String dst) {
        if (new File(src).getAbsolutePath().equals(new File(dst).getAbsolutePath())) return false;
        try (FileChannel in = new FileInputStream(src).getChannel();
             FileChannel out = new FileOutputStream(dst).getChannel()) {
            in.transferTo(0, in.size(), out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFolder(String src, String dst) {
        File[] files = new File(src).listFiles();
        if (files == null || !(new File(dst).isDirectory() || new File(dst).mkdirs())) return false;
        for (File f : files) {
            String to = dst + "/" + f.getName();
            if (!(f.isDirectory() ? copyFolder(f.getPath(), to) : copyFile(f.getPath(), to))) return false;
        }
        return true;
    }

    // Renames, or copies and deletes where renaming is not possible.
    public static boolean moveFile(File src, String dst) {
        File to = new File(dst);
        if (src.getAbsolutePath().equals(to.getAbsolutePath())) return false;
        return src.renameTo(to) || copyFile(src.getPath(), dst) && src.delete();
    }

    public static boolean delFile1(String path) {
        File f = new File(path);
        return f.isFile() && f.delete();
    }

    public static boolean deleteDirectory(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) return false;
        for (File f : files) {
            if (!(f.isDirectory() ? deleteDirectory(f.getPath()) : f.delete())) return false;
        }
        return new File(path).delete();
    }
}
