/*
 * Holds a caption, label, tag and position for a planner entry, along with a fixed table of
 * drawable resource ids from which a random picture can be drawn.
 */
package com.garrivia.chickenfree.models;

import com.garrivia.glutenfree.R;

import java.io.Serializable;
import java.util.Random;

public class PlannerImage implements Serializable {


    private String caption;
    private String label;
    private String tag = "";
    private int position = 0;


    /**
     * The barbecue party drawable appears twice in this table.
     */
    private int[] images = {

            R.drawable.planner_bbq_party,
            R.drawable.planner_bday_shadow,
            R.drawable.planner_morning,
            R.drawable.planner_dinner,
            R.drawable.planner_lunch,
            R.drawable.planner_bbq_party

    };


    public String getCaption() {
        return caption;
    }

    public void setPosition(int pos){
        position=pos;
    }

    public void setUnusedText(String text){};

    /**
     * A new unseeded Random is made on each call. nextInt(images.length - 1) returns 0 to 4 for
     * the six entries, so the result is one of the first five ids.
     */
    public int getRandomImage(){

        Random random = new Random();
        int index = random.nextInt(images.length-1);
        return images[index];
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }


    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }


    public int getPosition() {
        return position;
    }

}
