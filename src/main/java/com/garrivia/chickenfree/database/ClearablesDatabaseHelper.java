/*
 * Defines the SQLite schema of ckbkCLEARABLES.db: three tables, each keyed by a text primary key,
 * so an insert that repeats a key is rejected. Android calls onCreate when the file does not exist
 * yet, and calls onUpgrade when the stored version is below 19. The upgrade drops all three tables
 * and rebuilds them through onCreate, so every row is lost on any version bump.
 */
package com.garrivia.chickenfree.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrivia.chickenfree.base.ShoppingDbHelper;

public class ClearablesDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ckbkCLEARABLES.db";
    /**
     * Raising this number makes the next open run onUpgrade, which empties the tables below.
     */
    private static final int DATABASE_VERSION = 19;
    public static String gridCountsTable = "gridcounts";
    public static String followingTable = "following";
    public static String pushDataTable = "pushdata";

    public ClearablesDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE `"+gridCountsTable+"` (`dbname` text primary key,`name` text,`recipecount` integer,`followingcount` integer)";
        db.execSQL(sql);
        sql = "CREATE TABLE `"+pushDataTable+"` (`message` text primary key,`deeplink` text)";
        db.execSQL(sql);
        sql = "CREATE TABLE `"+followingTable + "` (`dbname` text primary key,`name` text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ShoppingDbHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS `" + gridCountsTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + followingTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + pushDataTable + "`");
        onCreate(db);
    }
}
