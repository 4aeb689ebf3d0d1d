/*
 * Finds local doc, docx, ppt, pptx and pdf files and shows them in a list. The search starts at
 * FileUtil.getPath plus the optional "path" extra and runs breadth-first on a background thread,
 * adding matches to the shared data list. When the walk ends it posts one message to the
 * main-thread handler, which caches the list as JSON through SPUtil, hands it to the adapter and
 * hides the progress view. When no path is given, a previously cached list is shown at once while
 * the fresh scan runs. Tapping an entry opens FileOptionActivity with that file's path.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.FileAdapter;
import com.calrodex.woqucloud.bean.FileInfo;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.utils.FileUtil;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class FileActivity extends BaseFragmentActivity {
    private ListView fileLv;
    private FileAdapter adapter;

    /**
     * Relative path appended to the storage root; empty means the root itself and is the only case
     * that uses the cached list.
     */
    String path = "";
    /**
     * Filled by the background scan and read by the handler on the main thread; it starts empty
     * for each activity instance and only grows.
     */
    private List<FileInfo> data = new ArrayList<>();
    /**
     * Suffixes accepted by the scan; matching is exact and case-sensitive, so "A.PDF" is not
     * listed.
     */
    String doc = "doc";
    String docx = "docx";
    String ppt = "ppt";
    String pptx = "pptx";
    String pdf = "pdf";
    private View pb;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        enableBackBtn();
        pb = findViewById(R.id.pb);

        path = getIntent().getStringExtra("path");
        if (StringUtil.isEmpty(path)) {
            setTitle("本机文件");
        } else {
            setTitle(path);
        }
        fileLv = (ListView) findViewById(R.id.lv_file);
        // Only the root listing uses the SPUtil cache; for a sub-path the list stays empty and the
        // progress view shows until the scan finishes.
        if (StringUtil.isEmpty(path)) {
            if (!StringUtil.isEmpty(SPUtil.getFiles(this))) {
                pb.setVisibility(View.GONE);
                findViewById(R.id.iv_no_data).setVisibility(View.GONE);
                // The cached JSON is parsed into its own list, which the handler later replaces
                // through setListData once the fresh scan is done.
                List<FileInfo> temp = JSON.parseArray(SPUtil.getFiles(this), FileInfo.class);
                adapter = new FileAdapter(this, temp);
                fileLv.setAdapter(adapter);
            } else {
                showToast("程序首次执行检索，这可能需要几分钟...");
            }
        }

            // Runs for both root and sub-path, even when a cached list is already shown, so the
            // display is refreshed with the files currently on disk.
            new Thread() {
                @Override
                public void run() {
                    traverseFolder1(FileUtil.getPath(FileActivity.this) + path);
                }
            }.start();

        fileLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FileActivity.this, FileOptionActivity.class);
                intent.putExtra("path", adapter.getItem(position).getPath());
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Created on the thread that constructs the activity, so handleMessage runs there and may
     * touch views; the message code is not checked.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // An empty result is not written to SPUtil, so an earlier non-empty cache survives a
            // scan that finds nothing.
            if (data.size() > 0) {
                SPUtil.setFiles(FileActivity.this, JSON.toJSONString(data));
                findViewById(R.id.iv_no_data).setVisibility(View.GONE);
            } else {
                findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
            }
            // The adapter already exists only when the cached list was shown; otherwise it is
            // built here directly on the data list.
            if (adapter != null) {
                adapter.setListData(data);
                adapter.notifyDataSetChanged();
            } else {
                adapter = new FileAdapter(FileActivity.this, data);
                fileLv.setAdapter(adapter);
            }
            pb.setVisibility(View.GONE);
        }
    };

    private void search(File fileold) {
        try {
            File[] files = fileold.listFiles();
            if (files.length > 0) {
                for (int j = 0; j < files.length; j++) {
                    if (!files[j].isDirectory()) {
                        String prefix = files[j].getName().substring(files[j].getName().lastIndexOf(".") + 1);
                        if (!StringUtil.isEmpty(prefix))
                            if (prefix.equals(doc) || prefix.equals(docx) || prefix.equals(ppt) || prefix.equals(pptx) || prefix.equals(pdf)) {
                                FileInfo file = new FileInfo();
                                file.setPath(files[j].getPath());
                                file.setName(files[j].getName());
                                if (!file.getName().equals("pdftemp.pdf")) {
                                    data.add(file);
                                    handler.sendEmptyMessage(1);
                                }
                            }
                    } else {
                        search(files[j]);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Breadth-first walk: the start directory's entries are examined first, subdirectories go into
     * a FIFO queue, and each dequeued directory is listed in turn, so files nearer the start
     * appear earlier. A missing start path adds nothing but still sends the final message, which
     * makes the handler show the no-data image.
     */
    public void traverseFolder1(String path) {
        File file = new File(path);
        if (file.exists()) {
            LinkedList<File> list = new LinkedList<File>();
            File[] files = file.listFiles();
            // unreadable directories return null
            if (files == null) {
                files = new File[0];
            }
            for (File file2 : files) {
                // The Scanner folder directly under the storage root is never queued; it falls to
                // the else branch instead, where its dot-less name gives no matching suffix.
                if (file2.isDirectory() && !file2.getPath().equals(FileUtil.getPath(this) + "/Scanner")) {
                    list.add(file2);
                } else {
                    // The suffix is everything after the last dot: "notes.final.pdf" gives "pdf";
                    // a name with no dot yields the whole name, since lastIndexOf returns -1 and
                    // substring(0) is taken.
                    String prefix = file2.getName().substring(file2.getName().lastIndexOf(".") + 1);
                    if (!StringUtil.isEmpty(prefix))
                        if (prefix.equals(doc) || prefix.equals(docx) || prefix.equals(ppt) || prefix.equals(pptx) || prefix.equals(pdf))
                            {
                                FileInfo temp = new FileInfo();
                                temp.setPath(file2.getPath());
                                temp.setName(file2.getName());
                            // pdftemp.pdf is the download name used by FileOptionActivity, so it
                            // is kept out of the list.
                            if (!file2.getName().equals("pdftemp.pdf")) {
                                data.add(temp);
                            }
                        }
                }
            }
            File temp_file;
            while (!list.isEmpty()) {
                temp_file = list.removeFirst();// 首个目录
                files = temp_file.listFiles();
                // Unreadable subdirectories are skipped instead of ending the walk.
                if (files == null) {
                    continue;
                }
                for (File file2 : files) {
                    if (file2.isDirectory() && !file2.getPath().equals(FileUtil.getPath(this) + "/Scanner")) {
                        list.add(file2);
                    } else {
                        String prefix = file2.getName().substring(file2.getName().lastIndexOf(".") + 1);
                        if (!StringUtil.isEmpty(prefix))
                            if (prefix.equals(doc) || prefix.equals(docx) || prefix.equals(ppt) || prefix.equals(pptx) || prefix.equals(pdf)) {
                                FileInfo temp = new FileInfo();
                                temp.setPath(file2.getPath());
                                temp.setName(file2.getName());
                            if (!file2.getName().equals("pdftemp.pdf")) {
                                data.add(temp);
                            }
                        }
                    }
                }
            }
        }
        // Sent once after the whole walk, so the list updates in a single step rather than once
        // per file.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void backOption() {
        // finish runs after the base back handling.
        super.backOption();
        finish();
    }
}
