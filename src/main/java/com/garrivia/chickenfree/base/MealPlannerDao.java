/*
 * Reads and writes meal plans in the mealplanner table through a database obtained from
 * MealPlannerDbHelper. open must run before any query or write, since every method uses the
 * database field it sets, and close releases it through the helper. Text values have single quotes
 * removed on the way in and when rows are looked up, so lookups by title compare against the same
 * stripped form. Rows come back as MealPlanItem objects built by cursorToItem.
 */
package com.garrivia.chickenfree.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MealPlannerDao {

    // Database fields
    private SQLiteDatabase database;
    private final MealPlannerDbHelper dbHelper;
    /**
     * Projection order must match the indexes cursorToItem reads: id, title, recipe, url, image
     * url, date, time.
     */
    private final String[] columns = {
            MealPlannerDbHelper.MEALPLANNER_COL_ID
            , MealPlannerDbHelper.MEALPLANNER_COL_TITLE
            , MealPlannerDbHelper.MEALPLANNER_COL_RECIPE_NAME
            , MealPlannerDbHelper.MEALPLANNER_COL_URL
            , MealPlannerDbHelper.MEALPLANNER_COL_IMGURL
            , MealPlannerDbHelper.MEALPLANNER_COL_DATE
            , MealPlannerDbHelper.MEALPLANNER_COL_TIME
    };

    public MealPlannerDao(Context context) {
        dbHelper = new MealPlannerDbHelper(context);
    }

    /**
     * Reads by position, so the cursor must carry the seven columns in the columns order; the date
     * text is parsed inside setDateString.
     */
    private MealPlanItem cursorToItem(Cursor cursor) {
        MealPlanItem item = new MealPlanItem();
        item.setId(cursor.getLong(0));
        item.setPlannerTitle(cursor.getString(1));
        item.setRecipeName(cursor.getString(2));
        item.setUrl(cursor.getString(3));
        item.setImgUrl(cursor.getString(4));
        item.setDateString(cursor.getString(5));
        item.setTime(cursor.getString(6));
        return item;
    }

    /**
     * Returns false only when an exception escapes, for example when a null title, recipe name,
     * url, date or time fails in replace; imgUrl is stored without stripping.
     */
    public Boolean addPlan(String title, String recipeName, String url, String date, String time, String imgUrl) {
        try {
            ContentValues values = new ContentValues();
            title = title.replace("'", "");
            recipeName = recipeName.replace("'", "");
            url = url.replace("'", "");
            date = date.replace("'", "");
            time = time.replace("'", "");
            values.put(MealPlannerDbHelper.MEALPLANNER_COL_TITLE, title);
            values.put(MealPlannerDbHelper.MEALPLANNER_COL_RECIPE_NAME, recipeName);
            values.put(MealPlannerDbHelper.MEALPLANNER_COL_URL, url);
            values.put(MealPlannerDbHelper.MEALPLANNER_COL_IMGURL, imgUrl);
            values.put(MealPlannerDbHelper.MEALPLANNER_COL_DATE, date);
            values.put(MealPlannerDbHelper.MEALPLANNER_COL_TIME, time);
            long insertId = database.insert(MealPlannerDbHelper.MEALPLANNER_TABLE, null,
                    values);
            Cursor cursor = database.query(MealPlannerDbHelper.MEALPLANNER_TABLE, columns,
                    MealPlannerDbHelper.MEALPLANNER_COL_ID + " = " + insertId, null, null, null, null);
            cursor.moveToFirst();
            cursor.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Matches the quote-stripped title, so a plan saved as Chef's Week is found by either
     * spelling; an empty result leaves the cursor after the last row.
     */
    public boolean hasPlan(String title) {
        title = title.replace("'", "");
        Cursor mCursor = database.rawQuery("Select planner_title from mealplanner where planner_title='" + title + "'", null);
        mCursor.moveToFirst();
        if (mCursor.isAfterLast() == true) {
            mCursor.close();
            return false;
        } else {
            mCursor.close();
            return true;
        }
    }

    /**
     * Returns one row per planner title because of group by; for the columns that are not grouped,
     * SQLite supplies values from one row of each group. Rows are sorted by comparing the stored
     * date text.
     */
    public List<MealPlanItem> getAll() {
        List<MealPlanItem> planItems = new ArrayList<MealPlanItem>();
        Cursor mCursor = database.rawQuery("Select " + MealPlannerDbHelper.MEALPLANNER_COL_ID + "," + MealPlannerDbHelper.MEALPLANNER_COL_TITLE + "," + MealPlannerDbHelper.MEALPLANNER_COL_RECIPE_NAME + "," + MealPlannerDbHelper.MEALPLANNER_COL_URL + "," + MealPlannerDbHelper.MEALPLANNER_COL_IMGURL + "," + MealPlannerDbHelper.MEALPLANNER_COL_DATE + "," + MealPlannerDbHelper.MEALPLANNER_COL_TIME + " from " + MealPlannerDbHelper.MEALPLANNER_TABLE + " group by " + MealPlannerDbHelper.MEALPLANNER_COL_TITLE + " order by " + MealPlannerDbHelper.MEALPLANNER_COL_DATE + " asc", null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        while (!mCursor.isAfterLast()) {
            MealPlanItem item = cursorToItem(mCursor);
            planItems.add(item);
            mCursor.moveToNext();
        }
        // make sure to close the cursor
        mCursor.close();
        return planItems;
    }

    /**
     * Removes every row with that title, not only one of them.
     */
    public void deleteByTitle(String plannerTitle) {
        plannerTitle = plannerTitle.replace("'", "");
        database.delete(MealPlannerDbHelper.MEALPLANNER_TABLE, MealPlannerDbHelper.MEALPLANNER_COL_TITLE + " = '" + plannerTitle + "'", null);
    }
}
