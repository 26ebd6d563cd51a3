/*
 * Reads the user's collections from CollectionStore and puts the favourites and forks tiles in
 * front of them. It then gives CategoryGridAdapter a parallel list of row types and ids whose
 * first entry is a full-width top card. Adapter position p above zero shows tile p-1. The empty
 * text depends only on the user's own collections, because the two fixed tiles are always added.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.adapters.CategoryGridAdapter;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.database.CollectionStore;
import com.garrivia.chickenfree.database.RecipeDatabase;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.glutenfree.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The favourites and forks tiles, then the user's collections, empty ones included, as
 * CategoryGridAdapter tiles under its "Your collections" card; a tile opens its recipes.
 */
public class CollectionsFragment extends Fragment {

    /**
     * Read from the "category" argument; its key becomes the activity title on every resume.
     */
    MealSection category;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_list, container, false);
        RecyclerView list = root.findViewById(R.id.screen_list);
        TextView status = root.findViewById(R.id.screen_status);
        MainActivity main = (MainActivity) getActivity();
        category = (MealSection) getArguments().getSerializable("category");
        CollectionStore store = main.appHelper.collectionStore;
        // A null result from the store is treated as no collections.
        ArrayList<PlannerImage> collections = store.getCollections(true, null);
        if (collections == null)
            collections = new ArrayList<>();
        // This is counted before the two fixed tiles go in, so it is the user's own collections
        // only; for example, 3 stored collections give own 3 and 5 tiles.
        int own = collections.size();
        RecipeDatabase recipes = main.appHelper.recipeDatabase;
        // Inserting at 0 and then at 1 keeps favourites first and forks second, and moves the
        // user's collections to index 2 onward.
        collections.add(0, tile(BaseValues.favTilesTitle, "recipes-app.example/favourites", "favred", recipes.countFavourites()));
        collections.add(1, tile(BaseValues.importTitle, "recipes-app.example/viewforks", "fork2", recipes.countForks()));
        ArrayList<String> types = new ArrayList<>();
        ArrayList<Integer> ids = new ArrayList<>();
        types.add("topCard");
        ids.add(0);
        // Each id indexes the collections list, so the row after the top card maps to
        // collections.get(0); the top card also gets id 0.
        for (int i = 0; i < collections.size(); i++) {
            types.add("collection");
            ids.add(i);
        }
        final int span = BaseValues.isPhone ? 2 : 3;
        GridLayoutManager layout = new GridLayoutManager(main, span);
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the top card and spans the whole row; each tile takes one cell,
                // which gives two columns on phones and three otherwise.
                return position == 0 ? span : 1;
            }
        });
        list.setLayoutManager(layout);
        list.setAdapter(new CategoryGridAdapter(collections, new JSONArray(), types, ids, getArguments().getString("type"), new int[4], null, null, null,
                main.getSupportFragmentManager(), ImageLoader.getInstance(), this, false, main, category, store.getCollectedRecipeCount(),
                own, main.appHelper, false, new ArrayList<UnifiedNativeAd>(), main));
        status.setText(R.string.collections_empty);
        status.setVisibility(own == 0 ? View.VISIBLE : View.GONE);
        return root;
    }

    /** A tile the adapter opens through its link, with its recipe count. */
    static PlannerImage tile(String label, String link, String drawable, int count) {
        // The fields are reused: the caption holds the link, the tag the drawable name and the
        // position the recipe count.
        PlannerImage tile = new PlannerImage();
        tile.setLabel(label);
        tile.setCaption(link);
        tile.setTag(drawable);
        tile.setPosition(count);
        return tile;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(category.getKey());
    }
}
