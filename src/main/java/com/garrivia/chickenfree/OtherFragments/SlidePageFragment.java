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
    boolean initialized = false;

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
        ViewGroup viewGroup2;
        int i = this.pageIndex;
        if (i == 5) {
            viewGroup2 = (ViewGroup) layoutInflater.inflate(R.layout.fragment_screen_slide_page_empty, viewGroup, false);
        } else {
            viewGroup2 = (ViewGroup) layoutInflater.inflate(i == 0 ? R.layout.fragment_screen_slide_start : i == 2 ? R.layout.fragment_screen_slide_page_top_dock : i == 3 ? R.layout.fragment_screen_slide_page_95 : R.layout.fragment_screen_slide_page, viewGroup, false);
            if (this.pageIndex != 0) {
                ((ImageButton) viewGroup2.findViewById(R.id.close_button)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SlidePageFragment.this.getActivity().finish();
                    }
                });
            }
            if (this.initialized) {
                ImageView imageView = (ImageView) viewGroup2.findViewById(R.id.tut_imageView);
                TextView textView = (TextView) viewGroup2.findViewById(R.id.tutorial_title);
                TextView textView2 = (TextView) viewGroup2.findViewById(R.id.tutorial_desc);
                this.imageLoader.displayImage(this.imageUrls[this.pageIndex], imageView);
                textView.setText(this.title);
                textView2.setText(this.description);
                ImageView imageView2 = null;
                int i2 = this.pageIndex;
                if (i2 == 0) {
                    imageView2 = (ImageView) viewGroup2.findViewById(R.id.dot1);
                } else if (i2 == 1) {
                    imageView2 = (ImageView) viewGroup2.findViewById(R.id.dot2);
                } else if (i2 == 2) {
                    imageView2 = (ImageView) viewGroup2.findViewById(R.id.dot3);
                } else if (i2 == 3) {
                    imageView2 = (ImageView) viewGroup2.findViewById(R.id.dot4);
                } else if (i2 == 4) {
                    imageView2 = (ImageView) viewGroup2.findViewById(R.id.dot5);
                }
                try {
                    // marks the current page's indicator dot
                    imageView2.setImageResource(R.drawable.dot_selected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return viewGroup2;
    }
}
