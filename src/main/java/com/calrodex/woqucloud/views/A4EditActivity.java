/*
 * Lets the user clean up a page image and save it as a JPEG or an A4 PDF. onCreate takes the
 * bitmap held by MainApplication as oldBmp, the source every change starts from, and as bmp, the
 * current result that saving reads. The mode buttons and the two seek bars set isBW, isAuto, alpha
 * and beta, then call setImageColor, which rebuilds bmp from oldBmp with OpenCV and shows it.
 * createPDF and saveImageToGallery write bmp into a Scanner folder on external storage, then show
 * a dialog or open another screen.
 */
package com.calrodex.woqucloud.views;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.calrodex.woqucloud.MainApplication;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class A4EditActivity extends Activity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setImageColor at the end of onCreate, because every mode there builds OpenCV
        // Mats that need the native library.
        staticLoadCVLibraries();
        setContentView(R.layout.activity_a4_edit);

        imageView = (ImageView)findViewById(R.id.imageView);
        seekBarBeta = (SeekBar)findViewById(R.id.seekBarBeta);
        seekBarAlpha = (SeekBar)findViewById(R.id.seekBarAlpha);
        setLayout = (LinearLayout)findViewById(R.id.setLayout);

        Button autoBtn = (Button)findViewById(R.id.autoBtn);
        autoBtn.setOnClickListener(new autoButton());

        Button highBrightnessBtn = (Button)findViewById(R.id.highBrightnessBtn);
        highBrightnessBtn.setOnClickListener(new highBrightnessButton());

        Button blackWhiteBtn = (Button)findViewById(R.id.blackWhitebtn);
        blackWhiteBtn.setOnClickListener(new blackWhiteButton());

        Button originalBtn = (Button)findViewById(R.id.originalBtn);
        originalBtn.setOnClickListener(new originalButton());

        Button setBtn = (Button)findViewById(R.id.setBtn);
        setBtn.setOnClickListener(new setButton());
        
        Button saveBtn = (Button)findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new saveButton());
        
        Button homeBtn = (Button)findViewById(R.id.homeBtn);
        homeBtn.setOnClickListener(new homeButton());

        Button closeBtn = (Button)findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new closeButton());

        seekBarBeta.setOnSeekBarChangeListener(seekBarListenerBeta);
        seekBarAlpha.setOnSeekBarChangeListener(seekBarListenerAlpha);

        MainApplication application = (MainApplication)getApplication();
        // oldBmp is only read from here on, while bmp is replaced by each mode, so resets and
        // slider moves start again from the same source.
        bmp = Bitmap.createBitmap(application.Image);
        oldBmp = Bitmap.createBitmap(application.Image);
        imageView.setImageBitmap(application.Image);

        // Opens in black-and-white mode, so setImageColor replaces the plain image just shown with
        // the thresholded one.
        isBW = true;
        setImageColor();
    }

    /**
     * The result of initDebug is only used for the log line.
     */
    private void staticLoadCVLibraries() {
        //加载Opencv
        boolean load = OpenCVLoader.initDebug();
        if(load) Log.i("CV","Open CV Libraries loaded...");
    }

    /**
     * Maps direction to a transform of oldBmp: 1 transposes then flips around both axes, 2 flips
     * around the x axis, 3 transposes then flips around the x axis, and any other value keeps a
     * copy. Transposing swaps width and height, so an 800x600 source comes back as 600x800 for
     * directions 1 and 3.
     */
    private Bitmap rotateImage() {
        Mat img = new Mat();
        Mat transMat = new Mat();
        Mat retImg = new Mat();
        Utils.bitmapToMat(oldBmp, img);
        if (direction == 1) {
            Core.transpose(img, transMat);//转置
            Core.flip(transMat, retImg, -1);
        } else if (direction == 2) {
            Core.flip(img, retImg, 0);
        } else if (direction == 3) {
            Core.transpose(img, transMat);
            Core.flip(transMat, retImg, 0);
        } else {
            retImg = img.clone();
        }

        Bitmap rotatedBmp =Bitmap.createBitmap(retImg.cols(), retImg.rows(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(retImg, rotatedBmp);//转换回bitmap数据
        return rotatedBmp;
    }

    /**
     * isBW wins over isAuto, and with neither flag set the alpha/beta gain and offset are applied.
     * The black-and-white and manual branches update the view before returning. The auto branch is
     * posted and updates bmp about 100 ms later.
     */
    private void setImageColor(){
        // Takes a fresh mutable copy each time, so matToBitmap can write into it and adjustments
        // never pile up. For example, two slider moves both start from oldBmp.
        bmp = oldBmp.copy(oldBmp.getConfig(), true);
        Mat src = new Mat();
        Mat dst = new Mat();

        Utils.bitmapToMat(bmp, src);

        if(isBW){
            Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2GRAY);
            // adaptiveThreshold with the mean method, binary inverted, 25x25 block, C =
            // 10: a pixel becomes 255 when darker than its local mean minus 10, so ink turns
            // white. Block size must stay odd and above 1.
            Imgproc.adaptiveThreshold(src, src, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, 25, 10);
            Core.bitwise_not(src,src);
            Utils.matToBitmap(src, bmp);
            imageView.setImageBitmap(bmp);
        } else if(isAuto) {
            // The per-pixel pass below runs on this same thread, so the toast is shown first and
            // the work is posted 100 ms later.
            Toast.makeText(this, "正在处理请稍等", Toast.LENGTH_LONG).show();
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    Mat src = new Mat();
                    Mat oldSrc = new Mat();
                    Utils.bitmapToMat(bmp, src);
                    Utils.bitmapToMat(bmp, oldSrc);
                    Imgproc.cvtColor(src, src, Imgproc.COLOR_BGR2GRAY);
                    Imgproc.adaptiveThreshold(src, src, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY_INV, 25, 10);

                    // eye is zero almost everywhere, so inverting it gives a near-white canvas of
                    // the source's size and type, onto which only ink pixels are copied.
                    Mat newSrc = Mat.eye(oldSrc.rows(), oldSrc.cols(), oldSrc.type());
                    Core.bitwise_not(newSrc,newSrc);
                    int xv = src.cols();
                    int yv = src.rows();
                    // Reused four-byte buffer: get fills it with one pixel's four channels from
                    // oldSrc and put writes them unchanged, so the initial 255s are always
                    // overwritten first.
                    byte[] date = {(byte)255,(byte)255,(byte)255,(byte)255};
                    for (int x = 0; x < xv; x++) {
                        for (int y = 0; y < yv; y++) {
                            // src holds the inverted threshold, so a non-zero value marks ink,
                            // meaning a pixel darker than its local mean minus 10. Those pixels
                            // keep their original colour and the rest stay white. Each pixel costs
                            // a get call, e.g. 1.4 million for a 1000x1400 page.
                            if(src.get(y,x)[0]!=0){
                                oldSrc.get(y,x,date);
                                newSrc.put(y,x,date);
                            }
                        }
                    }

                    Utils.matToBitmap(newSrc, bmp);
                    imageView.setImageBitmap(bmp);
                }
            }, 100);
        } else {
            // rtype -1 keeps the type, and every channel becomes alpha*v+beta clipped to 0..255.
            // For example, with alpha 1.2 and beta 20, a value of 100 becomes 140 and 200
            // saturates at 255.
            src.convertTo(src, -1, alpha, beta);
            Utils.matToBitmap(src, bmp);
            imageView.setImageBitmap(bmp);
        }
    }

    /**
     * Writes bmp as a one-image portrait A4 PDF, named by the current time in milliseconds. If
     * isPrint is set it opens PdfActivity with the path and finishes; otherwise it shows a success
     * dialog. A DocumentException or IOException shows a failure dialog and keeps the screen open.
     */
    public void createPDF() {
        Boolean isSaveOk=true;
        Rectangle rectPageSize = new Rectangle(PageSize.A4);
        rectPageSize.rotate();

        Document doc = new Document(PageSize.A4);
        String path = Environment.getExternalStorageDirectory()+"/Scanner";
        File dir = new File(path);
        if(!dir.exists()) dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis()+".pdf");
        FileOutputStream fOut;
        try {
            fOut = new FileOutputStream(file);
            // The writer must be attached before open so that open and add go into fOut. doc.close
            // in the finally block ends the document.
            PdfWriter.getInstance(doc, fOut);
            doc.open();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // The bitmap is re-encoded in memory as JPEG at quality 100 and read back as an iText
            // image. scalePercent(50) then draws it at half its natural size.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            Image myImg = Image.getInstance(os.toByteArray());
            myImg.scalePercent(50f);
            //将图片居中显示
            myImg.setAlignment(Image.ALIGN_CENTER);
            //文档中添加图片
            doc.add(myImg);
        } catch (DocumentException e) {
            isSaveOk = false;
        } catch (IOException e) {
            isSaveOk = false;
        } finally {
            doc.close();
        }

        if(isSaveOk) {
            // isPrint is only set by homeButton.
            if(!isPrint) {
                new AlertDialog.Builder(this)
                        .setTitle("消息")
                        .setMessage("PDF保存成功！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
            }
            else{
                Intent intent = new Intent(this,PdfActivity.class);
                intent.putExtra("path",file.getPath());
                startActivity(intent);
                finish();
            }
        }
        else {
            new AlertDialog.Builder(this)
                    .setTitle("消息")
                    .setMessage("PDF保存失败！")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }

    /**
     * Writes the given bitmap as a timestamped JPEG in Scanner, registers it with MediaStore and
     * asks the media scanner to index it. context supplies the resolver and the broadcast, while
     * the dialogs are built on this activity. On success, OK opens PhotoActivity with the file URI
     * and closes this screen.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        Boolean isSaveOk=true;
        File appDir = new File(Environment.getExternalStorageDirectory(), "Scanner");
        if (!appDir.exists()) {
            // mkdir creates only this last folder, unlike the mkdirs in createPDF.
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        final File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            isSaveOk = false;
        } catch (IOException e) {
            isSaveOk = false;
        }
        // 把文件插入到系统图库
        try {
            // A FileNotFoundException here is only printed and leaves isSaveOk unchanged.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                .parse("file://" + file.getPath())));

        if(isSaveOk) {
            new AlertDialog.Builder(this)
                    .setTitle("消息")
                    .setMessage("图片保存成功！")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(A4EditActivity.this,PhotoActivity.class);
                            intent.putExtra("uri","file://"+file.getPath());
                            startActivity(intent);
                        finish();
                        }
                    })
                    .show();
        }
        else {
            new AlertDialog.Builder(this)
                    .setTitle("消息")
                    .setMessage("图片保存失败！")
                    .setPositiveButton("确定", null)
                    .show();
        }
    }


    //各类按钮响应
    class highBrightnessButton implements Button.OnClickListener {
        /**
         * Preset of gain 1.2 and offset 20. Each setProgress that changes a value fires its
         * listener, which re-renders as well, so setImageColor can run up to three times. The
         * alpha listener recomputes (20+100)/100 = 1.2, matching the preset.
         */
        @Override
        public void onClick(View v) {
            isBW = false;
            isAuto = false;
            alpha = 1.2;
            beta = 20;
            seekBarBeta.setProgress(beta);
            seekBarAlpha.setProgress((int)(alpha*100-100));
            setImageColor();
        }
    }
    class originalButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // Shows oldBmp directly without going through setImageColor. With alpha 1 and beta 0
            // already set, the listener re-renders fired by the seek bar resets leave the pixels
            // unchanged.
            direction = 0;
            bmp = Bitmap.createBitmap(oldBmp);
            imageView.setImageBitmap(bmp);
            isBW = false;
            isAuto = false;
            alpha = 1;
            beta = 0;
            seekBarBeta.setProgress(beta);
            seekBarAlpha.setProgress((int)(alpha*100-100));
        }
    }
    class blackWhiteButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // alpha and beta are kept but ignored while isBW is set.
            isBW = true;
            isAuto = false;
            setImageColor();
        }
    }
    class pdfButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            createPDF();
        }
    }
    class pngButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            saveImageToGallery(getApplicationContext(), bmp);
        }
    }
    class rightRotateButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // direction cycles through 0..3, wrapping 3 back to 0.
            direction++;
            if(direction>3) direction = 0;
            setImageColor();
        }
    }
    class leftRotateButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // Wraps 0 back to 3.
            direction--;
            if(direction<0) direction = 3;
            setImageColor();
        }
    }
    class setButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // isShown is also false while any parent is hidden. Hiding uses GONE, so the panel
            // gives up its space.
            if(setLayout.isShown()) setLayout.setVisibility(View.GONE);
            else setLayout.setVisibility(View.VISIBLE);
        }
    }
    class autoButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            isBW = false;
            isAuto = true;
            setImageColor();
        }
    }

    class homeButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            ToastUtils.show(A4EditActivity.this,"正在处理请稍后",2000);
            // isPrint is set before createPDF and never cleared, so later PDF saves from this
            // screen also go to PdfActivity.
            isPrint = true;
            createPDF();
        }
    }
    class saveButton implements Button.OnClickListener{
        @Override
        public void onClick(View v) {
            // Positive saves an image and negative a PDF, and both read bmp as it is when tapped.
            new AlertDialog.Builder(A4EditActivity.this)
                    .setTitle("保存图片")
                    .setMessage("选择保存为图片或PDF文件？")
                    .setPositiveButton("图片", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            saveImageToGallery(getApplicationContext(), bmp);
                        }
                    })
                    .setNegativeButton("PDF", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            createPDF();
                        }
                    })
                    .show();
        }
    }
    class closeButton implements Button.OnClickListener {
        @Override
        public void onClick(View v) {
            // INVISIBLE keeps the panel's space, and the next setButton tap shows it again.
            setLayout.setVisibility(View.INVISIBLE);
        }
    }


    //变量声明
    private SeekBar seekBarBeta = null;
    private SeekBar seekBarAlpha = null;
    Bitmap bmp;
    Bitmap oldBmp;
    ImageView imageView = null;
    private LinearLayout setLayout = null;
    /**
     * Orientation step 0..3, read only by rotateImage.
     */
    int direction = 0;
    boolean isBW = false;
    boolean isAuto = false;
    /**
     * Gain for convertTo, equal to 1 + alpha seek bar progress / 100. beta is the offset, equal to
     * the beta seek bar progress.
     */
    double alpha=1;
    int beta=0;
    private boolean isPrint;

    /**
     * Any change leaves black-and-white and auto modes. Progress p gives alpha (p+100)/100, e.g.
     * 50 gives 1.5, and every change re-renders, including changes made through setProgress.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListenerAlpha = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            isBW = false;
            isAuto = false;
            alpha = (progress+100.0)/100.0;
            setImageColor();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListenerBeta = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            isBW = false;
            isAuto = false;
            // Progress is the offset itself, e.g. 30 adds 30 to each channel before clipping.
            beta = progress;
            setImageColor();
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

}
