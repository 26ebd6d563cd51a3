package com.garrivia.chickenfree.models;

import java.io.Serializable;

/**
 * Serializable, so every field must stay serializable. A new filter is disabled and has category
 * "all" until a setter changes them.
 */
public class RecipeFilter implements Serializable {

    private String name;
    private boolean enabled = false;
    private String category = "all";
    private String code;
    private String title;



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

    public boolean isEnabled(){
        return enabled ;
    }

}
