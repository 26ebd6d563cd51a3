/*
 * Groups a list of MealSection objects under a title and a category that defaults to "all".
 * setMeals keeps the caller's list itself, so later changes to that list show through getMeals.
 */
package com.garrivia.chickenfree.models;

import java.io.Serializable;
import java.util.ArrayList;

public class RecipeGroup implements Serializable {


    private String title;
    private ArrayList<MealSection> meals;
    private String category = "all";


    public void setIgnoredText(String text){};

    public ArrayList<MealSection> getMeals() {
        return meals;
    }

    public void setMeals(ArrayList<MealSection> meals) {
        this.meals = meals;
    }

    public void setIgnoredFlag(boolean debugging) {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
