/*
 * Tests WjActivity, the document screen, in both of its modes: type 2 lists documents by kind and
 * opens them, and type 1 copies, moves and deletes them. Files are written into external storage
 * with set modification times. open() starts the screen and keeps it in w, and page() selects a
 * tab and keeps its fragment in f. tap() and choose() act on rows of that fragment, so open and
 * page must be called first.
 */
package com.velrimex.neng.tpin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.blankj.utilcode.util.FileIOUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.velrimex.neng.tpin.activity.*;
import com.velrimex.neng.tpin.fragment.WjFragment;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;
import java.io.File;
import java.util.ArrayList;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    StubServer server;
    /**
     * The root under which every test file and the 目标 target folder are made.
     */
    File ext = Environment.getExternalStorageDirectory();
    WjActivity w;
    WjFragment f;

    @Before public void start() throws Exception { server = StubServer.start(8866); }

    @After public void stop() { server.stop(); }

    File file(String name, int time) {
        File f = new File(ext, name);
        FileIOUtils.writeFileFromString(f, "12");
        // time is in seconds, so 2 becomes 2000 ms.
        f.setLastModified(time * 1000L);
        return f;
    }

    CharSequence open(Intent i) {
        w = Launch.open(WjActivity.class, i);
        return ((QMUITopBarLayout) w.findViewById(R.id.topBar)).getTopBar().getTitle();
    }

    String page(int i) {
        ViewPager vp = w.findViewById(R.id.contentViewPager);
        vp.setCurrentItem(i);
        // For a tab already shown, this returns the fragment the pager already holds.
        f = (WjFragment) vp.getAdapter().instantiateItem(vp, i);
        // The empty layout being set is taken as the sign that loading has finished.
        Launch.until(() -> f.getMAdapter().getEmptyLayout() != null);
        return f.getMAdapter().getData().stream().map(b -> b.getName()).toList().toString();
    }

    void tap(int row, int id) {
        var rv = f.getMAdapter().getRecyclerView();
        Launch.until(() -> rv.findViewHolderForAdapterPosition(row) != null);
        // An id of 0 means the whole row is tapped instead of a view inside it.
        var v = rv.findViewHolderForAdapterPosition(row).itemView;
        (id == 0 ? v : v.findViewById(id)).performClick();
    }

    View text(View root, String s) {
        var l = new ArrayList<View>();
        root.findViewsWithText(l, s, View.FIND_VIEWS_WITH_TEXT);
        // The last match is returned; with no match, get(-1) throws, so calling this on its own
        // acts as an assertion.
        return l.get(l.size() - 1);
    }

    View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    void choose(int row, int id, int button) {
        tap(row, id);
        var i = Launch.next(w);
        var s = Launch.open(SelectActivity.class, i);
        text(s.findViewById(R.id.rv), "目标").performClick();
        s.findViewById(button).performClick();
        var r = shadowOf(s);
        // The picker's result is handed back to w as if that screen had returned normally.
        shadowOf(w).receiveResult(i, r.getResultCode(), r.getResultIntent());
    }

    @Test
    public void type2ListsByKindAndOpens() {
        file("a.docx", 3);
        file("x/b.pdf", 2);
        file("c.txt", 1);
        file("d.jpg", 4);
        var m = Launch.main();
        m.findViewById(R.id.tab_tp).performClick();
        m.findViewById(R.id.iv_folder).performClick();
        var i = Launch.next(m);
        assertEquals("文档查看", open(i));
        // Newest first: times 3, 2 and 1 give a, b, c; d.jpg is left out, and b.pdf is found
        // inside x.
        assertEquals("[a.docx, b.pdf, c.txt]", page(0));
        assertEquals("[b.pdf]", page(4));
        tap(0, 0);
        var v = Launch.next(w);
        assertEquals(Intent.ACTION_VIEW, v.getAction());
        assertEquals("application/pdf", v.getType());
        // Revoking all-files access makes the reopened screen show 去授权 in its empty view.
        shadowOf(w.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage", Process.myUid(), w.getPackageName(), AppOpsManager.MODE_ERRORED);
        open(i);
        text(w.findViewById(R.id.empty_view), "去授权");
    }

    @Test
    public void type1CopiesMovesDeletes() {
        Launch.main();
        File a = file("a.docx", 2), b = file("b.pdf", 1);
        new File(ext, "目标").mkdir();
        assertEquals("文档管理", open(new Intent().putExtra("type", 1)));
        page(0);
        choose(0, R.id.qtv1, R.id.ok);
        // qtv1 copies, so the source stays.
        assertTrue(a.exists() && new File(ext, "目标/a.docx").exists());
        choose(1, R.id.qtv3, R.id.ok);
        // qtv3 moves: the source is gone, and the modification time of 1 s, or 1000 ms, goes with
        // the file.
        assertTrue(!b.exists() && new File(ext, "目标/b.pdf").lastModified() == 1000);
        assertEquals("[a.docx]", page(0));
        choose(0, R.id.qtv1, R.id.cancel);
        assertEquals("您取消了操作！", ShadowToast.getTextOfLatestToast());
        tap(0, R.id.qtv5);
        // Two bytes: the "12" written by file().
        text(dialog(), "a.docx\n大小：2 B");
        tap(0, R.id.qtv4);
        // qtv4 asks first, and 确定 confirms the delete.
        text(dialog(), "确定").performClick();
        assertFalse(a.exists());
        assertEquals("[]", page(0));
    }
}
