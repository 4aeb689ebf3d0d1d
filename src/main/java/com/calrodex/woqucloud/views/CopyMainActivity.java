/*
 * Starts the copy flow. The document button offers a gallery pick or a photo, and the ID button
 * opens IDSaveImgActivity. A photo first needs storage and camera permission, and the camera then
 * writes to a fixed temp.jpg. onActivityResult turns either result into a file path and decodes
 * it. It then hands the bitmap over in MainApplication.Image before opening A4EditActivity.
 */
package com.calrodex.woqucloud.views;

import android.Manifest;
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

import com.calrodex.woqucloud.MainApplication;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragmentActivity;

import java.io.File;

/**
 * 复印：文档扫描（相册或拍照取一张图，交给 A4EditActivity 处理）和证件扫描（IDSaveImgActivity）。
 */
public class CopyMainActivity extends BaseFragmentActivity implements View.OnClickListener {
    //相册、拍照的请求码
    private static final int GALLERY_REQUEST_CODE = 1111;
    /**
     * onActivityResult compares these codes to tell gallery results from camera results, so they
     * must stay distinct.
     */
    private static final int CAPTURE_REQUEST_CODE = 1001;
    //读写与相机权限
    private static final int PERMISSION_REQUEST_CODE = 11003;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_copy_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("复印");
        enableBackBtn();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.btn_copy_a4).setOnClickListener(this);
        findViewById(R.id.btn_copy_id).setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void backOption() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_copy_a4:
                // The positive button opens the gallery and the negative one the camera. The
                // dialog closes on either choice.
                new AlertDialog.Builder(this)
                        .setTitle("选取图片")
                        .setMessage("请选择拍照或相册中获取图片。")
                        .setPositiveButton("相册", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // ACTION_PICK on the external images URI returns a content URI in
                                // the result's data.
                                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(i, GALLERY_REQUEST_CODE);
                            }
                        })
                        .setNegativeButton("拍照", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Only the camera path goes through the permission check; the
                                // gallery path requests none.
                                applyPermission();
                            }
                        }).show();
                break;
            case R.id.btn_copy_id:
                startActivity(new Intent(this, IDSaveImgActivity.class));
                break;
        }
    }

    /** 拍照需要读写和相机权限，缺少时先申请，授权后在 onRequestPermissionsResult 中拍照 */
    private void applyPermission() {
        // If either permission is missing, both are requested together. The camera then starts
        // from onRequestPermissionsResult, or right here when both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE);
        } else {
            capture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored.
        if (requestCode != PERMISSION_REQUEST_CODE)
            return;
        // A single denial is enough to stop the capture with a toast.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToast("没有拍照权限");
                return;
            }
        }
        // An interrupted request delivers empty arrays. The loop above then passes, and this check
        // keeps the camera from starting.
        if (grantResults.length > 0)
            capture();
    }

    /** 拍照结果写到存储根目录的 temp.jpg，与证件扫描相同 */
    private File tempFile() {
        return new File(Environment.getExternalStorageDirectory(), "temp.jpg");
    }

    private void capture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile()));
            startActivityForResult(intent, CAPTURE_REQUEST_CODE);
        } catch (Exception ex) {
            // file:// 不被接受时改用 FileProvider
            Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), "zcw.com.scanner", tempFile());
            // The flags let the camera app write to the FileProvider URI. The authority string
            // must match a provider declared for this app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, CAPTURE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo returns silently.
        if (resultCode != RESULT_OK)
            return;
        String picturePath = null;
        // A gallery result with no data falls through to the else and returns. A camera result
        // ignores data, because with EXTRA_OUTPUT the image is in temp.jpg.
        if (requestCode == GALLERY_REQUEST_CODE && data != null && data.getData() != null) {
            // 相册返回的 content uri 通过 DATA 列转成文件路径
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
            if (cursor != null) {
                // An empty cursor leaves the path null, which ends in the failure toast below.
                if (cursor.moveToFirst())
                    picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
            }
        } else if (requestCode == CAPTURE_REQUEST_CODE) {
            // Reads back the same file that capture told the camera to write.
            picturePath = tempFile().getPath();
        } else {
            return;
        }
        // The image is decoded at full size with no downscaling. A missing or undecodable file
        // gives null.
        Bitmap bitmap = picturePath == null ? null : BitmapFactory.decodeFile(picturePath);
        if (bitmap == null) {
            showToast("图片读取失败");
            return;
        }
        // The bitmap travels in MainApplication.Image, not in the intent. The next screen must
        // read it from there, and it stays referenced after this screen closes.
        MainApplication application = (MainApplication) getApplication();
        application.Image = bitmap;
        startActivity(new Intent(this, A4EditActivity.class));
    }
}
