/*
 * Follows one image-cast job end to end: two images come back from the picker, are stepped
 * through, get a sticker and text, and are cast. The stub server and renderer run only until
 * ImageTPActivity opens. The field a holds the screen under test and is swapped for a new one
 * twice at the end. find() checks a toast or dialog text, item() taps a list row once it is shown,
 * and cast() returns the list sent to TPActivity.
 */
package com.velrimex.neng.tpin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.doris.media.picker.model.MediaModel;
import com.velrimex.neng.tpin.activity.ImageTPActivity;
import java.io.File;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import renderer.StubRenderer;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCastTest {
    ImageTPActivity a;
    /**
     * The prefix of the stub server's images; adding 1.jpg, 2.jpg or 3.jpg names a file.
     */
    String img = "stubs/server/data/img/w";

    static View find(boolean toast, String text) {
        View v = toast ? ShadowToast.getLatestToast().getView() : ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws when nothing matches, so find also works as an assertion.
        return found.get(0);
    }

    void tap(int id) {
        a.findViewById(id).performClick();
    }

    void item(int list, int pos) {
        RecyclerView rv = a.findViewById(list);
        // Rows are laid out after loading, so this waits for at least pos + 1 children.
        Launch.until(() -> rv.getChildCount() > pos);
        rv.getChildAt(pos).performClick();
    }

    ArrayList<MediaModel> cast() {
        // Picking the third auto-play row is what sends AUTO_PLAY 2.
        item(R.id.recycler_view_auto_play, 2);
        tap(R.id.top_bar_right_image);
        Intent tp = Launch.next(a);
        assertEquals(1, tp.getIntExtra("TYPE", 0));
        assertEquals(2, tp.getIntExtra("AUTO_PLAY", 0));
        return tp.getParcelableArrayListExtra("MODEL_LIST");
    }

    /** Two images picked, browsed, cast; stickers gate moving and casting; 添加 adds a third; none closes. */
    @Test
    public void job() throws Exception {
        StubServer server = StubServer.start(8866);
        StubRenderer tv = StubRenderer.start(1900, 8867);
        try {
            MainActivity main = Launch.main();
            Launch.connect();
            main.findViewById(R.id.tab_tp).performClick();
            main.findViewById(R.id.iv_image).performClick();
            Intent pick = Launch.next(main), res = new Intent();
            ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(img + "1.jpg")));
            clip.addItem(new ClipData.Item(Uri.fromFile(new File(img + "2.jpg"))));
            res.setClipData(clip);
            // -1 is RESULT_OK, and the clip carries both picked images.
            shadowOf(main).receiveResult(pick, -1, res);
            a = Launch.open(ImageTPActivity.class, Launch.next(main));
        } finally {
            server.stop();
            tv.stop();
        }
        Launch.until(() -> ((ImageView) a.findViewById(R.id.iv_image)).getDrawable() != null);
        tap(R.id.iv_up);
        // At the first image, going back only shows a toast.
        find(true, "没有上一张了");
        tap(R.id.iv_next);
        tap(R.id.iv_next);
        // With two images, the second next tap goes past the end.
        find(true, "没有下一张了");

        tap(R.id.tv_edit);
        item(R.id.recycler_view_edit, 1);
        item(R.id.recycler_watermark, 0);
        tap(R.id.iv_up);
        // With a sticker placed, moving to another image asks first, and 确定 accepts.
        find(false, "确定").performClick();
        tap(R.id.iv_up);
        item(R.id.recycler_view_edit, 2);
        tap(R.id.qib_sure_text);
        // Confirming empty text is refused with a dialog.
        find(false, "请输入文字");
        ((TextView) a.findViewById(R.id.et_text)).setText("Hi");
        tap(R.id.qib_sure_text);
        tap(R.id.top_bar_right_image);
        // Casting now shows a dialog; after 取消, the tap in cast() goes straight to TPActivity.
        find(false, "取消").performClick();
        ArrayList<MediaModel> list = cast();
        assertTrue(list.get(0).getPath().endsWith("w1.jpg"));
        // The edited second image is cast as a non-empty png file instead of the original.
        assertTrue(new File(list.get(1).getPath()).length() > 0 && list.get(1).getPath().endsWith(".png"));
        item(R.id.recycler_view_edit, 0);
        // Edit row 0 starts a picker, and its result is appended as the third image.
        shadowOf(a).receiveResult(Launch.next(a), -1, new Intent().setData(Uri.fromFile(new File(img + "3.jpg"))));
        list = cast();
        assertTrue(list.size() == 3 && list.get(2).getPath().endsWith("w3.jpg"));

        a = Launch.open(ImageTPActivity.class, new Intent().putParcelableArrayListExtra("MODEL_LIST", new ArrayList<>(list.subList(0, 1))));
        tap(R.id.tv_edit);
        item(R.id.recycler_view_edit, 0);
        shadowOf(a).receiveResult(Launch.next(a), -1, new Intent().setData(Uri.fromFile(new File(img + "2.jpg"))));
        // Adding a second image to a one-image job shows the next button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_next).getVisibility());

        a = Launch.open(ImageTPActivity.class, new Intent());
        find(true, "请选择图片");
        // Without MODEL_LIST, the screen tells the user to pick images and finishes.
        assertTrue(a.isFinishing());
    }
}
