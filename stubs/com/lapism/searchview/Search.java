// Stand-in for the lapism SearchView library's listener interfaces.
package com.lapism.searchview;

public class Search {
    public interface OnMicClickListener { void onMicClick(); }
    public interface OnLogoClickListener { void onLogoClick(); }
    public interface OnOpenCloseListener { void onOpen(); void onClose(); }
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(CharSequence query);
        void onQueryTextChange(CharSequence newText);
    }
}
