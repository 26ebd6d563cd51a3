/*
 * Shows one page of a five-page intro slider, plus a trailing empty page. setPageData must run
 * before the view is created; otherwise the page shows its layout with no image, text or selected
 * dot. The page index picks both the layout and the highlighted dot, and every content page except
 * the first has a close button that finishes the host activity.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrivia.glutenfree.R;

public class SlidePageFragment extends Fragment {
    String description;
    String[] imageUrls;
    int pageIndex;
    String title;
    ImageLoader imageLoader;
    /**
     * Set only by setPageData; while it is false, onCreateView skips filling in content.
     */
    boolean initialized = false;

    /**
     * imageUrls is indexed by pageIndex, so it must hold at least pageIndex + 1 entries, for
     * example 4 entries for page 3.
     */
    public void setPageData(String[] imageUrls, String title, String description, int pageIndex, ImageLoader loader) {
        this.pageIndex = pageIndex;
        this.title = title;
        this.imageUrls = imageUrls;
        this.description = description;
        this.imageLoader = loader;
        initialized = true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        ViewGroup rootView;
        int page = this.pageIndex;
        // Index 5 gets the empty layout, with no close button, content or dot.
        if (page == 5) {
            rootView = (ViewGroup) layoutInflater.inflate(R.layout.fragment_screen_slide_page_empty, viewGroup, false);
        } else {
            // Layout by index: 0 uses fragment_screen_slide_start, 2 uses the top-dock layout, 3
            // uses fragment_screen_slide_page_95, and 1 and 4 use the default page layout.
            rootView = (ViewGroup) layoutInflater.inflate(page == 0 ? R.layout.fragment_screen_slide_start : page == 2 ? R.layout.fragment_screen_slide_page_top_dock : page == 3 ? R.layout.fragment_screen_slide_page_95 : R.layout.fragment_screen_slide_page, viewGroup, false);
            // The start page gets no close handler; pages 1 to 4 close the whole activity rather
            // than just the slider page.
            if (this.pageIndex != 0) {
                ((ImageButton) rootView.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SlidePageFragment.this.getActivity().finish();
                    }
                });
            }
            if (this.initialized) {
                ImageView imageView = (ImageView) rootView.findViewById(R.id.tut_imageView);
                TextView titleView = (TextView) rootView.findViewById(R.id.tutorial_title);
                TextView descriptionView = (TextView) rootView.findViewById(R.id.tutorial_desc);
                this.imageLoader.displayImage(this.imageUrls[this.pageIndex], imageView);
                titleView.setText(this.title);
                descriptionView.setText(this.description);
                // dot1 to dot5 match pages 0 to 4. Any other index leaves this null, and the
                // resulting NullPointerException from setImageResource is caught and logged.
                ImageView selectedDot = null;
                if (page == 0) {
                    selectedDot = (ImageView) rootView.findViewById(R.id.dot1);
                } else if (page == 1) {
                    selectedDot = (ImageView) rootView.findViewById(R.id.dot2);
                } else if (page == 2) {
                    selectedDot = (ImageView) rootView.findViewById(R.id.dot3);
                } else if (page == 3) {
                    selectedDot = (ImageView) rootView.findViewById(R.id.dot4);
                } else if (page == 4) {
                    selectedDot = (ImageView) rootView.findViewById(R.id.dot5);
                }
                try {
                    // marks the current page's indicator dot
                    selectedDot.setImageResource(R.drawable.dot_selected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rootView;
    }
}
