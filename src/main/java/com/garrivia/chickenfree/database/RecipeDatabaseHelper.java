/*
 * Defines ckbk.db, the recipe store, with eight tables: home layouts per language, recipe records
 * by code, category lists, extended recipe lists, per-recipe counts, favourite and fork rows with
 * a sync column, and related-recipe lists. onCreate builds all eight. onUpgrade, which runs when
 * the stored version is below 11, and dropAndRecreate both drop the same eight tables. Each then
 * rebuilds them empty through onCreate, so every cached row is lost.
 */
package com.garrivia.chickenfree.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.garrivia.chickenfree.base.ShoppingDbHelper;

public class RecipeDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "ckbk.db";
    /**
     * Raising this value makes the next open run onUpgrade and wipe every table.
     */
    private static final int DATABASE_VERSION = 11;

    public RecipeDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    public static String homeTable = "home";
    public static String recipesTable = "recipes";
    public static String categoryTable = "category";
    public static String moreRecipesTable = "morerecipes";
    public static String favouritesTable = "favourites";
    public static String forksTable = "forks";
    public static String relatedTable = "related";

    /**
     * Drops and rebuilds all tables on an open database passed in by the caller, with no version
     * change. IF EXISTS lets it run even when a table is missing.
     */
    public void dropAndRecreate (SQLiteDatabase db ) {
        db.execSQL("DROP TABLE IF EXISTS `" + homeTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + recipesTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + categoryTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + moreRecipesTable + "`");
        // favcount has no public name field, so its name is written literally here, in onCreate
        // and in onUpgrade.
        db.execSQL("DROP TABLE IF EXISTS `favcount`");
        db.execSQL("DROP TABLE IF EXISTS `" + favouritesTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + relatedTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + forksTable + "`");
        onCreate(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //Layout Table:- Lang(string primary key), HOME.JSON (string), VERSION (string)
        String sql = "CREATE TABLE `" + homeTable + "` (`lang" +
                "` text primary key ," +
                "`homejson` text,`version` text);";
        db.execSQL(sql);

        // Rows are keyed by recipe code, and importsource stays NULL unless an insert sets it.
        sql = "CREATE TABLE `" + recipesTable + "` (`code" +
                "` text primary key ," +
                "`name` text,`duration` text,`servings` text,`ingredients` text,`directions` text," +
                "`img` text,`importsource` text default NULL" +
                ");";
        db.execSQL(sql);

        sql = "CREATE TABLE `"+categoryTable+"` (`dbname` text,`name` text primary key ,`recipelist` text)";
        db.execSQL(sql);

        // When an insert leaves created_at out, SQLite fills it with the current UTC time as text.
        sql = "CREATE TABLE `" + moreRecipesTable + "` (`dbname`" +
         "  text primary key ," + "`recipelist_extended` text" + ", `topChips` text" + ", `created_at` DATETIME DEFAULT CURRENT_TIMESTAMP);";
        db.execSQL(sql);

        sql = "CREATE TABLE `favcount` (`recipecode" +
                "` text primary key ," +
                "`count` integer" + ");";
        db.execSQL(sql);

        // favourites and forks each keep one row per recipe code, with a sync column beside the
        // flag.
        sql = "CREATE TABLE `" + favouritesTable + "` (`rcode` text primary key , `" +
        "favourite` integer , `sync` integer" + ");";
        db.execSQL(sql);

        sql = "CREATE TABLE `" + forksTable + "` (`rcode` text primary key , `" +
                "sync` integer" + ");";
        db.execSQL(sql);

        sql = "CREATE TABLE `"+relatedTable+"` (`rcode` text primary key ,`relatedlist` text)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion){
        Log.w(ShoppingDbHelper.class.getName(), "Upgrading database from version "
                + oldVersion + " to " + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS `" + homeTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + recipesTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + categoryTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + moreRecipesTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `favcount`");
        db.execSQL("DROP TABLE IF EXISTS `" + favouritesTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + relatedTable + "`");
        db.execSQL("DROP TABLE IF EXISTS `" + forksTable + "`");
        onCreate(db);
    }
}
