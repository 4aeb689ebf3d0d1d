/*
 * Lets the user adjust a picture held by the application object, then either hand it back to the
 * application or save it to storage. onCreate copies the shared image into oldBmp, the untouched
 * source. Every redraw goes through setImageColor, which first rebuilds bmp from oldBmp via
 * rotateImage and then applies one mode, chosen by the isBW and isAuto flags or by the alpha and
 * beta slider values. Buttons and slider listeners only change those flags and numbers and call
 * setImageColor again, so edits never stack on an already edited picture. bmp, the last rendered
 * result, is what the save and confirm actions use.
 */
package com.calrodex.woqucloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.calrodex.woqucloud.MainApplication;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * Des: 编辑图片（图片处理）
 */
public class IDEditActivity extends Activity {

    private SeekBar seekBarBeta = null;
    private SeekBar seekBarAlpha = null;
    private LinearLayout setLayout = null;
    ImageView imageView = null;
    /**
     * Last rendered result shown in imageView, replaced on each redraw; this is the bitmap
     * saveImage writes and the confirm button hands over.
     */
    Bitmap bmp;
    /**
     * Unedited source that every redraw starts from; only onCreate assigns it.
     */
    Bitmap oldBmp;
    /**
     * Selects the transform in rotateImage: 0 leaves the picture as is, and 1 to 3 pick a
     * transpose or flip.
     */
    int direction = 0;
    /**
     * Mode flags read by setImageColor: isBW wins over isAuto, and when both are false the alpha
     * and beta adjustment applies.
     */
    boolean isBW = false;
    boolean isAuto = false;
    double alpha = 1.0; /**< 简单的对比度控制 */
    int beta = 0;       /**< 简单的亮度控制 */


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // OpenCV must be loaded before any Mat is created, which setImageColor at the end of
        // onCreate does.
        staticLoadCVLibraries();

        setContentView(R.layout.activity_idedit);
        imageView = (ImageView) findViewById(R.id.imageView);
        seekBarBeta = (SeekBar) findViewById(R.id.seekBarBeta);
        seekBarAlpha = (SeekBar) findViewById(R.id.seekBarAlpha);
        setLayout = (LinearLayout) findViewById(R.id.setLayout);

        Button autoBtn = (Button) findViewById(R.id.autoBtn);
        autoBtn.setOnClickListener(new autoButton());

        Button highBrightnessBtn = (Button) findViewById(R.id.highBrightnessBtn);
        highBrightnessBtn.setOnClickListener(new highBrightnessButton());

        Button blackWhiteBtn = (Button) findViewById(R.id.blackWhitebtn);
        blackWhiteBtn.setOnClickListener(new blackWhiteButton());

        Button originalBtn = (Button) findViewById(R.id.originalBtn);
        originalBtn.setOnClickListener(new originalButton());

        Button setBtn = (Button) findViewById(R.id.setBtn);
        setBtn.setOnClickListener(new setButton());

        Button leftRotateBtn = (Button) findViewById(R.id.leftRotateBtn);
        leftRotateBtn.setOnClickListener(new leftRotateButton());

        Button rightRotateBtn = (Button) findViewById(R.id.rightRotateBtn);
        rightRotateBtn.setOnClickListener(new rightRotateButton());

        Button okImgBtn = (Button) findViewById(R.id.okImgBtn);
        okImgBtn.setOnClickListener(new okImgButton());

