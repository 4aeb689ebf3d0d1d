/*
 * Keeps a recently-used file list in the r_file table. insertRecentFile upserts a path with its
 * time, and getRecentFiles reads every row newest first into FileInfo objects named after the
 * path's last segment. Each call opens the database through SQLiteUtil and closes it before
 * returning.
 */
package com.calrodex.woqucloud.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calrodex.woqucloud.bean.FileInfo;
import com.calrodex.woqucloud.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecentService {
    private SQLiteUtil dbOpenHelper;
    private Context context;
    private static final String R_FILE = "r_file";

    public RecentService(Context context){
        this.context = context;
        dbOpenHelper = new SQLiteUtil(context);
    }

    /**
     * Since path is unique, replaceOrThrow overwrites the existing row for a path, so reopening a
     * file only updates its time. Errors become a toast and are not rethrown.
     */
    public synchronized void insertRecentFile(String path,String time) {
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            if(db.isOpen()) {
                ContentValues cv = new ContentValues();
                cv.put("path",path);
                cv.put("time", time);
                db.replaceOrThrow(R_FILE, null, cv);
            }

        } catch (Exception e){
            ToastUtils.show(context,e.getMessage(),2000);
        } finally {
            db.close();
        }
    }

    public List<FileInfo> getRecentFiles() {
        List<FileInfo> files = null;
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        Cursor cursor = null;
        if (db.isOpen()) {
            try {
                // Ordering compares the time text, so newest-first holds only when the times sort
                // correctly as strings.
                cursor = db.rawQuery("select * from r_file order by time desc", null);
                files = new ArrayList<FileInfo>();
                while (cursor.moveToNext()) {
                    FileInfo fileInfo = new FileInfo();
                    fileInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                    fileInfo.setName(new File(cursor.getString(cursor.getColumnIndex("path"))).getName());
                    fileInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    files.add(fileInfo);
                }

            } finally {
                cursor.close();
                db.close();
            }
        }
        // Null if the database was not open; an empty list if the table has no rows.
        return files;
    }
}
