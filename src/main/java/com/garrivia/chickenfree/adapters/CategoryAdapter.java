/*
 * Shows a list of categories, one card per row, and handles tapping and long-pressing a card. Each
 * row reuses MealPlanAdapter.ViewHolder, filled from parallel arrays by position. Row 0 also shows
 * a header with count, which is also the number of rows. A tap builds a MealSection and opens the
 * grid screen, through the NavController or a manual fragment transaction depending on
 * BaseValues.allowRefresh, then records an analytics event. A long press asks for confirmation,
 * deletes the category from the FollowingStore, and reopens the offline destination so the list is
 * rebuilt.
 */
package com.garrivia.chickenfree.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.database.FollowingStore;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.glutenfree.R;

public class CategoryAdapter extends ArrayAdapter<String> {

    /**
     * imageUrls, categoryNames, subtitles and categoryIds are parallel arrays read by list
     * position, so each needs at least count entries.
     */
    String[] imageUrls;
    String[] categoryNames;
    String[] subtitles;
    /**
     * Row count reported to the list, independent of the objects array handed to ArrayAdapter;
     * also printed in the first row's header.
     */
    int count;
    Activity activity;
    String[] categoryIds;
    Context context;
    /**
     * Fetched from the ImageLoader singleton the first time getView needs it.
     */
    ImageLoader imageLoader;
    MainActivity mainActivity;
    FollowingStore store;

    public CategoryAdapter(Context context, int resource, String[] objects, String[] categories, String[] imageurls, String[] dates, BaseValues baseValues, int count, Activity activity, String[] categoryIds, String[] subtitles, String[] dayNumbs, MainActivity mainActivity, FollowingStore followingStore) {
        super(context, resource, objects);
        imageUrls = imageurls;
        this.count = count;
        this.activity = activity;
        this.context = context;
        this.categoryIds = categoryIds;
        this.categoryNames = categories;
        this.subtitles = subtitles;
        this.mainActivity = mainActivity;
        this.store = followingStore;

    }

    /**
     * Returning count instead of the superclass size makes the list ask for exactly count rows,
     * whatever the length of objects.
     */
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The holder is built once per inflated row and stored as the view's tag, so a recycled
        // convertView skips the findViewById lookups.
        final MealPlanAdapter.ViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.new_mealplanner_row_default_offline, null);
            viewHolder = new MealPlanAdapter.ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MealPlanAdapter.ViewHolder) convertView.getTag();
        }
        try {
            // Category rows have no dish, so the dish line is blanked on every bind, including for
            // recycled views.
            viewHolder.dishNameText.setText("");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Each field binds in its own try, so a null view or a position past an array's end
            // skips only that field while the rest of the row still fills.
            viewHolder.mealPlanNameText.setText(categoryNames[position].toUpperCase());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            viewHolder.timeText.setText(subtitles[position] + " ");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.imageLoader == null) {
            this.imageLoader = ImageLoader.getInstance();
        }
        // Each bind starts loading this row's URL into the thumbnail.
        this.imageLoader.displayImage(this.imageUrls[position], viewHolder.thumbnail);
        try {
            // The else branch is needed because a recycled view may still show the header: with
            // count 5, row 0 shows the header with "5" and rows 1 to 4 hide it.
            if (position != 0) {
                viewHolder.shoppingHeader.setVisibility(View.GONE);
            } else {
                viewHolder.shoppingHeader.setVisibility(View.VISIBLE);
                viewHolder.recipeCountText.setText("" + count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // This flag picks the navigation route; both routes pass the same "category"
                    // and "type" arguments.
                    if (BaseValues.allowRefresh) {
                        // The category name goes into the key and the id into the title.
                        MealSection category = new MealSection();
                        category.setKey(categoryNames[position]);
                        category.setTitle(categoryIds[position]);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category", category);
                        bundle.putString("type", "category");
                        ((MainActivity) context).navController.navigate(R.id.gridFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                    } else {
                        // Replaces the frame_container contents and pushes a back stack entry
                        // named after the category key, so Back returns to this list.
                        FragmentTransaction fragmentTransaction = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                        Fragment mFragment = new GridFragment();
                        try {
                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MealSection category = new MealSection();
                        category.setKey(categoryNames[position]);
                        category.setTitle(categoryIds[position]);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("category", category);
                        bundle.putString("type", "category");

                        mFragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.frame_container, mFragment);
                        fragmentTransaction.addToBackStack(category.getKey());
                        fragmentTransaction.commit();
                        Log.e("fragmenttransaction", "fragmenttransaction");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Tracking sits in its own try, so a navigation failure above does not stop the
                // event from being sent.
                try {
                    BaseValues.trackEvent("Offline Categories", "offline cat selected from offline list", BaseValues.simCountry, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        viewHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                try {

                    new AlertDialog.Builder(context).setTitle("Delete this category?").setMessage("Are you sure you want to delete this category?").setCancelable(true).setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // After deleting by name, the current destination is popped and
                                // the offline destination is opened again, so the list redraws
                                // without the deleted category.
                                store.deleteFollowing(categoryNames[position]);
                                ((MainActivity) context).navController.popBackStack();
                                ((MainActivity) context).navController.navigate(R.id.offlineFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning true consumes the long press, so the card's click listener does not
                // fire when the press is released.
                return true;
            }
        });

        // The same view is returned whether it was inflated or recycled.
        return convertView;
    }
}
