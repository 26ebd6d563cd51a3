/*
 * Stores followed entries in the helper's offline category table, each with a dbname, display
 * name, image URL and a type string. open() must be called first to set the database handle, and
 * close() shuts it through the helper. Writes go through replace, lookups match on dbname, and
 * getFollowingList turns every row into a MealSection, last row first.
 */
package com.garrivia.chickenfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garrivia.chickenfree.models.MealSection;

import java.util.ArrayList;

public class FollowingStore {
    private SQLiteDatabase database;
    private LogsDatabaseHelper dbHelper;
    public FollowingStore(Context context) {
        dbHelper = new LogsDatabaseHelper(context);
    }

    public void close() {
        dbHelper.close();
    }

    public void deleteFollowing(final String name) {
        try {
            database.execSQL("delete from " + LogsDatabaseHelper.offlineCategoryTable + " where name=" + DatabaseUtils.sqlEscapeString(name));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteFollowingById(final String dbname) {
        // Unlike deleteFollowing, this binds dbname as an argument and has no try, so a missing
        // open() or an SQL error reaches the caller.
        database.delete(LogsDatabaseHelper.offlineCategoryTable, "dbname=?", new String[]{dbname});
    }

    public void insertFollowing(final String dbname, final String name, final String imgurl, final String ctgtype) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("dbname", dbname);
            cv.put("name", name);
            cv.put("imgurl", imgurl);
            // ctgtype is stored in the date column.
            cv.put("date", ctgtype);
            database.replace(LogsDatabaseHelper.offlineCategoryTable, null, cv);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public boolean hasFollowing(final String dbname, final String name) {
        try {
            // True when at least one row has this dbname, false when none does or the query fails.
            Cursor cursor = database.rawQuery("select dbname from " + LogsDatabaseHelper.offlineCategoryTable + " where dbname=" + DatabaseUtils.sqlEscapeString(dbname), null);
            cursor.moveToFirst();
            if (cursor.getCount() == 0) {
                cursor.close();
                return false;
            }
            else {
                cursor.close();
                return true;
            }
        } catch (Exception e) {
           e.printStackTrace();
        }
        return false;
    }

    public void flush() {

    }

    public void reset() {

    }


    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public ArrayList<MealSection> getFollowingList() {
        try {
            Cursor cursor = database.rawQuery("select * from " + LogsDatabaseHelper.offlineCategoryTable, null);
            // Returns null, not an empty list, when the table is empty or the query fails.
            if (cursor.getCount() == 0) { cursor.close(); return null; }
            else {

                ArrayList<MealSection> sections = new ArrayList<>();
                cursor.moveToLast();
                while (!cursor.isBeforeFirst()) {
                    try {
                        MealSection section = new MealSection();

                        // Columns are read by position from select *, so title, key, header and
                        // footer follow the table's declared column order; reordering the table's
                        // columns would shift these fields.
                        section.setTitle(cursor.getString(0));
                        section.setKey(cursor.getString(1));
                        section.setHeader(cursor.getString(2));
                        section.setFooter(cursor.getString(3));


                        sections.add(section);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToPrevious();
                }

                cursor.close();

                return sections;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
