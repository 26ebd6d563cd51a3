/*
 * Saves a meal plan for the recipe from the "recipe" argument at the picked day and time. On save
 * it formats the slot as date and time strings, builds the plan title from them and checks that
 * title against MealPlannerDao before adding. A new plan shows a snackbar that opens the planner,
 * and this screen is popped. The dao is opened and closed within each save.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.MealPlannerDao;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Plans the recipe for a picked day and time. The plan's title names the recipe and the slot, so
 * the same recipe at the same time is planned once.
 */
public class AddToMealPlannerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_mealplan, container, false);
        final Recipe recipe = (Recipe) getArguments().getSerializable("recipe");
        final DatePicker datePicker = rootView.findViewById(R.id.mealplan_date);
        final TimePicker timePicker = rootView.findViewById(R.id.mealplan_time);
        ((TextView) rootView.findViewById(R.id.mealplan_recipe)).setText(recipe.getRecipeName());
        rootView.findViewById(R.id.mealplan_save).setOnClickListener(v -> {
            Calendar slot = Calendar.getInstance();
            // DatePicker months count from 0 like Calendar's, so they pass straight through.
            // Seconds keep the current time's value but are dropped by the formats below.
            slot.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            // MealPlanItem reads the date back as dd/MM/yy.
            String date = new SimpleDateFormat("dd/MM/yy").format(slot.getTime());
            String time = new SimpleDateFormat("HH:mm").format(slot.getTime());
            // The title reads name, date and time, e.g. "Pancakes dd/MM/yy 18:30", so two plans
            // differ only by name, day or minute.
            String title = recipe.getRecipeName() + " " + date + " " + time;
            MainActivity activity = (MainActivity) getActivity();
            MealPlannerDao dao = new MealPlannerDao(activity);
            dao.open();
            // A duplicate only shows a toast; nothing is saved and the screen stays open.
            if (dao.hasPlan(title)) {
                Toast.makeText(activity, R.string.mealplan_exists, Toast.LENGTH_SHORT).show();
            } else if (dao.addPlan(title, recipe.getRecipeName(), recipe.getShortcode(), date, time, recipe.getMediumThumbnail())) {
                // The planner opens the way the mealplan link opens it, through the navigation host.
                Snackbar.make(activity.fab, R.string.mealplan_added, Snackbar.LENGTH_LONG).setAction(R.string.view_mealplan,
                        a -> activity.openDeepLink("recipes-app.example/mealplan", BaseValues.mealPlannerTitle, false)).show();
                // The snackbar sits on the activity's fab, so it stays on screen after this
                // fragment is popped.
                activity.onBackPressed();
            }
            // Reached on every path, so the dao is closed whether the plan was added, refused or a
            // duplicate.
            dao.close();
        });
        return rootView;
    }
}
