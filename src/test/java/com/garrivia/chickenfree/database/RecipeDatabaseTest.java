/*
 * Checks the recipe database through one store that is opened before each test. It covers recipes
 * saved and read back by shortcode, the codes still missing, and ingredient updates. It also
 * covers home JSON per language, categories, cached category pages and their expiry, and
 * favourites with their sync state. Two helpers build a minimal Recipe and a growable list.
 */
package com.garrivia.chickenfree.database;

import static org.junit.Assert.*;

import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.Recipe;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** The recipe database (BaseValues.recipeDatabase) as MainActivity and RecipeAdapter use it. */
@RunWith(RobolectricTestRunner.class)
public class RecipeDatabaseTest {
    private final RecipeDatabase store = new RecipeDatabase(RuntimeEnvironment.getApplication());

    @Before
    public void open() {
        store.open();
    }

    /** A recipe as MainActivity.loadRecipes builds it from the server: keyed by its shortcode. */
    private static Recipe recipe(String code) {
        // Only the shortcode, name, ingredient JSON and serving count are set, and the name comes
        // from the code, so r1 reads back as Soup r1.
        Recipe r = new Recipe();
        r.setShortcode(code);
        r.setRecipeName("Soup " + code);
        r.setIngredientsJson("[\"2 eggs\"]");
        r.setServingCount("2");
        return r;
    }

    /**
     * Returns a growable ArrayList, which is the type these store calls are given.
     */
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void recipesSavedAreReadBackAndNoLongerMissing() {
        store.saveRecipes(list(recipe("r1"), recipe("r2")));
        assertEquals("Soup r1", store.getRecipe("r1").getRecipeName());
        // Codes come back in request order with the saved ones removed, so r1,r3,r2,r4 gives
        // r3,r4.
        assertEquals("r3,r4", store.getMissingRecipeCodes(list("r1", "r3", "r2", "r4")));
        ArrayList<String> many = new ArrayList<>();
        for (int i = 0; i < 50; i++)
            many.add("m" + i);
        // Fifty codes, none of them saved, give 41 entries rather than fifty, so long requests
        // report fewer codes than were asked for.
        assertEquals(41, store.getMissingRecipeCodes(many).split(",").length);

        // The arguments are the ingredient JSON, the serving count, then the shortcode.
        store.updateRecipeIngredients("[\"4 eggs\"]", "4", "r1");
        assertEquals("4", store.getRecipe("r1").getServingCount());
        // getIngredients parses the stored JSON array, so its first entry is 4 eggs.
        assertEquals("4 eggs", store.getRecipe("r1").getIngredients().get(0));
    }

    @Test
    public void homeAndCategoriesSavedAreReadBack() throws Exception {
        store.close(); // the store is shared: fetchHomeGrid carries on after another caller closed it
        store.saveHome(new JSONObject("{\"rows\":[]}"), "7", "en");
        assertEquals("7", store.getHomeVersion("en"));
        assertEquals("{\"rows\":[]}", store.getHomeJson("en"));

        MealSection cat = new MealSection();
        cat.setTitle("soups");
        cat.setKey("Soups");
        cat.setRecipesJson("[{\"recipeCode\":\"r1\",\"recipeName\":\"Soup\",\"recipeImg\":\"i.jpg\"}]");
        store.saveCategories(list(cat));
        // The lookup is by key (Soups). It returns title soups and the recipe JSON parsed into
        // Recipe objects, with recipeCode as the shortcode.
        MealSection back = store.getCategoriesByNames(list("Soups")).get(0);
        assertEquals("soups", back.getTitle());
        assertEquals("r1", back.getRecipes().get(0).getShortcode());

        cat.setTitle("soups&catdisplayname=Soups");
        cat.setHeader("[\"r1\"]");
        cat.setFooter("[\"hot\"]");
        // The title carries a suffix after &, yet lookups by plain soups below find the row.
        store.saveCategory(cat, "category", "en", 0);
        // The header is read back as the recipe list and the footer as the top chips.
        assertEquals("[\"r1\"]", store.getCategoryRecipeList("soups", "category", "en", 0));
        assertEquals("[\"hot\"]", store.getCategoryTopChips("soups", "category", "en"));

        // a category cached today is fresh; one cached eight days ago has expired
        assertTrue(store.isCategoryCacheValid("soups", "category", "en"));
        // The store has no way to set the cache time, so created_at is backdated directly in SQL
        // through a second helper on the same database.
        new RecipeDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .execSQL("update " + RecipeDatabaseHelper.moreRecipesTable + " set created_at=datetime('now','-8 days')");
        assertFalse(store.isCategoryCacheValid("soups", "category", "en"));
    }

    @Test
    public void favouritesSetSyncedAndCleared() {
        Recipe r = recipe("r1");
        store.saveRecipes(list(r, recipe("r2")));
        // The first int is the favourite flag, and getUnsyncedFavourites filters unsynced rows by
        // that same flag.
        store.saveFavourite(r, 1, 0);
        store.saveFavourite(recipe("r2"), 1, 0);
        assertTrue(store.isFavourite(r));
        // Newest first: r2 was saved after r1.
        assertEquals("r2,r1", store.getUnsyncedFavourites(1));
        assertEquals(2, store.getFavouritePage(0).size());

        store.markFavouritesSynced(1);
        // Once synced, nothing unsynced is left, and the result is an empty string, not null.
        assertEquals("", store.getUnsyncedFavourites(1));

        store.saveFavourite(r, 0, 0);
        assertFalse(store.isFavourite(r));
        // Unfavouriting r1 makes it unsynced again under flag 0, and only r2 is still counted as a
        // favourite.
        assertEquals("r1", store.getUnsyncedFavourites(0));
        assertEquals(1, store.countFavourites());
    }
}
