/*
 * Opens or creates the SDK's SQLite file at version 1. onCreate runs only when the file is new,
 * and it builds the account table with name as the primary key, so each account has one row.
 */
package com.brivovex.sdk.union.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the "user" table keeps the accounts logged in on this device.
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "union_sdk.db";
    private static final int DB_VERSION = 1;

    public DBOpenHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps the statement harmless when the table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS user (name TEXT PRIMARY KEY, pass TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