        Button closeBtn = (Button) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new closeButton());

        seekBarBeta.setOnSeekBarChangeListener(seekBarListenerBeta);
        seekBarAlpha.setOnSeekBarChangeListener(seekBarListenerAlpha);

        MainApplication application = (MainApplication)getApplication();
        bmp = Bitmap.createBitmap(application.Image);
        oldBmp = Bitmap.createBitmap(application.Image);
        imageView.setImageBitmap(application.Image);
        // Starts in black-and-white mode, so the first thing shown is the thresholded picture.
        isBW = true;
        setImageColor();
    }


    /**
     * Des: 加载 OpenCV 库
    */
    private void staticLoadCVLibraries(){
        // initDebug loads the native library bundled with the app; on failure nothing is reported
        // here, and later Mat calls depend on the load.
        boolean load = OpenCVLoader.initDebug();
        if(load)
            Log.i("CV", "Open CV Libraries loaded...");
    }

    private SeekBar.OnSeekBarChangeListener seekBarListenerAlpha = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            isBW = false;
            isAuto = false;
            // Maps slider progress to a contrast factor: progress 0 gives 1.0, 20 gives 1.2 and
            // 100 gives 2.0. Moving either slider leaves black-and-white and auto modes.
            alpha = (progress + 100.0) / 100.0;
            setImageColor();
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListenerBeta = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            isBW = false;
            isAuto = false;
            // Progress is used directly as the brightness offset added to each channel.
            beta = progress;
            setImageColor();
        }
    };

    /**
     * Always works from oldBmp, so calling it twice gives the same result rather than a double
     * transform; a direction outside 1 to 3 returns an unchanged clone.
     */
    private Bitmap rotateImage(){
        Mat image = new Mat();
        Mat rImg = new Mat();
        Mat retImg = new Mat();

        Utils.bitmapToMat(oldBmp, image);
        if(direction == 1){
            // Transpose followed by a flip on both axes mirrors across the anti-diagonal: the
            // bottom-right pixel lands at the top left, and width and height swap.
            Core.transpose(image, rImg);
            Core.flip(rImg, retImg, -1);
        }else if(direction == 2){
            Core.flip(image, retImg, 0);
        }else  if(direction == 3){
            // Transpose followed by a flip around the x axis turns the picture 90 degrees
            // counterclockwise: the top-right pixel lands at the top left.
            Core.transpose(image, rImg);
            Core.flip(rImg, retImg, 0);
        }else
            retImg = image.clone();

        // Size is taken from retImg, so transposed results get swapped width and height; RGB_565
        // keeps no alpha channel.
        Bitmap rotatedBmp = Bitmap.createBitmap(retImg.cols(), retImg.rows(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(retImg, rotatedBmp);
        return rotatedBmp;
    }

    /**
     * Rebuilds bmp from oldBmp and then applies exactly one mode: black-and-white, auto cleanup,
     * or contrast and brightness. Because each call starts fresh, the modes never combine.
     */
    private void setImageColor() {
        bmp = rotateImage();
        Mat image = new Mat();
        Utils.bitmapToMat(bmp, image);

        if (isBW) {
            Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2GRAY);
            // The local threshold is the mean of a 25x25 block minus 10. With the inverted type,
            // pixels not brighter than that become 255 and the rest 0; the bitwise_not below turns
            // this into dark marks on white.
            Imgproc.adaptiveThreshold(image, image, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, 25, 10);
            Core.bitwise_not(image, image);

            Utils.matToBitmap(image, bmp);
            imageView.setImageBitmap(bmp);
        }
        else if (isAuto){
            Toast.makeText(IDEditActivity.this, "正在处理请稍等", Toast.LENGTH_LONG).show();
            // The Handler binds to the calling thread's looper, so the work below runs on that
            // same thread 100 ms later, after the toast has been queued.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run() {

                    Mat image = new Mat();
                    Mat oImg = new Mat();
                    // bmp is read when the runnable runs, not when it is posted, so a redraw in
                    // between changes what gets processed.
                    Utils.bitmapToMat(bmp, image);
                    Utils.bitmapToMat(bmp, oImg);
                    Imgproc.cvtColor(image, image, Imgproc.COLOR_BGR2GRAY);
                    Imgproc.adaptiveThreshold(image, image, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, 25, 10);

                    // Mat.eye puts 1 on the first channel's diagonal and 0 everywhere else.
                    // bitwise_not turns that into 255 almost everywhere (254 on that diagonal),
                    // giving a near-white canvas of oImg's size and type.
                    Mat whiteImg = Mat.eye(oImg.rows(), oImg.cols(), oImg.type());
                    Core.bitwise_not(whiteImg, whiteImg);

                    int xv = image.cols();
                    int yv = image.rows();
                    // The four-byte buffer matches the four channels of oImg; each get overwrites
                    // its starting values.
                    byte[] date = {-1, -1, -1, -1};
                    for(int x=0; x<xv; x++) {
                        for(int y=0; y<yv; y++) {
                            // Copies the original colour only where the threshold marked a dark
                            // pixel, leaving everything else on the white canvas.
                            if (image.get(y, x)[0] != 0) {
                                oImg.get(y, x, date);
                                whiteImg.put(y, x, date);
                            }
                        }
                    }

                    Utils.matToBitmap(whiteImg, bmp);
                    imageView.setImageBitmap(bmp);
                }
            };
            handler.postDelayed(runnable, 100);
        }
        else{
            // rtype -1 keeps the 8-bit type, and each channel becomes v*alpha+beta clamped to
            // 0..255. With alpha 1.2 and beta 20, a value of 100 becomes 140, while 200 gives 260
            // and is clamped to 255.
            image.convertTo(image, -1, alpha, beta);
            Utils.matToBitmap(image, bmp);
            imageView.setImageBitmap(bmp);
        }
    }

    class autoButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isBW = false;
            isAuto = true;
            setImageColor();
        }
    }

    class highBrightnessButton implements  View.OnClickListener {
        @Override
        public void onClick(View v) {
            isBW = false;
            isAuto = false;
            alpha = 1.2;
            beta = 20;
            // setProgress fires the matching listener when the value changes, which resets the
            // flags and redraws. alpha and beta are set first so those redraws use the same
            // numbers; 1.2*100-100 gives progress 20.
            seekBarBeta.setProgress(beta);
            seekBarAlpha.setProgress((int)(alpha*100 - 100));
            setImageColor();
        }
    }

    class blackWhiteButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            isBW = true;
            isAuto = false;
            setImageColor();
        }
    }

    class originalButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Resets every edit and shows the source. Slider updates here may also trigger
            // redraws, and with alpha 1.0 and beta 0 those leave pixels unchanged.
            direction = 0;
            bmp = Bitmap.createBitmap(oldBmp);
            imageView.setImageBitmap(bmp);
            isBW = false;
            isAuto = false;
            alpha = 1.0;
            beta = 0;
            seekBarBeta.setProgress(beta);
            seekBarAlpha.setProgress((int)(alpha*100 - 100));
        }
    }

    class setButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // isShown also checks ancestor visibility, so the panel counts as hidden when a parent
            // is hidden; this toggles between GONE and VISIBLE.
            if(setLayout.isShown())
                setLayout.setVisibility(View.GONE);
            else
                setLayout.setVisibility(View.VISIBLE);
        }
    }

    class leftRotateButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Closes the editor without touching the shared images.
            IDEditActivity.this.finish();
        }
    }

    class rightRotateButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Writes the current bmp to storage; see saveImage.
            saveImage();
        }
    }

    class pdfButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    class pngButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {

        }
    }

    private void saveImage() {
        // Saves under a Scanner folder at the external storage root. If the folder cannot be made,
        // the FileOutputStream below fails and the save-failed toast appears.
        File appDir = new File(Environment.getExternalStorageDirectory(), "Scanner");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Uses a millisecond timestamp as the name, so two saves in the same millisecond would
        // target the same file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            ToastUtils.show(this, "保存失败", 2000);
            return;
        } catch (IOException e) {
            ToastUtils.show(this, "保存失败", 2000);
            return;
        }

        try {
            // Adds the saved file to the media store; a failure here is only printed, and the save
            // still reports success.
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // 最后通知图库更新
        IDEditActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        ToastUtils.show(this, "保存成功", 2000);
    }

    class okImgButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            MainApplication application = (MainApplication)getApplication();
            // ExeType 2 stores the result in Image1 and any other value in Image2. The bitmap
            // already in that slot is recycled before bmp replaces it.
            if(application.ExeType == 2) {
                if (application.Image1 != null){
                    application.Image1.recycle();
                }
                application.Image1 = bmp;
            }
            else {
                if(application.Image2 != null)
                    application.Image2.recycle();
                application.Image2 = bmp;
            }
            IDEditActivity.this.finish();
        }
    }

    class closeButton implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // INVISIBLE keeps the panel's space in the layout, unlike the GONE used by the toggle
            // button.
            setLayout.setVisibility(View.INVISIBLE);
        }
    }
}
