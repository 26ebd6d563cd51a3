// Stand-in for the lapism SearchView library's SearchItem: one suggestion row (icon, title, subtitle).
package com.lapism.searchview.widget;

import android.content.Context;

/**
 * This stub ignores the Context, and the subtitle is never set, so getSubtitle stays null.
 */
public class SearchItem {
    private int icon1;
    private CharSequence title = "", subtitle;

    public SearchItem(Context context) {}

    public void setIcon1Resource(int resId) { icon1 = resId; }
    public void setTitle(CharSequence title) { this.title = title; }
    public int getIcon1Resource() { return icon1; }
    public CharSequence getTitle() { return title; }
    public CharSequence getSubtitle() { return subtitle; }
}
