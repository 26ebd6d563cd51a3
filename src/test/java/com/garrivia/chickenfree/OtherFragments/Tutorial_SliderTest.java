/*
 * Drives the tutorial slider activity under Robolectric. It reads the first slide's title, moves
 * the pager to the second slide and reads that slide's title from the pager's child view. It then
 * jumps to the last page and expects the activity to be finishing. The ImageLoader singleton has
 * to be initialised before the activity is built.
 */
package com.garrivia.chickenfree.OtherFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garrivia.glutenfree.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class Tutorial_SliderTest {
    @Test
    public void pagesThroughSlidesAndClosesOnTheEmptyLastPage() {
        // BaseValues sets up the image loader in the app.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        Tutorial_Slider slider = Robolectric.buildActivity(Tutorial_Slider.class).setup().get();
        assertEquals("Make a recipe your own", ((TextView) slider.findViewById(R.id.tutorial_title)).getText().toString());
        ViewPager pager = slider.findViewById(R.id.tutorial_pager);
        pager.setCurrentItem(1);
        // Running pending main looper work lets the pager attach the page for item 1 before its
        // child is read.
        ShadowLooper.idleMainLooper();
        // getChildAt(1) assumes the first and second pages are the pager's first two children once
        // the switch has settled.
        assertEquals("Copy it", ((TextView) pager.getChildAt(1).findViewById(R.id.tutorial_title)).getText().toString());
        // Index 5 is the empty last page. Selecting it finishes the activity at once, so no looper
        // run is needed before the assertion.
        pager.setCurrentItem(5);
        assertTrue(slider.isFinishing());
    }
}
