package com.calrodex.woqucloud.scan;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaStore;

import java.io.File;

/**
 * Host fill-in, not app code: for an app that targets below sdk 30, sdk 35's Intent turns a file://
 * EXTRA_OUTPUT (the camera captures of SelectImgActivity and IDSaveImgActivity) into a media
 * content:// URI through MediaStore.scanFile, which asks the media provider's "scan_file" call.
 * Robolectric 4.18.1's media store has no such call, so the platform got a null Bundle. This
 * registers the file, at its own path, in the host's media store and answers its URI. Registered
 * for every test by robolectric.properties (shadows=...), so all tests keep one sandbox.
 */
@Implements(MediaStore.class)
public class ShadowMediaScan extends ShadowMediaStore {
    @Implementation(minSdk = 29)
    protected static Uri scanFile(ContentResolver resolver, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        Uri uri = resolver.insert(MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
        values.clear();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());   // insert names a new file; a scan keeps this one
        resolver.update(uri, values, null, null);
        return uri;
    }
}
