/*
 * Holds one recipe filter option: name, code, title, image, category, an enabled flag and a
 * hide-text flag. Each value is kept exactly as set, and only the defaults are supplied here.
 */
package com.garrivia.chickenfree.models;

import java.io.Serializable;

public class RecipeFilter implements Serializable {

    private String name;
    /**
     * A new filter starts disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;
    /**
     * The category defaults to "all", the same default used by MealSection and the recipe
     * groupings.
     */
    private String category = "all";
    private String code;
    private String title;
    private String image;
    private boolean hideText = false;



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setEnabled(boolean status){
        enabled = status;
    }


    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isHideText() {
        return hideText;
    }

    public void setHideText(boolean hideText) {
        this.hideText = hideText;
    }

    public boolean isEnabled(){
        return enabled ;
    }

}
