/*
 * Robolectric tests that drive the app's translation screens against a stub HTTP server on port
 * 8866. The server is started before each test and stopped after it, and the camera, microphone
 * and all-files permissions are granted at the same time. The static helpers find a view by its
 * text in the latest dialog, click views, read private fields by reflection, and wait on a toast
 * or a TextView through Launch.until. textJob runs the text translation flow, errors covers the
 * error paths, and pictureJob covers photo translation and export. VoiceTest reuses these helpers.
 */
package com.velrimex.neng.tpin;

import static org.junit.Assert.*;
import static android.Manifest.permission.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.Environment;
import android.view.View;
import android.widget.*;

import com.velrimex.neng.tpin.activity.*;
import com.velrimex.neng.tpin.util.Camera2Utils;
import com.velrimex.neng.tpin.util.baidu.Callback;
import com.velrimex.neng.tpin.util.baidu.TranslateUtils;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import okhttp3.*;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TranslateTest {
    StubServer server;

    @Before
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO, MANAGE_EXTERNAL_STORAGE);
        // Every test binds the same port, so stop() must run after each one.
        server = StubServer.start(8866);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * findViewsWithText collects the views under the latest dialog's decor view whose text matches
     * t, and the first match is returned. If there is no match the result is null. If no dialog
     * has been shown, getLatestDialog gives null and this line throws.
     */
    static View find(String t) {
        ArrayList<View> v = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(v, t, View.FIND_VIEWS_WITH_TEXT);
        return v.isEmpty() ? null : v.get(0);
    }

    static void tap(Activity a, int id, String... t) {
        a.findViewById(id).performClick();
        // The parent of the matched text view is clicked, not the text view itself. An unmatched
        // t[0] makes find return null, so this line then throws NullPointerException.
        if (t.length > 0) ((View) find(t[0]).getParent()).performClick();
    }

    static Object field(Object o, String n) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field inherited from a
        // superclass gives NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(n);
        f.setAccessible(true);
        return f.get(o);
    }

    static void toasts(String s) {
        // String.valueOf turns the null text you get when no toast has been shown into "null", so
        // startsWith never meets a null.
        Launch.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(s));
    }

    static void shows(TextView v, String s) {
        Launch.until(() -> v.getText().toString().equals(s));
    }

    @Test
    public void textJob() {
        MainActivity m = Launch.main();
        tap(m, R.id.tab_translate);
        TextView in = m.findViewById(R.id.et_translate), out = m.findViewById(R.id.tv_translate), l1 = m.findViewById(R.id.qtv_language1);
        in.setText("你好世界");
        tap(m, R.id.qib_translate);
        shows(out, "hello world");
        // Swapping the languages puts the auto-detect label into the first slot.
        tap(m, R.id.qib_change);
        assertEquals("自动检测", l1.getText());
        tap(m, R.id.qtv_language2, "日语");
        shows(out, "こんにちは世界");
        // With the second language already Japanese, choosing Japanese for the first as well must
        // raise the toast that asks for different languages.
        tap(m, R.id.qtv_language1, "日语");
        toasts("请选择不同语言进行翻译！");
        // out is cleared first, so the wait on the next line can only pass once a new translation
        // arrives.
        out.setText("");
        tap(m, R.id.qtv_language1, "中文");
        Launch.until(() -> out.length() > 0);
        in.setText("");
        tap(m, R.id.qib_translate);
        tap(m, R.id.qib_copy);
        toasts("没有内容可复制");
        // The earlier swap left Japanese as the second language, so swapping again moves it to the
        // first slot, and the output shows the Chinese result for 私.
        in.setText("私");
        tap(m, R.id.qib_change);
        assertEquals("日语", l1.getText());
        shows(out, "我");
        tap(m, R.id.qib_copy);
        assertEquals("我", ((ClipboardManager) m.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // The next translate request in this test is answered with the "free translations used up"
        // toast.
        tap(m, R.id.qib_translate);
        toasts("免费翻译次数已用完！");
    }

    @Test
    public void errors() throws Exception {
        // This POSTs straight to the stub server with sign=0, bypassing the app, and expects error
        // code 54001 in the body.
        String r = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:8866/api/trans/vip/translate?appid=YOUR_APP_ID&q=a&from=zh&to=en&salt=1&sign=0").post(new FormBody.Builder().build()).build()).execute().body().string();
        assertTrue(r, r.contains("\"54001\""));
        MainActivity m = Launch.main();
        String[] failed = new String[1];
        // The target language "xx" must reach onFail with INVALID_TO_PARAM, and onSuccess fails
        // the test.
        TranslateUtils.getTransResult(m.getSupportFragmentManager().getFragments().get(0), "你好", "zh", "xx", new Callback() {
            public void onSuccess(String s) {
                fail();
            }

            public void onFail(String msg) {
                failed[0] = msg;
            }
        });
        Launch.until(() -> "INVALID_TO_PARAM".equals(failed[0]));
        Intent i = new Intent(m, TranslatePictureActivity.class);
        // With no extras the activity finishes during its launch and shows the parameter-error
        // toast.
        assertTrue(Launch.open(TranslatePictureActivity.class, i).isFinishing());
        toasts("翻译参数错误！");
        // The temp file is empty, so the picture cannot be read, and the activity finishes with
        // "image missing".
        i.putExtra("picturePath", File.createTempFile("pic", ".jpg").getPath()).putExtra("languageFrom", "auto").putExtra("languageTo", "en");
        TranslatePictureActivity t = Launch.open(TranslatePictureActivity.class, i);
        Launch.until(t::isFinishing);
        toasts("image missing");
    }

    @Test
    public void pictureJob() throws Exception {
        MainActivity m = Launch.main();
        tap(m, R.id.tab_translate);
        tap(m, R.id.qib_translate_photograph);
        PhotographActivity p = Launch.open(PhotographActivity.class, Launch.next(m));
        assertEquals(View.VISIBLE, p.findViewById(R.id.rl_photograph).getVisibility());
        tap(p, R.id.qtv_language1, "中文");
        // Chinese goes into the first slot and the swap then moves it to the second, which is why
        // the next intent carries from=en and to=zh.
        tap(p, R.id.qib_change);
        ((Camera2Utils.TakePhotoListener) field(field(p, "camera2Utils"), "listener")).savePicture("stubs/server/data/img/w1.jpg");
        Intent i = Launch.next(p);
        assertEquals("en", i.getStringExtra("languageFrom"));
        assertEquals("zh", i.getStringExtra("languageTo"));
        TranslatePictureActivity t = Launch.open(TranslatePictureActivity.class, i);
        View export = t.findViewById(R.id.qib_export);
        Launch.until(() -> export.getVisibility() == View.VISIBLE);
        assertEquals(64, ((ImageView) t.findViewById(R.id.photo_view_translate)).getDrawable().getIntrinsicWidth());
        export.performClick();
        toasts("图片导出成功~");
        // The second byte of a JPEG is 0xD8, from its FF D8 start marker. Only the first file
        // listed in the public Pictures directory is checked.
        assertEquals((byte) 0xD8, Files.readAllBytes(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0].toPath())[1]);
        p = Launch.open(PhotographActivity.class, new Intent(m, PhotographActivity.class));
        // A fresh launch of PhotographActivity shows rl_photograph as GONE, unlike the first
        // launch checked above.
        assertEquals(View.GONE, p.findViewById(R.id.rl_photograph).getVisibility());
    }
}
