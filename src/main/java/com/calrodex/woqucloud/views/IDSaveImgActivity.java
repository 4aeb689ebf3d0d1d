/*
 * Lets the user take two images, the first through zmBtn and the second through fmBtn, from the
 * gallery or the camera, and keeps them as Image1 and Image2 on the shared MainApplication object.
 * Each pick or capture is decoded into that shared object and then opens SizeEditActivity, and
 * onResume redraws both image views from it whenever this screen returns. A camera capture first
 * needs storage permission and then camera permission; applyPermission and doNext request them in
 * that order before the photo is written to temp.jpg. Saving writes JPEG files or PDFs into a
 * Scanner folder on external storage, optionally after ImgToA4 places the images on a white canvas
 * with OpenCV. The print button builds that composite as a PDF and opens it in PdfActivity.
 */
package com.calrodex.woqucloud.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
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

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * The two bitmaps live on the application object and outlive this activity, while isPrint, path
 * and nowImageCode are plain instance fields that start over whenever the activity is created
 * again.
 */
public class IDSaveImgActivity extends Activity {

    /**
     * Set true by the print button just before its createPDF call and set back to false when that
     * call fails; createPDF reads it to decide whether to open PdfActivity after a successful
     * write.
     */
    private boolean isPrint;
    /**
     * File path of the last JPEG or PDF that saveImageToGallery or createPDF wrote; createPDF
     * passes it to PdfActivity as the "path" extra.
     */
    private String path;

    Button zmBtn;
    Button fmBtn;

    Button homeBtn;

    Button saveBtn;

    //读写权限
    int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 11001;

    //相机权限
    int CAMERA_REQUEST_CODE = 11002;

