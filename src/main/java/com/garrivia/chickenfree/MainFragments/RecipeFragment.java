/*
 * Shows one recipe as a list of typed rows handed to RecipeAdapter, filling in a recipe that came
 * without ingredients first. onCreateView takes the recipe from the "recipe" argument and swaps in
 * the stored copy when that one has ingredients. If there are still none, it fetches when the
 * network is up, or else shows the no-internet status. fetch stores what the server returns and
 * keeps its JSON in recipeJson, which show reads for the promo row. A recipe read from the store
 * leaves recipeJson empty, so that row is left out. show builds the row list, sets the adapter,
 * asks for a native ad and hides the status text.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.adapters.RecipeAdapter;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

/**
 * One recipe's page through RecipeAdapter. A recipe that arrives without its ingredients (only a
 * shortcode, or a list card) is read from the store, else fetched from the server and stored.
 */
public class RecipeFragment extends Fragment {

    /** The recipe's details JSON: the server's object for it when fetched, else empty. */
    public JSONObject recipeJson = new JSONObject();
    /** The docked promo row's image, link and kind ("cookingmode"), from recipeJson. */
    public String imageUrl, deeplink, type;

    MainActivity main;
    /**
     * The recipe being shown. It is replaced by the stored or fetched copy when that one has
     * ingredients, and show reads it.
     */
    Recipe recipe;
    RecyclerView list;
    /**
     * Shows the no-internet message while there is nothing to show, and is hidden once show runs.
     */
    TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_list, container, false);
        list = root.findViewById(R.id.screen_list);
        status = root.findViewById(R.id.screen_status);
        main = (MainActivity) getActivity();
        // The fragment needs a "recipe" argument holding a Recipe.
        recipe = (Recipe) getArguments().getSerializable("recipe");
        if (recipe.getIngredients() == null || recipe.getIngredients().isEmpty()) {
            // Looked up by shortcode. The stored copy is used only when it has ingredients;
            // otherwise the one from the arguments is kept.
            Recipe stored = main.appHelper.recipeDatabase.getRecipe(recipe.getShortcode());
            if (stored != null && stored.getIngredients() != null && !stored.getIngredients().isEmpty())
                recipe = stored;
        }
        // Three outcomes: show at once, fetch and show later from the response, or leave the
        // no-internet text when offline.
        if (recipe.getIngredients() != null && !recipe.getIngredients().isEmpty())
            show();
        else if (BaseValues.checkNetwork(main, true))
            fetch();
        else
            status.setText(R.string.no_internet);
        return root;
    }

    /** The "recipes" query MainActivity.loadRecipes sends, for this one code. */
    void fetch() {
        // The query names this recipe's shortcode as the page, followed by the app's query string
        // from buildQueryString.
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?type=recipes&page="
                + recipe.getShortcode() + main.appHelper.buildQueryString();
        main.appHelper.getAsyncClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    // Only the first entry of the "recipes" array is read. A missing array, an
                    // empty one or a non-JSON body throws and lands in the catch below.
                    JSONObject o = new JSONObject(new String(body)).getJSONArray("recipes").getJSONObject(0);
                    Recipe fetched = new Recipe();
                    // "id" is required and throws when absent, while the other fields fall back to
                    // an empty string through optString.
                    fetched.setShortcode(o.getString("id"));
                    fetched.setRecipeName(o.optString("name"));
                    fetched.setIngredientsJson(o.optString("ingredients"));
                    fetched.setInstructionsJson(o.optString("directions"));
                    // the joined directions are split into the steps the directions row shows
                    fetched.setInstructions(fetched.getInstructions());
                    fetched.setThumbnail(o.optString("img"));
                    fetched.setServing(o.optString("duration"));
                    fetched.setServingCount(o.optString("serves"));
                    // Saved before showing, so the next visit finds the recipe in the store and
                    // skips the network.
                    main.appHelper.recipeDatabase.saveRecipes(new ArrayList<>(Arrays.asList(fetched)));
                    recipe = fetched;
                    recipeJson = o;
                    // The response can arrive after the user has left. show needs the fragment
                    // attached for getString and the activity, so it is skipped then, though the
                    // recipe is still stored.
                    if (isAdded())
                        show();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error is reported the same way as a failed request, through the
                    // no-internet status.
                    onFailure(statusCode, headers, body, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                if (isAdded())
                    status.setText(R.string.no_internet);
            }
        });
    }

    /** One itemTypes entry per row; ingredientPositions gives each ingredient row its index. */
    void show() {
        // optString with a null fallback gives null for a missing key, which is what the nativead
        // test below checks. With an empty recipeJson all three stay null.
        imageUrl = recipeJson.optString("image", null);
        deeplink = recipeJson.optString("deeplink", null);
        type = recipeJson.optString("type", null);
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();
        // The order of this array is the order of the rows on screen.
        for (String row : new String[]{"mainImg", "info", "comments", "calorie", "optionsStartCooking", "ingredientsTitle", "ingredients", "optionsMealPlan",
                "nativeAdmobAd", "directionsTitle", "directions", "nativead", "share", "RelatedTitle", "related", "explore", "dmca"}) {
            if (row.equals("ingredients")) {
                // Each ingredient gets its own row, with positions 0, 1, 2 and so on pointing into
                // getIngredients. Every other row gets position 0, so types and positions always
                // stay the same length.
                for (int i = 0; i < recipe.getIngredients().size(); i++) {
                    types.add(row);
                    positions.add(i);
                }
            } else if (!(row.startsWith("directions") && recipe.getSteps() == null) && !(row.equals("nativead") && (imageUrl == null || deeplink == null))) {
                types.add(row);
                positions.add(0);
            }
        }
        list.setLayoutManager(new LinearLayoutManager(main));
        final RecipeAdapter adapter = new RecipeAdapter(main, recipe, positions, types, main.selectedIndex, main.appHelper, recipe.hasImage(), main.fab,
                null, null, null, null, null, main.getSupportFragmentManager(), ImageLoader.getInstance(), null, this, null, null);
        list.setAdapter(adapter);
        // the native ad row's ad, unless the user is premium or ad-free
        if (!BaseValues.premiumTest && !BaseValues.removeAdsApp)
            new AdLoader.Builder(main, getString(R.string.native_admob_id)).forUnifiedNativeAd(ad -> adapter.setNativeAd(ad))
                    .build().loadAd(new AdRequest.Builder().build());
        status.setVisibility(View.GONE);
        main.setTitle(recipe.getRecipeName());
    }
}
