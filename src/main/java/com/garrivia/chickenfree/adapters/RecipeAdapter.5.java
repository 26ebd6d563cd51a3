package com.garrivia.chickenfree.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.ShoppingDao;
import com.garrivia.chickenfree.database.RecipeDatabase;
import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;
import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;
import org.json.JSONObject;

/**
 * Adapter for the recipe detail screen; it holds the shown recipe, its related recipes and the
 * shopping-list and settings stores that the inner tasks and list adapters write to.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * LITERAL makes the quote match as plain text; it is used to strip every apostrophe from an
     * ingredient before it goes into the shopping list.
     */
    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);

    Context context;
    final Recipe recipe;
    RecipeFragment recipeFragment;
    ArrayList<Recipe> relatedRecipes;
    boolean isLoading;
    @NonNull
    private final FragmentManager fragmentManager;
    /**
     * Offset into the related list where the related cards start; RelatedAdapter reads it when
     * built and on each bind.
     */
    private int lastIndex;
    ArrayList<String> collectionNames;
    int itemCount;
    ArrayList<PlannerImage> categories;
    final FloatingActionButton fab;
    public boolean isExpanded2;
    RecipeDatabase favouritesStore;
    boolean directionsShown;
    @NonNull
    private final ShoppingDao favouritesDb;
    Boolean allLoaded;
    /**
     * ingredientChecked is read by the same index as recipe.getIngredients(), so it needs at least
     * as many entries as there are ingredients.
     */
    final ArrayList<Integer> ingredientPositions;
    ArrayList<Boolean> ingredientChecked;
    @NonNull
    private final BaseValues apiClient;
    Boolean hasImage;
    private ImageLoader imageLoader;
    boolean hasLoaded;

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView categoryList;
        public LinearLayout cardsContainer;
        public TextView heading;
        public RelativeLayout categoryLayout;
        public RelativeLayout headerLayout2;
        public CardView moreCard;

        public CategoryViewHolder(View view) {

            super(view);
            heading = view.findViewById(R.id.catHeading);
            categoryLayout = view.findViewById(R.id.catRelLayout);
            headerLayout2 = view.findViewById(R.id.cat_rel2);
            cardsContainer = view.findViewById(R.id.lin_cards_container);
            moreCard = view.findViewById(R.id.moreCardView);
            categoryList = view.findViewById(R.id.catlist_recycleView);

        }
    }

    public static class ImagesHolder extends RecyclerView.ViewHolder {

        public LinearLayout imagesLayout;
        public CardView cardView;
        public TextView imagesTitle, textView;
        public HorizontalScrollView scrollView;

        public ImagesHolder(View view) {

            super(view);
            imagesLayout = view.findViewById(R.id.linear);
            cardView = view.findViewById(R.id.card_view);
            textView = view.findViewById(R.id.textView);
            imagesTitle = view.findViewById(R.id.imagesTitle);
            scrollView = view.findViewById(R.id.horizontal_scroll);

        }
    }

    public static class ActionsViewHolder extends RecyclerView.ViewHolder {

        ImageView recipeImage;
        RelativeLayout converterButton, followButton, servingsButton, favouriteButton;
        TextView recipeCountLabel;

        public ActionsViewHolder(View view) {
            super(view);

            recipeCountLabel = view.findViewById(R.id.recipe_count_label);
            converterButton = view.findViewById(R.id.converter_button_layout);
            followButton = view.findViewById(R.id.follow_button_layout);
            servingsButton = view.findViewById(R.id.servings_button_layout);
            favouriteButton = view.findViewById(R.id.favourite_button_layout);
            recipeImage = view.findViewById(R.id.recipe_img);
        }
    }

    public static class CookingHolder extends RecyclerView.ViewHolder {

        TextView recipeCountLabel;
        TextView forkCountLabel;
        CardView favouriteCard;
        CardView forkCard;

        public CookingHolder(View view) {

            super(view);
            recipeCountLabel = view.findViewById(R.id.recipe_count_label);
            forkCountLabel = view.findViewById(R.id.fork_count_label);
            favouriteCard = view.findViewById(R.id.favourite_button_layout);
            forkCard = view.findViewById(R.id.fork_button_layout);

        }
    }

    /**
     * Rows for the convert dialog. Tapping a row closes the dialog and opens the converter page
     * for that ingredient.
     */
    public class IngredientListAdapter extends ArrayAdapter<String> {

        ArrayList<String> ingredients;
        final int itemCount;
        Dialog dialog;

        public IngredientListAdapter(Context context, int resource, ArrayList<String> objects, int count, Dialog dialog) {
            super(context, resource, objects);
            this.itemCount = count;
            this.ingredients = objects;
            this.dialog = dialog;

        }

        /**
         * The count comes from the caller, not from the list. If it is larger than the list, the
         * extra rows throw on get(), and the catch returns them blank.
         */
        @Override
        public int getCount() {
            return itemCount;
        }

        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is never reused, so nothing from
            // an earlier row carries over.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = new View(context);
            v = inflater.inflate(R.layout.converter_text_layout, null);

            try {

                final String ingredient = ingredients.get(position);

                TextView ingredientLabel = v.findViewById(R.id.ingretextPOP);

                // Kept in its own try so a layout without the plus icon still gets its text and
                // click handler.
                try {
                    v.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ingredientLabel.setText(ingredient);

                // Stripes the list: positions 0, 2, 4… get the light grey background, odd rows
                // keep the layout default.
                if (position % 2 == 0) {
                    v.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }

                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The dialog is cancelled first so it is gone before the next screen
                        // opens, even if navigation later throws.
                        try {
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        NavController navController;

                        try {
                            // Two navigation paths: the NavController graph when allowRefresh is
                            // set, otherwise a manual fragment replace on frame_container.
                            if (BaseValues.allowRefresh) {
                                Bundle b = new Bundle();
                                // The ingredient is URL-encoded as UTF-8 so spaces, '&' or '=' in
                                // its text cannot split the query. The recipe code and the
                                // client's shared query string are appended after it.
                                b.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ingredient,"UTF-8") + "&code=" + RecipeAdapter.this.recipe.getShortcode() + RecipeAdapter.this.apiClient.buildQueryString());

                                try {
                                    boolean ratingPrompted = BaseValues.ratingPrompted;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                b.putString("title", context.getString(R.string.convert));

                                // Assumes the context is a MainActivity; any other context throws
                                // and the outer catch drops the tap.
                                navController = ((MainActivity) context).navController;

                                NavOptions.Builder builder = new NavOptions.Builder();
                                builder.setEnterAnim(android.R.anim.fade_in);
                                builder.setExitAnim(android.R.anim.fade_out);

                                navController.navigate(R.id.webViewFragmentDestination, b, builder.build());

                            } else {
                                Fragment fragment = null;

                                Class fragmentClass = null;
                                fragmentClass = WebViewFragment.class;

                                fragment = (Fragment) fragmentClass.newInstance();

                                Bundle b = new Bundle();
                                b.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ingredient,"UTF-8") + "&code=" + RecipeAdapter.this.recipe.getShortcode() + RecipeAdapter.this.apiClient.buildQueryString());

                                try {
                                    boolean ratingPrompted = BaseValues.ratingPrompted;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                b.putString("title", context.getString(R.string.convert));

                                fragment.setArguments(b);

                                // Added to the back stack under "Convert" so Back returns to the
                                // recipe.
                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                ft.replace(R.id.frame_container, fragment, "Convert");
                                ft.addToBackStack("Convert");
                                ft.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }


                            // Only reached when one of the navigation paths finished without
                            // throwing.
                            isExpanded2 = true;

                            try {
                                BaseValues.trackEvent("Recipe interactions",
                                        "Convert",
                                        recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return v;
        }
    }

    /**
     * Rescales the recipe by servingAdjust on the server, then saves the new ingredients and
     * refreshes the shopping list if it already held this recipe.
     */
    public class ServingsTask extends AsyncTask<Void, Void, Void> {

        int servingAdjust;
        /**
         * Stays false unless the response parses and trySetServings accepts it. A failed request,
         * a missing "ingredients" key or bad JSON all end in the "Failed" snackbar.
         */
        boolean success = false;

        public ServingsTask(int adjustment) {
            servingAdjust = adjustment;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // onPostExecute reads success, so the result only counts if this request's
                // callback has run before doInBackground returns.
                RecipeAdapter.this.apiClient.getSyncClient().get(new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", Base64.DEFAULT)) + "&adjust=" + servingAdjust + "&code=" + recipe.getShortcode() + RecipeAdapter.this.apiClient.buildQueryString(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {

                            String text = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(text);

                            String ingredients = jsonObject.getString("ingredients");
                            success = recipe.trySetServings(ingredients, servingAdjust);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {


                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Shows a "calculating" message while the request runs. A non-MainActivity context is
         * caught and skipped.
         */
        @Override
        protected void onPreExecute() {
            try {
                ((MainActivity) context).showSnackbar(RecipeAdapter.this.context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            try {

                String snackMsg = context.getString(R.string.serves_changed);

                try {

                    if (success) {

                        // The check runs after the servings change but before the list is touched.
                        // It decides whether the list is rewritten below.
                        favouritesDb.open();
                        // check whether this recipe's ingredients are already in the shopping list
                        allLoaded = favouritesDb.containsRecipe(recipe.getRecipeName());
                        favouritesDb.close();

                        try {

                            apiClient.settingsStore.open();
                            // Saves the scaled ingredient JSON and serving count against the
                            // recipe code so the change persists.
                            apiClient.settingsStore.saveServings(recipe.getIngredientsJson(), recipe.getServingCount(), recipe.getShortcode());
                            apiClient.settingsStore.close();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Only recipes that were already in the shopping list are rewritten.
                        // Others are left out of it.
                        if (allLoaded) {
                            try {
                                snackMsg += " , " + context.getString(R.string.shoplist_updated);
                                // also delete the recipe from existing grocery list and insert the new one
                                favouritesDb.open();


                                try {
                                    // Old rows for this recipe are removed first so the scaled
                                    // quantities replace them instead of adding duplicates.
                                    favouritesDb.deleteRecipe(recipe.getRecipeName());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Only ingredients whose index is checked are re-added.
                                // Apostrophes are stripped from the text, and each row is keyed by
                                // recipe name and code.
                                for (int i = 0, size = recipe.getIngredients().size(); i < size; ++i) {
                                    String ingredientText = recipe.getIngredients().get(i);
                                    if (ingredientChecked.get(i)) {
                                        favouritesDb.addItem(apostrophePattern.matcher(ingredientText).replaceAll(""), recipe.getRecipeName(), recipe.getShortcode());
                                    }
                                }

                                favouritesDb.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            try {
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ((MainActivity) context).showSnackbar(snackMsg, false, null, "", "");

                    } else {

                        ((MainActivity) context).showSnackbar("Sorry, Failed to update servings", false, null, "", "");

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a PDF of the recipe in the background. mode decides whether the thumbnail is included
     * and what happens after saving.
     */
    public class PdfTask extends AsyncTask<Void, Void, Void> {

        PdfDocument document;
        boolean saved = false;
        String mode;

        public PdfTask(String mode) {
            this.mode = mode;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Bitmap bitmap;
                // Only "save1" tries to embed an image, and only from the image loader's memory
                // cache. Nothing is downloaded here.
                if (mode.equals("save1")) {
                    try {
                        // get(0) throws when the thumbnail is not cached. The catch then sets the
                        // bitmap to null, so the PDF is built without an image.
                        bitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getThumbnail(),
                                ImageLoader.getInstance().getMemoryCache()).get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }

                // Nothing is saved if createRecipePdf returns null, and saved stays false.
                if ((document = createRecipePdf(recipe.getRecipeName(), recipe.getServing(), recipe.getServingCount(),
                        "http://recipesite.example/recipe/" + recipe.getShortcode(), bitmap, recipe.getIngredients(),
                        recipe.getSteps(), context)) != null) {
                    saved = saveDocument(recipe.getRecipeName(), document);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // "print" prints the saved file and "save" shows the save dialog. For "save1" the
                // file is written but nothing more happens here.
                if (saved) {
                    if (mode.equals("print")) {
                        printPdf(context, recipe.getRecipeName());
                    } else if (mode.equals("save")) {
                        showSavePdfDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
        }
    }

    /**
     * Shows a window of related recipes. Cards start at lastIndex, unless fewer than four remain
     * after it.
     */
    public class RelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        int count = 0;
        private final ArrayList<Recipe> items;
        boolean hasMore = true;

        public RelatedAdapter(ArrayList<Recipe> relatedList) {
            this.items = relatedList;

            // For example, with 10 related and lastIndex 3, count is 7 and positions 0–6 show
            // items 3–9.
            count = relatedList.size() - lastIndex;

            // With 10 related and lastIndex 8 only 2 remain. Then all 10 are shown from item 0 and
            // hasMore is false, so binding skips the offset.
            if (count < 4) {
                // show all remaining cards
                count = relatedList.size();
                hasMore = false;
            }

        }

        /**
         * Each position is its own view type, so RecyclerView only reuses a holder for the same
         * position.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getItemCount() {
            try {
                return count;
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // If inflation throws, null is returned despite @NonNull.
            RecyclerView.ViewHolder vh = null;
            try {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_card_related, parent, false);
                vh = new RelatedViewHolder(v);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // Maps the adapter position to the list index. When hasMore is false the window starts
            // at 0.
            int adjustedPosition = position + lastIndex;
            try {
                if (!hasMore) adjustedPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                RelatedViewHolder holderz = (RelatedViewHolder) holder;
                holderz.gridCard.setVisibility(View.VISIBLE);

                // Each field is set in its own try so one bad value doesn't leave the rest of the
                // card empty.
                try {

                    imageLoader.displayImage(items.get(adjustedPosition).getThumbnail(), holderz.thumbView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    holderz.dishNameView.setText(items.get(adjustedPosition).getRecipeName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    holderz.timeView.setText(items.get(adjustedPosition).getServing());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    holderz.ratingBar.setRating(items.get(adjustedPosition).getRating());
                    holderz.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Captured for the click listener. A recycled card keeps the index of the bind
                // that set the listener.
                final int itemPos = adjustedPosition;

                holderz.gridCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // A shortcode holding the site's address is treated as a full link and
                            // opened as a deep link. Any other value is a code for the recipe
                            // screen.
                            if (items.get(itemPos).getShortcode().contains("recipesite.example")) {

                                ((MainActivity) RecipeAdapter.this.context).openDeepLink(items.get(itemPos).getShortcode(), items.get(itemPos).getRecipeName(), false);

                            } else

                            try {
                                if (BaseValues.allowRefresh) {
                                    Bundle b = new Bundle();
                                    // The recipe comes from relatedRecipes, not from items, and is
                                    // filled from the current screen's recipe JSON before it is
                                    // passed on.
                                    Recipe recipe = relatedRecipes.get(itemPos);

                                    try {
                                        recipe.parseDetails(recipeFragment.recipeJson.toString());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Passed as Serializable, so Recipe must stay Serializable for
                                    // this hand-off to work.
                                    b.putSerializable("recipe", recipe);

                                    NavController navController = ((MainActivity) context).navController;

                                    NavOptions.Builder builder = new NavOptions.Builder();
                                    builder.setEnterAnim(android.R.anim.fade_in);
                                    builder.setExitAnim(android.R.anim.fade_out);

                                    NavOptions options = builder.build();
                                    navController.navigate(R.id.recipeFragmentDestination, b, options);


                                } else {

                                    Fragment fragment = null;
                                    FragmentTransaction ft = fragmentManager.beginTransaction();

                                    Class fragmentClass = null;

                                    fragmentClass = RecipeFragment.class;

                                    fragment = (Fragment) fragmentClass.newInstance();

                                    try {
                                        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Bundle b = new Bundle();

                                    Recipe recipe = relatedRecipes.get(itemPos);

                                    try {
                                        recipe.parseDetails(recipeFragment.recipeJson.toString());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    b.putSerializable("recipe", recipe);
                                    fragment.setArguments(b);
                                    ft.replace(R.id.frame_container, fragment);
                                    // The back-stack entry is named after the recipe, so Back
                                    // returns to the previous recipe.
                                    ft.addToBackStack(recipe.getRecipeName());

                                    try {
                                            BaseValues.trackEvent("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.language + " country- " + BaseValues.simCountry, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // selectedIndex is stored one-based: the first related card
                                    // sets 1.
                                    try {
                                        ((MainActivity) context).selectedIndex = itemPos + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Committed last, so the tracking event and selectedIndex are
                                    // set before the transaction runs.
                                    ft.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        class RelatedViewHolder extends RecyclerView.ViewHolder {

            final TextView timeView;
            final TextView dishNameView;
            final ImageView thumbView;
            final RatingBar ratingBar;
            final CardView gridCard;

            public RelatedViewHolder(View relatedView) {

                super(relatedView);

                dishNameView = relatedView.findViewById(R.id.dishname);
                timeView = relatedView.findViewById(R.id.time_text_grid);
                ratingBar = relatedView.findViewById(R.id.ratingBar);
                thumbView = relatedView.findViewById(R.id.thumb1);
                gridCard = relatedView.findViewById(R.id.grid_card);


            }
        }
    }


}
