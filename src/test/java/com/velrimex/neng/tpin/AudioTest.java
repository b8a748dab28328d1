/*
 * Drives the audio cast screen end to end under Robolectric. Three files are made in external
 * storage and recording is permitted. With a stub server and renderer running, it connects to the
 * renderer and opens AudioTPActivity from the cast tab. The stubs are stopped as soon as the
 * screen is open, so the listing, recording, rename and delete steps after that need no network.
 */
package com.velrimex.neng.tpin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.*;
import android.view.*;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.doris.media.picker.model.MediaModel;
import com.velrimex.neng.tpin.activity.*;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import renderer.StubRenderer;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    /** Audio files listed; a recording added on top, cast, renamed, deleted. */
    @Test
    public void job() throws Exception {
        for (String n : new String[]{"a.mp3", "b.m4a", "c.txt"}) new File(Environment.getExternalStorageDirectory(), n).createNewFile();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        StubServer server = StubServer.start(8866);
        StubRenderer tv = StubRenderer.start(1900, 8867);
        AudioTPActivity a;
        try {
            MainActivity main = Launch.main();
            Launch.connect();
            main.findViewById(R.id.tab_tp).performClick();
            main.findViewById(R.id.iv_audio).performClick();
            a = Launch.open(AudioTPActivity.class, Launch.next(main));
        } finally {
            server.stop();
            tv.stop();
        }
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        // Launch.until idles the main looper until the list reaches two items, the count expected
        // before any recording is added.
        Launch.until(() -> rv.getAdapter().getItemCount() == 2);

        a.findViewById(R.id.iv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_record).performClick();
        // Under Robolectric this moves the clock on by 65 000 ms, which gives the recording a
        // duration of 65 s, shown below as 01:05.
        SystemClock.sleep(65000);
        dialog.findViewById(R.id.tv_record).performClick();
        Launch.until(() -> rv.getChildCount() == 3);
        // Row 0 is used for every step that follows, so cast, rename and delete all act on the new
        // recording.
        View row = rv.getChildAt(0);
        row.findViewById(R.id.iv_tp).performClick();
        Intent tp = Launch.next(a);
        assertEquals(TPActivity.class.getName(), tp.getComponent().getClassName());
        // TYPE 3 is the value CastTest also sends for a single audio model.
        assertEquals(3, tp.getIntExtra("TYPE", 0));
        MediaModel m = tp.getParcelableExtra("MODEL");
        assertEquals("01:05", m.getDurationTransform());
        assertTrue(m.getName().startsWith("录音") && m.getPath().endsWith(m.getName()));

        row.findViewById(R.id.iv_rename).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText("x");
        dialog.findViewById(R.id.tv_sure).performClick();
        // The entered name gets the file's m4a extension added to it.
        assertEquals("x.m4a", m.getName());
        // Only the name after both entries is checked: whatever x.y produced, entering z ends as
        // z.m4a.
        for (String n : new String[]{"x.y", "z"}) {
            row.findViewById(R.id.iv_rename).performClick();
            dialog = ShadowDialog.getLatestDialog();
            ((TextView) dialog.findViewById(R.id.et_name)).setText(n);
            dialog.findViewById(R.id.tv_sure).performClick();
        }
        assertEquals("z.m4a", m.getName());
        row.findViewById(R.id.iv_delete).performClick();
        // Deleting the row takes the list back to its two starting items.
        assertEquals(2, rv.getAdapter().getItemCount());
    }
}
