/*
 * Shows the signed-in user's profile, sends its menu rows to other screens, clears cache, logs out
 * and runs an in-app update. User info is fetched on data init and on every resume. The results
 * fill the name, phone and balance views and are cached as JSON in SPUtil. An update goes from
 * getVersion to a confirm dialog, then to a background thread that streams the APK to savePath.
 * That thread posts progress messages to mHandler, which moves the bar, opens the installer or
 * reports failure. apkUrl and saveFileName are set when a newer version arrives and are read later
 * by the download thread.
 */
package com.calrodex.woqucloud.views.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UserInfo;
import com.calrodex.woqucloud.bean.Version;
import com.calrodex.woqucloud.core.BaseFragment;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.DeviceInfo;
import com.calrodex.woqucloud.utils.FileSizeUtil;
import com.calrodex.woqucloud.utils.FileUtil;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.views.ConnectActivity;
import com.calrodex.woqucloud.views.FeedBackActivity;
import com.calrodex.woqucloud.views.LoginActivity;
import com.calrodex.woqucloud.views.RechargeActivity;
import com.calrodex.woqucloud.views.RecordActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import rx.Subscriber;

public class UserFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Message codes the download thread posts to mHandler; each one maps to one case in
     * handleMessage.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_FAIL = 3;
    /**
     * Download dialog content, inflated once in initViews and reattached to every new download
     * dialog.
     */
    LinearLayout downloadLay;
    private TextView nameTv, telTv, moneyTv;
    private Dialog downloadDialog;
    private ProgressBar mProgress;
    /**
     * Percent from 0 to 100, written by the download thread before each DOWN_UPDATE post and read
     * by mHandler.
     */
    private int progress;
    private Thread downLoadThread;
    private String savePath = "";
    private String saveFileName = "";
    private String apkUrl = "";
    /**
     * Set by the cancel button and checked by the download loop after each chunk; volatile so the
     * worker thread sees the change.
     */
    private volatile boolean interceptFlag = false;
    /**
     * Bound to the looper of the thread that constructs the fragment, so these cases touch views
     * there rather than on the download thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 正在下载
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                // 下载完毕
                case DOWN_OVER:
                    // Posted only when the stream ends, not on cancel, so a cancelled download
                    // never opens the installer.
                    installApk();
                    break;
                case DOWN_FAIL:
                    downloadDialog.dismiss();
                    showToast("下载失败");
                    break;
            }
            super.handleMessage(msg);
        }
    };
    ;
    private Runnable mdownApkRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                URL url = new URL(apkUrl);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // Total byte count used for progress, e.g. 512000 of 2048000 bytes read gives
                // (512000 / 2048000) * 100 = 25.
                int length = conn.getContentLength();
                InputStream ins = conn.getInputStream();
                File file = new File(savePath);
                // mkdir creates only the last directory, so the parent of savePath must already
                // exist.
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                FileOutputStream outStream = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];

                // Reads 1 KB chunks; a read of 0 or less ends the stream and triggers install,
                // while interceptFlag ends the loop with no DOWN_OVER and leaves the partial file
                // on disk.
                do {
                    int numread = ins.read(buf);
                    count += numread;
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    outStream.write(buf, 0, numread);
                } while (!interceptFlag);// 点击取消就停止下载.

                outStream.close();
                ins.close();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_FAIL);
            }
        }
    };

    protected void installApk() {
        File apkfile = new File(saveFileName);
        // Returns silently if the download never created the file.
        if (!apkfile.exists()) {
            return;
        }

        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addCategory(Intent.CATEGORY_DEFAULT);

        i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
                "application/vnd.android.package-archive");
        startActivity(i);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment;
    }

    @Override
    protected void initViews(View self, Bundle savedInstanceState) {
        setTitle("个人中心");
        nameTv = (TextView) self.findViewById(R.id.tv_name);
        telTv = (TextView) self.findViewById(R.id.tv_phone);
        moneyTv = (TextView) self.findViewById(R.id.tv_money);

        self.findViewById(R.id.rl_connect).setOnClickListener(this);
        self.findViewById(R.id.rl_recharge).setOnClickListener(this);
        self.findViewById(R.id.rl_record).setOnClickListener(this);
        self.findViewById(R.id.rl_feedback).setOnClickListener(this);
        self.findViewById(R.id.rl_update).setOnClickListener(this);
        self.findViewById(R.id.tv_log_out).setOnClickListener(this);
        self.findViewById(R.id.rl_clean_cache).setOnClickListener(this);

        // Inflated with no parent; each download dialog attaches it later through setContentView.
        downloadLay = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.update_download, null);
        mProgress = (ProgressBar) downloadLay.findViewById(R.id.progressbar_updown);
        downloadLay.findViewById(R.id.tv_cancel_down).setOnClickListener(this);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        getUserInfo();
        // Must be set before any update check, because saveFileName is built from savePath.
        savePath = FileUtil.getPath(getActivity()) + "/woqu/";
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Cancelling only stops the loop at its next check, so the thread may still write one
            // more chunk.
            case R.id.tv_cancel_down:
                interceptFlag = true;
                downloadDialog.dismiss();
                break;
            case R.id.rl_recharge:
                intent.setClass(getActivity(), RechargeActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_record:
                intent.setClass(getActivity(), RecordActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_update:
                getVersion();
                break;
            case R.id.rl_connect:
                intent.setClass(getActivity(), ConnectActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_feedback:
                intent.setClass(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_clean_cache:
                // Both cache directories are measured before they are deleted, so the toast
                // reports the size removed.
                String path = FileUtil.getPath(getActivity()) + "/woqu/";
                String spath = FileUtil.getPath(getActivity()) + "/Scanner/";
                String size = FileSizeUtil.getFileOrFilesSize(path, FileSizeUtil.SIZETYPE_MB) + FileSizeUtil.getFileOrFilesSize(spath, FileSizeUtil.SIZETYPE_MB) + "MB";
                FileUtil.DeleteFile(new File(path));
                FileUtil.DeleteFile(new File(spath));
                showToast("已清理" + size + "缓存");
                break;
            case R.id.tv_log_out:
                // Blank phone and info erase the stored session; finishing the host activity keeps
                // Back from returning to this screen.
                SPUtil.setTel(getActivity(), "");
                SPUtil.setInfo(getActivity(), "");

                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }

    private void getVersion() {
        // Stored in the inherited subscriber field, replacing whatever request set it last.
        subscriber = new Subscriber<Version>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(Version version) {
                // A negative result means the installed version is older, e.g. installed "1.9"
                // against server "1.10" gives 9 - 10 = -1 and offers the update.
                if (compareVersion(DeviceInfo.getVersionName(getActivity(), false), version.getVersion()) < 0) {
                    //需要更新
                    dialog(version.getVersion(), version.getUrl());
                    // Set right after the dialog is built and before the user can tap confirm, so
                    // the download thread reads this version's URL and file name.
                    saveFileName = savePath + "woqu" + version.getVersion() + ".apk";
                    apkUrl = version.getUrl();
                } else {
                    //已经是最新
                    showToast("当前已为最新版本");
                }
            }
        };
        HttpMethods.getInstance().getLatestVersion(subscriber);
    }

    /** Compares dotted versions part by part as numbers, so "1.9" is older than "1.10". */
    private static int compareVersion(String a, String b) {
        // Missing parts count as 0, so "1.2" equals "1.2.0"; a non-numeric part such as "2a" makes
        // parseInt throw NumberFormatException.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private void downloadApk() {
        // Each call starts a new thread and drops the reference to the previous one.
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }

    protected void dialog(String version, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否更新到" + version + "?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reset so a cancel from an earlier download does not stop this one at its first
                // check.
                interceptFlag = false;
                downloadDialog = new AlertDialog.Builder(getActivity()).create();
                downloadDialog.setCancelable(false);
                downloadDialog.show();
                // The shared layout may still be a child of an earlier dialog's view, and
                // setContentView throws IllegalStateException for a view that already has a
                // parent.
                if (downloadLay.getParent() != null) {
                    ((ViewGroup) downloadLay.getParent()).removeAllViews();
                }
                downloadDialog.setContentView(downloadLay);
                downloadApk();
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetches again so changes made while away from this screen show on return.
        getUserInfo();
    }

    private void getUserInfo() {
        subscriber = new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(UserInfo userInfo) {
                telTv.setText(SPUtil.getTel(getActivity()));
                nameTv.setText(userInfo.getWx_name());
                // user_score is a numeric string shown divided by 10, e.g. "125" shows 12.5; a
                // non-numeric value throws NumberFormatException.
                moneyTv.setText((Double.parseDouble(userInfo.getUser_score()) / 10) + "");
                // Caches the whole object as JSON under the same setting that log-out blanks.
                SPUtil.setInfo(getActivity(), JSON.toJSONString(userInfo));
            }
        };
        // The request is keyed by the stored phone number.
        HttpMethods.getInstance().getUserInfo(subscriber, SPUtil.getTel(getActivity()));
    }
}