    /**
     * Request code for the next camera capture, 1002 for the first image or 1003 for the second.
     * It is stored rather than passed because the capture may start later, from the permission
     * callbacks, and it must match the codes onActivityResult tests.
     */
    int nowImageCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idsave_img);

        zmBtn=(Button)findViewById(R.id.zmBtn);
        // The gallery choice uses request code 1112 and the camera choice uses 1002;
        // onActivityResult maps both codes to Image1.
        zmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(IDSaveImgActivity.this)
                        .setTitle("选取图片")
                        .setMessage("请选择拍照或相册中获取图片。")
                        .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i, 1112);
                            }
                        })
                        .setNegativeButton("拍照", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                nowImageCode = 1002;
                                applyPermission();
                            }
                        }).show();
            }
        });

        fmBtn=(Button)findViewById(R.id.fmBtn);
        // Same dialog as zmBtn, but with codes 1113 for the gallery and 1003 for the camera, both
        // of which onActivityResult maps to Image2.
        fmBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new AlertDialog.Builder(IDSaveImgActivity.this)
                        .setTitle("选取图片")
                        .setMessage("请选择拍照或相册中获取图片。")
                        .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i, 1113);
                            }
                        })
                        .setNegativeButton("拍照", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                nowImageCode = 1003;
                                applyPermission();
                            }
                        }).show();
            }
        });

        homeBtn = (Button)findViewById(R.id.HomeBtn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MainApplication application = (MainApplication)getApplication();
                // Printing needs at least one image. ImgToA4 depends on this check, because with
                // both images null its single-image branch has no bitmap to convert.
                if(application.Image1 == null && application.Image2 == null){
                    new AlertDialog.Builder(IDSaveImgActivity.this).setTitle("提醒")
                            .setMessage("选择图片后再进行打印！").setPositiveButton("确定", null).show();
                }else {

                    isPrint = true;//保存后直接进入打印页面
                    ToastUtils.show(IDSaveImgActivity.this, "正在处理请稍后", 2000);
                    //保存A4图片
                    if (!createPDF(ImgToA4())) {
                        isPrint = false;
                        new AlertDialog.Builder(IDSaveImgActivity.this).setTitle("消息")
                                .setMessage("PDF文件保存失败！").setPositiveButton("确定", null).show();
                    }
                }
            }
        });

        //返回按钮
        ((TextView)findViewById(R.id.mTitle)).setText("证件照扫描");
        findViewById(R.id.mBackView).setVisibility(View.VISIBLE);
        findViewById(R.id.mBackView).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //确定按钮事件
        saveBtn = (Button) findViewById(R.id.saveIDBtn);
        // Two nested dialogs pick the format, JPEG or PDF, and whether to composite onto the A4
        // canvas first. Every success dialog closes this activity when it is acknowledged, and
        // every failure dialog leaves it open.
        saveBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainApplication application = (MainApplication)getApplication();
                if(application.Image1== null && application.Image2 == null){
                    new AlertDialog.Builder(IDSaveImgActivity.this).setTitle("提醒")
                            .setMessage("选择图片后再进行保存！").setPositiveButton("确定", null).show();
                }else {
                    new AlertDialog.Builder(IDSaveImgActivity.this)
                            .setTitle("保存图片")
                            .setMessage("选择保存为图片或PDF文件？")
                            .setPositiveButton("图片", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    new AlertDialog.Builder(IDSaveImgActivity.this)
                                            .setTitle("是否以A4纸为背景合成显示")
                                            .setMessage("YES 合成图片到A4纸，NO保存原图。")
                                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    Boolean isSaveOk = true;
                                                    Bitmap A4Image = ImgToA4();
                                                    if(A4Image == null)
                                                        isSaveOk=false;
                                                    else
                                                        isSaveOk = saveImageToGallery(getApplicationContext(), A4Image);
                                                    if (isSaveOk) {
                                                        new AlertDialog.Builder(IDSaveImgActivity.this)
                                                                .setTitle("消息").setMessage("图片保存成功！")
                                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        finish();
                                                                    }
                                                                }).show();
                                                    } else {
                                                        new AlertDialog.Builder(IDSaveImgActivity.this).setTitle("消息")
                                                                .setMessage("图片保存失败！").setPositiveButton("确定", null).show();
                                                    }
                                                }
                                            })
                                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    Boolean isSaveOk = true;
                                                    MainApplication application = (MainApplication)getApplication();
                                                    // Without compositing, each image that is set goes
                                                    // to its own file, named by the current time in
                                                    // milliseconds.
                                                    if(application.Image1!=null)
                                                        isSaveOk = saveImageToGallery(getApplicationContext(), application.Image1);
                                                    if(application.Image2!=null)
                                                        isSaveOk = saveImageToGallery(getApplicationContext(), application.Image2);

                                                    if (isSaveOk) {
                                                        new AlertDialog.Builder(IDSaveImgActivity.this)
                                                                .setTitle("消息").setMessage("图片保存成功！")
                                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        finish();
                                                                    }
                                                                }).show();
                                                    } else {
                                                        new AlertDialog.Builder(IDSaveImgActivity.this).setTitle("消息")
                                                                .setMessage("图片保存失败！").setPositiveButton("确定", null).show();
                                                    }
                                                }
                                            }).show();
                                }
                            })
                            .setNegativeButton("PDF", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    new AlertDialog.Builder(IDSaveImgActivity.this)
                                            .setTitle("是否以A4纸为背景合成显示")
                                            .setMessage("YES 合成图片到A4纸，NO保存原图。")
                                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    Boolean isSaveOk = true;
                                                    Bitmap A4image = ImgToA4();
                                                    if(A4image == null)
                                                        isSaveOk = false;
                                                    else
                                                        isSaveOk = createPDF(A4image);
                                                    if (isSaveOk) {
                                                        new AlertDialog.Builder(IDSaveImgActivity.this)
                                                                .setTitle("消息").setMessage("PDF文件保存成功！")
                                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        finish();
                                                                    }
                                                                }).show();
                                                    } else {
                                                        new AlertDialog.Builder(IDSaveImgActivity.this).setTitle("消息")
                                                                .setMessage("PDF文件保存失败！").setPositiveButton("确定", null).show();
                                                    }
                                                }
                                            })
                                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    Boolean isSaveOk = true;
                                                    MainApplication application = (MainApplication)getApplication();
                                                    // Without compositing, each image that is set is
                                                    // written as a separate PDF through its own
                                                    // createPDF call.
                                                    if(application.Image1!=null)
                                                        isSaveOk = createPDF(application.Image1);
                                                    if(application.Image2!=null)
                                                        isSaveOk = createPDF(application.Image2);

                                                    if (isSaveOk) {
                                                        new AlertDialog.Builder(IDSaveImgActivity.this)
                                                                .setTitle("消息").setMessage("PDF文件保存成功！")
                                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        finish();
                                                                    }
                                                                }).show();
                                                    } else {
                                                        new AlertDialog.Builder(IDSaveImgActivity.this).setTitle("消息")
                                                                .setMessage("PDF文件保存失败！").setPositiveButton("确定", null).show();
                                                    }
                                                }
                                            }).show();
                                }
                            })
                        .show();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The views are refilled from the shared bitmaps each time the screen resumes, so any
        // change made to those bitmaps while another screen was on top shows up on return.
        MainApplication application = (MainApplication)getApplication();

        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        imageView1.setImageBitmap(application.Image1);

        ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
        imageView2.setImageBitmap(application.Image2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1112 and 1113 come from the gallery pickers. A cancelled pick returns a result
        // other than RESULT_OK, so both images stay unchanged.
        if((requestCode == 1112 || requestCode == 1113)&& resultCode == RESULT_OK) {
            // Resolve the picked image's URI to a file path
            if(data != null){
                Uri selectedImage = data.getData();
                // The DATA column gives the picked image's file path, which
                // BitmapFactory.decodeFile needs; decodeFile with no options loads the image at
                // full size.
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();

                MainApplication application = (MainApplication)getApplication();
                if(requestCode == 1112){
                    // ExeType is set to 2 for the first image and 3 for the second before the edit
                    // screen opens. The old bitmap is recycled before it is replaced so its pixel
                    // memory is freed straight away.
                    application.ExeType = 2;
                    if(application.Image1!=null)
                        application.Image1.recycle();
                    application.Image1 = BitmapFactory.decodeFile(picturePath);
                }
                if(requestCode==1113){
                    application.ExeType = 3;
                    if(application.Image2!=null)
                        application.Image2.recycle();
                    application.Image2 = BitmapFactory.decodeFile(picturePath);
                }
                Toast.makeText(this, "正在处理请稍等", Toast.LENGTH_LONG).show();

                // The edit screen opens after every successful pick, so onResume runs again when
                // the user comes back and redraws both views.
                Intent intent = new Intent(IDSaveImgActivity.this, SizeEditActivity.class);
                startActivity(intent);
            }
        }

        // A camera result carries no image data, so the photo is read back from temp.jpg on
        // external storage, the file that applyPermission passed as EXTRA_OUTPUT. Code 1002 fills
        // Image1 and code 1003 fills Image2.
        if((requestCode == 1002 || requestCode == 1003) && resultCode == RESULT_OK){
            MainApplication application = (MainApplication)getApplication();
            if(requestCode == 1002){
                application.ExeType = 2;
                if(application.Image1!=null)
                    application.Image1.recycle();
                application.Image1 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp.jpg");
            }

            if(requestCode == 1003){
                application.ExeType = 3;
                if(application.Image2!=null)
                    application.Image2.recycle();
                application.Image2 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/temp.jpg");
            }
            Toast.makeText(this, "正在处理请稍等", Toast.LENGTH_LONG).show();

            Intent intent = new Intent(IDSaveImgActivity.this, SizeEditActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Writes bmp as a JPEG at quality 100 into the Scanner folder, named by the current time in
     * milliseconds, and records the file in path. It then adds the file to the media store and
     * broadcasts a scan request for it. The result is false only when opening or writing the file
     * throws; a failed media-store insert is printed and otherwise ignored.
     */
    public Boolean saveImageToGallery(Context context, Bitmap bmp) {
        Boolean isSaveOk = true;
        // 首先保存图片

        File appDir = new File(Environment.getExternalStorageDirectory(), "Scanner");
        // mkdir creates only this one folder, which sits directly under the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        String fileName = System.currentTimeMillis()+".jpg";
        File file = new File(appDir, fileName);
        // path is set before the write, so it names the file even when the write below fails.
        path = file.getPath();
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

        // 最后通知图库更新    通过广播通知该文件的变动
        try {
            // insertImage creates a media-store entry from the written file. The broadcast that
            // follows separately asks the media scanner to index the file at its own path.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
            file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
            Uri.parse("file://" + file.getPath())));
        return isSaveOk;
    }

    /**
     * Writes bitmap into a new A4 PDF in the Scanner folder and returns false on a
     * DocumentException or IOException. The document is closed in finally on both paths. When
     * isPrint is set and the write succeeded, it also opens the result and finishes this activity.
     */
    public Boolean createPDF(Bitmap bitmap){
        Boolean isSaveOk = true;

        Rectangle rectPageSize = new Rectangle(PageSize.A4);
        rectPageSize.rotate();

        //创建文档对象
        Document doc = new Document(PageSize.A4);

        try {
            // This local path holds the folder and shadows the field; the field receives the PDF
            // file's path a few lines below.
            String path = Environment.getExternalStorageDirectory()+"/Scanner";
            File dir = new File(path);
            if(!dir.exists())dir.mkdirs();

            //将文档对象与一个文件关联
            File file = new File(dir, System.currentTimeMillis()+".pdf");
            this.path = file.getPath();

            FileOutputStream fOut = new FileOutputStream(file);

            //在内存中构建文档，并和硬盘中指定的文件关联(映射)
            PdfWriter.getInstance(doc, fOut);

            //打开文档
            doc.open();

            // iText takes the image as encoded bytes, so the bitmap is re-encoded in memory as a
            // JPEG at quality 100.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            Image myImg = Image.getInstance(stream.toByteArray());
            // Wider images are shrunk more. The 2100-pixel-wide composite from ImgToA4 is scaled
            // to 30%, while an image 800 pixels wide is scaled to 70%.
            if(bitmap.getWidth() > 1000)
                myImg.scalePercent(30f);
            else
                myImg.scalePercent(70f);
            myImg.setAlignment(Image.MIDDLE);
            doc.add(myImg);

        } catch (DocumentException e) {
            isSaveOk = false;
        } catch (IOException e) {
            isSaveOk = false;
        } finally {
            //关闭文档
            doc.close();
        }
        // Only a written PDF is opened. Only homeBtn sets isPrint; it clears the flag when the write
        // failed, else the activity finishes here.
        if (isPrint && isSaveOk) {
            Intent intent = new Intent(IDSaveImgActivity.this,PdfActivity.class);
            intent.putExtra("path", path);
            startActivity(intent);
            finish();
        }
        return isSaveOk;
    }

    /**
     * Places the shared images on a white canvas 2100 pixels wide and 2970 high, and returns it as
     * a bitmap. Each image is resized to 856x540 if it is wider than tall, or to 540x856
     * otherwise, whatever its original proportions, and then copied into a fixed region. With both
     * images set they are stacked top and bottom; with one set, that one is centred. Callers must
     * make sure at least one image is set.
     */
    public Bitmap ImgToA4()
    {
        MainApplication application = (MainApplication)getApplication();
        Mat srcPositive = new Mat();
        Mat srcNegative = new Mat();

        // Allocated before the branches and returned on every path, so the method never returns
        // null. RGB_565 stores no alpha channel.
        Bitmap newImage = Bitmap.createBitmap(2100, 2970,Bitmap.Config.RGB_565);
        if(application.Image1 != null && application.Image2 != null){
            Utils.bitmapToMat(application.Image1, srcPositive);
            Utils.bitmapToMat(application.Image2, srcNegative);

            // Mat takes rows before columns, so this canvas is 2970 high and 2100 wide, filled
            // white. It uses the converted first image's type so that copyTo can write that image
            // straight into its regions.
            Mat M = new Mat(2970, 2100, srcPositive.type(), new Scalar(255, 255, 255));

            Mat imgROI;

            // Rect takes x, y, width and height. A landscape image at x 622 is centred across the
            // width (622 + 856 + 622 = 2100), and so is a portrait image at x 780 (780 + 540 + 780
            // = 2100).
            if(srcPositive.cols() > srcPositive.rows()) {
                Imgproc.resize(srcPositive, srcPositive, new Size(856, 540));
                imgROI = M.submat(new Rect(622, 472, srcPositive.cols(), srcPositive.rows()));
            }else{
                Imgproc.resize(srcPositive, srcPositive, new Size(540, 856));
                imgROI = M.submat(new Rect(780, 312, srcPositive.cols(), srcPositive.rows()));
            }
                //Rect专门用来规定roi区的，参数依次为左上角起始点坐标(x,y),和矩形的宽和高

            srcPositive.copyTo(imgROI);

            // The second image goes below the first. In landscape it spans y 1956 to 2496, against
            // 472 to 1012 for the first, leaving 472 above and 474 below. In portrait the spans
            // are 1796 to 2652 and 312 to 1168.
            if(srcNegative.cols() > srcNegative.rows()) {
                Imgproc.resize(srcNegative, srcNegative, new Size(856, 540));
                imgROI = M.submat(new Rect(622, 1956, srcNegative.cols(), srcNegative.rows()));
            }else{
                Imgproc.resize(srcNegative, srcNegative, new Size(540, 856));
                imgROI = M.submat(new Rect(780, 1796, srcNegative.cols(), srcNegative.rows()));
            }
            srcNegative.copyTo(imgROI);

            Utils.matToBitmap(M, newImage);
        }else{
            // Only one image is set here; Image1 is used if present, otherwise Image2.
            Bitmap tempImage = application.Image1;
            if(tempImage == null)
                tempImage = application.Image2;
            Utils.bitmapToMat(tempImage, srcPositive);
            Mat M = new Mat(2970, 2100, srcPositive.type(), new Scalar(255, 255, 255));

            Mat imgROI;

            // On its own, a landscape image is centred both ways, since y 1215 gives 1215 + 540 +
            // 1215 = 2970. A portrait image at y 1055 ends at 1911, leaving 1059 below it.
            if(srcPositive.cols() > srcPositive.rows()) {
                Imgproc.resize(srcPositive, srcPositive, new Size(856, 540));
                imgROI = M.submat(new Rect(622, 1215, srcPositive.cols(), srcPositive.rows()));
            }else{
                Imgproc.resize(srcPositive, srcPositive, new Size(540, 856));
                imgROI = M.submat(new Rect(780, 1055, srcPositive.cols(), srcPositive.rows()));
            }
            srcPositive.copyTo(imgROI);

            // Any exception from the conversion is swallowed, so newImage is returned without the
            // canvas drawn into it.
            try {
                Utils.matToBitmap(M, newImage);
            }catch (Exception ex){
            }
        }
        return newImage;
    }

    /**
     * Checks storage permission first and camera permission second, and requests only the first
     * one that is missing; the answer arrives in onRequestPermissionsResult. When both are held,
     * it starts the camera with EXTRA_OUTPUT pointing at temp.jpg and nowImageCode as the request
     * code.
     */
    private void applyPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_REQUEST_CODE);
            } else {
                try {
                    Intent intentFromCapture = new Intent("android.media.action.IMAGE_CAPTURE");
                    Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/temp.jpg"));
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intentFromCapture, nowImageCode);
                }catch (Exception ex){
                    // Fall back to a FileProvider URI when file:// URIs are rejected
                    File file = new File(Environment.getExternalStorageDirectory(), "/temp.jpg");
                    if(!file.getParentFile().exists())
                        file.getParentFile().mkdirs();
                    // getUriForFile resolves the same temp.jpg through the FileProvider registered
                    // under this authority. The capture still reports its result under
                    // nowImageCode.
                    Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "zcw.com.scanner",file);

                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction("android.media.action.IMAGE_CAPTURE");
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    startActivityForResult(intent, nowImageCode);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when a request is interrupted, which is why doNext checks its
        // length. doNext acts only when the first result is a grant, so after a refusal nothing
        // more happens and no capture starts.
        doNext(requestCode, grantResults);
    }

    private void doNext(int requestCode, int[] grantResults) {
        // Storage is requested first and the camera second. Once storage is granted, the camera
        // request goes out here if the camera is still missing, else the capture starts.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        CAMERA_REQUEST_CODE);
            } else {
                applyPermission();
            }
        }
        // Once the camera is granted, applyPermission finds both permissions held and launches the
        // capture with the nowImageCode saved before the requests, falling back to a FileProvider
        // URI where file URIs are refused.
        if (requestCode == CAMERA_REQUEST_CODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            applyPermission();
        }
    }
}
