/*
 * Checks casting to a stub DLNA renderer. Each test starts a stub server and renderer, clears the
 * device state that DLNAManager keeps between tests, and opens the cast tab of a fresh main
 * screen. connect() goes through the device dialog and files() writes real media files. cast()
 * builds TPActivity from an intent, and played() then reads back, in order, what the renderer
 * received.
 */
package com.velrimex.neng.tpin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.doris.media.picker.model.MediaModel;
import com.velrimex.neng.tpin.activity.TPActivity;
import com.velrimex.neng.tpin.activity.VideoTPActivity;
import com.velrimex.neng.tpin.activity.WjActivity;
import com.velrimex.neng.tpin.dlna.DLNAManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

import renderer.StubRenderer;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CastTest {
    private StubServer server;
    private StubRenderer tv;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8866);
        tv = StubRenderer.start(1900, 8867);
        // DLNAManager.get() hands every test the same object, so the chosen device and the found
        // devices are reset here.
        DLNAManager.get().setDevice(null);
        DLNAManager.get().getDevices().clear();
        main = Launch.main();
        main.findViewById(R.id.tab_tp).performClick();
    }

    @After
    public void stop() {
        server.stop();
        tv.stop();
    }

    private void connect() {
        View connect = main.findViewById(R.id.iv_connect);
        connect.performClick();
        // The first tap only starts DLNA and opens no dialog; the second tap shows the device
        // list.
        assertTrue(App.getContext().isInitDLNA());
        assertNull(ShadowDialog.getLatestDialog());
        connect.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        LinearLayout list = d.findViewById(R.id.ll_devices);
        // Devices arrive from the network, so the looper is idled until the dialog holds at least
        // one row.
        Launch.until(() -> list.getChildCount() > 0);
        assertTrue(shows(list, "Stub TV"));
        list.getChildAt(0).performClick();
        // Tapping a device both connects to it and closes the dialog.
        assertTrue(App.getContext().isConnected() && !d.isShowing());
    }

    private ArrayList<MediaModel> files(String... names) throws Exception {
        ArrayList<MediaModel> l = new ArrayList<>();
        for (String n : names) {
            MediaModel m = new MediaModel();
            m.setName(n);
            m.setPath(main.getCacheDir() + "/" + n);
            // Sizes grow by 10 bytes per file, starting at 10: a.jpg gets 10 bytes and b.png 20,
            // which the renderer reports back.
            Files.write(Paths.get(m.getPath()), new byte[10 * l.size() + 10]);
            l.add(m);
        }
        return l;
    }

    private ActivityController<TPActivity> cast(Intent i) {
        // setClass points the given intent at TPActivity, so intents caught from other screens can
        // be replayed here.
        return Robolectric.buildActivity(TPActivity.class, i.setClass(main, TPActivity.class)).setup();
    }

    /**
     * n counts from 1: played(3) waits for three entries and returns the third.
     */
    private String played(int n) {
        Launch.until(() -> tv.played.size() >= n);
        return tv.played.get(n - 1);
    }

    private static boolean shows(View root, String text) {
        ArrayList<View> l = new ArrayList<>();
        root.findViewsWithText(l, text, View.FIND_VIEWS_WITH_TEXT);
        return !l.isEmpty();
    }

    /** Pick the TV; both images play, the 2nd after 3 s; leaving stops. */
    @Test
    public void pickThenCastImages() throws Exception {
        connect();
        ActivityController<TPActivity> c = cast(new Intent().putExtra("TYPE", 1).putExtra("AUTO_PLAY", 1)
                .putParcelableArrayListExtra("MODEL_LIST", files("a.jpg", "b.png")));
        // The first entry names the file, the URL it was served on and its size of 10 bytes.
        assertTrue(played(1).matches("PLAY a.jpg \\| http://127.0.0.1:\\d+/0/a.jpg \\| 10 bytes"));
        long t = SystemClock.uptimeMillis();
        assertTrue(played(2).matches("PLAY b.png .* 20 bytes"));
        // The check allows 100 ms under the 3 s gap between images.
        assertTrue(SystemClock.uptimeMillis() - t >= 2900);
        c.pause().stop().destroy();
        // Pausing, stopping and destroying the activity sends STOP as the third entry.
        assertEquals("STOP", played(3));
    }

    /** Video with pause, audio, and a SOAP fault's tip. */
    @Test
    public void castVideoAndAudio() throws Exception {
        connect();
        VideoTPActivity v = Launch.open(VideoTPActivity.class,
                new Intent(main, VideoTPActivity.class).putParcelableArrayListExtra("MODEL_LIST", files("v.mp4")));
        v.findViewById(R.id.top_bar_right_image).performClick();
        TPActivity t = cast(Launch.next(v)).get();
        TextView play = t.findViewById(R.id.tv_play);
        // With a single video, neither the previous nor the next button is shown.
        assertFalse(t.findViewById(R.id.tv_up).isShown() || t.findViewById(R.id.tv_next).isShown());
        assertTrue(played(1).matches("PLAY v.mp4 .* 10 bytes"));
        // The button reads 暂停 once playback has started, and tapping it then sends PAUSE.
        Launch.until(() -> "暂停".contentEquals(play.getText()));
        play.performClick();
        assertEquals("PAUSE", played(2));

        Intent audio = new Intent().putExtra("TYPE", 3);
        MediaModel s = files("s.mp3").get(0);
        cast(audio.putExtra("MODEL", s));
        assertTrue(played(3).matches("PLAY s.mp3 .* 10 bytes"));
        s.setPath("/gone");
        // The same Intent is reused and putExtra replaces MODEL, so this cast carries a path that
        // does not exist, and the failure's Resource not found text appears in a dialog.
        cast(audio.putExtra("MODEL", s));
        Launch.until(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Resource not found"));
    }

    /** No device: only the folder opens. */
    @Test
    public void notConnected() {
        for (int id : new int[]{R.id.iv_image, R.id.iv_video, R.id.iv_audio}) {
            // Reset so each check sees the toast from this tap and not one left over from the
            // last.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertTrue(shows(ShadowToast.getLatestToast().getView(), "请先连接设备"));
        }
        // None of the three taps started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.iv_folder).performClick();
        Intent i = Launch.next(main);
        assertEquals(WjActivity.class.getName(), i.getComponent().getClassName());
        // DocumentsTest follows this same intent into the document screen.
        assertEquals(2, i.getIntExtra("type", 0));
    }
}
