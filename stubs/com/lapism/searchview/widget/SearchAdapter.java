// Stand-in for the lapism SearchView library's SearchAdapter: lists history and suggestions whose title holds the query.
package com.lapism.searchview.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.lapism.searchview.database.SearchHistoryTable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * In this stub, filter lists history titles first and then suggestions whose title is not already
 * in history, keeping those whose lowercased title contains the trimmed, lowercased query, so an
 * empty query keeps them all. Rows are built in code and show only the icon and title, not the
 * subtitle the library's rows bind.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.Holder> {
    public interface OnSearchItemClickListener { void onSearchItemClick(int position, CharSequence title, CharSequence subtitle); }

    private final Context context;
    private List<SearchItem> suggestions = new ArrayList<>();
    final List<SearchItem> results = new ArrayList<>();
    private OnSearchItemClickListener listener;

    public SearchAdapter(Context context) { this.context = context; }

    public void setSuggestionsList(List<SearchItem> list) { suggestions = list; filter(""); }
    public void setOnSearchItemClickListener(OnSearchItemClickListener l) { listener = l; }

    void filter(CharSequence query) {
        String key = query.toString().trim().toLowerCase(Locale.ROOT);
        Map<String, SearchItem> all = new LinkedHashMap<>();
        for (SearchItem i : new SearchHistoryTable(context).getAllItems()) all.put(i.getTitle().toString(), i);
        for (SearchItem i : suggestions) all.putIfAbsent(i.getTitle().toString(), i);
        results.clear();
        for (Map.Entry<String, SearchItem> e : all.entrySet())
            if (e.getKey().toLowerCase(Locale.ROOT).contains(key)) results.add(e.getValue());
        notifyDataSetChanged();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon; final TextView title;
        Holder(LinearLayout row, ImageView icon, TextView title) { super(row); this.icon = icon; this.title = title; }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        ImageView icon = new ImageView(context);
        TextView title = new TextView(context);
        title.setPadding(pad, 0, 0, 0);
        row.addView(icon);
        row.addView(title);
        Holder h = new Holder(row, icon, title);
        row.setOnClickListener(v -> {
            int p = h.getBindingAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION)
                listener.onSearchItemClick(p, results.get(p).getTitle(), results.get(p).getSubtitle());
        });
        return h;
    }

    @Override
    public void onBindViewHolder(Holder h, int position) {
        SearchItem item = results.get(position);
        h.icon.setImageResource(item.getIcon1Resource());
        h.title.setText(item.getTitle());
    }

    @Override public int getItemCount() { return results.size(); }
}
