package com.calrodex.woqucloud.files;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodex.woqucloud.AppTestBase;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.utils.FileUtil;
import com.calrodex.woqucloud.views.FileOptionActivity;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Files made under the app's storage root, uploads through the app's own screens, list rows. */
abstract class FilesTestBase extends AppTestBase {

    /** A real PDF of the given pages at root + rel. */
    static File pdf(String rel, int pages) throws Exception {
        File f = file(rel);
        Document doc = new Document();
        PdfWriter.getInstance(doc, new FileOutputStream(f));
        doc.open();
        for (int i = 1; i <= pages; i++) {
            doc.add(new Paragraph("page " + i));
            doc.newPage();
        }
        doc.close();
        return f;
    }

    /** A small file at root + rel (its content does not matter to the local list). */
    static File file(String rel) throws Exception {
        File f = new File(FileUtil.getPath(app()) + rel);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(rel.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /** The activity this one started next, once it has. */
    static Intent next(final Activity a) {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(a).getNextStartedActivity();
    }

    /** Opens the file as a user does and taps print: the uploaded file print settings get. */
    static UpLoadFile upload(File f) {
        Intent i = new Intent(app(), FileOptionActivity.class).putExtra("path", f.getPath());
        FileOptionActivity a = Robolectric.buildActivity(FileOptionActivity.class, i).setup().get();
        a.findViewById(R.id.iv_option).performClick();
        return (UpLoadFile) next(a).getSerializableExtra("file");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list's rows laid out, as on screen. */
    static ListView rows(View root, int id) {
        ListView lv = (ListView) root.findViewById(id);
        shadowOf(lv).populateItems();
        return lv;
    }

    /** The run-only printer call of the stub server. */
    static void post(String call, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + call).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(query.getBytes("UTF-8"));
        out.close();
        c.getResponseCode();
    }
}
