/*
 * Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader), which the served
 * org.bytedeco OpenCV jar lacks: initDebug loads the served OpenCV natives for this host.
 */
package org.opencv.android;

import org.bytedeco.javacpp.Loader;

public class OpenCVLoader {
    /** Loads the OpenCV natives that back the org.opencv Java API and says they are loaded. */
    public static boolean initDebug() {
        Loader.load(org.bytedeco.opencv.opencv_java.class);
        return true;
    }
}
