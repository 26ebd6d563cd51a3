/*
 * Shows meal plan rows and offers per-row actions through a small options dialog. getView fills
 * each row from parallel arrays by position. It hides the date line when the subtitle is empty,
 * dims rows marked with the past-reminders string, and puts a header with recipeCount on row 0.
 * Tapping a card opens a dialog with two choices. One deletes the plan through MealPlannerDao and
 * reloads the planner screen. The other opens the recipe named by recipeIds, using the
 * NavController or a manual fragment transaction depending on BaseValues.allowRefresh. The nested
 * ViewHolder is also used by CategoryAdapter.
 */
package com.garrivia.chickenfree.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavOptions;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.OtherFragments.MealPlannerFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.MealPlannerDao;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;

public class MealPlanAdapter extends ArrayAdapter<String> {

    /**
     * imageUrls, mealPlanNames, dishNames, dates and recipeIds are parallel arrays read by
     * position, and subtitles is indexed the same way.
     */
    String[] imageUrls;
    String[] mealPlanNames;
    String[] dishNames;
    String[] dates;
    ArrayList<String> subtitles;
    /**
     * count sets how many rows the list shows; recipeCount is the number in the header and also
     * decides whether past rows are dimmed.
     */
    int count;
    Activity activity;
    Context context;
    String[] recipeIds;
    ImageLoader imageLoader;
    MainActivity mainActivity;
    int recipeCount;

    public MealPlanAdapter(Context context, int resource, String[] objects, String[] mealPlanName, String[] imageurls, String[] recipeIds, BaseValues baseValues, int count, Activity activity, String[] dishNames, String[] dates, String[] dayNumbs, MainActivity mainActivity, ArrayList<String> subtitles, int type, int recipeCount) {
        super(context, resource, objects);
        imageUrls = imageurls;
        this.recipeIds = recipeIds;
        this.count = count;
        this.activity = activity;
        this.context = context;
        this.dishNames = dishNames;
        this.mealPlanNames = mealPlanName;
        this.dates = dates;
        this.subtitles = subtitles;
        this.mainActivity = mainActivity;
        this.recipeCount = recipeCount;
    }

