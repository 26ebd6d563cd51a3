/*
 * Checks the follow and push store. Followed categories are set, cleared and counted, and push
 * messages are saved, looked up by text and listed newest first. Per-category grid counts are also
 * kept. Each test gets a new store instance, and the first one keeps writing after close().
 */
package com.garrivia.chickenfree.database;

import static org.junit.Assert.*;

import com.garrivia.chickenfree.models.MealSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The follow and push store (BaseValues.pushStore). */
@RunWith(RobolectricTestRunner.class)
public class PushStoreTest {
    private final PushStore store = new PushStore(RuntimeEnvironment.getApplication());

    @Test
    public void followedCategoriesCountedAfterOnboardingClosedTheStore() {
        store.open();
        store.setFollowing("soups", "Soups", true);
        store.setFollowing("cakes", "Cakes", true);
        store.close();
        // This write after close() still takes effect. Unfollowing soups leaves cakes as the only
        // follow, so the total is 1.
        store.setFollowing("soups", "Soups", false);
        assertFalse(store.isFollowing("soups"));
        assertTrue(store.isFollowing("cakes"));
        assertEquals(1, store.getFollowingTotal());
    }

    @Test
    public void pushMessagesAndGridCountsKept() {
        store.open();
        store.saveMessage("New soups", "recipes-app.example/category/soups");
        store.saveMessage("Cakes", "recipes-app.example/category/cakes");
        assertTrue(store.hasMessage("Cakes"));
        assertFalse(store.hasMessage("Pies"));
        ArrayList<MealSection> messages = store.getPushMessages();
        // Cakes was saved last and is listed first, with the message text as key and the link as
        // title.
        assertEquals("Cakes", messages.get(0).getKey());
        assertEquals("recipes-app.example/category/cakes", messages.get(0).getTitle());

        // The two ints read back as recipe count 12 and following count 3, in that order.
        store.saveGridCounts("soups", "Soups", 12, 3);
        assertEquals(12, store.getRecipeCount("soups"));
        assertEquals(3, store.getFollowingCount("soups"));
    }
}
