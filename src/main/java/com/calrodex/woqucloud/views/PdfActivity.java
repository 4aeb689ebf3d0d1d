/*
 * Shows a PDF that is either downloaded from a server or read from a local path. When the intent
 * carries an UpLoadFile under "file", its Dis_url is fetched on a background AsyncTask into a
 * fixed cache file and shown from page 0. Otherwise the "path" extra is shown from page 1, and a
 * print icon appears that uploads the local file through RequestUtil. An upload that returns
 * status 1 opens PrintSettingActivity with the returned UpLoadFile and closes this screen.
 * isUpload and the progress bar cover each upload from its start until onFinish.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.github.barteksc.pdfviewer.PDFView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.RequestUtil;
import com.calrodex.woqucloud.utils.FileUtil;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * pdf预览
 */
public class PdfActivity extends BaseFragmentActivity implements View.OnClickListener {
    private PDFView pdfview;
    /**
     * Non-null selects download mode in initData; null selects local mode.
     */
    private UpLoadFile data;
    /**
     * Copied from data in initData and read by the download task on its background thread.
     */
    private String urlpath;
    /**
     * Fixed name, so each download overwrites the same cache file.
     */
    private String pdfName = "pdftemp.pdf";
    /**
     * Set only in local mode; it is the file that is shown and uploaded.
     */
    private String path;
    /**
     * Written in doInBackground and read in onPostExecute; non-null there means the PDF is
     * displayed.
     */
    private File outfile;
    private ProgressBar progressV;
    /**
     * True from the start of upload until onFinish, so repeat taps can't start a second upload.
     */
    private boolean isUpload;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        // May be null, and then initData reads the "path" extra instead.
        data = (UpLoadFile) getIntent().getSerializableExtra("file");
        if (data != null) {
            setTitle(data.getName());
        }
        pdfview = (PDFView) findViewById(R.id.pdfView);
        progressV = (ProgressBar) findViewById(R.id.progress);
        enableBackBtn();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {

        // Chooses between download mode and local mode.
        if (data != null) {
            urlpath = data.getDis_url();
            DownloadPDF downloadpdf = new DownloadPDF();
            downloadpdf.execute();
        } else {
            path = getIntent().getStringExtra("path");
            // The title is the file name; for example, "/x/report.pdf" gives "report.pdf".
            setTitle(new File(path).getName());
            // The print icon is shown and wired only in local mode, so onClick's upload only ever
            // runs with a path set.
            findViewById(R.id.iv_option).setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.iv_option)).setImageDrawable(getResources().getDrawable(R.mipmap.ico_print_w));
            findViewById(R.id.iv_option).setOnClickListener(this);
            // Local files open at page index 1, while downloads in onPostExecute open at 0.
            pdfview.fromFile(new File(path))
                    .defaultPage(1)
                    .enableSwipe(true)
                    .load();

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                // Taps during an upload show a toast instead of starting another upload.
                if (isUpload) {
                    showToast("上传中...");
                    return;
                }
                upload();
                break;
        }
    }

    private void upload() {
        isUpload = true;
        progressV.setVisibility(View.VISIBLE);
        RequestUtil.upload(this, new File(path), new File(path).getName(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Status 1 means success; any other status shows the server's "info" text, and
                    // a JSON error is only printed.
                    if (response.getInt("status") == 1) {
                        showToast("上传成功");
                        UpLoadFile data = JSON.parseObject(response.getString("result"), UpLoadFile.class);
                        Intent intent = new Intent(PdfActivity.this, PrintSettingActivity.class);
                        intent.putExtra("file", data);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = response.getString("info");
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showToast("上传失败");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // Percentage of bytes sent; for example, 512 of 2048 gives 25.
                progressV.setProgress((int) (bytesWritten * 100 / totalSize));
            }

            @Override
            public void onFinish() {
                // Runs after success or failure, so the icon can start a new upload.
                isUpload = false;
                progressV.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void backOption() {
        finish();
    }

    /**
     * Runs on a background thread. Display depends on outfile; without it the returned text is
     * shown.
     */
    class DownloadPDF extends AsyncTask<String, String, String> {
        /**
         * Returns "下载完成" only after the whole body has been copied to the cache file.
         */
        @Override
        protected String doInBackground(String... task) {
            try {
                URL url = new URL(urlpath);
                // 创建一个Http连接
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setDoInput(true);
                // Only connecting is bounded here, at 3000 ms.
                conn.setConnectTimeout(3000);
                conn.connect();
                // 判断请求值
                if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                    byte[] buf = new byte[1024]; // 指定一个缓存
                    InputStream is = conn.getInputStream();
                    // Creates woqu and then woqu/cache under the app path from FileUtil before the
                    // file is written.
                    File outDir = new File(FileUtil.getPath(PdfActivity.this) + "/woqu/");
                    if (!outDir.exists()) {
                        outDir.mkdirs();
                    }
                    File outDir2 = new File(FileUtil.getPath(PdfActivity.this) + "/woqu/cache/");
                    if (!outDir2.exists()) {
                        outDir2.mkdirs();
                    }
                    // outfile is assigned only after a 200 response. Errors and other status codes
                    // leave it unset, so onPostExecute shows the failure text instead.
                    outfile = new File(FileUtil.getPath(PdfActivity.this) + "/woqu/cache/", pdfName);
                    if (!outfile.exists()) {
                        outfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(outfile);
                    int len;
                    // Copies in 1024-byte chunks until read returns no more bytes.
                    while ((len = is.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    is.close();
                    conn.disconnect();
                    return "下载完成";
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A copy cut short is not shown.
                outfile = null;
            }
            // Any other status or a failure leaves outfile unset and is told by this text.
            return "下载失败";
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread, and the presence of outfile, not the result text, decides
            // between showing the PDF and a toast.
            if (outfile != null) {
                pdfview.fromFile(outfile)
                        .defaultPage(0)
                        .enableSwipe(true)
                        .load();
                super.onPostExecute(result);
            } else {
                showToast(result);
            }
        }
    }
}
