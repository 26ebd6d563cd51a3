/*
 * Copies FollowingStore's followed categories into parallel arrays and hands them to
 * CategoryAdapter for the list; the empty text shows when nothing is followed.
 */
package com.garrivia.chickenfree.MainFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.adapters.CategoryAdapter;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;

/**
 * The followed categories of FollowingStore (offlineFragmentDestination). CategoryAdapter opens a
 * row's category, and a long press deletes it and opens this screen again.
 */
public class OfflineFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.screen_offline, container, false);
        MainActivity main = (MainActivity) getActivity();
        ArrayList<MealSection> following = main.appHelper.followingStore.getFollowingList();
        // A null list counts as zero rows, leaving all four arrays empty.
        int count = following == null ? 0 : following.size();
        // title is the category id, key its name, header its image and footer its type
        String[] ids = new String[count], names = new String[count], images = new String[count], subtitles = new String[count];
        // Index i in every array describes the same followed category; names and subtitles each
        // fill two of the adapter's arguments.
        for (int i = 0; i < count; i++) {
            ids[i] = following.get(i).getTitle();
            names[i] = following.get(i).getKey();
            images[i] = following.get(i).getHeader();
            subtitles[i] = following.get(i).getFooter();
        }
        ((ListView) root.findViewById(R.id.offline_list)).setAdapter(new CategoryAdapter(main, R.layout.new_mealplanner_row_default_offline, names,
                names, images, subtitles, main.appHelper, count, main, ids, subtitles, null, main, main.appHelper.followingStore));
        // The status is visible only when nothing is followed.
        root.findViewById(R.id.screen_status).setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        return root;
    }
}
