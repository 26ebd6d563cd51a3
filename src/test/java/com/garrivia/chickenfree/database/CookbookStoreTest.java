/*
 * Checks three local tables through a helper that reads the first column of a raw query.
 * CookbookStore keeps offline categories, splash messages, paywall feature JSON per language and
 * cached page URLs. FollowingStore keeps the offline list. Two tests write after close() without
 * calling open() again and still expect the rows to land.
 */
package com.garrivia.chickenfree.database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;

import com.garrivia.chickenfree.models.MealSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Offline categories, splash messages, paywall features and cached pages (cookbookStore), and the offline list (FollowingStore). */
@RunWith(RobolectricTestRunner.class)
public class CookbookStoreTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Opens its own readable database and returns column 0 of the first row, or null when there
     * are no rows. The cursor is closed in both cases.
     */
    private String column(String sql) {
        Cursor cursor = new OthersDatabaseHelper(context).getReadableDatabase().rawQuery(sql, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    @Test
    public void offlineCategoriesSavedAndDeletedAfterTheStoreWasClosed() {
        CookbookStore store = new CookbookStore(context);
        store.open();
        store.addCategory("Soups", "soups");
        store.close(); // removeOfflineCategory closes it; downloadCategory then adds without open()
        // This is called after close(), yet both the delete and the next add still reach the
        // table.
        store.deleteCategory("soups");
        store.addCategory("Cakes", "cakes");
        // The concatenation shows that dbname and name are stored in that order, and that soups is
        // gone, leaving only cakes.
        assertEquals("cakes|Cakes", column("select dbname || '|' || name from offlinecats"));
    }

    @Test
    public void offlineCategoryListShownAndDeletedByName() {
        FollowingStore store = new FollowingStore(context);
        store.open();
        store.insertFollowing("soups", "Soups", "soup.jpg", "category");
        store.insertFollowing("cakes", "Cakes", "cake.jpg", "category");
        ArrayList<MealSection> list = store.getFollowingList();
        // Cakes, added last, is listed first. The first insert argument reads back as title, the
        // second as key and the image as header.
        assertEquals("cakes", list.get(0).getTitle());
        assertEquals("Cakes", list.get(0).getKey());
        assertEquals("cake.jpg", list.get(0).getHeader());
        // deleteFollowing takes the display name, Cakes, not the dbname.
        store.deleteFollowing("Cakes");
        assertFalse(store.hasFollowing("cakes", "Cakes"));
        store.deleteFollowing("Soups");
        // With every entry deleted, getFollowingList returns null rather than an empty list.
        assertNull(store.getFollowingList());
    }

    @Test
    public void splashMessagesFeaturesAndCachedPagesKept() {
        CookbookStore store = new CookbookStore(context);
        store.open();
        assertFalse(store.contains("Try premium"));
        store.saveMessage("Try premium");
        assertTrue(store.contains("Try premium"));
        store.saveFeatures("{\"oneliner\":\"x\"}", "en");
        // A second save for en replaces the first, so the single row holds the y value.
        store.saveFeatures("{\"oneliner\":\"y\"}", "en");
        assertEquals("{\"oneliner\":\"y\"}", column("select details from inapp where lang='en'"));
        store.cacheUrl("https://recipes.example/page?enableappcache=true");
        assertEquals("https://recipes.example/page?enableappcache=true", column("select cacheurl from appcache"));
    }
}
