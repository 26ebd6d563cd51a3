/*
 * Carries one shopping entry as built by ShoppingDao.cursorToItem; after getAll, list and
 * checkBool may each hold comma-joined values for several rows.
 */
package com.garrivia.chickenfree.base;

public class ShoppingItem {
    private String list;
    private String recipeName;
    /**
     * Check state kept as text, 0 when first added.
     */
    private String checkBool;
    private String url;

    /**
     * Gives the list text, including any commas from grouping.
     */
    @Override
    public String toString() {
        return list;
    }

    public void setId(long id) {
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getCheckBool() {
        return checkBool;
    }

    public void setCheckBool(String checkBool) {
        this.checkBool = checkBool;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
