/*
 * Keeps the app's local SQLite cache of recipes, favourites, forks, category lists and home-screen
 * JSON, reading and writing it through the single db handle this class holds. open() must run
 * first, since db stays null until it fetches a writable database from the helper. Save methods
 * write rows with replace, the bulk ones inside one transaction, while readers run raw queries and
 * turn cursor rows into Recipe or MealSection objects or plain strings. Apart from getHomeJson,
 * the query and save methods catch any exception, print its stack trace and fall back to a default
 * such as 0, false, an empty string or null.
 */
package com.garrivia.chickenfree.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.Recipe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class RecipeDatabase {
    /**
     * Null until open() assigns it; every read and write below goes through this one handle.
     */
    private SQLiteDatabase db;
    /**
     * Built in the constructor; open() asks it for the handle and prepareTables() passes that
     * handle back to it.
     */
    private RecipeDatabaseHelper helper;


    /**
     * Only builds the helper; no database is opened here, so open() is still needed before any
     * query.
     */
    public RecipeDatabase(Context context) {
        helper = new RecipeDatabaseHelper(context);
    }

    public void init() {
    }

    public void reset() {
    }

    public void flush() {
    }

    /**
     * Maps the cursor's current row onto a MealSection without moving the cursor: dbname becomes
     * the title, name the key and recipelist the stored JSON. If a column read throws, the
     * exception is printed and the partly filled item is still returned.
     */
    private static MealSection cursorToCategory(Cursor cursor) {
        MealSection item = new MealSection();
        try {
            item.setTitle(cursor.getString(cursor.getColumnIndex("dbname")));
            item.setKey(cursor.getString(cursor.getColumnIndex("name")));
            item.setRecipesJson(cursor.getString(cursor.getColumnIndex("recipelist")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Only the code column is required: if reading it throws, the method returns null. Every other
     * column is read in its own try block, so one missing or bad column leaves just that field
     * unset instead of dropping the whole recipe. The pairing is not by name: duration feeds
     * setServing and importsource feeds setTags, matching what saveRecipes writes.
     */
    private static Recipe cursorToRecipe(Cursor cursor) {
        Recipe item = new Recipe();
        try {
            item.setShortcode(cursor.getString(cursor.getColumnIndex("code")));
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        if (item != null) {
            try {
                item.setRecipeName(cursor.getString(cursor.getColumnIndex("name")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                item.setServing(cursor.getString(cursor.getColumnIndex("duration")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                item.setInstructions(cursor.getString(cursor.getColumnIndex("directions")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                item.setServingCount(cursor.getString(cursor.getColumnIndex("servings")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                item.setIngredientsJson(cursor.getString(cursor.getColumnIndex("ingredients")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                item.setThumbnail(cursor.getString(cursor.getColumnIndex("img")));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                item.setTags(cursor.getString(cursor.getColumnIndex("importsource")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return item;
    }

    /**
     * Writes every recipe inside one transaction; replace removes any row that conflicts on a
     * unique or primary key before inserting. A failure on one item is printed and skipped, and
     * the loop goes on with the next.
     */
    public void saveRecipes(ArrayList<Recipe> recipeList) {
        try {
            db.beginTransaction();
            for (Recipe item : recipeList) {
                try {
                    ContentValues values = new ContentValues();
                    // The shortcode is stored under code, the key every reader looks recipes up
                    // by.
                    values.put("code", item.getShortcode());
                    values.put("name", item.getRecipeName());
                    values.put("duration", item.getServing());
                    values.put("servings", item.getServingCount());
                    values.put("ingredients", item.getIngredientsJson());
                    values.put("directions", item.getInstructions());
                    values.put("img", item.getThumbnail());
                    values.put("importsource", item.getTags());
                    db.replace(RecipeDatabaseHelper.recipesTable, null, values);
                    // Lets another thread waiting on the database get in between inserts; if it
                    // yields, the work so far is committed and a new transaction is started.
                    db.yieldIfContendedSafely();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Reached even when some items failed, since per-item exceptions are caught inside the
            // loop, so the recipes that did save are kept.
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one row for the recipe's shortcode with the given favourite and sync values, outside
     * any transaction and without checking existing rows, unlike saveFavourites.
     */
    public void saveFavourite(Recipe item, int favourite, int sync) {
        try {
            ContentValues values = new ContentValues();
            values.put("rcode", item.getShortcode());
            values.put("favourite", favourite);
            values.put("sync", sync);
            db.replace(RecipeDatabaseHelper.favouritesTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes only codes not already stored with favourite=1 and returns how many were written.
     * Example: list [a, b, c] with a already a favourite leaves [b, c] after removeAll, two rows
     * are replaced and 2 is returned. The caller's list is changed in place, and a caught failure
     * returns 0, the same as having nothing new.
     */
    public int saveFavourites(ArrayList<String> recipeList, int favourite, int sync) {
        Cursor cursor;
        try {
            // Only rows with favourite=1 count as existing, so a code stored with favourite 0 is
            // written again.
            cursor = db.rawQuery("select rcode from favourites where favourite=1", null);
            ArrayList<String> existingCodes = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                existingCodes.add(cursor.getString(0));
                cursor.moveToNext();
            }
            // removeAll drops every occurrence of an existing code; duplicates among the new codes
            // stay and are each written.
            recipeList.removeAll(existingCodes);
            cursor.close();

            db.beginTransaction();

            // Walks the list from its last element to its first, so rows are written in reverse
            // list order.
            for (int i = recipeList.size() - 1; i >= 0; i--) {
                ContentValues values = new ContentValues();
                values.put("rcode", recipeList.get(i));
                values.put("favourite", favourite);
                values.put("sync", sync);
                db.replace(RecipeDatabaseHelper.favouritesTable, null, values);
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            // The list size after the removal, i.e. the number of codes written above.
            return recipeList.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Stores a category page's extended recipe list (getHeader) and top chips (getFooter) in the
     * more-recipes table under a composite key. Example: type "search", tab "veg", title "Pasta",
     * page 2 gives dbname "search-vegPasta2"; a non-search type at page 0 gives just "Pasta".
     * hasCategoryRecipeList and getCategoryRecipeList build the same key, so a change here must be
     * matched there.
     */
    public void saveCategory(MealSection header, String type, String tab, int page) {
        try {
            // Cuts the title at the display-name marker and writes it back into the caller's
            // MealSection. A title that starts with the marker becomes "".
            if (header.getTitle().contains("&catdisplayname=")) {
                header.setTitle(header.getTitle().split("&catdisplayname=")[0]);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            String dbName;
            // A null type is treated as non-search here.
            if (type != null && type.contains("search")) {
                dbName = "search-" + tab + header.getTitle();
            } else
                dbName = header.getTitle();

            // Page 0 adds no suffix, so the first page's key is the bare name; getCategoryTopChips
            // and isCategoryCacheValid, which add no page, can only match this page-0 row.
            if (page != 0) {
                dbName += page;
            }

            ContentValues values = new ContentValues();
            values.put("dbname", dbName);
            values.put("recipelist_extended", header.getHeader());
            values.put("topChips", header.getFooter());
            db.replace(RecipeDatabaseHelper.moreRecipesTable, null, values);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves each section keyed by name with its title and recipe JSON, the same columns
     * cursorToCategory reads back; a failing item is printed and skipped inside the single
     * transaction.
     */
    public void saveCategories(ArrayList<MealSection> headers) {
        try {
            db.beginTransaction();
            for (MealSection header : headers) {
                try {
                  ContentValues values = new ContentValues();
                  values.put("name", header.getKey());
                  values.put("dbname", header.getTitle());
                  values.put("recipelist", header.getRecipesJson());
                  db.replace(RecipeDatabaseHelper.categoryTable, null, values);
                    db.yieldIfContendedSafely();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filtering as saveFavourites, but every stored fork counts as existing whatever its
     * other columns hold, and nothing is returned. Codes already present are left untouched, so
     * their sync value is not rewritten, and the caller's list loses those codes.
     */
    public void saveForks(ArrayList<String> recipeList, int sync) {
        Cursor cursor;
        try {
            cursor = db.rawQuery("select rcode from forks", null);
            ArrayList<String> existingCodes = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                existingCodes.add(cursor.getString(0));
                cursor.moveToNext();
            }
            recipeList.removeAll(existingCodes);
            cursor.close();
            db.beginTransaction();
            for (String item : recipeList) {
                ContentValues values = new ContentValues();
                values.put("rcode", item);
                values.put("sync", sync);
                db.replace(RecipeDatabaseHelper.forksTable, null, values);
                db.yieldIfContendedSafely();
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the home JSON as its toString text together with the language and version it belongs
     * to; getHomeJson and getHomeVersion read it back by lang.
     */
    public void saveHome(JSONObject home, String version, String lang_id) {
        try {
            ContentValues values = new ContentValues();
            values.put("homejson", home.toString());
            values.put("lang", lang_id);
            values.put("version", version);

            db.replace(RecipeDatabaseHelper.homeTable, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first matching row's homejson, or "" when the language has no row. It has no try
     * block, so a failing query, or a db that open() has not yet set, reaches the caller as an
     * exception. String.valueOf turns a null lang_id into the text "null", which is then matched
     * as a language.
     */
    public String getHomeJson(String lang_id) {
        Cursor cursor = db.rawQuery("select homejson from home where lang=?", new String[]{String.valueOf(lang_id)});
        cursor.moveToFirst();
        String returnVal;
        if (cursor.getCount() > 0) {
            returnVal = cursor.getString(0);
        } else {
            returnVal = "";
        }
        cursor.close();
        return returnVal;
    }

    /**
     * Same lookup as getHomeJson for the version column; "" covers both a missing row and a caught
     * failure.
     */
    public String getHomeVersion(String lang_id) {
        Cursor cursor;
        try {
            cursor = db.rawQuery("select version from home where lang=?", new String[]{lang_id});
            cursor.moveToFirst();
            String returnVal;
            if (cursor.getCount() > 0) {
                returnVal = cursor.getString(0);
            } else {
                returnVal = "";
            }
            cursor.close();
            return returnVal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins the rcodes of rows with sync=0 and the given favourite value, walking the cursor from
     * last row to first. Example: rows a, b, c give "c,b,a"; no rows give "". The comma is added
     * only after moving back, when a previous row still exists, so the result never ends in a
     * comma.
     */
    public String getUnsyncedFavourites(int favourite) {
        try {
            Cursor cursor = db.rawQuery("select rcode from favourites where sync=0 and favourite=" + favourite, null);
            cursor.moveToLast();
            if (cursor.getCount() == 0) {
                cursor.close();
                return "";
            }
            StringBuilder unsynced = new StringBuilder();
            while (!cursor.isBeforeFirst()) {
                unsynced.append(cursor.getString(cursor.getColumnIndex("rcode")));
                cursor.moveToPrevious();
                if (!cursor.isBeforeFirst())
                    unsynced.append(",");
            }
            cursor.close();
            return unsynced.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Counts favourites that also have a stored recipe and says whether more than (page+1)*50
     * exist, i.e. whether a page follows this zero-based one. Example: 120 items at page 1 gives
     * 120 > 100, true; at page 2, 120 > 150 is false. A caught failure gives false.
     */
    public boolean hasMoreFavouritePages(int page) {
        page++;
        try {
            Cursor cursor = db.rawQuery("select count(rcode) from favourites,recipes where code=rcode and favourite=1", null);
            cursor.moveToFirst();
            int items = cursor.getInt(0);
            cursor.close();
            if (items > page * 50) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same page test as hasMoreFavouritePages over forks joined to recipes, so forks whose recipe
     * is not stored are not counted.
     */
    public boolean hasForks(int page) {
        page++;
        try {
            Cursor cursor = db.rawQuery("select count(rcode) from forks,recipes where code=rcode", null);
            cursor.moveToFirst();
            int items = cursor.getInt(0);
            cursor.close();
            if (items > page * 50) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sets sync=1 on every favourites row whose favourite column equals the argument, so the
     * parameter is compared with favourite, not with sync. rawQuery runs its statement only when
     * the cursor is first read, so moveToFirst is what carries out the update.
     */
    public void markFavouritesSynced(int sync) {
        try {
            Cursor cursor = db.rawQuery("update favourites set sync=1 where favourite=" + sync, null);
            cursor.moveToFirst();
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts only favourites with a matching stored recipe, the same count getFavouritePage uses
     * to place its window.
     */
    public int countFavourites() {
        try {
            Cursor cursor = db.rawQuery("select count(rcode) from favourites,recipes where code=rcode and favourite=1", null);
            cursor.moveToFirst();
            int items = cursor.getInt(0);
            cursor.close();
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Counts only forks with a matching stored recipe, the same count getForkPage uses.
     */
    public int countForks() {
        try {
            Cursor cursor = db.rawQuery("select count(rcode) from forks,recipes where code=rcode", null);
            cursor.moveToFirst();
            int items = cursor.getInt(0);
            cursor.close();
            return items;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * True only when a row exists for the shortcode and the first row's favourite is 1; a row with
     * 0, no row or a caught failure gives false.
     */
    public boolean isFavourite(Recipe item) {
        try {
            Cursor cursor = db.rawQuery("select favourite from favourites where rcode=?", new String[]{item.getShortcode()});
            cursor.moveToFirst();
            Boolean returnVal = false;
            if ((cursor.getCount() > 0) && (cursor.getInt(0) == 1)) {
                returnVal = true;
            }
            cursor.close();
            return returnVal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Looks up topChips under saveCategory's key scheme but with no page suffix, so it reads the
     * page-0 row. Returns null when no row exists, the stored value otherwise, and "" only after a
     * caught exception; a null type makes contains throw and lands there.
     */
    public String getCategoryTopChips(String category, String type, String tab) {
        try {
            String dbName = "";
            if (type.contains("search")) {
                dbName = "search-" + tab + category;
            } else {
                dbName = category;
            }
            // sqlEscapeString wraps the key in single quotes and doubles any quote inside it, so
            // titles with apostrophes still form a valid literal.
            Cursor cursor = db.rawQuery("select topChips from " + RecipeDatabaseHelper.moreRecipesTable + " where dbname=" + DatabaseUtils.sqlEscapeString(dbName), null);
            cursor.moveToFirst();
            if(cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            String returnVal;
            if (cursor.getCount() > 0) {
                returnVal = cursor.getString(0);
            } else {
                returnVal = "";
            }
            cursor.close();
            return returnVal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds a Recipe from the first row for the code through cursorToRecipe. Returns null when no
     * row matches, when the code column cannot be read, or on a caught failure; getFavouritePage
     * and getForkPage call it once per code.
     */
    public Recipe getRecipe(String recipeCode) {
        try {
            Cursor cursor = db.rawQuery("select * from recipes where code=?", new String[]{recipeCode});
            cursor.moveToFirst();
            if(cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            Recipe item = cursorToRecipe(cursor);
            cursor.close();
            return item;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reports only whether a related-list row exists for the code; the stored list itself is not
     * read.
     */
    public boolean hasRelatedList(String recipeCode) {
        try {
            Cursor cursor = db.rawQuery("select relatedlist from " + RecipeDatabaseHelper.relatedTable + " where rCode=?", new String[]{recipeCode});
            cursor.moveToFirst();
            if(cursor.getCount() == 0) {
                cursor.close();
                return false;
            }
            cursor.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds the key as saveCategory does, including the page suffix, and reports whether that row
     * exists. Unlike getCategoryRecipeList it does not cut at the display-name marker, so the
     * header passed in must already be the cut title.
     */
    public boolean hasCategoryRecipeList(String header, String type, String tab, int page) {
        try {
            if (type.contains("search"))
                header = "search-" + tab + header;
            if (page != 0) {
                header += page;
            }
            Cursor cursor = db.rawQuery("select recipelist_extended from " + RecipeDatabaseHelper.moreRecipesTable + " where dbname=" + DatabaseUtils.sqlEscapeString(header), null);
            cursor.moveToFirst();
            if(cursor.getCount() == 0) {
                cursor.close();
                return false;
            }

            cursor.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads SQLite's current time and the row's created_at in one query, so both come from the
     * database rather than one from the device clock; DATETIME('now') gives text in the yyyy-MM-dd
     * HH:mm:ss pattern parsed below. No page suffix is added, so only the page-0 row is checked. A
     * missing row, or a created_at that is null or fails to parse, gives false.
     */
    public boolean isCategoryCacheValid(String category, String type, String tab) {
        try {
            if (type.contains("search"))
                category = "search-" + tab + category;

            Cursor cursor = db.rawQuery("select DATETIME('now'), created_at from " + RecipeDatabaseHelper.moreRecipesTable + " where dbname=" + DatabaseUtils.sqlEscapeString(category), null);
            cursor.moveToFirst();
            if(cursor.getCount() == 0) {
                cursor.close();
                return false;
            }
            String presentTime = cursor.getString(0);
            String previousTime = cursor.getString(1);
            cursor.close();

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date cachedDate = format.parse(previousTime);
            Date now = format.parse(presentTime);

            // cached entries expire after seven days
            Calendar cal = Calendar.getInstance();
            cal.setTime(cachedDate);
            cal.add(Calendar.DATE, 7);
            cachedDate = cal.getTime();

            // Strictly later: a row created six days ago is still valid, while one exactly seven
            // days old counts as expired.
            if(cachedDate.compareTo(now) > 0)
                return true;
            else
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cuts the category at the display-name marker, as saveCategory does to the title, then builds
     * the same search and page key. Returns null when no row exists, the stored
     * recipelist_extended otherwise, and "" after a caught exception.
     */
    public String getCategoryRecipeList(String category, String type, String tab, int page) {
        try {
            // The cut has its own try, so if it throws, for example when the category is only the
            // marker and split returns an empty array, the lookup still runs with the uncut name.
            if (category.contains("&catdisplayname=")) {
                category = category.split("&catdisplayname=")[0];
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            if (type.contains("search"))
                category = "search-" + tab + category;
            if (page != 0) {
                category += page;
            }
            Cursor cursor = db.rawQuery("select recipelist_extended from " + RecipeDatabaseHelper.moreRecipesTable + " where dbname=" + DatabaseUtils.sqlEscapeString(category), null);
            cursor.moveToFirst();
            if(cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            String returnVal;
            if (cursor.getCount() > 0) {
                returnVal = cursor.getString(0);
            } else {
                returnVal = "";
            }
            cursor.close();
            return returnVal;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Builds an IN list and a CASE ordering from the same escaped names. Example: names [x, y]
     * give "name in ('x','y') order by CASE name when 'x' then 0 when 'y' then 1 END", so rows
     * come back in input order. Names with no stored row are simply absent from the result, and an
     * empty names list ends in an empty result.
     */
    public ArrayList<MealSection> getCategoriesByNames(ArrayList<String> names) {
        try {
            StringBuilder caseClauses = new StringBuilder();

            // keeps the result in the order of the given names
            for (int i = 0; i < names.size(); i++) {
                caseClauses.append(" when ").append(DatabaseUtils.sqlEscapeString(names.get(i))).append(" then ").append(i);
            }

            StringBuilder idsBuilder = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                idsBuilder.append(DatabaseUtils.sqlEscapeString(names.get(i)));
                if (i != names.size() - 1)
                    idsBuilder.append(",");
            }

            Cursor cursor = db.rawQuery("select * from category where name in (" + idsBuilder.toString() + ") order by CASE name " + caseClauses + " END", null);

            ArrayList<MealSection> categories = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                try {
                    // A failing row is printed and skipped, and the loop still moves on to the
                    // next one.
                    MealSection item = cursorToCategory(cursor);
                    categories.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cursor.moveToNext();
            }
            cursor.close();
            return categories;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Loads every stored code, removes those from the caller's list in place, and joins what is
     * left with commas. Example: input [a, b, c] with a stored gives "b,c". The loop appends
     * before checking count, so at most 41 codes are returned: count is already 40 after the 41st
     * append, and the check then breaks.
     */
    public String getMissingRecipeCodes(ArrayList<String> recipeCodes) {
        try {
            Cursor cursor = db.rawQuery("select code from recipes", null);
            ArrayList<String> existingCodes = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                existingCodes.add(cursor.getString(0));
                cursor.moveToNext();
            }
            recipeCodes.removeAll(existingCodes);
            if(recipeCodes.size() == 0)
                return "";
            StringBuilder returnVal = new StringBuilder();
            int count = 0;
            for (String code : recipeCodes) {
                returnVal.append(code).append(",");
                if (count >= 40)
                    break;
                count++;
            }
            // Every append ends with a comma, so whenever any code was appended this strips
            // exactly one.
            if (returnVal.length() > 0 && returnVal.charAt(returnVal.length() - 1) == ',') {
                returnVal = new StringBuilder(returnVal.substring(0, returnVal.length() - 1));
            }
            cursor.close();
            return returnVal.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Ingredients and servings are escaped into the SQL text while the code is bound as a
     * parameter; as in markFavouritesSynced, moveToFirst is what makes the statement run.
     */
    public void updateRecipeIngredients(String ingredients, String servings, String recipeCode) {
        try {
            Cursor cursor = db.rawQuery("update recipes set ingredients=" + DatabaseUtils.sqlEscapeString(ingredients) + ", servings=" + DatabaseUtils.sqlEscapeString(servings) + " where code=?", new String[]{recipeCode});
            cursor.moveToFirst();
            cursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example with 120 matching rows: page 0 gives limit 70,50 (rows 70 to 119), page 1 gives
     * 20,50, and page 2 fails the first test, drops back to 2*50 = 100 and sets end to 20, giving
     * rows 0 to 19. If the count query fails, start 0 and end 50 are used. Returns null when the
     * window holds no rows.
     */
    public ArrayList<Recipe> getFavouritePage(int page) {
        // pages are counted from the newest entries backwards; end is the row count of the limit
        int start = 0, end = 50, pagewise = 50;
        page++;
        try {
            Cursor cursor = db.rawQuery("select count(rcode) from favourites,recipes where code=rcode and favourite=1", null);
            cursor.moveToFirst();
            int items = cursor.getInt(0);
            if (items > page * pagewise) {
                start = items - (page * pagewise);
            } else {
                page--;
                if (items > page * pagewise) {
                    end = items - (page * pagewise);
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The join keeps only favourites whose recipe is stored, and the rcode column read
            // below comes from this select.
            Cursor cursor = db.rawQuery("select rcode from favourites,recipes where code=rcode and favourite=1 limit " + start + "," + end, null);
            // Starting at the last row and moving back reverses the window, so its highest row
            // comes first in the returned list.
            cursor.moveToLast();
            if(cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            ArrayList<Recipe> recipes = new ArrayList<>();
            while (!cursor.isBeforeFirst()) {
                try {
                    String rCode = cursor.getString(cursor.getColumnIndex("rcode"));
                    Recipe item = getRecipe(rCode);
                    // When getRecipe yields null, a Recipe carrying only the shortcode takes its
                    // place, so each row in the window still gets an entry.
                    if(item == null && cursor.getString(cursor.getColumnIndex("rcode")) != null) {
                        item = new Recipe();
                        item.setShortcode(cursor.getString(cursor.getColumnIndex("rcode")));
                    }
                    recipes.add(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                cursor.moveToPrevious();
            }
            cursor.close();
            try {
                Log.e("DB_Sqlite_Operations", "start " + start + " - end " + end);
            } catch (Exception npe) {
                npe.printStackTrace();
            }
            return recipes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same windowing, reverse reading and placeholder handling as getFavouritePage, over forks
     * joined to recipes with no favourite filter.
     */
    public ArrayList<Recipe> getForkPage(int page) {
        // pages are counted from the newest entries backwards; end is the row count of the limit
        int start = 0, end = 50, pagewise = 50;
        page++;
        try {
            Cursor cursor = db.rawQuery("select count(rcode) from forks,recipes where code=rcode", null);
            cursor.moveToFirst();
            int items = cursor.getInt(0);
            if (items > page * pagewise) {
                start = items - (page * pagewise);
            } else {
                page--;
                if (items > page * pagewise) {
                    end = items - (page * pagewise);
                }
            }
            cursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Cursor cursor = db.rawQuery("select rcode from forks,recipes where code=rcode limit " + start + "," + end, null);
            cursor.moveToLast();
            if(cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            ArrayList<Recipe> recipes = new ArrayList<>();
            while (!cursor.isBeforeFirst()) {
                try {
                    String rCode = cursor.getString(cursor.getColumnIndex("rcode"));
                    Recipe item = getRecipe(rCode);
                    if(item == null && cursor.getString(cursor.getColumnIndex("rcode")) != null) {
                        item = new Recipe();
                        item.setShortcode(cursor.getString(cursor.getColumnIndex("rcode")));
                    }
                    recipes.add(item);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                cursor.moveToPrevious();
            }
            cursor.close();
            try {
                Log.e("DB_Sqlite_Operations", "start " + start + " - end " + end);
            } catch (Exception npe) {
                npe.printStackTrace();
            }
            return recipes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetches the writable handle from the helper and keeps it in db for every later call; calling
     * it again replaces that reference.
     */
    public void open() {
        db = helper.getWritableDatabase();
    }

    /**
     * Leaves the handle open: the store is shared, and its other users carry on with it without
     * calling open() again.
     */
    public void close() {
    }

    /**
     * Passes the handle set by open() to the helper's dropAndRecreate; any exception thrown there
     * is printed and ignored.
     */
    public void prepareTables() {
        try {
            helper.dropAndRecreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
