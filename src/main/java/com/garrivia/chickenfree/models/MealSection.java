/*
 * Describes one meal section, meaning a titled group of recipes with notes, header, footer,
 * category and divider text plus a selection flag. Its recipe list is built from a JSON array
 * string passed to setRecipesJson, which turns each array element into a Recipe and keeps the raw
 * string alongside.
 */
package com.garrivia.chickenfree.models;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

public class MealSection implements Serializable {

    private String title;
    private String notes = "";
    private String key;
    /**
     * Stays null until setRecipesJson is first called.
     */
    private ArrayList<Recipe> recipes;
    private String recipesJson;
    private String header;
    private String footer = "";
    /**
     * Defaults to "all" when no category is set.
     */
    private String category = "all";
    private String divider = "-";
    private boolean selected = false;

    public String getDivider() {
        return divider;
    }

    public void setDivider(String divider) {
        this.divider = divider;
    }

    public void setSelected(boolean status){
        selected = status;
    }



    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnusedFlag(boolean debugging) {
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }


    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }


    public ArrayList<Recipe> getRecipes() {
        return recipes;
    }

    /**
     * Each element must be an object with "recipeCode", "recipeName" and "recipeImg". Setting the
     * shortcode also derives the recipe's rating, and setting the thumbnail derives its medium
     * image path.
     */
    public void setRecipesJson(String recipesJson) {
        this.recipesJson = recipesJson;
        // The list is replaced before parsing. If an element is malformed, the list keeps only the
        // recipes added before that element, and the error is printed rather than thrown.
        this.recipes = new ArrayList<>();
        try{
            JSONArray recipesJA = new JSONArray(recipesJson);

            for(int i = 0; i< recipesJA.length(); i++){
                Recipe recipe = new Recipe();
                recipe.setShortcode(recipesJA.getJSONObject(i).getString("recipeCode"));
                recipe.setRecipeName(recipesJA.getJSONObject(i).getString("recipeName"));
                recipe.setThumbnail(recipesJA.getJSONObject(i).getString("recipeImg"));
                recipes.add(recipe);
            }
        }catch (Exception e){
            e.printStackTrace();
        }



    }



    public String getRecipesJson(){
        return recipesJson;
    }


    public void setHeader(String header) {
        this.header = header;
    }
    public String getHeader() {
        return header;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
    public String getFooter() {
        return footer;
    }

    public boolean isSelected() {
        return selected;
    }
}
