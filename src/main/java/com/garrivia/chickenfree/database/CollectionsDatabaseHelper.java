/*
 * Defines ckbkCOLLECTIONS.db as one table of recipe entries per collection. Each pair of
 * collection name and recipe code must be unique, so a recipe cannot appear twice in one
 * collection. Upgrades alter this table in place and keep its rows.
 */
package com.garrivia.chickenfree.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectionsDatabaseHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "ckbkCOLLECTIONS.db";
    private static final int DATABASE_VERSION = 28;
    public static String collectionDetailsTable = "collectiondetails";

    public CollectionsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        String sql = "CREATE TABLE `" + collectionDetailsTable + "` (`collectionname` text," +
                "`rcode` text," +
                "`rname` text," +
                "`img`" +
                " text, ID integer PRIMARY KEY autoincrement, sync integer DEFAULT 0," +
                " added_time text DEFAULT 0," +
                " UNIQUE(`collectionname`, `rcode`)" + ")";
        database.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        try {
            // Only the step from 27 to 28 is applied, adding added_time, which onCreate already
            // includes. A failing ALTER is caught and printed instead of aborting the open.
            if (oldVersion == 27 && newVersion == 28) {
                String sql = "ALTER TABLE " + collectionDetailsTable + " ADD COLUMN added_time TEXT";
                database.execSQL(sql);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
