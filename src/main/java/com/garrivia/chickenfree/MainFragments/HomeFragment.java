/*
 * On its first onStart, shows the stored home for the current language, then asks the server for a
 * newer one, sending the stored version so an unchanged answer is dropped. A new answer stores the
 * home JSON and its categories before redrawing. show() turns the home JSON into model lists plus
 * a flat list of row types with parallel indexes that HomeAdapter reads, and feeds native ads to
 * the adapter as they load. The static fields outlive any one instance: one follows resume and
 * pause, and the other carries the scroll position from one view to the next.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.adapters.HomeAdapter;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.RecipeCategory;
import com.garrivia.chickenfree.models.RecipeFilter;
import com.garrivia.chickenfree.models.RecipeGroup;
import com.garrivia.glutenfree.R;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home feed: the stored home JSON of the current language and the categories it names, shown
 * through HomeAdapter, then refreshed from the server's home answer when it carries a new
 * version. Home JSON keys: hero, topChips (arrays as HomeAdapter reads them), categories (names
 * of stored categories), banners ({name, category, img, hideText}), categoryLists and
 * recipeLists ([{title, items}]) and featured ({title, items}); items are {name, category, img,
 * count, premiumflag}.
 */
public class HomeFragment extends Fragment {

    /** True while the home screen is resumed. */
    public static boolean isActive = false;
    /** The feed's scroll position, kept for the next home view while the activity lives. */
    public static Parcelable cachedState = null;

