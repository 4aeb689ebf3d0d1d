/*
 * Follows the photo path from SelectImgActivity's gallery or camera tile through PhotoActivity's
 * upload to PhotoSettingActivity's pricing and saving. photo() and preview() make a JPEG and open
 * it as the picker would. priced() waits for the settings screen's subscriber to finish, the point
 * at which its price table has arrived. openFiles() reads the saved result straight from the
 * server through HttpMethods, so saved options are checked apart from the screens. Several tests
 * tap options before the price table arrives by holding the server lock, which shows that choices
 * made early still count.
 */
package com.calrodex.woqucloud.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.SelectImgAdapter;
import com.calrodex.woqucloud.bean.ImageFloder;
import com.calrodex.woqucloud.bean.OrderDetail;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.views.PhotoActivity;
import com.calrodex.woqucloud.views.PhotoSettingActivity;
import com.calrodex.woqucloud.views.SelectImgActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 14 and 15: pick a photo, preview and upload it, photo print settings. */
public class GalleryPhotoTest extends ScanTestBase {

    private static String text(android.app.Activity a, int id) {
        // The base class's text() takes a view; this one reads a text view of an activity.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A JPEG photo under the storage root, as a camera leaves it. */
    private static File photo(String name) throws Exception {
        // Writes the page image as a JPEG at the external storage root, where camera shots land.
        return jpeg(new File(Environment.getExternalStorageDirectory(), name), page());
    }

    /** The preview of a new photo of that name, as the picker opens it. */
    private static PhotoActivity preview(String name) throws Exception {
        return Robolectric.buildActivity(PhotoActivity.class,
                new Intent(app(), PhotoActivity.class).putExtra("uri", "file://" + photo(name).getPath())).setup().get();
    }

    private static PhotoSettingActivity settings(Intent upload) {
        return priced(Robolectric.buildActivity(PhotoSettingActivity.class, upload).setup().get());
    }

    private static PhotoSettingActivity priced(final PhotoSettingActivity s) {
        waitFor(new Callable<Boolean>() { // the price table has come
            public Boolean call() {
                // The screen's subscriber is unsubscribed once its price request completes, so
                // this signals the table is in.
                return s.subscriber.isUnsubscribed();
            }
        });
        return s;
    }

    /** The files of the user's open order as the server keeps them. */
    private static List<UpLoadFile> openFiles(String tel) {
        final AtomicReference<List<OrderDetail>> open = new AtomicReference<>();
        HttpMethods.getInstance().getOrder(new Subscriber<List<OrderDetail>>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                // A failing order request fails the test instead of waiting forever.
                throw new AssertionError(e);
            }

            public void onNext(List<OrderDetail> o) {
                open.set(o);
            }
        }, tel, "2");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return open.get() != null;
            }
        });
        return open.get().get(0).getFiles();
    }

    @Test
    public void galleryListsImagesAndAlbumSwitchesFolder() throws Exception {
        String n1 = path(addImage("Pictures/Notes/", "n1.png", page()));
        String n2 = path(addImage("Pictures/Notes/", "n2.png", page()));
        String t1 = path(addImage("DCIM/Trip/", "t1.png", page()));
        SelectImgActivity a = Robolectric.buildActivity(SelectImgActivity.class).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.gv_img);
        SelectImgAdapter images = (SelectImgAdapter) grid.getAdapter();
        assertEquals("camera", images.getData().get(0));
        // The grid holds the camera tile first, then the three images, making 4.
        assertEquals(4, images.getCount());
        assertTrue(images.getData().containsAll(Arrays.asList(n1, n2, t1)));

        ListView albums = (ListView) a.findViewById(R.id.lv_album);
        // Three albums: the all-images entry first, then one per folder, Notes and Trip.
        assertEquals(3, albums.getAdapter().getCount());
        ImageFloder all = (ImageFloder) albums.getAdapter().getItem(0);
        assertEquals("/相机胶卷", all.getName());
        // The all-images album counts every image, 3, and points at an existing first image.
        assertEquals(3, all.getCount());
        assertTrue(new File(all.getFirstImagePath()).exists());
        int notes = 1;
        while (!((ImageFloder) albums.getAdapter().getItem(notes)).getName().equals("/Notes")) notes++;
        assertEquals(2, ((ImageFloder) albums.getAdapter().getItem(notes)).getCount());

        a.findViewById(R.id.mTitle).performClick();
        assertEquals(View.VISIBLE, albums.getVisibility());
        // Picking an album hides the list and titles the grid with the folder name, without the
        // leading slash.
        albums.performItemClick(null, notes, notes);
        assertEquals(View.GONE, albums.getVisibility());
        assertEquals("Notes", text(a, R.id.mTitle));
        // A single folder shows its two images with no camera tile.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        String uri = next(a, PhotoActivity.class).getStringExtra("uri");
        // Either Notes image may sit at position 1, so both are accepted.
        assertTrue(uri.equals("file://" + n1) || uri.equals("file://" + n2));

        albums.performItemClick(null, 0, 0);
        // Going back to the first album restores the camera tile and all images, 4 in all.
        assertEquals("相机胶卷", text(a, R.id.mTitle));
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void cameraTileCapturesIntoTheChosenFileAndPreviewsIt() throws Exception {
        SelectImgActivity a = Robolectric.buildActivity(SelectImgActivity.class).setup().get();
        ((GridView) a.findViewById(R.id.gv_img)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent names the output file; the test writes a photo there as a camera
        // would.
        String chosen = path((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        jpeg(new File(chosen), page());                               // the camera writes the chosen file
        // The result carries no data, so the screen must preview the file it chose.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertEquals("file://" + chosen, next(a, PhotoActivity.class).getStringExtra("uri"));
        assertEquals(200, BitmapFactory.decodeFile(chosen).getWidth());
    }

    @Test
    public void cameraResultAfterTheScreenIsRecreatedStillPreviewsThePhoto() throws Exception {
        ActivityController<SelectImgActivity> c = Robolectric.buildActivity(SelectImgActivity.class).setup();
        ((GridView) c.get().findViewById(R.id.gv_img)).performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult capture = shadowOf(c.get()).getNextStartedActivityForResult();
        String chosen = path((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        jpeg(new File(chosen), page());
        // Recreating the screen between capture and result checks that the chosen path survives
        // recreation.
        SelectImgActivity a = c.recreate().get();                     // while the camera was in front
        // Some cameras return an empty intent rather than null; the chosen file must still be
        // used.
        shadowOf(a).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());  // a camera that answers an intent
        assertEquals("file://" + chosen, next(a, PhotoActivity.class).getStringExtra("uri"));
    }

    @Test
    public void photoUploadsThenSettingsRepriceAndSave() throws Exception {
        final String tel = loggedIn();
        PhotoActivity p = preview("photo1.jpg");
        p.findViewById(R.id.iv_option).performClick();
        Intent upload = next(p, PhotoSettingActivity.class);
        // Before finishing, the preview sets result code 103 for the screen that opened it.
        assertEquals(103, shadowOf(p).getResultCode());
        assertTrue(p.isFinishing());
        assertEquals("photo1.jpg", ((UpLoadFile) upload.getSerializableExtra("file")).getName());

        PhotoSettingActivity s = settings(upload);
        assertTrue(s.findViewById(R.id.tv_photo).isSelected() && s.findViewById(R.id.tv_size_one).isSelected());
        // Prices are kept in tenths: one 一寸 photo at 5 shows 0.5.
        assertEquals("0.5元", text(s, R.id.tv_price));               // 1 x 一寸 (5)
        s.findViewById(R.id.tv_size_two).performClick();
        assertEquals("0.6元", text(s, R.id.tv_price));               // 1 x 二寸 (6)
        s.findViewById(R.id.iv_counts_add).performClick();
        s.findViewById(R.id.iv_counts_add).performClick();
        // Two taps make 3 copies of 二寸 at 6 tenths each: 18 tenths, shown as 1.8.
        assertEquals("1.8元", text(s, R.id.tv_price));
        s.findViewById(R.id.tv_cs).performClick();
        s.findViewById(R.id.tv_ensure).performClick();
        assertEquals(1, next(s, MainActivity.class).getIntExtra("type", 0));

        // The saved file has colour "1" from the colour tap, pages per sheet "2" for 二寸 and
        // quantity "3". Its price of "18" is the 1.8 shown, in tenths, unchanged by the colour
        // tap.
        UpLoadFile saved = openFiles(tel).get(0);
        assertEquals("1", saved.getColor());
        assertEquals("2", saved.getPagespersheet());
        assertEquals("3", saved.getQuantity());
        assertEquals("18", saved.getPrice());
    }

    @Test
    public void backToPhotoModePricesAndSavesTheHighlightedSize() throws Exception {
        String tel = loggedIn();
        PhotoActivity p = preview("photo4.jpg");
        p.findViewById(R.id.iv_option).performClick();
        Intent upload = next(p, PhotoSettingActivity.class);
        PhotoSettingActivity s;
        synchronized (server) {                                       // the price table has not come yet
            s = Robolectric.buildActivity(PhotoSettingActivity.class, upload).setup().get();
            // This size is chosen while the price table is still held back by the server lock.
            s.findViewById(R.id.tv_size_two).performClick();
        }
        priced(s).findViewById(R.id.tv_a4).performClick();
        assertEquals("4.0元", text(s, R.id.tv_price));
        s.findViewById(R.id.tv_photo).performClick();
        // Returning to photo mode keeps the 二寸 size chosen before pricing.
        assertEquals("0.6元", text(s, R.id.tv_price));               // 1 x 二寸 again
        s.findViewById(R.id.tv_ensure).performClick();
        next(s, MainActivity.class);
        // The saved size matches the highlighted one, 二寸 as "2".
        assertEquals("2", openFiles(tel).get(0).getPagespersheet());
    }

    @Test
    public void a4ModePricesPerSheetAndZeroCopiesIsRefused() throws Exception {
        loggedIn();
        PhotoActivity p = preview("photo2.jpg");
        p.findViewById(R.id.iv_option).performClick();
        PhotoSettingActivity s = settings(next(p, PhotoSettingActivity.class));
        s.findViewById(R.id.tv_a4).performClick();
        // A4 mode hides the size choice and prices one sheet at 40 tenths.
        assertEquals(View.GONE, s.findViewById(R.id.rl_size).getVisibility());
        assertEquals("4.0元", text(s, R.id.tv_price));               // 1 x A4 (40)
        ((EditText) s.findViewById(R.id.tv_counts)).setText("0");
        // A copy count of 0 is refused with a toast and the price keeps its last value.
        assertEquals("请输入有效数字", ShadowToast.getTextOfLatestToast());
        assertEquals("4.0元", text(s, R.id.tv_price));
        s.findViewById(R.id.iv_counts_minus).performClick();          // never below one copy
        // Minus at one copy leaves the count, and so the price, unchanged.
        assertEquals("4.0元", text(s, R.id.tv_price));
    }

    @Test
    public void uploadRefusedKeepsPreviewAndAllowsRetry() throws Exception {
        PhotoActivity p = preview("photo3.jpg");
        // With nobody logged in the upload fails, so the preview stays and starts nothing.
        p.findViewById(R.id.iv_option).performClick();                // nobody logged in: the server refuses
        final View progress = p.findViewById(R.id.progress);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The progress view hides when the failed upload ends.
                return progress.getVisibility() == View.GONE;
            }
        });
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        assertTrue(shadowOf(p).peekNextStartedActivity() == null);
        loggedIn();
        p.findViewById(R.id.iv_option).performClick();
        // After logging in the same preview can upload again and opens the settings.
        next(p, PhotoSettingActivity.class);
    }
}
