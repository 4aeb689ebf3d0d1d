/*
 * Opens woqu.db at schema version 1 and creates its r_file table, with one row per unique path
 * plus a time string.
 */
package com.calrodex.woqucloud.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteUtil extends SQLiteOpenHelper {
    private static final String DB_NAME = "woqu.db";

    public SQLiteUtil(Context context) {
        super(context,DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists r_file(path varchar(255) not null unique,time varchar(255) not null)");

    }

    /**
     * Empty, so raising the version leaves the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
