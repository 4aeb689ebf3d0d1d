/*
 * Stand-in for com.github.barteksc.pdfviewer.PDFView (android-pdf-viewer), whose renderer is native
 * Android code (pdfium) that can't run under Robolectric and is not served in a usable form here.
 * Not the real library: a plain View that keeps the file and first page it was given on load()
 * and draws the file's name in place of the pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;

public class PDFView extends View {

    private File file;
    private int defaultPage;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(32);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Starts the configuration of the document to show. */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /** The file last loaded, or null before the first load(). */
    public File getFile() {
        return file;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (file != null) {
            canvas.drawText(file.getName() + " (" + (defaultPage + 1) + ")", getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage = 0;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Swiping between pages: this stand-in shows no pages to swipe, so the flag has no effect. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        /** Shows the configured document in the view. */
        public void load() {
            PDFView.this.file = file;
            PDFView.this.defaultPage = defaultPage;
            invalidate();
        }
    }
}
