package com.brivovex.sdk.union.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and keeps the accounts of the "user" table.
 */
public class PersonService {

    private final DBOpenHelper helper;

    public PersonService(Context context) {
        helper = new DBOpenHelper(context);
    }

    /** The rows of table that match, each as a map with "name" and "pass". */
    public List<Map<String, Object>> checkUserInfo(String table, String selection, String[] selectionArgs) {
        List<Map<String, Object>> rows = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query(table, new String[]{"name", "pass"}, selection, selectionArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                Map<String, Object> row = new HashMap<>();
                row.put("name", cursor.getString(0));
                row.put("pass", cursor.getString(1));
                rows.add(row);
            }
        }
        return rows;
    }

    /** Adds the account, or replaces the password of one already kept. */
    public void saveUserInfo(String name, String pass) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("pass", pass);
        helper.getWritableDatabase().insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
