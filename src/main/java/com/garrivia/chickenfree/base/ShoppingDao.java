/*
 * Manages shopping entries in the shopping table, one row per recipe and list text pair, with a
 * check state stored as text that starts at 0. open must be called before any other method because
 * each one uses the database field it assigns. Stored and looked-up values have single quotes
 * removed, and list text also has commas removed, so updateCheckState, existsInList and
 * deleteFromList compare against the same stripped form. getAll folds the rows of each recipe into
 * one ShoppingItem whose list and check fields are comma-joined.
 */
package com.garrivia.chickenfree.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ShoppingDao {

    // Database fields
    private SQLiteDatabase database;
    private final ShoppingDbHelper dbHelper;
    /**
     * Order must match the indexes read by cursorToItem: id, list, recipe name, check state, url.
     */
    private final String[] columns = {ShoppingDbHelper.SHOPPING_COL_ID,
            ShoppingDbHelper.SHOPPING_COL_LIST, ShoppingDbHelper.SHOPPING_COL_RECIPE_NAME, ShoppingDbHelper.SHOPPING_COL_CHECK_BOOL, ShoppingDbHelper.SHOPPING_COL_URL};

    public ShoppingDao(Context context) {
        dbHelper = new ShoppingDbHelper(context);
    }

    /**
     * Reads by position, so it also serves getAll, whose query returns the same five columns in
     * this order.
     */
    private ShoppingItem cursorToItem(Cursor cursor) {
        ShoppingItem item = new ShoppingItem();
        item.setId(cursor.getLong(0));
        item.setList(cursor.getString(1));
        item.setRecipeName(cursor.getString(2));
        item.setCheckBool(cursor.getString(3));
        item.setUrl(cursor.getString(4));

        return item;
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Strips the arguments the same way addItem did, so the where clause matches the stored row;
     * checkState is stored as given, and every row with that recipe and list receives it.
     */
    public void updateCheckState(String title, String list, String checkState) {
        list = list.replaceAll("'", "");
        list = list.replaceAll(",", "");
        title = title.replaceAll("'", "");
        ContentValues contentValues = new ContentValues();
        contentValues.put(ShoppingDbHelper.SHOPPING_COL_CHECK_BOOL, checkState);
        database.update(ShoppingDbHelper.SHOPPING_TABLE, contentValues, ShoppingDbHelper.SHOPPING_COL_RECIPE_NAME + " = '" + title + "' and " + ShoppingDbHelper.SHOPPING_COL_LIST + " = '" + list + "'", null);

    }

    public boolean hasRecipe(String recipeName) {
        recipeName = recipeName.replaceAll("'", "");
        Cursor mCursor = database.rawQuery("Select recipe_name from shopping where recipe_name='" + recipeName + "'", null);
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
     * Uses getCount instead of cursor position; any exception, such as one from a null argument,
     * is printed and reported as false.
     */
    public boolean existsInList(String list, String recipeName) {
        try {
            recipeName = recipeName.replaceAll("'", "");
            list = list.replaceAll("'", "");
            list = list.replaceAll(",", "");
            Cursor mCursor = database.rawQuery("Select recipe_name from shopping where recipe_name='" + recipeName + "' and list='" + list + "'", null);
            mCursor.moveToFirst();
            if (mCursor.getCount() == 0) {
                mCursor.close();
                return false;
            } else {
                mCursor.close();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void addItem(String list, String recipeName, String url) {
        try {
            // List text that is null, empty or a single space adds nothing; other blank text, such
            // as two spaces, is still stored.
            if (list != null && !list.isEmpty() && !list.equals(" ")) {
                ContentValues values = new ContentValues();
                list = list.replaceAll("'", "");
                // Commas are removed because getAll joins list values with commas, which would
                // otherwise split one entry into two.
                list = list.replaceAll(",", "");
                recipeName = recipeName.replaceAll("'", "");
                values.put(ShoppingDbHelper.SHOPPING_COL_LIST, list);
                values.put(ShoppingDbHelper.SHOPPING_COL_RECIPE_NAME, recipeName);
                values.put(ShoppingDbHelper.SHOPPING_COL_CHECK_BOOL, "0");
                values.put(ShoppingDbHelper.SHOPPING_COL_URL, url);
                long insertId = database.insert(ShoppingDbHelper.SHOPPING_TABLE, null, values);
                Cursor cursor = database.query(ShoppingDbHelper.SHOPPING_TABLE, columns,
                        ShoppingDbHelper.SHOPPING_COL_ID + " = " + insertId, null, null, null, null);
                cursor.moveToFirst();
                ShoppingItem item = cursorToItem(cursor);
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every list entry under the recipe, unlike deleteFromList, which removes one recipe
     * and list pair.
     */
    public void deleteByRecipe(String recipeName) {
        recipeName = recipeName.replaceAll("'", "");
        database.delete(ShoppingDbHelper.SHOPPING_TABLE, ShoppingDbHelper.SHOPPING_COL_RECIPE_NAME + " = '" + recipeName + "'", null);
    }


    public void deleteAll() {
        database.delete(ShoppingDbHelper.SHOPPING_TABLE, null, null);
    }

    public void deleteFromList(String recipeName, String list) {
        try {
            recipeName = recipeName.replaceAll("'", "");
            list = list.replaceAll("'", "");
            list = list.replaceAll(",", "");
            database.delete(ShoppingDbHelper.SHOPPING_TABLE, ShoppingDbHelper.SHOPPING_COL_RECIPE_NAME + " = '" + recipeName + "' and " + ShoppingDbHelper.SHOPPING_COL_LIST + " = '" + list + "'", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Groups by recipe name, so two rows for one recipe with lists a and b and checks 0 and 1 come
     * back as one item with list such as a,b and check such as 0,1; rows are ordered by _id
     * descending.
     */
    public List<ShoppingItem> getAll() {
        List<ShoppingItem> shoppingItems = new ArrayList<ShoppingItem>();
        Cursor mCursor = database.rawQuery("Select " + ShoppingDbHelper.SHOPPING_COL_ID + "," + "group_concat(" + ShoppingDbHelper.SHOPPING_COL_LIST + ") as " + ShoppingDbHelper.SHOPPING_COL_LIST + "," + ShoppingDbHelper.SHOPPING_COL_RECIPE_NAME + ",group_concat(" + ShoppingDbHelper.SHOPPING_COL_CHECK_BOOL + ")," + ShoppingDbHelper.SHOPPING_COL_URL + " from " + ShoppingDbHelper.SHOPPING_TABLE + " group by " + ShoppingDbHelper.SHOPPING_COL_RECIPE_NAME + " order by " + ShoppingDbHelper.SHOPPING_COL_ID + " desc", null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        while (!mCursor.isAfterLast()) {
            ShoppingItem item = cursorToItem(mCursor);
            shoppingItems.add(item);
            mCursor.moveToNext();
        }
        // make sure to close the cursor
        mCursor.close();
        return shoppingItems;
    }

}
