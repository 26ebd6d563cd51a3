/*
 * Wraps one SearchDatabaseHelper with methods that keep the search history and the keyword list.
 * Each method fetches the writable database when called, and prints and swallows errors.
 * getSearchHistory merges both tables into one list, so a term kept in both appears once.
 */
package com.garrivia.chickenfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * Store over SearchDatabaseHelper: the search history and the server's search keywords, which
 * MainActivity shows together as search suggestions.
 */
public class RecipeStore {
    private SearchDatabaseHelper dbHelper;

    public RecipeStore(Context context) {
        dbHelper = new SearchDatabaseHelper(context);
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
     * Searches newest first, then each keyword not already listed. Empty when there are none.
     */
    public ArrayList<String> getSearchHistory() {
        ArrayList<String> history = new ArrayList<>();
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Highest id first, so the rows inserted last come first.
            Cursor cursor = db.rawQuery("select name from " + SearchDatabaseHelper.searchTable + " order by id desc", null);
            while (cursor.moveToNext())
                history.add(cursor.getString(0));
            cursor.close();
            cursor = db.rawQuery("select keyword from " + SearchDatabaseHelper.keywordsTable, null);
            while (cursor.moveToNext())
                if (!history.contains(cursor.getString(0)))
                    history.add(cursor.getString(0));
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return history;
    }

    /**
     * Keeps a search as the newest one; an earlier copy of it is dropped.
     */
    public void addSearch(String name) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deleting first means the search ends up with a single row, the one inserted next.
            db.delete(SearchDatabaseHelper.searchTable, "name = ?", new String[]{name});
            ContentValues cv = new ContentValues();
            cv.put("name", name);
            db.insert(SearchDatabaseHelper.searchTable, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages to leave out of the suggestions. Nothing in the app marks a page as excluded, so the
     * list is empty.
     */
    public ArrayList<String> getExcludedPages() {
        return new ArrayList<>();
    }

    public void clearKeywords() {
        try {
            dbHelper.getWritableDatabase().delete(SearchDatabaseHelper.keywordsTable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addKeywords(ArrayList<String> keywords) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // One transaction covers the whole list; an exception before setTransactionSuccessful
            // rolls all of it back.
            db.beginTransaction();
            try {
                for (String keyword : keywords) {
                    ContentValues cv = new ContentValues();
                    cv.put("keyword", keyword);
                    // Written with replace, so a keyword clashing on a unique key replaces its old
                    // row.
                    db.replace(SearchDatabaseHelper.keywordsTable, null, cv);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
