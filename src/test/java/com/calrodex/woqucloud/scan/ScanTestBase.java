package com.calrodex.woqucloud.scan;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrodex.woqucloud.AppTestBase;
import com.calrodex.woqucloud.MainApplication;

import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Images made in the test, stored in the host's media store; dialogs, shown bitmaps, saved scans. */
abstract class ScanTestBase extends AppTestBase {
    static final int PAGE = 0xFFB4B4B4;   // grey paper (180)
    static final int INK = 0xFF141E78;    // dark blue writing (20, 30, 120)
    static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000;

    static MainApplication application() {
        return (MainApplication) app();
    }

    /** A 200x280 grey page with a line of writing at x 40..159, y 100..105. */
    static Bitmap page() {
        Bitmap b = Bitmap.createBitmap(200, 280, Bitmap.Config.ARGB_8888);
        b.eraseColor(PAGE);
        for (int x = 40; x < 160; x++) {
            for (int y = 100; y < 106; y++) b.setPixel(x, y, INK);
        }
        return b;
    }

    static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Adds a PNG image row to the media store under relPath ("Pictures/Notes/") and writes its file. */
    static Uri addImage(String relPath, String name, Bitmap bmp) throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        v.put(MediaStore.Images.Media.RELATIVE_PATH, relPath);
        v.put(MediaStore.Images.Media.SIZE, png.size());
        Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        File file = new File(path(uri));                            // the store names the file
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(png.toByteArray());
        out.close();
        return uri;
    }

    /** Writes bmp to file as a JPEG, as a camera leaves it. */
    static File jpeg(File file, Bitmap bmp) throws Exception {
        OutputStream out = new FileOutputStream(file);
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    static String path(Uri uri) {
        Cursor c = app().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        String path = c.getString(0);
        c.close();
        return path;
    }

    static Bitmap shown(Activity a, int id) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest dialog. */
    static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** The activity a started next, checked to be of the given class. */
    static Intent next(final Activity a, Class<?> type) {
        Intent i = next(a);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The newest saved scan of this extension under Scanner/ (null when there is none). */
    static File saved(String ext) {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Scanner").listFiles();
        File newest = null;
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().endsWith(ext) && (newest == null || files[i].getName().compareTo(newest.getName()) > 0))
                newest = files[i];
        }
        return newest;
    }
}
