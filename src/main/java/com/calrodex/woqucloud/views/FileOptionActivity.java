/*
 * Opens one local file, previews it when it is a PDF and records it as recently used; the print
 * icon uploads it. The file comes from the intent's data URI when present, otherwise from the
 * "path" extra. Upload goes through RequestUtil with a JSON response handler: a status of 1 parses
 * the result into an UpLoadFile, passes it to PrintSettingActivity and closes this screen, and any
 * other status shows the server's info text. The isUpload flag keeps a second tap from starting
 * another upload until the first one finishes.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.github.barteksc.pdfviewer.PDFView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UpLoadFile;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpClient;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.network.RequestUtil;
import com.calrodex.woqucloud.sqlite.RecentService;
import com.calrodex.woqucloud.utils.FileUtil;
import com.calrodex.woqucloud.utils.StringUtil;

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

import rx.Subscriber;

public class FileOptionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private File file, outfile;
    private Uri uri;
    private String urlpath;
    private RecentService recentService;
    /**
     * True from the start of an upload until the response handler's onFinish, whether the request
     * succeeded or failed.
     */
    private boolean isUpload;
    private PDFView pdfview;
    private ProgressBar progressV;
    /**
     * Holds the server's description of the uploaded file; stays null until an upload returns
     * status 1.
     */
    UpLoadFile data = null;
    /**
     * Same name that FileActivity leaves out of its listings.
     */
    private String pdfName = "pdftemp.pdf";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.iv_option).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.iv_option)).setImageDrawable(getResources().getDrawable(R.mipmap.ico_print_w));
        findViewById(R.id.iv_option).setOnClickListener(this);
        progressV = (ProgressBar) findViewById(R.id.progress);
        pdfview = (PDFView) findViewById(R.id.pdfView);
        enableBackBtn();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        recentService = new RecentService(this);
        // A data URI, such as one from another app opening the file, takes precedence over the
        // path extra; only its path part is used to build the File.
        uri = getIntent().getData();
        if (uri != null) {
            file = new File(uri.getPath());
        } else {
            file = new File(getIntent().getStringExtra("path"));
        }
        setTitle(file.getName());
        // Only an exact lower-case "pdf" suffix is previewed; other formats get a toast and can
        // only be viewed after upload.
        if (StringUtil.getSuffix(file.getName()).equals("pdf")) {
            pdfview.fromFile(file)
                    .defaultPage(0)
                    .enableSwipe(true)
                    .load();
        } else {
            showToast("暂不支持该格式预览，请在上传成功后，在设置页面预览");
        }
        // Recorded on every open, previewable or not, with the current time in milliseconds as a
        // string.
        recentService.insertRecentFile(file.getPath(), System.currentTimeMillis() + "");
    }

    class DownloadPDF extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL(urlpath);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Charset", "UTF-8");
                conn.setDoInput(true);
                conn.setConnectTimeout(3000);
                conn.connect();

                if (200 == conn.getResponseCode()) {
                    byte[] bytes = new byte[1024];
                    InputStream is = conn.getInputStream();
                    File dir = new File(FileUtil.getPath(FileOptionActivity.this) + "/woqu/");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File dir2 = new File(FileUtil.getPath(FileOptionActivity.this) + "/woqu/cache/");
                    if (!dir2.exists()) {
                        dir2.mkdirs();
                    }

                    outfile = new File(FileUtil.getPath(FileOptionActivity.this) + "/woqu/cache/", pdfName);
                    if (!outfile.exists()) {
                        outfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(outfile);
                    int len = 0;
                    while ((len = is.read(bytes)) > 0) {
                        fos.write(bytes, 0, len);
                    }
                    fos.flush();
                    fos.close();
                    return "下载完成";
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return "下载完成";
        }

        @Override
        protected void onPostExecute(String result) {
            if (outfile != null) {
                pdfview.fromFile(outfile)
                        .defaultPage(1)
                        .enableSwipe(true)
                        .load();
                super.onPostExecute(result);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }
    }

    private void upload() {
        // A tap during an upload only shows a toast, so at most one upload runs at a time.
        if (isUpload) {
            showToast("正在上传请稍后...");
        } else {
            isUpload = true;
            progressV.setVisibility(View.VISIBLE);
            RequestUtil.upload(this, file, file.getName(), new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject object) {
                    try {
                        // Only status 1 counts as success; the progress bar is hidden and the
                        // parsed result is handed on.
                        if (object.getInt("status") == 1) {
                            progressV.setVisibility(View.GONE);
                            data = JSON.parseObject(object.getString("result"), UpLoadFile.class);
                            Intent intent = new Intent(FileOptionActivity.this, PrintSettingActivity.class);
                            intent.putExtra("file", data);
                            startActivity(intent);
                            // Finishing here means leaving print settings does not come back to
                            // this preview.
                            finish();
                        } else {
                            String msg = object.getString("info");
                            showToast(msg);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    showToast("处理失败");
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    Log.i("wenzi", bytesWritten + "---------" + totalSize);
                    // Multiplying by 100 before dividing keeps the percentage from truncating: 512
                    // of 2048 bytes gives 51200 / 2048 = 25, whereas 512 / 2048 alone is 0 in
                    // integer math.
                    progressV.setProgress((int) ((100 * bytesWritten) / totalSize));
                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the next tap can upload again.
                    isUpload = false;
                }
            });
        }
    }

    @Override
    public void backOption() {
        // Back opens MainActivity explicitly rather than returning to whatever screen launched
        // this one.
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void deleteFile() {
        if (data != null) {
            subscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    showToast(e.getMessage());
                }

                @Override
                public void onNext(String o) {

                }
            };
            HttpMethods.getInstance().deleteFile(subscriber, data.getId());
        } else {
            HttpClient.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_option:
                // The print icon is the only view routed to this listener.
                upload();
                break;
        }
    }
}
