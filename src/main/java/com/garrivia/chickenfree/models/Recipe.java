/*
 * Models one recipe whose fields are filled from several JSON strings. The ingredient array's last
 * element may carry nutrition data, the instruction array is joined into one text that
 * setInstructions splits back into steps, the details object supplies the image, text, deeplink
 * and package, and the shortcode's digits seed a repeatable rating. Parse errors are printed
 * rather than thrown, so fields can stay at earlier values or be only partly filled.
 */
package com.garrivia.chickenfree.models;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class Recipe implements Serializable {
    private String recipeName = "";

    private String thumbnail;
    private String mediumThumbnail = "";
    private String title;
    private String image;
    private String text;
    private String shortcode;
    private String serving;
    private String portion;
    private String deeplink;
    private String packageName;
    private String url = "";
    private String category = "category";
    private String json = null;

    private String detailsJson = null;
    /**
     * Transient, so it is null again after deserialization. The macro strings copied from it are
     * kept.
     */
    private transient JSONObject nutrition = null;
    ArrayList<String> ingredients;
    private String ingredientsJson;
    private String servingCount;
    private String protein;
    private String carbs;
    private String fat;
    private String calories;
    /**
     * 4.7 is kept when the shortcode yields no seed.
     */
    private float rating = 4.7f;
    private String tags  = "";

    private String instructions;
    private ArrayList<String> steps;



    public Recipe() {

    }



    /**
     * Compiled once and shared. It matches a literal apostrophe, which is stripped from every
     * ingredient entry.
     */
    private static final Pattern QUOTE_PATTERN = Pattern.compile("'", Pattern.LITERAL);

    public String getFat() {
        return fat;
    }

    public boolean hasImage() {
        return image != null && !image.equals("");
    }

    public String getDeeplink() {
        return deeplink;
    }


    public void setQuantity(String quantity){
        this.quantity = quantity;
    }

    /**
     * This needs ingredients to be filled first by setIngredientsJson. Otherwise the size check
     * throws, the exception is caught, and the method returns false. The stripped entries are only
     * counted, and the stored ingredients are reparsed from json only when the count equals the
     * current ingredient count.
     */
    public boolean trySetServings(String json, int targetServings){
        ArrayList<String> modified = new ArrayList<>();
        try{
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                String entry = ja.getString(i);
                entry = QUOTE_PATTERN.matcher(entry).replaceAll("");
                modified.add(entry);
            }





                if(modified.size()== ingredients.size()){
                    setIngredientsJson(json);
                    setServingCount(""+targetServings);
                    return true;
                }else{

                    Log.e("servings", "count mismatch");
                    return false;
                }

        }catch (Exception e){
            e.printStackTrace();
            Log.e("servings", "error");
            return false;

        }
    }

    public String getImage() {
        return image;
    }


    /**
     * org.json's getString throws when a key is missing, so the first absent key stops the rest.
     * For {"cal":"250","fat":"10"}, calories becomes "250" and fat becomes "10", while carbs and
     * protein keep their old values. Empty strings also leave a field unchanged.
     */
    public void parseNutrition(String json){
        try{
            nutrition = new JSONObject(json);
            try{
                String cals = nutrition.getString("cal");
                if(cals!=null &&  !nutrition.getString("cal").equals("") ){
                    calories = nutrition.getString("cal");
                }
                if(nutrition.getString("fat")!=null &&  !nutrition.getString("fat").equals("") ){
                    fat = nutrition.getString("fat");
                }
                if(nutrition.getString("carb")!=null &&  !nutrition.getString("carb").equals("") ){
                    carbs = nutrition.getString("carb");
                }
                if(nutrition.getString("prot")!=null &&  !nutrition.getString("prot").equals("") ){
                    protein = nutrition.getString("prot");
                }

            }catch (Exception  e){
                e.printStackTrace();

            }

        }catch (Exception e){
            e.printStackTrace();

        }
    }

    public String getPackageName() {
        return packageName;
    }


    public void checkNullString(String item){
        if(item !=null && !item.equals("")){
            item.toLowerCase().equals("null");
        }

    }

    public String getText() {
        return text;
    }

    public void setUrl(String url){
        this.url =url;
    }

    private String quantity = "0";

    public String getQuantity(){
        return quantity;
    }
    /**
     * Each element is followed by "\r\n\n", so ["Mix","Bake"] gives "Mix\r\n\nBake\r\n\n". This
     * does not touch steps; only setInstructions fills that list.
     */
    public void setInstructionsJson(String json){
        try{
            instructions  ="";

            JSONArray ja = new JSONArray(json);

            for(int i =0 ;i< ja.length(); i++){
                try{
                    instructions  = instructions + ja.getString(i) + "\r\n\n";
                }catch (Exception e){
                    e.printStackTrace();
                    instructions  = instructions + ja.getString(i) + "\r\n\n";
                }
            }
        }catch (Exception e){
            // Any parse failure leaves the text empty, even if some elements had already been
            // appended.
            instructions  = "";
            e.printStackTrace();
        }


    }

    public String getCalories() {
        return calories;
    }

    /**
     * Splitting "Mix\r\n\nBake\r\n\n" gives ["Mix","Bake"] because String.split drops trailing
     * empty strings. With null input, the split throws and steps keeps its old value.
     */
    public void setInstructions(String instr){

        instructions = instr;
        try{
            String[] parts  = instructions.split("\r\n\n");
            steps = new ArrayList<String>(Arrays.asList(parts));

        }catch (Exception  e){
            e.printStackTrace();
        }
    }


    public String getCarbs() {
        return carbs;
    }

    public void setServing(String serving){
        this.serving = serving;
    }

    public String getUrl() {
        return url;
    }

    public void setPortion(String portion){

        this.portion = portion == null?"":portion;

    }

    public String getInstructions() {
        return instructions;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
        try{
            // Every occurrence of "-s" and "-l" becomes "-m", so "img-s.jpg" gives "img-m.jpg". If
            // neither occurs, mediumThumbnail stays "" and getMediumThumbnail falls back to the
            // thumbnail.
            if(thumbnail!=null && (thumbnail.contains("-s") || thumbnail.contains("-l"))){
                mediumThumbnail = thumbnail.replace("-s", "-m").replace("-l", "-m");
            }


        }catch (Exception  e){
            e.printStackTrace();
        }

        try{
            // the replaced values are not kept; the thumbnail stays as given
            thumbnail.replace("-s", "-l");
            thumbnail.replace("-m", "-l");
            this.thumbnail = thumbnail;
        }catch (Exception  e){
            e.printStackTrace();
        }



    }

    public ArrayList<String> getSteps() {
        try{
            return steps;
        }catch (Exception  e){
            e.printStackTrace();
        }
        return  null;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getServing(){
        // A null, "null" or "-" serving is shown as an empty string.
        if(serving == null || serving.equals("null")|| serving.equals(null) || serving.equals("-")){
            return "";
        }
        return serving;
    }

    public void setJson(String json){
        this.json = json;
    }

    /**
     * The list is reset before parsing, so a failure partway through leaves only the entries read
     * so far. For ["2 eggs","Baker's flour","{\"cal\":\"200\"}"], the ingredients become ["2
     * eggs","Bakers flour"] and calories becomes "200".
     */
    public void setIngredientsJson(String json){
        ingredientsJson = json;
        ingredients  = new ArrayList<>();
        try{

            JSONArray ja = new JSONArray(json);

            for(int i =0 ;i< ja.length(); i++){
                // Only the last element is checked for nutrition data, and only if it contains the
                // text "cal": with a colon. When its cal value is literally "Calories:", the
                // element is dropped without being parsed.
                if(i == ja.length()-1 && ja.getString(i).contains("\"cal\":")){
                    if(!ja.getString(i).contains("\"cal\":\"Calories:\"")){
                        parseNutrition(ja.getString(i));
                    }

                }else{
                    String entry = ja.getString(i);
                    entry = QUOTE_PATTERN.matcher(entry).replaceAll("");
                    ingredients  .add(entry);
                }

            }



        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public String getPortion() {
        // The "null" check here ignores case, unlike the one in getServing.
        if(portion == null || portion.toLowerCase().equals("null") || portion.equals("-")){
            return "";
        }
        return portion;
    }

    public void setRecipeName(String recipeName) {
        this.recipeName = recipeName;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setServingCount(String servingCount) {
        // Null, empty or "null" input is stored as "-".
        this.servingCount = servingCount == null || servingCount.isEmpty() || servingCount.equals("null")?"-":servingCount;
    }

    public String getTags() {
        return tags;
    }

    public void setShortcode(String shortcode) {
        this.shortcode = shortcode;


        // derives a stable rating from the digits of the shortcode
        try{
            // Everything except digits and dots is removed, at most the first five characters are
            // kept, and "4" is appended. So "ab12c" becomes "124", and a code with no digits
            // becomes "4". The same shortcode always seeds the same Random and therefore gets the
            // same rating. A dot in the kept part makes parseInt throw, and the rating then stays
            // as it was.
            String code = shortcode.replaceAll("[^\\d.]", "");
            code=code.trim();
            int limit = 5;
            try{
                if(limit >code.length()){
                    limit = code.length();
                }

            }catch (Exception  e){
                e.printStackTrace();
            }

            code = code.substring(0,limit);


            code = code + "4";
            int seed = Integer.parseInt(code);
            Random rand = new Random(seed);


            // This maps nextFloat's [0,1) onto [3.6, 4.9).
            rating = 3.6f + rand.nextFloat() * (4.9f - 3.6f);

        }catch (Exception e){
            Log.e("Shortcode", shortcode);
            e.printStackTrace();
        }

    }

    /**
     * The stored string is parsed again on each call, and null is returned when parsing fails.
     */
    public  JSONObject getJsonObject(){
        try {
            return new JSONObject(json);

        }catch (Exception e){
            e.printStackTrace();
        }

        return  null;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIngredientsJson() {
        return ingredientsJson;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList<String> getIngredients() {
        return ingredients;
    }


    /**
     * Each key is read on its own, so one missing key does not stop the others. detailsJson is
     * stored only once the whole string parses as an object.
     */
    public void parseDetails(String json){

        try {
            JSONObject jo = new JSONObject(json);
            detailsJson = json;
            try{
                image = jo.getString("image");

            }catch (Exception  e){
                e.printStackTrace();
            }

            try{
                text = jo.getString("text");

            }catch (Exception  e){
                e.printStackTrace();
            }

            try{
                deeplink = jo.getString("deeplink");

            }catch (Exception  e){
                e.printStackTrace();
            }
            try{
                packageName = jo.getString("package");

            }catch (Exception  e){
                e.printStackTrace();
            }

        } catch (Exception  e){
            e.printStackTrace();
        }



    }

    public String getProtein() {
        return protein;
    }

    public float getRating() {

        try{
            // A rating at or below 3.0 is reset to 4.7 before it is returned.
            if(rating <= 3.0f){
                rating = 4.7f;
            }

        }catch (Exception  e){
            e.printStackTrace();
        }
        return rating;
    }

    public String getRecipeName() {
        return recipeName;
    }

    public String getServingCount() {
        return servingCount;
    }

    public String getShortcode() {
        return shortcode;
    }

    public String getTitle() {
        return title;
    }


    public String getMediumThumbnail() {
        return (mediumThumbnail == null || mediumThumbnail.isEmpty())? thumbnail : mediumThumbnail;
    }

    public String getCategory() {
        return category;
    }
}