    /**
     * The list asks for exactly count rows, regardless of the objects array passed to the
     * superclass.
     */
    @Override
    public int getCount() {
        return count;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // The holder is created with each inflated view and kept as its tag, so a recycled row
        // reuses its view lookups.
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.new_mealplanner_row_default, null);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        try {
            viewHolder.dishNameText.setText(dishNames[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            viewHolder.mealPlanNameText.setText(mealPlanNames[position]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Rows are dimmed only when both conditions hold: with the past-reminders date and
            // recipeCount 3 the alpha is 0.3, and with recipeCount 0 it stays 1. The else branch
            // restores full opacity on recycled views.
            if (dates[position].equals(context.getString(R.string.new_past_reminders)) && recipeCount > 0) {
                viewHolder.container.setAlpha(0.3f);
            } else {
                viewHolder.container.setAlpha(1f);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // An empty subtitle hides the date line (GONE) so it takes no space, and the text is
            // cleared so a recycled view shows nothing stale.
            if (!subtitles.get(position).isEmpty()) {
                viewHolder.dateText.setText(subtitles.get(position));
                viewHolder.dateText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.dateText.setText("");
                viewHolder.dateText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The singleton is fetched on first use, and loading happens inside the try, so a
            // failure leaves only the thumbnail unset.
            if (this.imageLoader == null) {
                this.imageLoader = ImageLoader.getInstance();
            }
            this.imageLoader.displayImage(this.imageUrls[position], viewHolder.thumbnail);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Only row 0 shows the header with recipeCount; the other rows hide it explicitly,
            // because a recycled view may still have it visible.
            if (position != 0) {
                viewHolder.shoppingHeader.setVisibility(View.GONE);
            } else {
                viewHolder.shoppingHeader.setVisibility(View.VISIBLE);
                viewHolder.recipeCountText.setText("" + recipeCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewHolder.card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new options dialog is built on each tap, and its buttons are looked up only
                // after setContentView has inflated the options layout.
                final Dialog dialog = new Dialog(activity);
                dialog.setCancelable(true);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.meal_planner_options);
                dialog.show();
                TextView editImport = (TextView) dialog.findViewById(R.id.edit_import);
                TextView deleteRecipe = (TextView) dialog.findViewById(R.id.delete_recipe);
                deleteRecipe.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // The dialog is dismissed before the database work and navigation, so
                            // it does not stay on top of the reloaded screen.
                            dialog.dismiss();
                            // The DAO must be opened before deleteByTitle and is closed right
                            // after; the plan is matched by its displayed name, not by an id.
                            MealPlannerDao mealPlannerDao = new MealPlannerDao(context);
                            mealPlannerDao.open();
                            mealPlannerDao.deleteByTitle(mealPlanNames[position]);
                            mealPlannerDao.close();
                            // The delete above runs even when mainActivity is null; only the
                            // snackbar and the screen reload depend on it.
                            if (mainActivity != null) {
                                mainActivity.showSnackbar(context.getString(R.string.mealplan_deleted), false, null, "", "");
                                if (BaseValues.allowRefresh) {
                                    ((MainActivity) context).navController.navigate(R.id.mealPlanFragmentDestination, null, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                                } else {
                                    // Pops the current entry, then replaces the frame with a fresh
                                    // MealPlannerFragment under the planner title, so the deleted
                                    // plan no longer appears.
                                    FragmentTransaction transaction = mainActivity.getSupportFragmentManager().beginTransaction();
                                    transaction.replace(R.id.frame_container, new MealPlannerFragment());
                                    (mainActivity.getSupportFragmentManager()).popBackStack();
                                    transaction.addToBackStack(mainActivity.getString(R.string.mealplanner_title));
                                    transaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                editImport.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        try {
                            // The Recipe passed on carries only its shortcode, taken from
                            // recipeIds at this row's position.
                            if (BaseValues.allowRefresh) {
                                Bundle bundle = new Bundle();
                                Recipe recipe = new Recipe();
                                recipe.setShortcode(recipeIds[position]);
                                bundle.putSerializable("recipe", recipe);
                                ((MainActivity) context).navController.navigate(R.id.recipeFragmentDestination, bundle, new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in).setExitAnim(android.R.anim.fade_out).build());
                            } else {
                                // The adapter's own context is cast to MainActivity here, so the
                                // adapter must be created with that activity as its context.
                                FragmentTransaction fragmentTransaction = ((MainActivity) getContext()).getSupportFragmentManager().beginTransaction();
                                Fragment mFragment = new RecipeFragment();
                                try {
                                    fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bundle bundle = new Bundle();
                                Recipe recipe = new Recipe();
                                recipe.setShortcode(recipeIds[position]);
                                bundle.putSerializable("recipe", recipe);
                                mFragment.setArguments(bundle);

                                // Turns on the action bar's up arrow before showing the recipe,
                                // when an action bar exists.
                                if (((MainActivity) getContext()).getSupportActionBar() != null)
                                    ((MainActivity) getContext()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

                                fragmentTransaction.replace(R.id.frame_container, mFragment);
                                // The back stack entry is named after the recipe id, so Back
                                // returns to the meal plan list.
                                fragmentTransaction.addToBackStack(recipeIds[position]);
                                fragmentTransaction.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        return convertView;
    }

    /**
     * Caches one row's views once per inflation. A field is null when the inflated layout has no
     * view with that id, and getView's per-field try blocks then skip it.
     */
    static class ViewHolder {

        TextView mealPlanNameText, dishNameText, timeText, dateText, recipeCountText;
        ImageView thumbnail;
        CardView card;
        View shoppingHeader, container;

        public ViewHolder(View view) {
            mealPlanNameText = (TextView) view
                    .findViewById(R.id.mealplanName);
            dishNameText = (TextView) view
                    .findViewById(R.id.dishname);
            timeText = (TextView) view
                    .findViewById(R.id.time_text_grid);
            dateText = (TextView) view
                    .findViewById(R.id.dateText);
            thumbnail = (ImageView) view.findViewById(R.id.thumb1);
            card = (CardView) view.findViewById(R.id.grid_card);
            recipeCountText = (TextView) view
                    .findViewById(R.id.recipe_count);
            shoppingHeader = view.findViewById(R.id.headerShopping);
            container = view.findViewById(R.id.mealplan_container);
        }

    }

}
