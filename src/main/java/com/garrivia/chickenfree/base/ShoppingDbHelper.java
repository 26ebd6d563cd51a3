/*
 * Creates and versions shoppinglist.db for ShoppingDao. SQLiteOpenHelper calls onCreate on first
 * open and onUpgrade when the stored version is older than DATABASE_VERSION.
 */
package com.garrivia.chickenfree.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class ShoppingDbHelper extends SQLiteOpenHelper {

    /**
     * Package-private column names that ShoppingDao uses to build its SQL, projections and value
     * maps.
     */
    static final String SHOPPING_TABLE = "shopping";
    static final String SHOPPING_COL_ID = "_id";
    static final String SHOPPING_COL_LIST = "list";
    static final String SHOPPING_COL_RECIPE_NAME = "recipe_name";
    static final String SHOPPING_COL_CHECK_BOOL = "check_bool";
    static final String SHOPPING_COL_URL = "url";
    private static final String DATABASE_NAME = "shoppinglist.db";
    /**
     * Raising this triggers onUpgrade on existing installs, which erases every shopping entry.
     */
    private static final int DATABASE_VERSION = 5;

    // Database creation sql statement
    private static final String SHOPPING_TABLE_CREATE = "create table "
            + SHOPPING_TABLE + "(" + SHOPPING_COL_ID
            + " integer primary key autoincrement, " + SHOPPING_COL_LIST
            + " text not null, " + SHOPPING_COL_RECIPE_NAME
            + " text not null, " + SHOPPING_COL_CHECK_BOOL
            + " text not null, " + SHOPPING_COL_URL
            + " text not null);";


    public ShoppingDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(SHOPPING_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(ShoppingDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Drops and recreates the table, so the new schema applies but every saved row is lost;
        // all five columns are not null.
        db.execSQL("DROP TABLE IF EXISTS " + SHOPPING_TABLE);
        onCreate(db);
    }
}
