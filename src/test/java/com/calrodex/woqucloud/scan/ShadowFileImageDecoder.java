package com.calrodex.woqucloud.scan;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Host fill-in, not app code: Robolectric 4.18.1's legacy ImageDecoder shadow lacks sdk 35's
 * nCreate(FileDescriptor, long, boolean, Source), so ImageDecoder.createSource(File) - and with it
 * MediaStore.Images.Media.insertImage(cr, path, ...) that the scan screens call - gets a null
 * decoder. This reads the file through the shadow's InputStream decoder instead. Registered for
 * every test by robolectric.properties (shadows=...), so all tests keep one sandbox.
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class ShadowFileImageDecoder extends ShadowImageDecoder {
    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source src) throws IOException {
        return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
