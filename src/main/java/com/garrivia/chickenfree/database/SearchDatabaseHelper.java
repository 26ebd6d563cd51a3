/*
 * Defines ckbkSEARCH.db with a table of searched names and a table of unique keywords. Any version
 * increase drops both tables and rebuilds them empty through onCreate.
 */
package com.garrivia.chickenfree.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrivia.chickenfree.base.ShoppingDbHelper;

public class SearchDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ckbkSEARCH.db";
    private static final int DATABASE_VERSION = 11;

    public static String searchTable = "search";

    public SearchDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static String keywordsTable = "keywords";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // `id integer primary key` aliases the SQLite rowid, so an insert without an id gets the
        // next free integer. Names may therefore repeat here, while a duplicate keyword is
        // rejected.
        String sql = "CREATE TABLE `" + searchTable + "` (`name` text" +
                " , `sync` integer" +
                " , `id` integer primary key" +
                ");";
        db.execSQL(sql);
        sql = "CREATE TABLE `" + keywordsTable + "` (`keyword` text primary key)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion){
        Log.w(ShoppingDbHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // Both drops run before onCreate so that its CREATE statements do not fail on tables that
        // still exist.
        db.execSQL("DROP TABLE IF EXISTS `"+searchTable+"`");
        db.execSQL("DROP TABLE IF EXISTS `"+keywordsTable+"`");
        onCreate(db);
    }
}
