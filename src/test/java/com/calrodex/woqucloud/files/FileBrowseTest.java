/*
 * Checks the file centre's tabs and the local and recent file lists by building each activity
 * under Robolectric and reading list adapters and started intents. Local lists come from a
 * background scan, so browse waits for the progress bar to disappear. Recent files are recorded by
 * building FileOptionActivity for a path, a few milliseconds apart so their opening times differ.
 */
package com.calrodex.woqucloud.files;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.FileInfo;
import com.calrodex.woqucloud.utils.FileUtil;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.views.FileActivity;
import com.calrodex.woqucloud.views.FileCenterActivity;
import com.calrodex.woqucloud.views.FileOptionActivity;
import com.calrodex.woqucloud.views.fragment.AppFileFragment;
import com.calrodex.woqucloud.views.fragment.CloudFileFragment;
import com.calrodex.woqucloud.views.fragment.RecentFileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** File centre, local files and recent files. */
public class FileBrowseTest extends FilesTestBase {

    /**
     * Returns the first fragment of the given class that the manager holds, and fails when that
     * tab's fragment is not attached.
     */
    private static Fragment tab(FileCenterActivity a, Class<?> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        throw new AssertionError(type + " not shown");
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        // A list with no adapter yet, before any data arrives, reads as empty.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            names.add(((FileInfo) lv.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static FileActivity browse(String path) {
        final FileActivity a = Robolectric.buildActivity(FileActivity.class,
                new Intent(app(), FileActivity.class).putExtra("path", path)).setup().get();
        // Waits until the progress bar is GONE, which these tests take as the scan having
        // finished.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.findViewById(R.id.pb).getVisibility() == View.GONE;
            }
        });
        return a;
    }

    private static void open(File f) throws InterruptedException {
        Robolectric.buildActivity(FileOptionActivity.class,
                new Intent(app(), FileOptionActivity.class).putExtra("path", f.getPath())).setup();
        Thread.sleep(5); // the next opening gets a later time
    }

    @Test
    public void fileCentreHasThreeTabsAndOpensLocalFolders() {
        loggedIn();
        FileCenterActivity a = Robolectric.buildActivity(FileCenterActivity.class).setup().get();
        TabLayout tabs = (TabLayout) a.findViewById(R.id.mTablayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("云盘文件", tabs.getTabAt(1).getText().toString());
        ((ViewPager) a.findViewById(R.id.mViewpager)).setCurrentItem(2);
        // Idling the main looper lets the pager's page change run before the placeholder is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab(a, CloudFileFragment.class).getView().findViewById(R.id.iv_no_data).getVisibility());

        a.findViewById(R.id.iv_file).performClick();
        // The storage button opens FileActivity with an empty path, the same path browse uses for
        // the full listing.
        assertEquals("", next(a).getStringExtra("path"));
        tab(a, AppFileFragment.class).getView().findViewById(R.id.rl_wechat).performClick();
        Intent wechat = next(a);
        assertEquals(FileActivity.class.getName(), wechat.getComponent().getClassName());
        // The WeChat row opens FileActivity on that app's download folder under storage.
        assertEquals("/tencent/MicroMsg/Download/", wechat.getStringExtra("path"));
    }

    @Test
    public void localListFindsDocumentsUnderRootAndAppFolder() throws Exception {
        loggedIn();
        pdf("/a.pdf", 1);
        file("/docs/b.docx");
        file("/docs/deep/c.pptx");
        file("/woqu/d.ppt");
        file("/Download/e.doc");
        file("/notes.txt");
        file("/woqu/cache/pdftemp.pdf");
        file("/Scanner/scan.pdf");

        // Of the eight files, five are listed: notes.txt has another type, and pdftemp.pdf under
        // /woqu/cache/ and scan.pdf under /Scanner/ are left out, while c.pptx two folders deep is
        // found.
        List<String> all = names(rows(browse("").getWindow().getDecorView(), R.id.lv_file));
        assertEquals(5, all.size());
        assertTrue(all.containsAll(java.util.Arrays.asList("a.pdf", "b.docx", "c.pptx", "d.ppt", "e.doc")));

        // Browsing /woqu/ lists only d.ppt, so its cache subfolder is left out there too.
        FileActivity woqu = browse("/woqu/");
        ListView lv = rows(woqu.getWindow().getDecorView(), R.id.lv_file);
        assertEquals(java.util.Collections.singletonList("d.ppt"), names(lv));
        shadowOf(lv).performItemClick(0);
        Intent open = next(woqu);
        assertEquals(FileOptionActivity.class.getName(), open.getComponent().getClassName());
        // The row opens FileOptionActivity with the file's full path, which ends in the browsed
        // folder and the file name.
        assertTrue(open.getStringExtra("path").endsWith("/woqu/d.ppt"));
    }

    @Test
    public void theRememberedListOpensItsFileBeforeTheScanHasFoundIt() {
        FileInfo kept = new FileInfo();
        kept.setPath(FileUtil.getPath(app()) + "/a.pdf");
        kept.setName("a.pdf");
        // No file is created and no user is logged in; the list comes only from the copy stored
        // through SPUtil.
        SPUtil.setFiles(app(), JSON.toJSONString(Collections.singletonList(kept)));
        Intent open;
        // Holding the main MessageQueue's lock blocks other threads from posting to it, so the
        // click below sees the remembered list before any scan result arrives.
        synchronized (Looper.getMainLooper().getQueue()) {            // the scan cannot report yet
            FileActivity a = Robolectric.buildActivity(FileActivity.class).setup().get();
            shadowOf(rows(a.getWindow().getDecorView(), R.id.lv_file)).performItemClick(0);
            open = shadowOf(a).getNextStartedActivity();
        }
        assertEquals(kept.getPath(), open.getStringExtra("path"));
    }

    @Test
    public void aMissingAppFolderEndsOnTheEmptyPlaceholder() {
        loggedIn();
        // The QQ folder is never created here, so the list ends on the placeholder.
        FileActivity qq = browse("/tencent/QQfile_recv/");
        assertEquals(View.VISIBLE, qq.findViewById(R.id.iv_no_data).getVisibility());
    }

    @Test
    public void openedFilesListNewestFirst() throws Exception {
        loggedIn();
        File a = pdf("/a.pdf", 1), b = file("/b.docx");
        open(a);
        open(b);
        FileCenterActivity centre = Robolectric.buildActivity(FileCenterActivity.class).setup().get();
        ListView lv = rows(tab(centre, RecentFileFragment.class).getView(), R.id.lv_file);
        // b.docx was opened last, so it comes first, and its time reads as just now.
        assertEquals(java.util.Arrays.asList("b.docx", "a.pdf"), names(lv));
        assertEquals("刚刚", text(lv.getChildAt(0), R.id.tv_time));
        // Row 1 is a.pdf, so clicking it opens a's path.
        shadowOf(lv).performItemClick(1);
        assertEquals(a.getPath(), next(centre).getStringExtra("path"));
    }

    @Test
    public void reopeningAFileMovesItToTheTopOnce() throws Exception {
        loggedIn();
        File a = pdf("/a.pdf", 1), b = file("/b.docx");
        open(a);
        open(b);
        open(a);
        FileCenterActivity centre = Robolectric.buildActivity(FileCenterActivity.class).setup().get();
        ListView lv = rows(tab(centre, RecentFileFragment.class).getView(), R.id.lv_file);
        // Opening a.pdf again moves it above b.docx without adding a second row.
        assertEquals(java.util.Arrays.asList("a.pdf", "b.docx"), names(lv));
    }
}
