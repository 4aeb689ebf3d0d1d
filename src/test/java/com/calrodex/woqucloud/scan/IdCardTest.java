/*
 * Drives the ID-card screen, IDSaveImgActivity, through its gallery and camera ways of getting
 * each card side, the size and colour editors, and the save and print buttons. side() carries one
 * picked image from the screen through SizeEditActivity and IDEditActivity and back, and the tests
 * then read what the chain left in the MainApplication fields ExeType, Image, Image1 and Image2.
 * Saved results are found by saved() as the newest file in the Scanner folder, so each check reads
 * the file written by the press just before it. The JPEG page is decoded and sampled at points
 * chosen inside and outside where each card should land.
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
import android.provider.MediaStore;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.views.IDEditActivity;
import com.calrodex.woqucloud.views.IDSaveImgActivity;
import com.calrodex.woqucloud.views.PdfActivity;
import com.calrodex.woqucloud.views.SizeEditActivity;
import com.lowagie.text.pdf.PdfReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 27: front and back of an ID card, each edited, composed on a 2100x2970 page. */
public class IdCardTest extends ScanTestBase {
    /**
     * Fully opaque solids, so a sampled pixel tells which side landed there; JPEG saving shifts
     * them slightly, which is why page pixels go through near().
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF;

    /** Picks the image for one side from the gallery, then takes it through the preview and the editor. */
    private static void side(ActivityController<IDSaveImgActivity> ids, int button, Uri image, boolean front) {
        IDSaveImgActivity a = ids.get();
        a.findViewById(button).performClick();
        // The first dialog after a side button offers gallery or camera; the positive button is
        // the gallery.
        press(DialogInterface.BUTTON_POSITIVE);                       // 相册
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The request code tells the two sides apart: 1112 for the front button, 1113 for the
        // back.
        assertEquals(front ? 1112 : 1113, pick.requestCode);
        // The screen is paused while the picker is in front and resumed only at the end, once both
        // editors have finished, matching the lifecycle a real pick goes through.
        ids.pause();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(front ? 2 : 3, application().ExeType);

        // next() returns the intent the activity started, and building an activity from it lets
        // the test drive the real next screen with the extras it was given.
        SizeEditActivity size = Robolectric.buildActivity(SizeEditActivity.class, next(a, SizeEditActivity.class)).setup().get();
        size.findViewById(R.id.btn_size_next).performClick();
        IDEditActivity edit = Robolectric.buildActivity(IDEditActivity.class, next(size, IDEditActivity.class)).setup().get();
        // The size screen finishes once it has started the editor, so going back lands on the ID
        // screen, not on the size screen.
        assertTrue(size.isFinishing());
        edit.findViewById(R.id.originalBtn).performClick();           // keep the card's colours
        edit.findViewById(R.id.okImgBtn).performClick();
        assertTrue(edit.isFinishing());
        // Resuming here lets the ID screen pick up the edited side before the next side() call or
        // the assertions read it.
        ids.resume();
    }

