package com.calrodex.woqucloud.files;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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

    /** Opens the file as a user does and taps print: the uploaded file print settings get. */
    static UpLoadFile upload(File f) {
        Intent i = new Intent(app(), FileOptionActivity.class).putExtra("path", f.getPath());
        FileOptionActivity a = Robolectric.buildActivity(FileOptionActivity.class, i).setup().get();
        a.findViewById(R.id.iv_option).performClick();
        return (UpLoadFile) next(a).getSerializableExtra("file");
    }

    /** The list's rows laid out, as on screen. */
    static ListView rows(View root, int id) {
        ListView lv = (ListView) root.findViewById(id);
        shadowOf(lv).populateItems();
        return lv;
    }
}
