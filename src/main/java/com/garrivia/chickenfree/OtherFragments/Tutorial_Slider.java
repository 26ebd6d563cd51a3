/*
 * Runs the tutorial as a full-screen ViewPager of SlidePageFragment pages built from string
 * arrays. Each page gets its own title and description by position, and all pages share one image
 * array. Selecting the last page finishes the activity.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.glutenfree.R;

import java.util.Arrays;

/**
 * The fork tutorial: five pages, then an empty one that closes it when swiped to.
 */
public class Tutorial_Slider extends AppCompatActivity {
    /**
     * Includes the closing page, so both string arrays need PAGES entries; getItem also reads
     * titles[5] and descriptions[5].
     */
    static final int PAGES = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewPager pager = new ViewPager(this);
        // A ViewPager hosting fragments needs an id for their container.
        pager.setId(R.id.tutorial_pager);
        setContentView(pager);
        final String[] titles = getResources().getStringArray(R.array.tutorial_titles);
        final String[] descriptions = getResources().getStringArray(R.array.tutorial_descriptions);
        final String[] images = new String[PAGES];
        Arrays.fill(images, "drawable://" + R.drawable.tutorial_image);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return PAGES;
            }

            @Override
            public Fragment getItem(int position) {
                SlidePageFragment page = new SlidePageFragment();
                page.setPageData(images, titles[position], descriptions[position], position, ImageLoader.getInstance());
                return page;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The last index is PAGES - 1, and reaching it by swipe closes the tutorial.
                if (position == PAGES - 1)
                    finish();
            }
        });
    }
}