    RecyclerView list;
    TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_list, container, false);
        list = root.findViewById(R.id.screen_list);
        status = root.findViewById(R.id.screen_status);
        // The layout manager is set here because show() restores the saved scroll into it and
        // onDestroyView saves from it.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        return root;
    }

    /** Loads once MainActivity's onCreate is over: the nav host makes this screen before appHelper exists. */
    @Override
    public void onStart() {
        super.onStart();
        // A view kept across stop and start already has an adapter, so coming back neither redraws
        // nor fetches again.
        if (list.getAdapter() != null)
            return;
        BaseValues helper = ((MainActivity) getActivity()).appHelper;
        String stored = "";
        try {
            stored = helper.recipeDatabase.getHomeJson(BaseValues.language);
            if (!stored.isEmpty())
                show(new JSONObject(stored));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (BaseValues.checkNetwork(getActivity(), true))
            fetch(helper, stored.isEmpty() ? "" : helper.recipeDatabase.getHomeVersion(BaseValues.language));
        else if (stored.isEmpty())
            status.setText(R.string.no_internet);
    }

    /** Same request and storing as MainActivity.fetchHomeGrid; a new home is shown at once. */
    void fetch(final BaseValues helper, final String version) {
        String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=home&type=home"
                + (version.isEmpty() ? "" : "&hversion=" + version) + helper.buildQueryString();
        helper.getAsyncClient().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                try {
                    JSONObject answer = new JSONObject(new String(body));
                    // A matching version means the stored home is current, so nothing is saved or
                    // redrawn.
                    if (answer.getString("version").equals(version))
                        return;
                    JSONArray categories = answer.getJSONArray("category");
                    ArrayList<MealSection> meals = new ArrayList<>();
                    for (int i = 0; i < categories.length(); i++) {
                        // Each entry's "category" becomes the title, "name" the key and the
                        // "recipes" string the recipe JSON.
                        JSONObject c = categories.getJSONObject(i);
                        MealSection meal = new MealSection();
                        meal.setTitle(c.getString("category"));
                        meal.setKey(c.getString("name"));
                        meal.setRecipesJson(c.getString("recipes"));
                        meals.add(meal);
                    }
                    helper.recipeDatabase.saveHome(answer.getJSONObject("home"), answer.getString("version"), BaseValues.language);
                    // Categories are saved before show() runs, because show() looks the home's
                    // category names up in the store.
                    helper.recipeDatabase.saveCategories(meals);
                    if (isAdded())
                        show(answer.getJSONObject("home"));
                } catch (Exception e) {
                    // A malformed answer is only logged, and whatever home was already drawn
                    // stays.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // A failure sets the no-internet text only when no home has been drawn.
                if (isAdded() && list.getAdapter() == null)
                    status.setText(R.string.no_internet);
            }
        });
    }

    /**
     * Rows: hero 11, chips 12, featured 145, then category 3, native ad 17 (unless the user is premium or ad-free),
     * banner 4, category list 13 and banner list 14 in turn.
     */
    void show(JSONObject home) throws Exception {
        MainActivity main = (MainActivity) getActivity();
        // array() turns missing keys into empty arrays, so a home without a section simply gets no
        // rows for it.
        JSONArray hero = array(home, "hero"), chips = array(home, "topChips"), names = array(home, "categories");
        JSONArray bannerJson = array(home, "banners"), categoryListJson = array(home, "categoryLists"), recipeListJson = array(home, "recipeLists");
        ArrayList<String> categoryNames = new ArrayList<>();
        for (int i = 0; i < names.length(); i++)
            categoryNames.add(names.getString(i));
        // The database is not queried when no names are listed.
        ArrayList<MealSection> categories = categoryNames.isEmpty() ? new ArrayList<MealSection>() : main.appHelper.recipeDatabase.getCategoriesByNames(categoryNames);
        ArrayList<RecipeFilter> banners = new ArrayList<>();
        for (int i = 0; i < bannerJson.length(); i++) {
            // optString gives "" and optBoolean gives false for missing fields, so an incomplete
            // banner is still added.
            RecipeFilter banner = new RecipeFilter();
            banner.setName(bannerJson.getJSONObject(i).optString("name"));
            banner.setCategory(bannerJson.getJSONObject(i).optString("category"));
            banner.setImage(bannerJson.getJSONObject(i).optString("img"));
            banner.setHideText(bannerJson.getJSONObject(i).optBoolean("hideText"));
            banners.add(banner);
        }
        ArrayList<RecipeCategory> categoryLists = new ArrayList<>();
        for (int i = 0; i < categoryListJson.length(); i++) {
            RecipeCategory group = new RecipeCategory();
            group.setTitle(categoryListJson.getJSONObject(i).optString("title"));
            group.setMeals(items(categoryListJson.getJSONObject(i)));
            categoryLists.add(group);
        }
        ArrayList<RecipeGroup> recipeLists = new ArrayList<>();
        for (int i = 0; i < recipeListJson.length(); i++)
            recipeLists.add(group(recipeListJson.getJSONObject(i)));
        RecipeGroup featured = home.has("featured") ? group(home.getJSONObject("featured")) : null;

        // The two lists run in parallel: entry k gives HomeAdapter row k's type and the index into
        // that type's list.
        ArrayList<Integer> types = new ArrayList<>(), indexes = new ArrayList<>();
        if (hero.length() > 0)
            row(types, indexes, 11, 0);
        if (chips.length() > 0)
            row(types, indexes, 12, 0);
        if (featured != null)
            row(types, indexes, 145, 0);
        // rows is the length of the longest list, and each pass adds the i-th element of every
        // list that still has one; for example, 2 categories and 1 banner with ads give 3, 17, 4,
        // 3, 17.
        int rows = Math.max(Math.max(categories.size(), banners.size()), Math.max(categoryLists.size(), recipeLists.size()));
        boolean ads = !BaseValues.premiumTest && !BaseValues.removeAdsApp;
        for (int i = 0; i < rows; i++) {
            if (i < categories.size())
                row(types, indexes, 3, i);
            // One ad row is added per pass, with index i, even in passes where every other list
            // has run out.
            if (ads)
                row(types, indexes, 17, i);
            if (i < banners.size())
                row(types, indexes, 4, i);
            if (i < categoryLists.size())
                row(types, indexes, 13, i);
            if (i < recipeLists.size())
                row(types, indexes, 14, i);
        }
        final HomeAdapter adapter = new HomeAdapter(hero, chips, categories, banners, types.size(), types, indexes, null, null, null, null,
                main.getSupportFragmentManager(), ImageLoader.getInstance(), getLayoutInflater(), 0, main,
                BaseValues.premiumTest || BaseValues.removeAdsApp, getResources().getDisplayMetrics().widthPixels,
                categoryLists, recipeLists, null, new ArrayList<UnifiedNativeAd>(), featured, main.navController);
        list.setAdapter(adapter);
        // Up to rows ads are requested, one per ad row; each ad that arrives is added to the
        // shared list and given to the adapter again.
        if (ads) {
            final ArrayList<UnifiedNativeAd> loaded = new ArrayList<>();
            new AdLoader.Builder(main, getString(R.string.native_admob_id)).forUnifiedNativeAd(ad -> {
                loaded.add(ad);
                adapter.setNativeAds(loaded);
            }).build().loadAds(new AdRequest.Builder().build(), rows);
        }
        // The status stays visible only when the home produced no rows at all.
        status.setVisibility(types.isEmpty() ? View.VISIBLE : View.GONE);
        if (cachedState != null)
            list.getLayoutManager().onRestoreInstanceState(cachedState);
    }

    static JSONArray array(JSONObject o, String key) {
        // optJSONArray returns null for a missing or non-array value, and that is replaced by an
        // empty array.
        JSONArray a = o.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static void row(ArrayList<Integer> types, ArrayList<Integer> indexes, int type, int index) {
        // Both lists always grow together, keeping them the same length.
        types.add(type);
        indexes.add(index);
    }

    static RecipeGroup group(JSONObject o) throws Exception {
        RecipeGroup group = new RecipeGroup();
        group.setTitle(o.optString("title"));
        group.setMeals(items(o));
        return group;
    }

    /** A list's items as HomeAdapter reads them: key label, title id or link, notes image, divider count, category flag. */
    static ArrayList<MealSection> items(JSONObject o) throws Exception {
        ArrayList<MealSection> meals = new ArrayList<>();
        JSONArray items = array(o, "items");
        for (int i = 0; i < items.length(); i++) {
            MealSection meal = new MealSection();
            meal.setKey(items.getJSONObject(i).optString("name"));
            meal.setTitle(items.getJSONObject(i).optString("category"));
            meal.setNotes(items.getJSONObject(i).optString("img"));
            meal.setDivider(items.getJSONObject(i).optString("count"));
            // A missing premiumflag defaults to "all".
            meal.setCategory(items.getJSONObject(i).optString("premiumflag", "all"));
            meals.add(meal);
        }
        return meals;
    }

    @Override
    public void onResume() {
        super.onResume();
        // True only between onResume and onPause.
        isActive = true;
        getActivity().setTitle(R.string.app_name);
        // The other tabs fade the bottom bar out; home brings it back.
        ((MainActivity) getActivity()).toggleBottomBar(false, true, true);
    }

    @Override
    public void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Saved into a static field, so the next HomeFragment view restores this scroll position;
        // nothing clears it after use.
        cachedState = list.getLayoutManager().onSaveInstanceState();
        super.onDestroyView();
    }
}
