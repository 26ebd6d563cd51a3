// Stand-in for the lapism SearchView library's search history, kept (newest first) in the app's preferences.
package com.lapism.searchview.database;

import android.content.Context;
import android.content.SharedPreferences;
import com.lapism.searchview.widget.SearchItem;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps only titles, newest first, as JSON in SharedPreferences rather than in the library's
 * SQLite database, so items read back carry no icon or subtitle.
 */
public class SearchHistoryTable {
    private final Context context;
    private final SharedPreferences prefs;

    public SearchHistoryTable(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("searchview_history", Context.MODE_PRIVATE);
    }

    public void addItem(SearchItem item) {
        String title = item.getTitle().toString();
        JSONArray next = new JSONArray().put(title);
        for (SearchItem old : getAllItems()) if (!old.getTitle().toString().equals(title)) next.put(old.getTitle().toString());
        prefs.edit().putString("items", next.toString()).apply();
    }

    public List<SearchItem> getAllItems() {
        List<SearchItem> items = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(prefs.getString("items", "[]"));
            for (int i = 0; i < a.length(); i++) {
                SearchItem item = new SearchItem(context);
                item.setTitle(a.getString(i));
                items.add(item);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return items;
    }
}
