/*
 * Tests the settings tab of the main screen against the stub server. It covers the personal
 * recommendation switch, the privacy and agreement pages and their load failure, feedback, and the
 * tabs kept across a recreate. settings() builds a fresh main screen on that tab for each use, and
 * open() follows a tap there into the activity it starts.
 */
package com.velrimex.neng.tpin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velrimex.neng.tpin.activity.*;
import com.velrimex.neng.tpin.ad.TTAdManagerHolder;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8866);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static MainActivity settings() {
        MainActivity main = Launch.main();
        main.findViewById(R.id.tab_setting).performClick();
        return main;
    }

    private static <T extends Activity> T open(Class<T> type, int id) {
        MainActivity main = settings();
        main.findViewById(id).performClick();
        return Launch.open(type, Launch.next(main));
    }

    /**
     * Opens PrivacyActivity from the given settings row, waits for its WebView to load a URL, and
     * returns that URL.
     */
    private static String page(int id) {
        WebView w = open(PrivacyActivity.class, id).findViewById(R.id.webView);
        Launch.until(() -> shadowOf(w).getLastLoadedUrl() != null);
        return shadowOf(w).getLastLoadedUrl();
    }

    private static void flip(ImageView sw, boolean on, int icon, String toast) {
        sw.performClick();
        // Each tap flips the stored notice state, its icon and its toast together.
        assertEquals(on, TTAdManagerHolder.getNoticeState());
        assertEquals(icon, shadowOf(sw.getDrawable()).getCreatedFromResId());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noticeSwitch() {
        ImageView sw = settings().findViewById(R.id.qib_user_notice);
        assertTrue(sw.isShown());
        flip(sw, false, R.mipmap.icon_set_notice_close, "个性化推荐已关闭");
        // A new main screen reads the closed state back, so the switch's state outlasts the
        // activity.
        sw = settings().findViewById(R.id.qib_user_notice);
        assertEquals(R.mipmap.icon_set_notice_close, shadowOf(sw.getDrawable()).getCreatedFromResId());
        flip(sw, true, R.mipmap.icon_set_notice_open, "个性化推荐已开启");
    }

    /** A recreate (a screen turn) keeps one of each tab that was open, showing the chosen one. */
    @Test
    public void recreateReusesTabs() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        c.get().findViewById(R.id.tab_setting).performClick();
        c.recreate();
        // Only fragments in the container are listed: after the recreate there is one home and one
        // settings fragment, with home hidden.
        assertEquals("[HomeFrament true, SettingFragment false]", c.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.container).map(f -> f.getClass().getSimpleName() + " " + f.isHidden()).toList().toString());
    }

    @Test
    public void privacyPages() {
        // Both pages load from the stub server on 8866.
        assertEquals("http://127.0.0.1:8866/page/privacy.html", page(R.id.layoutPrivacy));
        assertEquals("http://127.0.0.1:8866/page/agreement.html", page(R.id.policy));
    }

    @Test
    public void privacyServerDown() {
        server.stop();
        WebView w = open(PrivacyActivity.class, R.id.layoutPrivacy).findViewById(R.id.webView);
        Launch.until(() -> HomeTest.tip("加载失败，请稍后重试"));
        // With the server down, an error tip is shown and the WebView loads no URL.
        assertNull(shadowOf(w).getLastLoadedUrl());
    }

    @Test
    public void feedback() {
        Activity f = open(FeedbackActivity.class, R.id.feedback);
        // Submitting with no text typed still thanks the user and closes the screen.
        f.findViewById(R.id.submit).performClick();
        assertEquals("谢谢您的宝贵意见~", ShadowToast.getTextOfLatestToast());
        assertTrue(f.isFinishing());
    }
}
