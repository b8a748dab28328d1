package com.velrimex.neng.tpin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Base64;
import android.view.View;

import com.doris.media.picker.utils.MediaUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {

    /**
     * A blurred copy for backgrounds: scaled down to an eighth, then three box blur passes.
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        int w = Math.max(1, bitmap.getWidth() / 8), h = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, tmp, w, h, 1, w, 4);
            boxBlur(tmp, pixels, h, w, w, 1, 4);
        }
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    // One pass along lines: `lines` lines of `len` pixels; step between lines and between pixels of a line.
    private static void boxBlur(int[] in, int[] out, int len, int lines, int pixelStep, int lineStep, int r) {
        for (int l = 0; l < lines; l++) {
            int base = l * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = in[base + k * pixelStep];
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * pixelStep] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | b / n;
            }
        }
    }

    public static String getJpgName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static Bitmap toBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Saves into the public Pictures folder (the app's own when that is not writable) and lets the gallery know.
     */
    public static String saveBitmapJPG(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.mkdirs() && !dir.canWrite()) {
            dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        }
        String path = save(bitmap, new File(dir, getJpgName()), Bitmap.CompressFormat.JPEG);
        MediaUtils.refreshSystemMedia(context, path);
        return path;
    }

    /**
     * bottom with top drawn over it, stretched to bottom's size.
     */
    public static Bitmap combineBitmap(Bitmap bottom, Bitmap top) {
        Bitmap result = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bottom, 0, 0, null);
        canvas.drawBitmap(top, null, new Rect(0, 0, bottom.getWidth(), bottom.getHeight()), null);
        return result;
    }

    public static Bitmap getViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Saves into the app's pictures folder under a unique name; returns the path.
     */
    public static String saveBitmapPNG(Context context, Bitmap bitmap) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = new File(context.getFilesDir(), "pictures");
        dir.mkdirs();
        return save(bitmap, new File(dir, "IMG_" + System.currentTimeMillis() + ".png"), Bitmap.CompressFormat.PNG);
    }

    private static String save(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file.getAbsolutePath();
    }
}
