// Stand-in for the lapism SearchView library's SearchView: a search bar (logo, text, mic) over a list of suggestions it filters as the text changes.
package com.lapism.searchview.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.garrivia.glutenfree.R;
import com.lapism.searchview.Search;

/**
 * Unlike the library, this stub builds its bar and list from plain views in code, with no
 * animation. open ignores its MenuItem and shows the view and list, while close hides only the
 * list and the keyboard and leaves the view itself visible. Each text change refilters the adapter
 * before it tells the query listener. Submit acts only on non-blank text; when there is no
 * listener, or the listener returns false, it sets the same text again, which refilters.
 */
public class SearchView extends FrameLayout implements View.OnClickListener {
    private final EditText text;
    private final ImageView logo, mic;
    private final RecyclerView list;
    private SearchAdapter adapter;
    private boolean opened;
    private Search.OnQueryTextListener queryListener;
    private Search.OnOpenCloseListener openCloseListener;
    private Search.OnMicClickListener micListener;
    private Search.OnLogoClickListener logoListener;

    public SearchView(Context context) { this(context, null); }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout bar = new LinearLayout(context);
        logo = icon(android.R.drawable.ic_menu_search);
        text = new EditText(context);
        text.setSingleLine();
        text.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mic = icon(android.R.drawable.ic_btn_speak_now);
        mic.setId(R.id.search_imageView_mic);
        bar.addView(logo);
        bar.addView(text, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mic);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setVisibility(GONE);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.addView(bar);
        column.addView(list);
        addView(column);
        text.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) adapter.filter(s);
                if (queryListener != null) queryListener.onQueryTextChange(s);
            }
            @Override public void afterTextChanged(Editable s) {}
        });
        text.setOnEditorActionListener((v, action, event) -> { submit(); return true; });
        text.setOnFocusChangeListener((v, focused) -> { if (focused) open(null); });
        setFocusableInTouchMode(true); // the bar, not its text field, takes a window's first focus: the search opens only when tapped
    }

    private ImageView icon(int resId) {
        ImageView v = new ImageView(getContext());
        v.setImageResource(resId);
        v.setOnClickListener(this);
        return v;
    }

    private void submit() {
        CharSequence query = text.getText();
        if (TextUtils.getTrimmedLength(query) > 0 && (queryListener == null || !queryListener.onQueryTextSubmit(query.toString())))
            text.setText(query);
    }

    @Override
    public void onClick(View v) {
        if (v == mic && micListener != null) micListener.onMicClick();
        else if (v == logo && logoListener != null) logoListener.onLogoClick();
    }

    public void setHint(CharSequence hint) { text.setHint(hint); }
    public void setHint(int resId) { text.setHint(resId); }
    public void setMicIcon(int resId) { mic.setImageResource(resId); }
    public void setOnMicClickListener(Search.OnMicClickListener l) { micListener = l; }
    public void setOnLogoClickListener(Search.OnLogoClickListener l) { logoListener = l; }
    public void setOnOpenCloseListener(Search.OnOpenCloseListener l) { openCloseListener = l; }
    public void setOnQueryTextListener(Search.OnQueryTextListener l) { queryListener = l; }

    public void setAdapter(SearchAdapter a) {
        adapter = a;
        a.filter(text.getText());
        list.setAdapter(a);
    }

    /** Opens the search: the suggestions show and the text takes focus. */
    public void open(MenuItem item) {
        if (opened) return;
        opened = true;
        setVisibility(VISIBLE);
        list.setVisibility(VISIBLE);
        text.requestFocus();
        if (openCloseListener != null) openCloseListener.onOpen();
    }

    /** Closes the search: the suggestions hide and the keyboard goes. */
    public void close() {
        if (!opened) return;
        opened = false;
        list.setVisibility(GONE);
        text.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (openCloseListener != null) openCloseListener.onClose();
    }
}
