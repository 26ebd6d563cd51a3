/*
 * Fills the recipes list from one of three places, chosen by type. Favourites and forks are read
 * page by page from RecipeDatabase, and a collection from CollectionStore. Categories and searches
 * show their cached JSON at once and then refresh from the server when online. Every path ends in
 * show(), which rebuilds the layout manager and adapter from the current recipes and chips. A
 * server answer is saved with saveCategory before it is drawn, so the next visit starts from the
 * cache. A tap hands the whole list and the index to MainActivity before navigating.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.adapters.CategoryGridAdapter;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.database.RecipeDatabase;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A grid of recipe cards from the source its "type" names: "category" (the server's category
 * answer, cached per language), "search" / "search-deeplink" (the server's search answer, cached
 * under the search key), "favourites", "forks" (stored lists) or "categorycollection" (the
 * collection named by the category's key). A category's top chips come first, then, unless the
 * user is premium or ad-free, an ad card (MainActivity.adSize, one cell), through CategoryGridAdapter.
 */
public class GridFragment extends Fragment {

    MainActivity main;
    MealSection category;
    String type;
    RecyclerView list;
    TextView status;
    /**
     * Replaced, not appended to, by every loader except the favourites and forks loop; the card
     * adapter and open() both index into it.
     */
    ArrayList<Recipe> recipes = new ArrayList<>();
    /**
     * Stays empty unless show(String, String) parses a valid chip array.
     */
    JSONArray chips = new JSONArray();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_list, container, false);
        list = root.findViewById(R.id.screen_list);
        status = root.findViewById(R.id.screen_status);
        main = (MainActivity) getActivity();
        category = (MealSection) getArguments().getSerializable("category");
        type = getArguments().getString("type");
        RecipeDatabase store = main.appHelper.recipeDatabase;
        if (type.equals("favourites") || type.equals("forks")) {
            boolean favourites = type.equals("favourites");
            // Pages are read from 0 until that page's has-more check returns false; a null page is
            // skipped and does not end the loop.
            for (int page = 0; ; page++) {
                ArrayList<Recipe> recipePage = favourites ? store.getFavouritePage(page) : store.getForkPage(page);
                if (recipePage != null)
                    recipes.addAll(recipePage);
                if (!(favourites ? store.hasMoreFavouritePages(page) : store.hasForks(page)))
                    break;
            }
            show();
        } else if (type.equals("categorycollection")) {
            ArrayList<Recipe> collected = main.appHelper.collectionStore.getRecipesInCollection(category.getKey());
            // A null result keeps the empty list, so show() displays the empty text.
            if (collected != null)
                recipes = collected;
            show();
        } else {
            // The cache is looked up for page 0, keyed by the category title, the type and the
            // current language.
            String cached = store.getCategoryRecipeList(category.getTitle(), type, BaseValues.language, 0);
            // Cached cards are drawn at once, and a later successful fetch redraws over them.
            if (cached != null && !cached.isEmpty())
                show(cached, store.getCategoryTopChips(category.getTitle(), type, BaseValues.language));
            // Offline, the no-internet text replaces the status only when nothing cached was
            // shown.
            if (BaseValues.checkNetwork(main, true))
                fetch(store);
            else if (cached == null || cached.isEmpty())
                status.setText(R.string.no_internet);
        }
        return root;
    }

    /** The category query MainActivity.downloadCategory sends; searches send type=search. */
    void fetch(final RecipeDatabase store) {
        // Any type containing "search", such as "search-deeplink", asks for type=search, and every
        // other type asks for category; the category title is URL-encoded as the page value.
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT))
                + "?type=" + (type.contains("search") ? "search" : "category") + "&page=" + URLEncoder.encode(category.getTitle())
                + main.appHelper.buildQueryString();
        main.appHelper.getAsyncClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    JSONObject answer = new JSONObject(new String(body));
                    // The header and footer carry the recipes and chip JSON strings into
                    // saveCategory and show(); a missing topChips becomes "", which show() turns
                    // into no chips.
                    category.setHeader(answer.getJSONArray("recipes").toString());
                    category.setFooter(answer.has("topChips") ? answer.getJSONArray("topChips").toString() : "");
                    store.saveCategory(category, type, BaseValues.language, 0);
                    // The answer can arrive after the fragment has left its activity; it is still
                    // cached, but drawing is skipped then.
                    if (isAdded())
                        show(category.getHeader(), category.getFooter());
                } catch (Exception e) {
                    // an answer without recipes leaves what was shown, or the empty grid
                    e.printStackTrace();
                    if (isAdded() && recipes.isEmpty())
                        show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // A failure sets the no-internet text only when no cards are listed, so cached
                // cards stay visible.
                if (isAdded() && recipes.isEmpty())
                    status.setText(R.string.no_internet);
            }
        });
    }

    /** recipesJson: [{recipeCode, recipeName, recipeImg}]; chipsJson: [{name, category}] or null. */
    void show(String recipesJson, String chipsJson) {
        MealSection section = new MealSection();
        section.setRecipesJson(recipesJson);
        // The recipe JSON is parsed by MealSection, and its list replaces recipes.
        recipes = section.getRecipes();
        try {
            // new JSONArray throws on a null or empty string, so a missing chip string leaves an
            // empty chip array.
            chips = new JSONArray(chipsJson);
        } catch (Exception e) {
            chips = new JSONArray();
        }
        show();
    }

    void show() {
        final int span = BaseValues.isPhone ? 2 : 3;
        GridLayoutManager layout = new GridLayoutManager(main, span);
        RecyclerView.Adapter<?> adapter = new RecipeCards();
        final ArrayList<String> top = new ArrayList<>();
        // The chip row comes first and the ad row second; each gets id 0 through nCopies.
        if (chips.length() > 0)
            top.add("topChipList");
        if (!BaseValues.premiumTest && !BaseValues.removeAdsApp)
            top.add("nativeAD");
        // ConcatAdapter puts these rows ahead of the cards; for example, chips plus an ad give top
        // ["topChipList", "nativeAD"], and recipe i then sits at position i+2.
        if (!top.isEmpty()) {
            adapter = new ConcatAdapter(new CategoryGridAdapter(new ArrayList<PlannerImage>(), chips, top,
                    new ArrayList<>(Collections.nCopies(top.size(), 0)), type, new int[4], null, null, null, main.getSupportFragmentManager(), ImageLoader.getInstance(),
                    null, false, main, category, recipes.size(), 0, main.appHelper, false, new ArrayList<UnifiedNativeAd>(), main), adapter);
            layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Only the chip row spans the full width; the ad row and the cards take one
                    // cell each.
                    return position < top.size() && top.get(position).equals("topChipList") ? span : 1;
                }
            });
        }
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        status.setText(R.string.grid_empty);
        // The empty text depends only on recipes, not on the chip or ad rows.
        status.setVisibility(recipes.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Opens a card's recipe, leaving this list as the recipe screen's related recipes. */
    void open(int position) {
        // The list and index are stored on MainActivity before navigating, because the recipe
        // screen reads them from there.
        main.favoriteRecipes = recipes;
        main.selectedIndex = position;
        Bundle args = new Bundle();
        args.putSerializable("recipe", recipes.get(position));
        // allowRefresh chooses the navigation graph; otherwise the fragment is swapped in through
        // MainActivity.replaceFragment, with the recipe name passed along.
        if (BaseValues.allowRefresh) {
            main.navController.navigate(R.id.recipeFragmentDestination, args,
                    new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
        } else {
            Fragment fragment = new RecipeFragment();
            fragment.setArguments(args);
            MainActivity.replaceFragment(fragment, recipes.get(position).getRecipeName(), main.getSupportFragmentManager(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again on every resume, because other screens change the activity title.
        main.setTitle(category.getKey());
    }

    /**
     * Positions here are local to this adapter and start at 0, even when ConcatAdapter puts rows
     * ahead of it.
     */
    class RecipeCards extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return recipes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_recipe_card, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Recipe recipe = recipes.get(position);
            ((TextView) holder.itemView.findViewById(R.id.grid_recipe_name)).setText(recipe.getRecipeName());
            ImageLoader.getInstance().displayImage(recipe.getMediumThumbnail(), (ImageView) holder.itemView.findViewById(R.id.grid_recipe_image));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getBindingAdapterPosition is local to RecipeCards, so it indexes recipes
                    // directly despite the rows above, and it is read at click time rather than
                    // when the card was bound.
                    open(holder.getBindingAdapterPosition());
                }
            });
        }
    }
}
