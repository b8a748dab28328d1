/*
 * A Robolectric test of the voice translation screen that reuses TranslateTest's static helpers
 * and its start and stop. press queues an optional RecognitionResult on the stub TransAsrClient
 * and presses and releases the record button. It returns the dialog title together with the
 * language the client was started with. voiceJob switches the language pairs, speaks in each
 * language, checks the list's left and right layouts, runs into failures and the usage limit, then
 * clears the list.
 */
package com.velrimex.neng.tpin;

import static com.velrimex.neng.tpin.TranslateTest.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.translate.asr.TransAsrClient;
import com.baidu.translate.asr.data.RecognitionResult;
import com.velrimex.neng.tpin.activity.TranslateVoiceActivity;
import com.velrimex.neng.tpin.adapter.TranslateVoiceAdapter;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {
    /**
     * This instance exists only so that its start and stop bring up the permissions and the stub
     * server.
     */
    private final TranslateTest t = new TranslateTest();
    /**
     * voiceJob sets this field before the first press. press reads it, so calling press earlier
     * would throw.
     */
    private TranslateVoiceActivity a;

    @Before
    public void start() throws Exception {
        t.start();
    }

    @After
    public void stop() {
        t.stop();
    }

    /** Holds and releases the record button: the dialog's title and the language the client heard. */
    private String press(RecognitionResult r) throws Exception {
        if (r != null) TransAsrClient.queueResult(r);
        View b = a.findViewById(R.id.qib_record);
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Dialog d = ShadowDialog.getLatestDialog();
        // The title and the client's from field are read while the button is still held down,
        // which is the point where startRecognize has stored the language.
        String s = ((TextView) d.findViewById(R.id.tv_title)).getText() + " " + field(field(a, "client"), "from");
        b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Releasing the button must close the dialog.
        assertFalse(d.isShowing());
        return s;
    }

    @Test
    public void voiceJob() throws Exception {
        MainActivity m = Launch.main();
        tap(m, R.id.tab_translate);
        tap(m, R.id.qib_translate_voice);
        a = Launch.open(TranslateVoiceActivity.class, Launch.next(m));
        TranslateVoiceAdapter ad = (TranslateVoiceAdapter) ((RecyclerView) a.findViewById(R.id.recycler_translate_voice)).getAdapter();
        assertEquals("Hello, nice to meet you.", ad.getItem(0).getTranslation());
        tap(a, R.id.qtv_language, "中日对话");
        assertEquals("こんにちは、はじめまして。", ad.getItem(2).getTranslation());
        RadioButton r2 = a.findViewById(R.id.rb_translate_voice2);
        assertEquals("日本語を話す", r2.getText());
        assertEquals("说中文 zh", press(new RecognitionResult(0, "", "zh", "a", "b")));
        r2.performClick();
        assertEquals("日本語を話す jp", press(new RecognitionResult(0, "", "jp", "b", "a")));
        // The two recognitions raise the list to six items. Item 4 uses the left layout and item 5
        // the right.
        Launch.until(() -> ad.getItemCount() == 6);
        assertEquals(R.layout.item_translate_voice_left, ad.getItem(4).getItemType());
        assertEquals(R.layout.item_translate_voice_right, ad.getItem(5).getItemType());
        // With nothing queued, the stub client returns its error result, and a dialog with the
        // recognition-failed text appears.
        press(null);
        Launch.until(() -> find("识别失败！") != null);
        // Two more presses end with the "free translations used up" toast.
        press(null);
        press(null);
        toasts("免费翻译次数已用完！");
        tap(a, R.id.qib_delete);
        assertEquals(0, ad.getItemCount());
        // The Chinese–Thai pair hides the second radio button and falls back to the first.
        tap(a, R.id.qtv_language, "中泰对话");
        assertEquals(View.GONE, r2.getVisibility());
        assertTrue(((RadioButton) a.findViewById(R.id.rb_translate_voice1)).isChecked());
    }
}
