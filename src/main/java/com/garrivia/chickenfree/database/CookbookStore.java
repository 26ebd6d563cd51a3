/*
 * Wraps one OthersDatabaseHelper with small read and write methods, each of which fetches the
 * writable database when called. Writes go through replace and reads through lookup. Both print
 * and swallow errors, so a failed call gives no signal beyond an unchanged table or a null result.
 */
package com.garrivia.chickenfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Store over OthersDatabaseHelper: categories saved for offline use, the paywall features per
 * language, splash messages already shown, pages cached for offline viewing and the category
 * list.
 */
public class CookbookStore {
    private OthersDatabaseHelper dbHelper;

    public CookbookStore(Context context) {
        dbHelper = new OthersDatabaseHelper(context);
    }

    public void open() {
        dbHelper.getWritableDatabase();
    }

    /**
     * Leaves the handle open: the store is shared, and its other users carry on with it without
     * calling open() again.
     */
    public void close() {
    }

    /**
     * SQLite replace: where the table has a unique key, a clashing row is deleted and the new one
     * inserted, so saving the same key twice keeps one row.
     */
    private void replace(String table, ContentValues cv) {
        try {
            dbHelper.getWritableDatabase().replace(table, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cacheUrl(String url) {
        ContentValues cv = new ContentValues();
        cv.put("cacheurl", url);
        replace(OthersDatabaseHelper.appCacheTable, cv);
    }

    public void addCategory(String name, String dbname) {
        ContentValues cv = new ContentValues();
        cv.put("dbname", dbname);
        cv.put("name", name);
        replace(OthersDatabaseHelper.offlineCatsTable, cv);
    }

    public void deleteCategory(String dbname) {
        try {
            // Removes every row with this dbname; no match is not an error.
            dbHelper.getWritableDatabase().delete(OthersDatabaseHelper.offlineCatsTable, "dbname=?", new String[]{dbname});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveFeatures(String json, String lang) {
        ContentValues cv = new ContentValues();
        cv.put("details", json);
        cv.put("lang", lang);
        replace(OthersDatabaseHelper.inAppTable, cv);
    }

    public void saveMessage(String message) {
        ContentValues cv = new ContentValues();
        cv.put("message", message);
        replace(OthersDatabaseHelper.splashTable, cv);
    }

    /**
     * True when the splash message was already saved as shown.
     */
    public boolean contains(String message) {
        // A query error also returns null here, so it reads as not shown.
        return lookup("select message from " + OthersDatabaseHelper.splashTable + " where message=?", message) != null;
    }

    /**
     * The category id stored for a category name, or the name itself when none is stored.
     */
    public String lookupTitle(String title) {
        // Example: "Soups" with no catlist row returns "Soups" itself; a matching row gives its
        // dbName.
        String dbName = lookup("select dbName from catlist where catName=?", title);
        return dbName != null ? dbName : title;
    }

    private String lookup(String sql, String arg) {
        try {
            Cursor cursor = dbHelper.getWritableDatabase().rawQuery(sql, new String[]{arg});
            // Only the first column of the first row is read; no row gives null.
            String value = cursor.moveToFirst() ? cursor.getString(0) : null;
            cursor.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
