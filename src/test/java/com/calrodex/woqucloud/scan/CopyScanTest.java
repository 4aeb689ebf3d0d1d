/*
 * Exercises the copy flow from CopyMainActivity into A4EditActivity with images from the scan base
 * class. A page image reaches the editor either from the album picker or from the camera after a
 * permission grant; either way it is handed over through application().Image. The editor test then
 * walks the filters, saves PDF and JPEG output, and opens the print preview. The filter buttons
 * act on the main looper, so click() advances the clock after each tap before the shown bitmap is
 * read.
 */
package com.calrodex.woqucloud.scan;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.views.A4EditActivity;
import com.calrodex.woqucloud.views.CopyMainActivity;
import com.calrodex.woqucloud.views.IDSaveImgActivity;
import com.calrodex.woqucloud.views.PdfActivity;
import com.calrodex.woqucloud.views.PhotoActivity;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 25 and 26: copy a page into the A4 editor, edit it, save and print it. */
public class CopyScanTest extends ScanTestBase {

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling 200 ms covers the 100 ms delay of auto mode with room to spare, so the image is
        // final when read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // auto mode runs 100 ms later
    }

    private static int grey(int color) {
        // Averages the red, green and blue channels. For example, 0xFF2C38A4 gives (44 + 56 + 164)
        // / 3 = 88.
        return ((color >> 16 & 0xff) + (color >> 8 & 0xff) + (color & 0xff)) / 3;
    }

    @Test
    public void pageScanPicksImageIntoA4EditAndIdWayOpensIdScan() throws Exception {
        Uri scan = addImage("Pictures/Scan/", "letter.png", page());
        CopyMainActivity c = Robolectric.buildActivity(CopyMainActivity.class).setup().get();
        c.findViewById(R.id.btn_copy_a4).performClick();
        // The positive button of the source dialog takes the album path.
        press(DialogInterface.BUTTON_POSITIVE);                       // 相册
        ShadowActivity.IntentForResult pick = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker's answer carries the image uri as data, as a gallery app returns it.
        shadowOf(c).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(scan));
        next(c, A4EditActivity.class);
        Bitmap image = application().Image;
        // The picked image arrives at full size, 200 pixels wide, with page and ink pixels where
        // page() drew them.
        assertEquals(200, image.getWidth());
        assertEquals(PAGE, image.getPixel(10, 10));
        assertEquals(INK, image.getPixel(60, 102));

        c.findViewById(R.id.btn_copy_id).performClick();
        // The ID copy button leads to the ID screen instead.
        next(c, IDSaveImgActivity.class);
    }

    @Test
    public void cameraWayAsksPermissionThenTakesTheShot() throws Exception {
        CopyMainActivity c = Robolectric.buildActivity(CopyMainActivity.class).setup().get();
        c.findViewById(R.id.btn_copy_a4).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);                       // 拍照
        // The first thing started is not the capture, because the camera needs permissions first.
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(c).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(c).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                asked.requestedPermissions);
        c.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult shot = shadowOf(c).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The capture is given an output target, so the photo comes back as a file rather than as
        // result data.
        assertNotNull(shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(c).receiveResult(shot.intent, Activity.RESULT_CANCELED, null);
        // A cancelled shot leaves no image for the editor.
        assertNull(application().Image);

        // The camera's file is temp.jpg at the external storage root; the test writes the page
        // there before answering OK with no data.
        FileOutputStream camera = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
        page().compress(Bitmap.CompressFormat.PNG, 100, camera);
        camera.close();
        shadowOf(c).receiveResult(shot.intent, Activity.RESULT_OK, null);
        next(c, A4EditActivity.class);
        assertEquals(INK, application().Image.getPixel(60, 102));
    }

    @Test
    public void a4EditFiltersSaveJpegAndPdfAndPrint() throws Exception {
        application().Image = page();
        A4EditActivity a = Robolectric.buildActivity(A4EditActivity.class).setup().get();
        Bitmap shown = shown(a, R.id.imageView);                      // opens black-and-white
        assertEquals(WHITE, shown.getPixel(10, 10));
        assertEquals(WHITE, shown.getPixel(60, 90));
        // The editor opens in black-and-white: page pixels turn white and ink turns black.
        assertEquals(BLACK, shown.getPixel(60, 102));

        click(a, R.id.autoBtn);                                       // ink keeps its colour on white
        shown = shown(a, R.id.imageView);
        assertEquals(WHITE, shown.getPixel(10, 20));
        assertEquals(INK, shown.getPixel(60, 102));

        click(a, R.id.highBrightnessBtn);                             // v * 1.2 + 20
        shown = shown(a, R.id.imageView);
        // Each channel becomes v * 1.2 + 20, brightening page and ink alike.
        assertEquals(0xFFECECEC, shown.getPixel(10, 10));
        assertEquals(0xFF2C38A4, shown.getPixel(60, 102));

        click(a, R.id.originalBtn);
        assertEquals(PAGE, shown(a, R.id.imageView).getPixel(10, 10));
        assertEquals(INK, shown(a, R.id.imageView).getPixel(60, 102));
        click(a, R.id.blackWhitebtn);

        click(a, R.id.saveBtn);
        press(DialogInterface.BUTTON_NEGATIVE);                       // PDF
        assertEquals("PDF保存成功！", message());
        PdfReader pdf = new PdfReader(saved(".pdf").getPath());
        assertEquals(1, pdf.getNumberOfPages());
        // The saved PDF has one page of A4 size within half a point.
        assertEquals(PageSize.A4.getWidth(), pdf.getPageSize(1).getWidth(), 0.5);
        assertEquals(PageSize.A4.getHeight(), pdf.getPageSize(1).getHeight(), 0.5);

        click(a, R.id.saveBtn);
        press(DialogInterface.BUTTON_POSITIVE);                       // 图片
        File jpeg = saved(".jpg");
        Bitmap back = BitmapFactory.decodeFile(jpeg.getPath());
        // The saved JPEG is 280 pixels high. JPEG loss shifts colours slightly, so only the grey
        // level is checked: above 240 on the page and below 40 on ink.
        assertEquals(280, back.getHeight());
        assertTrue(grey(back.getPixel(10, 10)) > 240);
        assertTrue(grey(back.getPixel(60, 102)) < 40);
        assertEquals("图片保存成功！", message());
        // Confirming the success dialog opens the saved picture as a file uri.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("file://" + jpeg.getPath(), next(a, PhotoActivity.class).getStringExtra("uri"));

        click(a, R.id.homeBtn);
        String printed = next(a, PdfActivity.class).getStringExtra("path");
        // The print button opens the PDF preview on a file under the Scanner folder of external
        // storage.
        assertTrue(printed.startsWith(new File(Environment.getExternalStorageDirectory(), "Scanner").getPath()));
    }
}
