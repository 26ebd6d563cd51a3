/*
 * Reads every saved plan once when the view is made and hands them to MealPlanAdapter as
 * index-aligned arrays, one slot per plan. The dao is opened, read and closed before any view
 * work. The list therefore shows what was saved at that moment until the view is made again.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.adapters.MealPlanAdapter;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.MealPlanItem;
import com.garrivia.chickenfree.base.MealPlannerDao;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The saved meal plans; a plan whose day is over is marked past.
 */
public class MealPlannerFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mealplanner, container, false);
        MainActivity activity = (MainActivity) getActivity();
        MealPlannerDao dao = new MealPlannerDao(activity);
        dao.open();
        List<MealPlanItem> plans = dao.getAll();
        dao.close();
        int n = plans.size();
        // All arrays share the index of plans: entry i of each describes plans.get(i).
        String[] titles = new String[n], dishes = new String[n], images = new String[n], codes = new String[n], dates = new String[n];
        ArrayList<String> subtitles = new ArrayList<>();
        Date now = new Date();
        for (int i = 0; i < n; i++) {
            MealPlanItem plan = plans.get(i);
            titles[i] = plan.getPlannerTitle();
            dishes[i] = plan.getRecipeName();
            images[i] = plan.getImgUrl();
            codes[i] = plan.getUrl();
            // A plan whose date lies before now, down to the millisecond, shows the past label
            // instead of its date. A plan with no date is never marked past.
            dates[i] = plan.getDate() != null && plan.getDate().before(now) ? getString(R.string.new_past_reminders) : plan.getFormattedDate();
            // The subtitle keeps the real date and time even for past plans.
            subtitles.add(plan.getFormattedDate() + " " + plan.getTime());
        }
        ListView list = rootView.findViewById(R.id.mealplan_list);
        // With no plans, the empty view shows instead of the list.
        list.setEmptyView(rootView.findViewById(R.id.mealplan_empty));
        list.setAdapter(new MealPlanAdapter(activity, R.layout.new_mealplanner_row_default, titles, titles, images, codes,
                activity.appHelper, n, activity, dishes, dates, null, activity, subtitles, 0, n));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so the title is right again when coming back from another screen.
        getActivity().setTitle(BaseValues.mealPlannerTitle);
    }
}
