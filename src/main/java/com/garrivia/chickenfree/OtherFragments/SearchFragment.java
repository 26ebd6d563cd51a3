/*
 * Shows the stored searches and keywords from RecipeStore as one list and opens results through
 * MainActivity.showSearchResults. The list is read once when the view is made, with excluded pages
 * removed.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.database.RecipeStore;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;

/**
 * Recent searches and the server's keywords; a tapped one or a typed query opens its results.
 */
public class SearchFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search, container, false);
        final MainActivity activity = (MainActivity) getActivity();
        RecipeStore store = activity.appHelper.recipeStore;
        store.open();
        ArrayList<String> history = store.getSearchHistory();
        // removeAll drops every entry equal to an excluded page, not just the first.
        history.removeAll(store.getExcludedPages());
        store.close();
        final EditText input = rootView.findViewById(R.id.search_input);
        input.setHint(R.string.search_hint);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Blank or whitespace-only input is ignored, yet the key press is still consumed. The
            // query is passed untrimmed.
            if (input.getText().toString().trim().length() > 0)
                activity.showSearchResults(input.getText().toString(), false, false);
            return true;
        });
        ListView list = rootView.findViewById(R.id.search_list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, history));
        // The position indexes history, the same list the adapter shows.
        list.setOnItemClickListener((parent, view, position, id) -> activity.showSearchResults(history.get(position), false, false));
        return rootView;
    }
}
