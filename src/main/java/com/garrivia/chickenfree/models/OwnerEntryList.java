/*
 * Holds two index-aligned lists, names and values, that grow only through insertEntry, plus a
 * count string that is set separately and is not tied to the list sizes.
 */
package com.garrivia.chickenfree.models;

import java.io.Serializable;
import java.util.ArrayList;

public class OwnerEntryList implements Serializable {



    private ArrayList<String> values = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private String count;


    public OwnerEntryList() {
        super();
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getCount() {
        return count;
    }

    public ArrayList<String> getNames() {
        return names;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    /**
     * A non-empty name comes back wrapped in one space on each side, so "Ann" becomes " Ann ".
     * Null and "" are returned unchanged.
     */
    public String formatPadded(String name){
        if(name != null && !name.isEmpty() ){
             name = " "+ name +" " ;
        }
        return name;
    }


    public void insertEntry(String name, String text, int index){
        try{
            // A null, empty or literal "null" name is stored as "user".
            name = name == null || name.isEmpty() || name.equals("null")? "user":name;
            // An index outside 0..size makes this first add throw, so neither list changes.
            // Because both lists always have the same size, the second add then succeeds whenever
            // the first does.
            names.add(index, name);
            values.add(index, text);

        }catch (Exception e){
            e.printStackTrace();
        }

    }








}
