/*
 * Defines ckbkOTHERS.db with five small tables, each keyed by one text column, so an insert with a
 * repeated key is rejected. onCreate builds them on first open. onUpgrade runs when the stored
 * version is below 15; it drops all five tables and calls onCreate, discarding every row.
 */
package com.garrivia.chickenfree.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrivia.chickenfree.base.ShoppingDbHelper;

public class OthersDatabaseHelper extends SQLiteOpenHelper {

    public static String inAppTable = "inapp";
    public static String offlineCatsTable = "offlinecats";
    public static String appCacheTable = "appcache";
    public static String splashTable = "splash";
    private static final String DATABASE_NAME = "ckbkOTHERS.db";
    private static final int DATABASE_VERSION = 15;

    public OthersDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // There is one row per lang value, and details holds the text stored for that language.
        String sql = "CREATE TABLE `" + inAppTable + "` (`details" +
                "` text , `lang` text primary key" +
                ");";
        db.execSQL(sql);

        // The catlist table has no public name field, so this literal name must match the one
        // dropped in onUpgrade.
        sql = "CREATE TABLE `catlist" +
                "` (`catjson` text " +
                ",`dbName` text " +
                ", `catName` text primary key" +
                ");";
        db.execSQL(sql);

        // The cache table has only its key column, so a row records just that a URL is present.
        sql = "CREATE TABLE `" + appCacheTable + "` (`cacheurl` text primary key" + ")";
        db.execSQL(sql);

        sql = "CREATE TABLE `" + offlineCatsTable + "` (`dbname` text primary key, `name` text)";
        db.execSQL(sql);

        // splash keeps one row per distinct message text.
        sql = "CREATE TABLE `" + splashTable + "` (`message` text primary key)";
        db.execSQL(sql);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion){
        Log.w(ShoppingDbHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS `"+inAppTable+"`");
        db.execSQL("DROP TABLE IF EXISTS `catlist`");
        db.execSQL("DROP TABLE IF EXISTS `" + appCacheTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + offlineCatsTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + splashTable + "`");
        onCreate(db);
    }
}
