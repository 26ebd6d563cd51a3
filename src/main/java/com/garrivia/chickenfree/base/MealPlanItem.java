/*
 * Holds one meal-plan row read back from the planner table; setDateString turns the stored
 * dd/MM/yy text into a Date and a long display string.
 */
package com.garrivia.chickenfree.base;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MealPlanItem {

    private String plannerTitle;
    private String recipeName;
    private String url;
    private Date date;
    private String time;
    private String dateString;
    private String imgUrl;
    /**
     * Set by setDateString or directly by setFormattedDate, whichever runs last.
     */
    private String formattedDate;

    public Date getDate() {
        return date;
    }

    public void setId(long id) {
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The raw text is kept before parsing, so it survives a failed parse; the exception is then
     * printed, and date and formattedDate keep their earlier values, which are null on a fresh
     * item.
     */
    public void setDateString(String dateString) {

        this.dateString= dateString;
        try {

            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy");
            Calendar cal = Calendar.getInstance();
            cal.setTime(formatter.parse(dateString));
            // Moving to 23:59 makes the Date mark the end of the parsed day, in the default time
            // zone.
            cal.set(Calendar.HOUR_OF_DAY,23);
            cal.set(Calendar.MINUTE,59);
            this.date = cal.getTime();
            // The same instant, rewritten with the spelled-out month and a four-digit year.
            formatter = new SimpleDateFormat("dd MMMM yyyy");
            formattedDate = formatter.format(date);
            System.out.println(dateString);
            System.out.println(formattedDate);
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    public String getDateString(){
        return dateString;
    }

    public void setFormattedDate(String formattedDate) {
        this.formattedDate = formattedDate;
    }

    public String getFormattedDate() {
        return formattedDate;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setPlannerTitle(String title) {
        this.plannerTitle = title;
    }

    public String getPlannerTitle() {
        return plannerTitle;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public String getTime() {
        return time;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Displays that rely on toString show only the planner title.
     */
    @Override
    public String toString() {
        return this.plannerTitle;
    }
}
