/*
 * Keeps a local SQLite table of recipe collections, where each row pairs a collection name with
 * one recipe code, and a row whose rcode is "-" stands for the collection itself with no recipe.
 * open() must run first, since every method uses the database handle it sets. Until then each
 * query fails, and most methods catch that and return their fallback (0, null, "0", an empty list,
 * or nothing). Writers fill the table from a batch of recipes or from single additions and
 * removals. Readers build PlannerImage entries, per-collection recipe lists, counts and the next
 * unsynced recipe code from the table. close() shuts the helper's database, after which open()
 * must run again.
 */
package com.garrivia.chickenfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.chickenfree.models.Recipe;

import java.util.ArrayList;

public class CollectionStore {

    // Database fields
    private SQLiteDatabase database;
    private CollectionsDatabaseHelper dbHelper;

    public CollectionStore(Context context) {
        dbHelper = new CollectionsDatabaseHelper(context);
    }

    public int batchInsertRecipes(ArrayList<Recipe> recipes, String[] collarr, String[] collimgarr) {
        int written = 0;
        try {
            // Clears every recipe row before the batch but keeps the "-" rows, so collections
            // created by insertCollectionNames survive while their contents are replaced
            // wholesale; this delete runs outside the transaction below.
            database.execSQL("delete from collectiondetails where rcode!='-'");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // All inserts share one transaction; if open() was never called the handle is null,
            // both steps fail inside their try blocks and the method returns 0.
            database.beginTransaction();
            Log.d("collections","batch inserted");

            for (int i = 0; i < recipes.size(); i++) {
                try {
                    Recipe recipe = recipes.get(i);
                    if (recipe.getUrl() == null) continue;
                    // each recipe lists its collection names comma-separated
                    String[] collectionNames = recipe.getUrl().split(",");
                    for (String collectionName : collectionNames) {
                        // split drops trailing empty strings and this check skips inner ones, so
                        // "Soups,,Bakes," yields rows for Soups and Bakes only; names are not
                        // trimmed.
                        if (collectionName == null || collectionName.isEmpty()) continue;
                        ContentValues cv = new ContentValues();
                        cv.put("collectionname", collectionName);
                        cv.put("img", recipe.getThumbnail());
                        cv.put("rcode", recipe.getShortcode());
                        cv.put("rname", recipe.getRecipeName());
                        cv.put("sync", 1);
                        try {
                            // The recipe's quantity value becomes the row's added_time, which
                            // getCollections and getRecipesInCollection sort by.
                            cv.put("added_time", recipe.getQuantity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // replace inserts the row, or overwrites a clashing one if the table
                        // defines a unique key over these columns.
                        database.replace(CollectionsDatabaseHelper.collectionDetailsTable, null, cv);
                        // Lets other threads waiting on the database run between rows; this may
                        // commit and restart the transaction, so rows written before a yield are
                        // kept even if a later step fails.
                        database.yieldIfContendedSafely();
                        // written counts rows, not recipes, so one recipe in two collections
                        // adds 2.
                        written++;
                    }
                } catch (Exception e) {
                    // A failure in one recipe is printed and skipped; rows already written for it
                    // and for other recipes stay in the transaction.
                    e.printStackTrace();
                }
            }
            // Marking success before endTransaction is what commits; without it every row written
            // since the last yield would roll back.
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return written;
    }

    /**
     * Returns collections as PlannerImage entries whose label is the name, tag the img and
     * position the number of recipe rows. Worked example: Soups holds r1 and r2, Bakes has only
     * its "-" row, and rcode is r1. The result is Soups with position 2, followed by Bakes with
     * position 0 only when showall is true. Returns null if anything outside the per-row guards
     * throws.
     */
    public ArrayList<PlannerImage> getCollections(boolean showall, String rcode) {
        try {
            ArrayList<PlannerImage> collections = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            // collections holding the given recipe come first, then all others
            if(rcode != null && !rcode.isEmpty()) {
                // Grouping by collectionname gives one row per collection containing rcode; SQLite
                // takes the bare columns from the row holding max(added_time), and ordering by
                // added_time then walking back from the last row lists the newest first.
                Cursor cursor = database.rawQuery("select collectionname, img, added_time, ID, max(added_time),rcode,added_time from collectiondetails where collectionname!='-' and rcode=" + DatabaseUtils.sqlEscapeString(rcode)+" group by collectionname order by added_time", null);
                cursor.moveToLast();
                int rowCount = cursor.getCount();
                Log.d("COOKBOOK"," count " +rowCount);
                // moveToLast on an empty cursor leaves it before the first row, so the loop is
                // skipped when no collection holds the recipe.
                while (!cursor.isBeforeFirst()) {
                    try {
                        PlannerImage collection = new PlannerImage();
                        String cname = cursor.getString(cursor.getColumnIndex("collectionname"));
                        collection.setLabel(cname);
                        try {
                            collection.setCaption("recipes.example/collections/" + cname);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            collection.setTag(cursor.getString(cursor.getColumnIndex("img")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Only this first pass fills setUnusedText with added_time; entries
                            // from the second pass leave it unset.
                            collection.setUnusedText(cursor.getString(cursor.getColumnIndex("added_time")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Counts all of the collection's recipe rows, not just rcode, leaving
                            // out its "-" row; if this fails, position is left as PlannerImage set
                            // it.
                            Cursor countCursor = database.rawQuery("select count(rcode) from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(collection.getLabel()) + " and rcode!='-'", null);
                            countCursor.moveToFirst();
                            int count = countCursor.getInt(0);
                            countCursor.close();
                            collection.setPosition(count);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // names records every entry added so the second pass can skip it.
                        if (showall) {
                            collections.add(collection);
                            names.add(collection.getLabel());
                        } else {
                            if(collection.getPosition() > 0) {
                                collections.add(collection);
                                names.add(collection.getLabel());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToPrevious();
                }
                cursor.close();
            }
            try {
                Log.e("COOKBOOK", String.valueOf(collections.size()));
                Log.d("COOKBOOK", collections.toString() + " " + rcode);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same grouping over every collection, newest first; added_time is selected here but
            // not copied into the entry.
            Cursor allCursor = database.rawQuery("select collectionname, img, ID, added_time, max(added_time) from collectiondetails where collectionname!='-' group by collectionname order by added_time", null);
            allCursor.moveToLast();
            allCursor.getCount();
            while (!allCursor.isBeforeFirst()) {
                try {
                    PlannerImage collection = new PlannerImage();
                    String cname = allCursor.getString(allCursor.getColumnIndex("collectionname"));
                    collection.setLabel(cname);
                    try {
                        collection.setCaption("recipes.example/collections/" + cname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        collection.setTag(allCursor.getString(allCursor.getColumnIndex("img")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Cursor countCursor = database.rawQuery("select count(rcode) from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(collection.getLabel()) + " and rcode!='-'", null);
                        countCursor.moveToFirst();
                        int count = countCursor.getInt(0);
                        countCursor.close();
                        collection.setPosition(count);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Skips names added in the first pass, and grouping keeps each pass unique, so
                    // every collection name appears at most once in the result.
                    if (!names.contains(collection.getLabel())) {
                        if (showall) {
                            collections.add(collection);
                            names.add(collection.getLabel());
                        } else {
                            if (collection.getPosition() > 0) {
                                collections.add(collection);
                                names.add(collection.getLabel());

                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                allCursor.moveToPrevious();
            }
            allCursor.close();
            try {
                Log.e("COOKBOOK", String.valueOf(collections.size()));
                Log.d("COOKBOOK", collections.toString() + " ");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return collections;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void prepare() {

    }

    /**
     * Writes one recipe row under collection's label. sync is left unset here, unlike batch rows.
     */
    public void saveCollectionEntry(PlannerImage collection, String img, String rcode, String rname, String added_time) {
        try {
            ContentValues cv = new ContentValues();
            // Only the label is read from the PlannerImage.
            cv.put("collectionname", collection.getLabel());
            cv.put("img", img);
            cv.put("rcode", rcode);
            cv.put("rname", rname);
            try {
                cv.put("added_time", added_time);
            } catch (Exception e) {
                e.printStackTrace();
            }

            database.replace(CollectionsDatabaseHelper.collectionDetailsTable, null, cv);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void deleteByRecipeCode(String rcode) {
        try {
            // Removes the recipe from every collection at once; the "-" rows survive unless rcode
            // is itself "-".
            database.execSQL("delete from " + CollectionsDatabaseHelper.collectionDetailsTable + " where rcode=" + DatabaseUtils.sqlEscapeString(rcode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeRecipeFromCollection(String collname, String rcode) {
        try {
            // Removes only this recipe's pairing with this one collection; the recipe stays in any
            // others.
            database.execSQL("delete from " + CollectionsDatabaseHelper.collectionDetailsTable + " where rcode=" + DatabaseUtils.sqlEscapeString(rcode) + " and collectionname=" + DatabaseUtils.sqlEscapeString(collname));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same row shape as saveCollectionEntry but takes the name as a plain string; sync is not set
     * here either.
     */
    public void insertCollection(String collname, String rcode, String img, String rname, String added_time) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("collectionname", collname);
            cv.put("rcode", rcode);
            cv.put("img", img);
            cv.put("rname", rname);
            try {
                cv.put("added_time", added_time);
            } catch (Exception e) {
                e.printStackTrace();
            }
            database.replace(CollectionsDatabaseHelper.collectionDetailsTable, null, cv);
            Log.d("insert collection",collname +" " +rcode+" "+img);

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Writes one "-" row per name. images may be shorter than names: with 3 names and 2 images,
     * index 2 throws and that img becomes "". added_time is the current time, so a new collection
     * sorts first in getCollections.
     */
    public void insertCollectionNames(String[] names, String[] images) {
        try {
            for (int i = 0; i < names.length; i++) {
                ContentValues cv = new ContentValues();
                cv.put("collectionname", names[i]);
                try {
                    cv.put("img", images[i]);
                } catch (Exception e) {
                    e.printStackTrace();
                    cv.put("img", "");
                }
                cv.put("rcode", "-");
                cv.put("sync", 1);
                cv.put("rname", "");
                try {
                    cv.put("added_time",System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                database.replace(CollectionsDatabaseHelper.collectionDetailsTable, null, cv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getLatestAddedTime(String rcode) {
        try {
            // Rows are sorted by added_time and the last one is read, so the result is the largest
            // added_time across all of the recipe's collections; "0" means no row or a failure.
            Cursor cursor = database.rawQuery("select added_time,rcode from collectiondetails where rcode=" + DatabaseUtils.sqlEscapeString(rcode) + " order by added_time", null);
            cursor.moveToFirst();
            cursor.moveToLast();
            if (cursor.getCount() == 0) { cursor.close(); return "0"; }
            else {
                String addedTime = cursor.getString(cursor.getColumnIndex("added_time"));
                cursor.close();
                return addedTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public void close() {
        // Closes the database the helper opened; the database field keeps pointing at it, so
        // open() must be called again before further use.
        dbHelper.close();
    }

    public void markSynced(String collname, String rcode) {
        try {
            // Sets sync to 1 on every row for rcode in every collection.
            Cursor cursor = database.rawQuery("update collectiondetails set sync=1 where rcode=" + DatabaseUtils.sqlEscapeString(rcode), null);
            // rawQuery runs its statement only when the cursor is first moved, so this moveToFirst
            // is what applies the update.
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<String> getAllCollectionNames() {
        ArrayList<String> names = new ArrayList<>();
        try {
            // One name per row with no DISTINCT, so a collection holding two recipes plus its "-"
            // row appears three times, listed from the last row back.
            Cursor cursor = database.rawQuery("select * from collectiondetails", null);
            cursor.moveToFirst();
            cursor.moveToLast();
            if (cursor.getCount() == 0) { cursor.close(); return names; }
            else {
                while (!cursor.isBeforeFirst()) {
                    try {
                        String cname = cursor.getString(cursor.getColumnIndex("collectionname"));
                        names.add(cname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToPrevious();
                }

                cursor.close();

                return names;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }


    public ArrayList<String> getCollectionNamesForRecipe(String rcode) {
        ArrayList<String> names = new ArrayList<>();
        try {
            // One name per matching row, last row first; a collection's "-" row is included only
            // when rcode is "-".
            Cursor cursor = database.rawQuery("select * from collectiondetails where rcode=" + DatabaseUtils.sqlEscapeString(rcode), null);
            cursor.moveToFirst();
            cursor.moveToLast();
            if (cursor.getCount() == 0) { cursor.close(); return names; }
            else {
                while (!cursor.isBeforeFirst()) {
                    try {
                        String cname = cursor.getString(cursor.getColumnIndex("collectionname"));
                        Log.d("collections of recipe ",rcode +" "+cname);

                        names.add(cname);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToPrevious();
                }

                cursor.close();

                return names;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    public int getCollectedRecipeCount() {
        try {
            // Counts rows, not distinct recipes: a recipe saved in two collections adds 2.
            Cursor cursor = database.rawQuery("select count((rcode)) from collectiondetails where rcode!='-'", null);
            cursor.moveToFirst();
            cursor.moveToLast();
            if (cursor.getCount() == 0) return 0;
            else {
                int count = cursor.getInt(0);
                cursor.close();
                Log.e("collectedrecipecount",String.valueOf(count));
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }



    public ArrayList<Recipe> getRecipesInCollection(String collname) {
        ArrayList<Recipe> recipes = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery("select * from collectiondetails where collectionname=" + DatabaseUtils.sqlEscapeString(collname)+" order by added_time", null);
            cursor.moveToFirst();
            cursor.moveToLast();
            // null only when the collection has no rows at all; a collection with just its "-" row
            // yields an empty list instead, so callers see both outcomes.
            if (cursor.getCount() == 0) { cursor.close(); return null; }
            else {
                // Walking from the last row lists recipes newest added_time first.
                while (!cursor.isBeforeFirst()) {
                    try {
                        String rcode = cursor.getString(cursor.getColumnIndex("rcode"));
                        // rows with rcode "-" only hold the collection itself
                        if (rcode != null && !rcode.equals("-") && !rcode.isEmpty()) {
                            String rname = cursor.getString(cursor.getColumnIndex("rname"));
                            String img = cursor.getString(cursor.getColumnIndex("img"));
                            Recipe recipe = new Recipe();
                            recipe.setRecipeName(rname);
                            recipe.setShortcode(rcode);
                            recipe.setThumbnail(img);
                            recipes.add(recipe);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    cursor.moveToPrevious();
                }

                cursor.close();

                try {Log.e("COOKBOOK",String.valueOf(recipes.size()));} catch (Exception e){e.printStackTrace();}
                return recipes;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return recipes;
    }

    public String getUnsyncedRecipeCode() {
        try {
            // Only rows stored with sync 0 match; with no ORDER BY, the last row in SQLite's
            // returned order is chosen, and "" means none matched.
            Cursor cursor = database.rawQuery("select rcode from collectiondetails where sync=0 and rcode !='-'", null);
            cursor.moveToFirst();
            cursor.moveToLast();
            if (cursor.getCount() == 0) { cursor.close(); return ""; }
            else {
                String rcode = cursor.getString(0);
                cursor.close();
                return rcode;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public void trim() {

    }

    public void open() {
        // Must run before any other method; getWritableDatabase creates or upgrades the database
        // through the helper when needed.
        database = dbHelper.getWritableDatabase();
    }
}
