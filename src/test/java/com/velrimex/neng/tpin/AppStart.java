/*
 * Starts StubServer on port 8866 and StubRenderer on ports 1900 and 8867, launches the app through
 * Launch.main, and renders the resulting window into a 720×1280 bitmap. It then saves the bitmap
 * as target/screen.png and prints every visible non-empty text. Both servers are stopped in
 * finally, whatever the launch does.
 */
package com.velrimex.neng.tpin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import renderer.StubRenderer;
import server.StubServer;

/** The README's start command: the stand-in servers, then the app from LauncherActivity to MainActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8866);
        StubRenderer renderer = StubRenderer.start(1900, 8867);
        try {
            View root = Launch.main().getWindow().getDecorView();
            // The decor view is measured and laid out by hand at exact sizes, so the draw below
            // has a defined frame.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            // NATIVE graphics mode makes this draw real pixels into the bitmap.
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist.
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to target/screen.png; texts shown:");
            printTexts(root);
        } finally {
            server.stop();
            renderer.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE skips its whole subtree. The rest is walked depth-first in
        // child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
