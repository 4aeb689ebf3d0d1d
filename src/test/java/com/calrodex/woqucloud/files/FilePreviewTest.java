/*
 * Drives the file-opening screens under Robolectric with PDFs of known page counts built by the
 * base class. The first path opens a file as another app would, by a VIEW intent with a file uri;
 * the second opens it by a "path" extra. The tests check what the PDF view loads, the title, and
 * the recent-files record. Tapping the option icon hands an UpLoadFile to the next screen. That
 * object is then fed back to PdfActivity as a "file" extra, where the view fills in
 * asynchronously, so the test polls before it compares bytes.
 */
package com.calrodex.woqucloud.files;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.sqlite.RecentService;
import com.calrodex.woqucloud.views.FileOptionActivity;
import com.calrodex.woqucloud.views.PdfActivity;
import com.calrodex.woqucloud.views.PrintSettingActivity;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Opening a file (also from other apps), the PDF preview and the upload to print settings. */
public class FilePreviewTest extends FilesTestBase {

    @Test
    public void viewIntentPreviewsRecordsAndUploadsToPrintSettings() throws Exception {
        loggedIn();
        File f = pdf("/Download/report.pdf", 3);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(f)).setClass(app(), FileOptionActivity.class);
        FileOptionActivity a = Robolectric.buildActivity(FileOptionActivity.class, view).setup().get();
        // The viewer must hold the very file behind the uri, so the uri was resolved back to its
        // path.
        assertEquals(f, ((PDFView) a.findViewById(R.id.pdfView)).getFile());
        assertEquals("report.pdf", text(a.getWindow().getDecorView(), R.id.mTitle));
        // The opened file is recorded as the first entry of the recent list.
        assertEquals(f.getPath(), new RecentService(app()).getRecentFiles().get(0).getPath());

        a.findViewById(R.id.iv_option).performClick();
        // Tapping the option icon starts print settings and finishes this screen, so back does not
        // return to it.
        Intent settings = next(a);
        assertEquals(PrintSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(a.isFinishing());
        PrintSettingActivity s = Robolectric.buildActivity(PrintSettingActivity.class, settings).setup().get();
        assertEquals("report.pdf", text(s.getWindow().getDecorView(), R.id.tv_file_name));
        // The page count is 3 because pdf() wrote three pages.
        assertEquals("3页", text(s.getWindow().getDecorView(), R.id.tv_file_page));
    }

    @Test
    public void aWordFileIsRecordedButNotPreviewed() throws Exception {
        loggedIn();
        File f = file("/letter.docx");
        FileOptionActivity a = Robolectric.buildActivity(FileOptionActivity.class,
                new Intent(app(), FileOptionActivity.class).putExtra("path", f.getPath())).setup().get();
        assertNull(((PDFView) a.findViewById(R.id.pdfView)).getFile());
        assertEquals("暂不支持该格式预览，请在上传成功后，在设置页面预览", ShadowToast.getTextOfLatestToast());
        assertEquals("letter.docx", new RecentService(app()).getRecentFiles().get(0).getName());
    }

    @Test
    public void localPreviewUploadsAndUploadedFilePreviewsFromDisUrl() throws Exception {
        loggedIn();
        File f = pdf("/woqu/notes.pdf", 2);
        PdfActivity local = Robolectric.buildActivity(PdfActivity.class,
                new Intent(app(), PdfActivity.class).putExtra("path", f.getPath())).setup().get();
        assertEquals(f, ((PDFView) local.findViewById(R.id.pdfView)).getFile());
        assertEquals(View.VISIBLE, local.findViewById(R.id.iv_option).getVisibility());
        local.findViewById(R.id.iv_option).performClick();
        // The upload reports its page count as the string "2", matching the two pages written by
        // pdf().
        UpLoadFile uploaded = (UpLoadFile) next(local).getSerializableExtra("file");
        assertEquals("2", uploaded.getTotal_pages());

        final PdfActivity remote = Robolectric.buildActivity(PdfActivity.class,
                new Intent(app(), PdfActivity.class).putExtra("file", uploaded)).setup().get();
        // With a "file" extra the PDF arrives after the activity is set up, so the test polls
        // until the view holds a file.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((PDFView) remote.findViewById(R.id.pdfView)).getFile() != null;
            }
        });
        File shown = ((PDFView) remote.findViewById(R.id.pdfView)).getFile();
        assertEquals("pdftemp.pdf", shown.getName());
        // The shown copy must match the local source byte for byte, so the upload and download
        // left the content unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(f.toPath()), Files.readAllBytes(shown.toPath())));
        assertEquals("notes.pdf", text(remote.getWindow().getDecorView(), R.id.mTitle));
    }
}
