/*
 * Defines ckbkLOGS.db with one table of offline category rows keyed by name, so a second row with
 * the same name is rejected. Any version increase drops the table and recreates it empty through
 * onCreate.
 */
package com.garrivia.chickenfree.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrivia.chickenfree.base.ShoppingDbHelper;

public class LogsDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ckbkLOGS.db";
    private static final int DATABASE_VERSION = 13;

    public LogsDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static String offlineCategoryTable = "offlinecategory";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // `name` is the key here, not `dbname`, so several rows may share one dbname.
        String sql = "CREATE TABLE `"+offlineCategoryTable+"` (`dbname` text,`name` text primary key, `imgurl` text, `date` text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion){
        Log.w(ShoppingDbHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS `"+offlineCategoryTable+"`");
        onCreate(db);
    }
}
