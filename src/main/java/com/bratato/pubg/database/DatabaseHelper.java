/*
 * Process-wide SQLiteOpenHelper that opens the database as soon as its single instance is built.
 * onCreate and onUpgrade create or change nothing.
 */
package com.bratato.pubg.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

public class DatabaseHelper extends SQLiteOpenHelper {

    private SQLiteDatabase database;
    private static volatile DatabaseHelper instance;

    /**
     * Name and version are fixed by the first call; later calls get the same instance whatever
     * they pass.
     */
    public static synchronized DatabaseHelper getInstance(Context context, int version, String DatabaseName) {
        if (instance == null) {
            synchronized (DatabaseHelper.class) {
                if (instance == null) {
                    instance = new DatabaseHelper(context, DatabaseName, version);
                }
            }
        }
        return instance;
    }

    private DatabaseHelper(Context context, String DatabaseName, int version) {
        super(context, DatabaseName, null, version);
        database = initDatabase();
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing to do
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to do
    }

    /**
     * 初始化数据库相关
     */
    private SQLiteDatabase initDatabase() {
        // Write-ahead logging lets reads run alongside a write and is enabled only on API 11 and
        // later.
        SQLiteDatabase db = getReadableDatabase();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            db.enableWriteAheadLogging();
        }
        // getReadableDatabase can return a read-only database, for example when the disk is full;
        // getWritableDatabase then throws if the cause remains.
        if (db.isReadOnly()) {
            db = getWritableDatabase();
        }
        return db;
    }

}
