/*
 * Lists the saved shopping items grouped by recipe and writes each change back through
 * ShoppingDao. The dao is opened when the view is made and closed in onDestroyView, so the
 * listeners here run while it is open. show rebuilds the whole layout from getAll. Deleting an
 * item, a recipe or everything calls it again, while ticking a box only writes its new state.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.base.ShoppingDao;
import com.garrivia.chickenfree.base.ShoppingItem;
import com.garrivia.glutenfree.R;

import java.util.List;

/**
 * The shopping list from ShoppingDao, one group per recipe: an item can be checked or removed,
 * a recipe's items removed together, or the whole list cleared.
 */
public class ShoppingList extends Fragment {

    ShoppingDao dao;
    LinearLayout items;
    TextView status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.shopping_list, container, false);
        items = root.findViewById(R.id.shopping_items);
        status = root.findViewById(R.id.screen_status);
        // A new dao is made for each view, and it lives until onDestroyView closes it.
        dao = new ShoppingDao(getActivity());
        dao.open();
        root.findViewById(R.id.shopping_delete_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dao.deleteAll();
                show();
            }
        });
        show();
        return root;
    }

    /** getAll joins a recipe's items and their check states ("0"/"1") with commas, in the same order. */
    void show() {
        // Clearing first keeps repeated calls from stacking the old rows under the new ones.
        items.removeAllViews();
        List<ShoppingItem> all = dao.getAll();
        // The status text shows only when nothing is saved.
        status.setVisibility(all.isEmpty() ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (ShoppingItem item : all) {
            final String recipeName = item.getRecipeName();
            View header = inflater.inflate(R.layout.shopping_recipe_row, items, false);
            ((TextView) header.findViewById(R.id.shopping_recipe_name)).setText(recipeName);
            header.findViewById(R.id.shopping_recipe_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dao.deleteByRecipe(recipeName);
                    show();
                }
            });
            items.addView(header);
            // lines and checks are split in step: the check at index i belongs to the item at
            // index i.
            String[] lines = item.getList().split(","), checks = item.getCheckBool().split(",");
            for (int i = 0; i < lines.length; i++) {
                final String line = lines[i];
                View row = inflater.inflate(R.layout.shopping_item_row, items, false);
                CheckBox check = row.findViewById(R.id.shopping_item_check);
                check.setText(line);
                // A check state past the end of checks, or anything but "1", leaves the box
                // unticked. The state is set before the listener is added, so filling the row
                // writes nothing back.
                check.setChecked(i < checks.length && checks[i].equals("1"));
                check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // The item is found by its recipe name and its text, not by its position.
                        dao.updateCheckState(recipeName, line, checked ? "1" : "0");
                    }
                });
                row.findViewById(R.id.shopping_item_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dao.deleteFromList(recipeName, line);
                        show();
                    }
                });
                items.addView(row);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle(R.string.shop_list_title);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the open in onCreateView; the next view opens a new dao.
        dao.close();
        super.onDestroyView();
    }
}
