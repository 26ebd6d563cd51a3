/*
 * Creates and versions the mealplanner.db SQLite file that MealPlannerDao reads and writes.
 * SQLiteOpenHelper calls onCreate on first open and onUpgrade when the stored version is lower
 * than DATABASE_VERSION.
 */
package com.garrivia.chickenfree.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MealPlannerDbHelper extends SQLiteOpenHelper {

    /**
     * Package-private names shared with MealPlannerDao, which builds its SQL and projections from
     * them.
     */
    static final String MEALPLANNER_TABLE = "mealplanner";
    static final String MEALPLANNER_COL_ID = "_id";
    static final String MEALPLANNER_COL_TITLE = "planner_title";
    static final String MEALPLANNER_COL_RECIPE_NAME = "recipe_name";
    static final String MEALPLANNER_COL_URL = "url";
    static final String MEALPLANNER_COL_IMGURL = "imgurl";
    static final String MEALPLANNER_COL_DATE = "date";
    static final String MEALPLANNER_COL_TIME = "time";

    static final String DATABASE_NAME = "mealplanner.db";
    /**
     * Raising this triggers onUpgrade on existing installs, which wipes all saved plans.
     */
    static final int DATABASE_VERSION = 3;

    // Database creation sql statement
    private static final String MEALPLANNER_TABLE_CREATE = "create table "
            + MEALPLANNER_TABLE + "(" + MEALPLANNER_COL_ID
            + " integer primary key autoincrement, " + MEALPLANNER_COL_TITLE
            + " text not null, " + MEALPLANNER_COL_RECIPE_NAME
            + " text not null, " + MEALPLANNER_COL_URL
            + " text not null, " + MEALPLANNER_COL_IMGURL
            + " text not null, " + MEALPLANNER_COL_DATE
            + " date not null, " + MEALPLANNER_COL_TIME
            + " text not null);";


    public MealPlannerDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(MEALPLANNER_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MealPlannerDbHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Dropping and then recreating keeps the schema in step with the create statement but
        // discards every stored row; every column is not null, so inserts with a null value fail.
        db.execSQL("DROP TABLE IF EXISTS " + MEALPLANNER_TABLE);
        onCreate(db);
    }
}
