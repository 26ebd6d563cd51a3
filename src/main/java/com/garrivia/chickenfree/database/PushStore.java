/*
 * Keeps three tables through its helper: pushdata for received messages with their deeplinks,
 * gridcounts for per-dbname recipe and following counts, and following for followed dbnames.
 * open() sets the database handle that every method uses, and close() leaves it open. Writers go
 * through replace, and readers return 0, false or null when no row matches or a query fails.
 */
package com.garrivia.chickenfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;

import java.util.ArrayList;

public class PushStore {
    // Database fields
    private SQLiteDatabase database;
    private ClearablesDatabaseHelper dbHelper;

    public PushStore(Context context) {
        dbHelper = new ClearablesDatabaseHelper(context);
    }

    public void prepare() {

    }

    public void saveMessage(String message, String deeplink) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("message", message);
            cv.put("deeplink", deeplink);
            // replace inserts the row, or overwrites a clashing one if the table defines a unique
            // key; hasMessage later looks rows up by the exact message text.
            database.replace(ClearablesDatabaseHelper.pushDataTable, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveGridCounts(String dbname, String name, int recipeCount, int followingCount) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("dbname", dbname);
            cv.put("name", name);
            cv.put("recipecount", recipeCount);
            cv.put("followingcount", followingCount);

            database.replace(ClearablesDatabaseHelper.gridCountsTable, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void  setFollowing(String dbname, String name, boolean following) {
        try {
            // True adds or replaces the row for dbname; false deletes every row with that dbname,
            // so one call undoes any number of earlier inserts.
            if(following) {
                ContentValues cv = new ContentValues();
                cv.put("dbname", dbname);
                cv.put("name", name);
                database.replace(ClearablesDatabaseHelper.followingTable, null, cv);
            }
            else {
                database.execSQL("delete from " + ClearablesDatabaseHelper.followingTable + " where dbname=" + DatabaseUtils.sqlEscapeString(dbname));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasMessage(String message) {
        try {
            // The message is logged only while BaseValues.ratingPrompted is set; the lookup below
            // runs either way.
            if(BaseValues.ratingPrompted) {
                Log.e("push check", message);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
                // count always yields exactly one row, so getInt(0) needs no size check; true
                // means at least one stored message has this exact text.
                Cursor cursor = database.rawQuery("select count(message) from pushdata where message=" + DatabaseUtils.sqlEscapeString(message), null);
                cursor.moveToFirst();
                int size = cursor.getInt(0);
                cursor.close();

                return size > 0;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Leaves the handle open: the store is shared, and its other users carry on with it without
     * calling open() again.
     */
    public void close() {
    }

    public boolean isFollowing(String dbname) {
        try {
            // True when any following row has this dbname, false when none does or the query
            // fails.
            Cursor cursor = database.rawQuery("select dbname from following where dbname=" + DatabaseUtils.sqlEscapeString(dbname), null);
            cursor.moveToFirst();
            boolean following = cursor.getCount() > 0;
            cursor.close();
            return following;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public int getFollowingCount(String dbname) {
        try {
            Cursor cursor = database.rawQuery("select followingcount from gridcounts where dbname=" + DatabaseUtils.sqlEscapeString(dbname), null);
            cursor.moveToFirst();
            // count stays 0 when gridcounts has no row for dbname; if several exist, the first the
            // cursor returns is used.
            int count = 0;
            if(cursor.getCount() > 0) {
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void reset() {
    }

    public int getRecipeCount(String dbname) {
        try {
            Cursor cursor = database.rawQuery("select recipecount from gridcounts where dbname=" + DatabaseUtils.sqlEscapeString(dbname), null);
            cursor.moveToFirst();
            // As in getFollowingCount, a missing row gives 0 and the first of several rows wins.
            int count = 0;
            if(cursor.getCount() > 0) {
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void flush() {

    }


    public void open() {
        // Must be called before any query; since close() does nothing, the handle stays open after
        // it.
        database = dbHelper.getWritableDatabase();
    }

    public ArrayList<MealSection> getPushMessages() {
        try {
            Cursor cursor = database.rawQuery("select * from pushdata", null);
            cursor.moveToFirst();
            cursor.moveToLast();
            // Returns null for an empty table or a failure; otherwise messages come back last row
            // first.
            if(cursor.getCount() == 0) { cursor.close(); return null; }
            else {
                ArrayList<MealSection> messages = new ArrayList<>();
                while(!cursor.isBeforeFirst()) {
                    try {
                        String message = cursor.getString(cursor.getColumnIndex("message"));
                        String deeplink = cursor.getString(cursor.getColumnIndex("deeplink"));

                        MealSection section = new MealSection();
                        // The key carries the message text and the title carries the deeplink.
                        section.setKey(message);
                        section.setTitle(deeplink);

                        messages.add(section);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToPrevious();
                }

                cursor.close();

                return messages;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public int getFollowingTotal() {
        try {
            // count(dbname) skips rows whose dbname is null, so this is the number of followed
            // entries with a dbname.
            Cursor cursor = database.rawQuery("select count(dbname) from following", null);
            cursor.moveToFirst();
            int count = 0;
            if(cursor.getCount() > 0) {
                count = cursor.getInt(0);
            }
            cursor.close();
            return count;
        } catch(Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
