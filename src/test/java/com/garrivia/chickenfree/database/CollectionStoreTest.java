/*
 * Exercises the collections store. Recipes are filed under collection labels, and getCollections
 * lists one PlannerImage per label with a position value and a cover tag. Entries can be marked
 * synced, removed from one collection, or removed for a recipe everywhere. The labels helper
 * reduces the results to label lists so they can be compared.
 */
package com.garrivia.chickenfree.database;

import static org.junit.Assert.*;

import com.garrivia.chickenfree.models.PlannerImage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** The collections store (BaseValues.collectionStore) as RecipeAdapter uses it. */
@RunWith(RobolectricTestRunner.class)
public class CollectionStoreTest {

    /**
     * Keeps the images in order so the assertions can check list order, not just membership.
     */
    private static ArrayList<String> labels(ArrayList<PlannerImage> images) {
        ArrayList<String> labels = new ArrayList<>();
        for (PlannerImage image : images)
            labels.add(image.getLabel());
        return labels;
    }

    @Test
    public void collectionsCreatedAddedToAndListed() {
        CollectionStore store = new CollectionStore(RuntimeEnvironment.getApplication());
        store.open();
        PlannerImage dinner = new PlannerImage();
        dinner.setLabel("Dinner");
        store.saveCollectionEntry(dinner, "soup.jpg", "r1", "Soup", "100");
        store.insertCollection("Lunch", "r2", "salad.jpg", "Salad", "200");
        store.insertCollection("Dinner", "r2", "salad.jpg", "Salad", "300");

        // Both labels come back, Dinner first, although only Dinner holds r1.
        ArrayList<PlannerImage> forR1 = store.getCollections(true, "r1");
        assertEquals(Arrays.asList("Dinner", "Lunch"), labels(forR1));
        // The position equals 2, which matches Dinner's two entries, r1 and r2.
        assertEquals(2, forR1.get(0).getPosition());
        // The tag is soup.jpg, the image of the first entry saved under Dinner, not salad.jpg from
        // the later r2 entry.
        assertEquals("soup.jpg", forR1.get(0).getTag());
        assertEquals(new HashSet<>(Arrays.asList("Dinner", "Lunch")), new HashSet<>(store.getCollectionNamesForRecipe("r2")));

        store.markSynced("Dinner", "r1");
        // Only the Dinner/r1 pair was marked synced, so r2 remains the unsynced recipe code.
        assertEquals("r2", store.getUnsyncedRecipeCode());

        store.removeRecipeFromCollection("Dinner", "r2");
        store.deleteByRecipeCode("r1");
        // Removing r2 from Dinner and every r1 row leaves Dinner empty, so it drops out of the
        // full listing.
        assertEquals(Arrays.asList("Lunch"), labels(store.getCollections(false, "")));
        assertEquals(1, store.getCollectedRecipeCount());
    }
}
