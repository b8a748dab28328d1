/*
 * Bitmap helpers: a blur for backgrounds, Base64 decoding, composing two bitmaps, drawing a view
 * into a bitmap, and writing bitmaps as JPEG or PNG through one private save. The blur works on a
 * downscaled copy. It runs a separable box blur, horizontal then vertical, three times over an int
 * pixel array.
 */
package com.velrimex.neng.tpin.util;

import android.content.Context;
import android.graphics.*;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.doris.media.picker.utils.MediaUtils;

import java.io.*;
import java.text.SimpleDateFormat;
import java.util.*;

public class ImageUtils {

    /** A blurred copy for backgrounds: an eighth the size, then three box blurs. */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        // Math.max keeps each side at least 1 pixel, so a 12x5 bitmap gives 1x1 rather than 0.
        int w = Math.max(1, bitmap.getWidth() / 8), h = Math.max(1, bitmap.getHeight() / 8);
        // Copied as mutable ARGB_8888 so setPixels below can write into it, whatever the scaled
        // bitmap's config.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int i = 0; i < 3; i++) {
            // Rows first (pixels 1 apart, lines w apart) go into tmp, then columns go back into
            // pixels, so each round ends in pixels.
            boxBlur(pixels, tmp, w, h, 1, w);
            boxBlur(tmp, pixels, h, w, w, 1);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    // Radius 4 along `lines` lines of `len` pixels (steps: pixelStep within, lineStep between).
    private static void boxBlur(int[] in, int[] out, int len, int lines, int pixelStep, int lineStep) {
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < len; i++) {
                // The window is clipped at the edges: at i = 0 it covers 0 to 4, five pixels, and
                // the average divides by that count rather than nine.
                int from = Math.max(0, i - 4), to = Math.min(len - 1, i + 4), c = 0;
                // Each of the four bytes, alpha included, is averaged on its own; a sum is at most
                // 9 x 255, so it cannot overflow.
                for (int shift = 0; shift < 32; shift += 8) {
                    int sum = 0;
                    for (int k = from; k <= to; k++) {
                        sum += in[l * lineStep + k * pixelStep] >>> shift & 0xff;
                    }
                    c |= sum / (to - from + 1) << shift;
                }
                // Writes go to a separate array, so later pixels still average unblurred
                // neighbours.
                out[l * lineStep + i * pixelStep] = c;
            }
        }
    }

    public static String getJpgName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static Bitmap toBitmap(String base64) {
        // Base64.decode throws IllegalArgumentException on bad input, and decodeByteArray returns
        // null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Into public Pictures (the app's own when not writable), then tells the gallery. */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs returns false when the folder already exists, so writability is checked before
        // falling back.
        if (!dir.mkdirs() && !dir.canWrite()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        String path = save(bitmap, new File(dir, getJpgName()), Bitmap.CompressFormat.JPEG);
        // Lets the gallery index the new file.
        MediaUtils.INSTANCE.refreshSystemMedia(context, path);
        return path;
    }

    /** bottom with top drawn over it, stretched to bottom's size. */
    public static Bitmap combineBitmap(Bitmap bottom, Bitmap top) {
        Bitmap result = bottom.copy(Bitmap.Config.ARGB_8888, true);
        // The null source rect takes all of top, and the destination rect scales it to bottom's
        // size.
        new Canvas(result).drawBitmap(top, null, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }

    public static Bitmap getViewBitmap(View view) {
        // The view must be laid out, since a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Into the app's pictures folder under a unique name; returns the path. */
    public static String saveBitmapPNG(Context context, Bitmap bitmap) throws IOException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return save(bitmap, new File(dir, "IMG_" + System.currentTimeMillis() + ".png"), Bitmap.CompressFormat.PNG);
    }

    private static String save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 matters only for JPEG; PNG is lossless and ignores it.
            bitmap.compress(format, 100, out);
        }
        return file.getAbsolutePath();
    }
}
