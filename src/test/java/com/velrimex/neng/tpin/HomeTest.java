/*
 * Covers the home tab against the stub server: its lists, the detail pages they open, the More
 * lists, and image browsing with download. It also covers how a run of taps leads to one started
 * screen. Each test gets a fresh main screen with all-files access granted. tap() clicks views and
 * returns the one activity they start, which page() shows as an article and images() as an image
 * pager.
 */
package com.velrimex.neng.tpin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrimex.neng.tpin.activity.*;
import com.velrimex.neng.tpin.adapter.ImageDetailsAdapter;
import com.velrimex.neng.tpin.entity.DataModel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.*;
import java.util.ArrayList;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = StubServer.start(8866);
        main = Launch.main();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    static boolean shows(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    static boolean tip(String text) {
        // Returns false when no dialog is shown yet, so Launch.until can poll it.
        return ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    private static RecyclerView list(Activity a, int id) {
        return a.findViewById(id);
    }

    private static View item(Activity a, int list, int pos) {
        // The row must already be laid out; otherwise the holder is null and this throws.
        return list(a, list).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static Intent tap(Activity a, View... views) {
        for (View v : views) v.performClick();
        Intent i = Launch.next(a);
        // Exactly one activity may start from the taps; a second one fails the test.
        assertNull(shadowOf(a).getNextStartedActivity());
        return i;
    }

    private static void page(Intent i, String text) {
        WebView w = Launch.open(ArticleDetailActivity.class, i).findViewById(R.id.webView);
        Launch.until(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(w).getLastLoadDataWithBaseURL().data;
        // The html is passed as the assertion message, so a failure prints the whole page.
        assertTrue(html, html.contains(text) && html.contains("width=\"100%\"") && html.contains("<a>查看原文</a>"));
    }

    private static ImageDetailsActivity showing(ImageDetailsActivity a, String image) {
        // Polls until the pager's current item is the named image.
        Launch.until(() -> ((ImageDetailsAdapter) list(a, R.id.recycler_image).getAdapter()).getCurrentData().endsWith(image));
        return a;
    }

    private static ImageDetailsActivity images(Activity a, int list, int pos, String image) {
        return showing(Launch.open(ImageDetailsActivity.class, tap(a, item(a, list, pos))), image);
    }

    private Activity more(int id, int count) {
        Activity m = Launch.open(MoreActivity.class, tap(main, main.findViewById(id)));
        // count is the full size of the More list, not just the rows on screen.
        assertEquals(count, list(m, R.id.list1).getAdapter().getItemCount());
        return m;
    }

    @Test
    public void home() {
        // Three rows are laid out in the first list, while the second holds eight items in all.
        assertEquals(3, list(main, R.id.list1).getChildCount());
        for (String t : new String[]{"短剧 1", "短剧 3", "短剧 5", "短剧 6", "资讯 4"}) assertTrue(t, shows(main.getWindow().getDecorView(), t));
        assertEquals(8, list(main, R.id.list2).getAdapter().getItemCount());
    }

    @Test
    public void dramaDetail() {
        // Row 1, the second, opens 短剧 2.
        page(tap(main, item(main, R.id.list1, 1)), "短剧 2 的");
    }

    @Test
    public void articleDetail() {
        // Row 2 opens 资讯 3.
        page(tap(main, item(main, R.id.list3, 2)), "<h3>资讯 3</h3>");
    }

    @Test
    public void moreLists() {
        // Each More list has its own size: 52, 24 and 6 items.
        Activity m = more(R.id.more, 52);
        page(tap(m, item(m, R.id.list1, 1)), "短剧 10 的");
        m = more(R.id.more1, 24);
        // Row 4 is the fifth image, w5.jpg.
        images(m, R.id.list1, 4, "w5.jpg");
        m = more(R.id.more2, 6);
        page(tap(m, item(m, R.id.list1, 5)), "资讯 6");
    }

    @Test
    public void imageDetails() throws Exception {
        ImageDetailsActivity a = images(main, R.id.list2, 1, "w2.jpg");
        Launch.until(() -> ((ImageView) a.findViewById(R.id.iv_bg)).getDrawable() != null);
        // Position 5 is the sixth image, w6.jpg.
        list(a, R.id.recycler_image).scrollToPosition(5);
        showing(a, "w6.jpg");
        // Files are named by the second: start early in one so both taps fall in it.
        Launch.until(() -> System.currentTimeMillis() % 1000 < 200);
        a.findViewById(R.id.qib_download).performClick();
        Launch.until(() -> tip("下载成功~"));
        File[] files = new File(App.getContext().getDownloadPath()).listFiles();
        // The saved file must match the stub server's image byte for byte.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/data/img/w6.jpg")), Files.readAllBytes(files[0].toPath()));
        a.findViewById(R.id.qib_download).performClick();
        Launch.until(() -> tip("已下载！"));
        // The second tap writes nothing, so there is still one file.
        assertEquals(1, files[0].getParentFile().list().length);
    }

    @Test
    public void downloadFails() {
        ImageDetailsActivity a = images(main, R.id.list2, 0, "w1.jpg");
        // Stopping the server after the pager shows w1.jpg makes the download fail.
        server.stop();
        a.findViewById(R.id.qib_download).performClick();
        Launch.until(() -> tip("下载失败！"));
        // A failed download leaves no file behind.
        assertEquals(0, new File(App.getContext().getDownloadPath()).list().length);
    }

    @Test
    public void adCloseOrder() {
        View wall = item(main, R.id.list2, 0), more = main.findViewById(R.id.more), art = item(main, R.id.list3, 0);
        // Each run of taps starts only one screen. With img1 last, it carries model 短剧 5; with the
        // article row last, it has type 2; and with More last, it is MoreActivity.
        assertEquals("短剧 5", ((DataModel) tap(main, wall, more, art, main.findViewById(R.id.img1)).getSerializableExtra("model")).getTitle());
        assertEquals(2, tap(main, wall, more, art).getIntExtra("type", 0));
        assertEquals(MoreActivity.class.getName(), tap(main, wall, more).getComponent().getClassName());
    }
}