    /**
     * Compares the blue, green and red bytes (shifts 0, 8 and 16) and ignores alpha, allowing 40
     * per channel; for example 0xFFFE0102 is near RED (differences 1, 1 and 2), while white is not
     * (green differs by 255).
     */
    private static boolean near(int color, int expected) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((color >> shift & 0xff) - (expected >> shift & 0xff)) > 40) return false;
        }
        return true;
    }

    @Test
    public void frontAndBackEditedComposedSavedAndPrinted() throws Exception {
        Uri front = addImage("DCIM/Camera/", "front.png", solid(428, 270, RED));
        Uri back = addImage("DCIM/Camera/", "back.png", solid(428, 270, BLUE));
        ActivityController<IDSaveImgActivity> ids = Robolectric.buildActivity(IDSaveImgActivity.class).setup();
        IDSaveImgActivity a = ids.get();
        side(ids, R.id.zmBtn, front, true);
        side(ids, R.id.fmBtn, back, false);
        // Exact equality holds here because Image1 and Image2 are in-memory bitmaps, not the JPEG
        // page.
        assertEquals(RED, application().Image1.getPixel(5, 5));
        assertEquals(BLUE, application().Image2.getPixel(5, 5));
        // The preview shows the very bitmap held in Image2, not a copy of it.
        assertSame(application().Image2, shown(a, R.id.imageView2));

        a.findViewById(R.id.saveIDBtn).performClick();
        // The save dialog's positive button picks the image format; the next dialog asks whether
        // to place both sides on a page.
        press(DialogInterface.BUTTON_POSITIVE);                       // 图片
        press(DialogInterface.BUTTON_POSITIVE);                       // YES: on the A4 page
        assertEquals("图片保存成功！", message());
        Bitmap page = BitmapFactory.decodeFile(saved(".jpg").getPath());
        assertEquals(2100, page.getWidth());
        assertEquals(2970, page.getHeight());
        // 1050 is the horizontal middle of the 2100-wide page, and 742 and 2226 are about a
        // quarter and three quarters of its 2970 height.
        assertTrue(near(page.getPixel(1050, 742), RED));              // front in the upper half
        assertTrue(near(page.getPixel(1050, 2226), BLUE));            // back in the lower half
        // x 300 lies left of the front card, and y 1480 is the gap between the two halves, so both
        // must stay white.
        assertTrue(near(page.getPixel(300, 742), 0xFFFFFFFF));
        assertTrue(near(page.getPixel(1050, 1480), 0xFFFFFFFF));

        a.findViewById(R.id.saveIDBtn).performClick();
        press(DialogInterface.BUTTON_NEGATIVE);                       // PDF
        press(DialogInterface.BUTTON_NEGATIVE);                       // NO: each side as it is
        assertEquals("PDF文件保存成功！", message());
        // Only a readable PDF with at least one page is required, not a set page count.
        assertTrue(new PdfReader(saved(".pdf").getPath()).getNumberOfPages() >= 1);

        a.findViewById(R.id.HomeBtn).performClick();
        // With both sides present, the print button opens PdfActivity with the path of a non-empty
        // PDF and closes the ID screen.
        String printed = next(a, PdfActivity.class).getStringExtra("path");
        assertTrue(printed.endsWith(".pdf") && new File(printed).length() > 0);
        assertTrue(a.isFinishing());
    }

    /** Grants what the activity asked for last, checked to be that one permission, and answers it. */
    private static void grant(IDSaveImgActivity a, String permission) {
        // Only the latest request is seen, so grant() must be called in the order the activity
        // asks, which here is storage before camera.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(permission, asked.requestedPermissions[0]);
        shadowOf(app()).grantPermissions(permission);
        // The answer is delivered by calling the activity's callback directly with the request
        // code it used.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void cameraWayAsksStorageThenCameraAndEditsTheCapture() throws Exception {
        IDSaveImgActivity a = Robolectric.buildActivity(IDSaveImgActivity.class).setup().get();
        a.findViewById(R.id.fmBtn).performClick();
        // The negative button of the side dialog is the camera, which first needs both
        // permissions.
        press(DialogInterface.BUTTON_NEGATIVE);                       // 拍照
        grant(a, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        grant(a, Manifest.permission.CAMERA);
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        File temp = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        // The camera is told to write temp.jpg at the external storage root; the URI it gets is
        // resolved through the media store's DATA column to compare paths.
        assertEquals(temp.getAbsolutePath(), path((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        // The test writes the JPEG a camera would have left at that path.
        jpeg(temp, solid(428, 270, BLUE));
        // No result data is given, since the capture lies at the EXTRA_OUTPUT path, not in the
        // intent.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        next(a, SizeEditActivity.class);
        assertEquals(3, application().ExeType);                       // the back
        assertTrue(near(application().Image2.getPixel(5, 5), BLUE));
    }

    @Test
    public void editorSavesItsImageAndReportsAStorageItCannotWrite() throws Exception {
        // The editor reads its image from the application, so it must be set before the activity
        // is built.
        application().Image = solid(428, 270, RED);
        IDEditActivity e = Robolectric.buildActivity(IDEditActivity.class).setup().get();
        // Rotating also saves the edited image into Scanner and shows a toast.
        e.findViewById(R.id.rightRotateBtn).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File scanner = saved(".jpg").getParentFile();
        // The saved file is deleted first, as File.delete() does not remove a folder that still
        // holds files.
        saved(".jpg").delete();
        scanner.delete();
        // With a plain file where the folder should be, the next save cannot write, and the editor
        // has to report it with the other toast.
        scanner.createNewFile();                                      // a file where the folder goes
        e.findViewById(R.id.rightRotateBtn).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noImageRefusesSaveAndPrint() {
        IDSaveImgActivity a = Robolectric.buildActivity(IDSaveImgActivity.class).setup().get();
        a.findViewById(R.id.saveIDBtn).performClick();
        // Both buttons answer with a dialog when no side is set, and neither writes a file nor
        // starts an activity.
        assertEquals("选择图片后再进行保存！", message());
        a.findViewById(R.id.HomeBtn).performClick();
        assertEquals("选择图片后再进行打印！", message());
        assertNull(saved(".jpg"));
        assertNull(saved(".pdf"));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void oneSideKeptWithoutEditIsCentredOnThePage() throws Exception {
        // Taller than wide, unlike the 428x270 cards of the other tests.
        Uri back = addImage("DCIM/Camera/", "back.png", solid(270, 428, BLUE));   // upright
        IDSaveImgActivity a = Robolectric.buildActivity(IDSaveImgActivity.class).setup().get();
        a.findViewById(R.id.fmBtn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(back));
        SizeEditActivity size = Robolectric.buildActivity(SizeEditActivity.class, next(a, SizeEditActivity.class)).setup().get();
        // Leaving the size screen without going on means the editor never runs and the front stays
        // empty, yet the page below still shows the picked back.
        size.findViewById(R.id.mBackView).performClick();             // back without editing
        assertTrue(size.isFinishing());
        assertNull(application().Image);                              // nothing handed to the editor
        assertNull(application().Image1);

        a.findViewById(R.id.saveIDBtn).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        Bitmap page = BitmapFactory.decodeFile(saved(".jpg").getPath());
        // The card is drawn at twice its size, 540x856, centred at (1050, 1485), so it spans x
        // 780..1320 and y 1057..1913; the points at y 1000 and 1970 and at x 700 fall just outside
        // it and must be white.
        assertTrue(near(page.getPixel(1050, 1485), BLUE));            // 540x856 in the middle
        assertTrue(near(page.getPixel(1050, 1000), 0xFFFFFFFF));
        assertTrue(near(page.getPixel(1050, 1970), 0xFFFFFFFF));
        assertTrue(near(page.getPixel(700, 1485), 0xFFFFFFFF));
    }
}
