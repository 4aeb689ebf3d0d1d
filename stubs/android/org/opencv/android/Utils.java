/*
 * Stand-in for OpenCV's Android helper org.opencv.android.Utils, whose natives exist for Android
 * only: the same bitmap <-> Mat conversions, done through the bitmap's pixels and the served
 * OpenCV Mat. Like Android's, a Mat holds RGBA bytes; an RGB_565 bitmap is opaque and keeps 5-6-5
 * bits of each colour.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /** Bitmap (ARGB_8888 or RGB_565) -> CV_8UC4 Mat of the bitmap's size, RGBA bytes. */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        if (bmp == null) throw new IllegalArgumentException("bmp == null");
        if (mat == null) throw new IllegalArgumentException("mat == null");
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        boolean opaque = bmp.getConfig() == Bitmap.Config.RGB_565;
        byte[] rgba = new byte[w * h * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            rgba[i * 4] = (byte) (p >> 16);
            rgba[i * 4 + 1] = (byte) (p >> 8);
            rgba[i * 4 + 2] = (byte) p;
            rgba[i * 4 + 3] = opaque ? (byte) 255 : (byte) (p >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    /**
     * CV_8UC1 (grey) or CV_8UC4 (RGBA) Mat -> the pixels of a bitmap of the same size. The bitmap
     * must accept new pixels (mutable).
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        if (mat == null) throw new IllegalArgumentException("mat == null");
        if (bmp == null) throw new IllegalArgumentException("bmp == null");
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int cn = mat.channels();
        if (mat.dims() != 2 || mat.rows() != h || mat.cols() != w) {
            throw new CvException("matToBitmap: Mat " + mat.cols() + "x" + mat.rows()
                    + " does not match bitmap " + w + "x" + h);
        }
        if (mat.depth() != CvType.CV_8U || (cn != 1 && cn != 4)) {
            throw new CvException("matToBitmap: unsupported Mat type " + CvType.typeToString(mat.type()));
        }
        byte[] data = new byte[w * h * cn];
        mat.get(0, 0, data);
        boolean rgb565 = bmp.getConfig() == Bitmap.Config.RGB_565;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            int r, g, b, a;
            if (cn == 1) {
                r = g = b = data[i] & 0xff;
                a = 255;
            } else {
                r = data[i * 4] & 0xff;
                g = data[i * 4 + 1] & 0xff;
                b = data[i * 4 + 2] & 0xff;
                a = data[i * 4 + 3] & 0xff;
            }
            if (rgb565) {
                // 5-6-5 bits kept, widened back as Android reads an RGB_565 pixel
                r = ((r >> 3) << 3) | (r >> 5);
                g = ((g >> 2) << 2) | (g >> 6);
                b = ((b >> 3) << 3) | (b >> 5);
                a = 255;
            }
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
