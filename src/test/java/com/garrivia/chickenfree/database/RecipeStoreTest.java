/*
 * Checks the search keyword store. Keywords are added, then cleared and re-added after the store
 * was closed, and getSearchHistory returns each keyword once.
 */
package com.garrivia.chickenfree.database;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The search store (BaseValues.recipeStore) as MainActivity uses it. */
@RunWith(RobolectricTestRunner.class)
public class RecipeStoreTest {

    @Test
    public void searchKeywordsReplacedAndListedAsHistory() {
        RecipeStore store = new RecipeStore(RuntimeEnvironment.getApplication());
        store.open();
        store.addKeywords(new ArrayList<>(Arrays.asList("soup", "cake")));
        store.close(); // SearchSuggestionsTask closes it; fetchSearchKeywords then writes without open()
        store.clearKeywords();
        // pie is given twice here. The history holds it once, and soup from the first batch is
        // gone after clearKeywords, so the soup in the history comes from this batch.
        store.addKeywords(new ArrayList<>(Arrays.asList("pie", "soup", "pie")));
        assertEquals(new HashSet<>(Arrays.asList("pie", "soup")), new HashSet<>(store.getSearchHistory()));
        // The size check catches a duplicate pie, which the set comparison above would hide.
        assertEquals(2, store.getSearchHistory().size());
    }
}
