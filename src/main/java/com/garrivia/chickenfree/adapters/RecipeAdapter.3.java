package com.garrivia.chickenfree.adapters;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.m;
import androidx.fragment.app.u;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.ShoppingDao;
import com.garrivia.chickenfree.database.RecipeDatabase;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;
import com.shawnlin.numberpicker.NumberPicker;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Binds one recipe's page. Each position's row kind comes from itemTypes, and all rows share the
 * recipe, the favourites store and the shopping store held here.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A precompiled literal "'" pattern that strips every apostrophe from ingredient text before a
     * bulk add or remove.
     */
    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);
    /**
     * Flags for the two-step buttons: the first click sets one and animates, the next click runs
     * the action and clears it.
     */
    boolean shareClicked;
    boolean watchClicked;
    boolean addAllClicked;
    boolean printClicked;
    boolean mealPlanClicked;
    boolean favouriteClicked;
    boolean servingsClicked;
    private int lastIndex;
    public boolean isExpanded2;
    ArrayList<PlannerImage> categories;
    ArrayList<String> collectionNames;
    /**
     * When true, bind skips loading the main image, and the next favourite tap reloads it and
     * clears the flag.
     */
    boolean finished;
    int itemCount;
    Boolean allFavourite;
    /**
     * The checked state of each ingredient, indexed like recipe.getIngredients().
     */
    ArrayList<Boolean> ingredientChecked;
    Boolean allLoaded;
    boolean directionsShown;
    /**
     * Related and explore sections set their adapters only once; these flags record that it
     * happened.
     */
    boolean hasLoaded;
    boolean exploreShown;
    int pageIndex;
    int attrPosition;
    int commentsPosition;
    private Integer adPosition;
    Context context;
    Boolean hasImage;
    /**
     * For each adapter position, the ingredient index that row shows. Only "ingredients" rows read
     * it.
     */
    final ArrayList<Integer> ingredientPositions;
    /**
     * One row kind string per adapter position, read by onBindViewHolder.
     */
    final ArrayList<String> itemTypes;
    private final BaseValues apiClient;
    final Recipe recipe;
    private final m fragmentManager;
    final FloatingActionButton fab;
    ArrayList<Recipe> relatedRecipes;
    private ImageLoader imageLoader;
    View headerView;
    RecipeFragment recipeFragment;
    UnifiedNativeAd nativeAd;
    private final ShoppingDao favouritesDb;
    RecipeDatabase favouritesStore;
    DisplayImageOptions defaultImageOptions;
    DisplayImageOptions nativeAdImageOptions;

    /**
     * Shared by the "related" and "explore" rows: a heading plus a horizontal list of cards.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public RelativeLayout categoryLayout;
        public RelativeLayout moreLayout;
        public LinearLayout cardsContainer;
        public CardView moreCard;
        public RecyclerView categoryList;

        public CategoryViewHolder(View view) {
            super(view);
            heading = (TextView) view.findViewById(R.id.catHeading);
            categoryLayout = (RelativeLayout) view.findViewById(R.id.catRelLayout);
            moreLayout = (RelativeLayout) view.findViewById(R.id.cat_rel2);
            cardsContainer = (LinearLayout) view.findViewById(R.id.lin_cards_container);
            moreCard = (CardView) view.findViewById(R.id.moreCardView);
            categoryList = (RecyclerView) view.findViewById(R.id.catlist_recycleView);
        }
    }

    public static class RelatedTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public RelatedTitleViewHolder(View view) {
            super(view);
            subtitle = (TextView) view.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Holder for the "nativead" row, whose image and link come from recipeFragment.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public ImageView adImage;

        public NativeAdViewHolder(View view) {
            super(view);
            adLayout = (RelativeLayout) view.findViewById(R.id.relTapNativeAd);
            adImage = (ImageView) view.findViewById(R.id.nativeAdImg);
        }
    }

    public static class ImagesViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout imagesLayout;
        public CardView cardView;
        public TextView textView;
        public TextView imagesTitle;
        public HorizontalScrollView horizontalScroll;

        public ImagesViewHolder(View view) {
            super(view);
            imagesLayout = (LinearLayout) view.findViewById(R.id.linear);
            cardView = (CardView) view.findViewById(R.id.card_view);
            textView = (TextView) view.findViewById(R.id.textView);
            imagesTitle = (TextView) view.findViewById(R.id.imagesTitle);
            horizontalScroll = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll);
        }
    }

    /**
     * Holder for the "info" row; its text comes from the recipe's JSON object.
     */
    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle;
        public TextView writeNew;
        public TextView infoDesc;
        LinearLayout commentsLayout;
        View customView;

        public CommentsHeaderViewHolder(View view) {
            super(view);
            commentsTitle = (TextView) view.findViewById(R.id.commentsTitle);
            writeNew = (TextView) view.findViewById(R.id.commentsWriteNew);
            infoDesc = (TextView) view.findViewById(R.id.infoTitleDesc);
            commentsLayout = (LinearLayout) view.findViewById(R.id.comment_rel);
            customView = view.findViewById(R.id.cus_view_dir);
        }
    }

    /**
     * Holder for the "dmca" row; tapping it opens the report page.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView reportText;
        LinearLayout reportLayout;

        ReportViewHolder(View view) {
            super(view);
            reportText = (TextView) view.findViewById(R.id.ingretextPOP1212);
            reportLayout = (LinearLayout) view.findViewById(R.id.report_rel);
        }
    }

    /**
     * Holder for the "share" row.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView shareText;
        public RelativeLayout shareView;

        public ShareViewHolder(View view) {
            super(view);
            shareText = (TextView) view.findViewById(R.id.sharerecipe_1);
            shareView = (RelativeLayout) view.findViewById(R.id.shareView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // ImageLoader is fetched on the first bind and reused after that.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // itemTypes holds one type string per position, mapped here to the number the switch below
        // uses. An unknown string keeps -1 and binds nothing.
        String type = itemTypes.get(position);
        int typeInt = -1;
        switch (type) {
            case "ingredients":
                typeInt = 3;
                break;
            case "mainImg":
                typeInt = 1;
                break;
            case "ingredientsTitle":
                typeInt = 2;
                break;
            case "info":
                typeInt = 15;
                break;
            case "directions":
                typeInt = 0;
                break;
            case "optionsStartCooking":
                typeInt = 5;
                break;
            case "optionsMealPlan":
                typeInt = 6;
                break;
            case "nativeAdmobAd":
                typeInt = 4;
                break;
            case "related":
                typeInt = 7;
                break;
            case "explore":
                typeInt = 8;
                break;
            case "RelatedTitle":
                typeInt = 10;
                break;
            case "directionsTitle":
                typeInt = 9;
                break;
            case "nativead":
                typeInt = 13;
                break;
            case "share":
                typeInt = 11;
                break;
            case "dmca":
                typeInt = 12;
                break;
            case "calorie":
                typeInt = 14;
                break;
            default:
                break;
        }
        switch (typeInt) {
            case 13:
                try {
                    NativeAdViewHolder holde = (NativeAdViewHolder) holder;
                    // The docked row's image and link come from recipeFragment, not from the
                    // recipe.
                    imageLoader.displayImage(recipeFragment.imageUrl, holde.adImage, nativeAdImageOptions);
                    holde.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = recipeFragment.deeplink;

                                // For cooking mode the shortcode is appended as a query parameter,
                                // using "&" when the deeplink already has a "?" and "?" otherwise.
                                // "x?a=1" becomes "x?a=1&code=abc" and "x" becomes "x?code=abc".
                                if (recipeFragment.type != null && recipeFragment.type.equals("cookingmode") && url != null) {
                                    if (url.contains("?")) {
                                        url += "&code=" + recipe.getShortcode();
                                    } else {
                                        url += "?code=" + recipe.getShortcode();
                                    }
                                }
                                // Each tracking call has its own try, so one failure does not stop
                                // the others or the deep link.
                                try {
                                    BaseValues.trackEvent("Cooking mode", "opened", "from docked", true);
                                } catch (Exception x) {
                                    x.printStackTrace();
                                }
                                try {
                                    BaseValues.trackEvent("Cooking mode", "deeplink", recipeFragment.deeplink, true);
                                } catch (Exception x) {
                                    x.printStackTrace();
                                }
                                try {
                                    BaseValues.trackEvent("Cooking mode", "imageurl", recipeFragment.imageUrl, true);
                                } catch (Exception x) {
                                    x.printStackTrace();
                                }

                                ((MainActivity) context).openDeepLink(url, recipe.getRecipeName(), false);

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                try {
                    CalorieHolder holderr = (CalorieHolder) holder;
                    // A null or empty nutrition value hides its view instead of showing blank
                    // text. Each of the four values is checked on its own.
                    if (recipe.getCalories() == null || recipe.getCalories().isEmpty()) {
                        holderr.calValue.setVisibility(View.GONE);
                    } else {
                        holderr.calValue.setText(recipe.getCalories());
                    }
                    if (recipe.getProtein() == null || recipe.getProtein().isEmpty()) {
                        holderr.proteinValue.setVisibility(View.GONE);
                    } else {
                        holderr.proteinValue.setText(recipe.getProtein());
                    }

                    if (recipe.getFat2() == null || recipe.getFat2().isEmpty()) {
                        holderr.fatValue.setVisibility(View.GONE);
                    } else {

                        holderr.fatValue.setText(recipe.getFat2());
                    }
                    if (recipe.getCarbs() == null || recipe.getCarbs().isEmpty()) {
                        holderr.carbsValue.setVisibility(View.GONE);
                    } else {
                        holderr.carbsValue.setText(recipe.getCarbs());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 15:
                final CommentsHeaderViewHolder holdeCus = (CommentsHeaderViewHolder) holder;

                try {
                    // Without a JSON object, the break leaves the switch and the row stays as
                    // inflated.
                    if (recipe.getJsonObject() == null) {
                        break;
                    }
                    boolean isSet = false;

                    // Each key is read in its own try, so a failed "title" read still lets "name"
                    // and "desc" show. Any key that is read makes the layout visible.
                    try {
                        if (recipe.getJsonObject().getString("title") != null) {

                            holdeCus.commentsTitle.setText(recipe.getJsonObject().getString("title"));
                            holdeCus.commentsLayout.setVisibility(View.VISIBLE);
                            holdeCus.commentsTitle.setVisibility(View.VISIBLE);
                            isSet = true;
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    try {
                        if (recipe.getJsonObject().getString("name") != null) {
                            holdeCus.writeNew.setText(recipe.getJsonObject().getString("name"));
                            holdeCus.commentsLayout.setVisibility(View.VISIBLE);
                            holdeCus.writeNew.setVisibility(View.VISIBLE);
                            isSet = true;
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    try {
                        if (recipe.getJsonObject().getString("desc") != null) {

                            holdeCus.infoDesc.setText(recipe.getJsonObject().getString("desc"));
                            holdeCus.commentsLayout.setVisibility(View.VISIBLE);
                            holdeCus.infoDesc.setVisibility(View.VISIBLE);
                            isSet = true;
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }

                    // The click handler and customView are set only when at least one field was
                    // shown.
                    if (isSet) {
                        try {
                            holdeCus.commentsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // The deeplink is read at click time, not at bind time.
                                        if (recipe.getJsonObject().getString("deeplink") != null) {
                                            ((MainActivity) context).openDeepLink(recipe.getJsonObject().getString("deeplink"), "", false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            holdeCus.customView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                DirectionsHolder holderD = (DirectionsHolder) holder;
                // Steps are added only to an empty layout, so rebinding the same holder does not
                // add a second copy of the list.
                if (holderD.directionsLayout.getChildCount() > 0) {
                    break;
                }
                holderD.directionsLayout.removeAllViews();
                for (int ii = 0; ii < recipe.getSteps().size(); ii++) {
                    ViewGroup ingredRow = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, holderD.directionsLayout, false);
                    TextView cl = (TextView) ingredRow.findViewById(R.id.ingretextPOP1212);
                    TextView cl2 = (TextView) ingredRow.findViewById(R.id.ingreCount);
                    cl.setText(recipe.getSteps().get(ii));
                    // Step numbers start at 1, so the first entry of getSteps() is labelled "1".
                    cl2.setText(String.valueOf(ii + 1));
                    holderD.directionsLayout.addView(ingredRow);
                }

                break;
            case 1:
                GridViewHolder holder2 = (GridViewHolder) holder;
                try {
                    holder2.categoryName.setText(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Throws when hasImage is unset, which skips the details below
                    hasImage.booleanValue();
                    try {
                        holder2.timeText.setText(recipe.getServing());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A count that is null, "", "-" or "null" in any case is treated as
                        // missing. With a serving of "30 min" and a count of "4" the text reads
                        // "30 min | Serves 4"; with no serving it reads "Serves 4".
                        if (recipe.getServingCount() != null && !recipe.getServingCount().equals("-") && !recipe.getServingCount().isEmpty() && !recipe.getServingCount().toLowerCase().equals("null")) {
                            if (recipe.getServing() == null || recipe.getServing().equals("")) {
                                holder2.timeText.setText("Serves " + recipe.getServingCount());
                            } else {
                                holder2.timeText.setText(recipe.getServing() + " | Serves " + recipe.getServingCount());
                            }

                        }
                        // When serving and count are both empty, or when any of this throws, the
                        // line falls back to the app name.
                        if ((recipe.getServing() == null || recipe.getServing().equals("")) && (recipe.getServingCount() == null || recipe.getServingCount().equals(""))) {
                            holder2.timeText.setText(context.getString(com.valvonex.sdk.R.string.app_name));
                        }

                    } catch (Exception e) {
                        holder2.timeText.setText(context.getString(com.valvonex.sdk.R.string.app_name));
                        e.printStackTrace();
                    }

                    // The store is opened for reading only around the isFavourite check that picks
                    // the filled or outline heart.
                    favouritesStore.openForRead();

                    if (favouritesStore.isFavourite(recipe)) {
                        holder2.recipeImage.setImageResource(R.drawable.favred);

                    } else {
                        holder2.recipeImage.setImageResource(R.drawable.mt_favoutline);
                    }
                    favouritesStore.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    holder2.rating.setRating(recipe.getRating());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder2.recipeImage.setTag("favfav");

                holder2.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The first tap only sets favouriteClicked and passes the view to
                            // animateClick. The favourite action runs on the next click, which
                            // clears the flag first. Every action button in this adapter uses the
                            // same two-step pattern, each with its own flag.
                            if (!favouriteClicked) {
                                try {
                                    favouriteClicked = true;
                                    animateClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            } else {

                                try {
                                    favouriteClicked = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // The heart stays disabled while the favourite state changes
                                    // and is enabled again at the end of this branch.
                                    holder2.recipeImage.setEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // finished is cleared here, so this reload of the full
                                    // thumbnail happens at most once until finished is set again.
                                    if (finished) {
                                        finished = false;
                                        try {
                                            imageLoader.displayImage(recipe.getThumbnail(), holder2.mainImage, defaultImageOptions);
                                            holder2.mainImage.setTag(recipe.getThumbnail());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    favouritesStore.openForWrite();
                                    // If the recipe is already a favourite, the sheet opens in
                                    // remove mode with a Remove heading. Otherwise the recipe is
                                    // saved first and the sheet opens with a Cancel heading.
                                    if (favouritesStore.isFavourite(recipe)) {
                                        try {
                                            LinearLayout linCollections = (LinearLayout) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.linCollections));

                                            try {
                                                linCollections.removeAllViews();
                                                ((HorizontalScrollView) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.horizontal_scroll1))).scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            final TextView headingText = (TextView) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.catHeading2));
                                            final RelativeLayout btnRemove = (RelativeLayout) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.cat_rel22));
                                            headingText.setText(R.string.remove);
                                            final LayoutInflater mInflater = LayoutInflater.from(context);
                                            btnRemove.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    // Once the collections were edited, the button only closes the sheet
                                                    boolean collectionsEdited = false;
                                                    try {
                                                        // The heading reads done_label only after a
                                                        // collection card was tapped and the recipe was left
                                                        // in at least one collection. In that state the
                                                        // button skips the remove-favourite dialog.
                                                        if (apiClient.syncManager.getCollectionsForRecipe(recipe.getTitle()).size() > 0
                                                                && headingText.getText().toString().equals(context.getString(R.string.done_label))) {
                                                            collectionsEdited = true;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        if (!collectionsEdited) {
                                                            new AlertDialog.Builder(context)
                                                                    .setTitle(R.string.remove_from_favs)
                                                                    .setMessage(R.string.sure_to_Remove_favs)
                                                                    .setPositiveButton(context.getString(R.string.share_yes),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    try {
                                                                                        holder2.recipeImage.setImageResource(R.drawable.mt_favoutline);
                                                                                        favouritesStore.setFavourite(recipe, 0, 0);
                                                                                        Snackbar.make(fab, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).k();
                                                                                        BaseValues.favouritesChanged = true;
                                                                                        setFavourite(0, recipe);
                                                                                        apiClient.syncManager.clearCollections(recipe.getTitle());

                                                                                        // Removing the favourite also drops every
                                                                                        // collection. The list is cleared through
                                                                                        // syncManager, then saveToCollection gets a null
                                                                                        // list, an empty name and state 0, stamped with the
                                                                                        // current time in milliseconds.
                                                                                        String current = String.valueOf(System.currentTimeMillis());
                                                                                        saveToCollection(recipe, null, "", 0, current);

                                                                                        try {
                                                                                            BaseValues.trackEvent("Recipe interactions", "Recipe Un-Favourited", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                                                                        } catch (Exception ex) {
                                                                                            ex.printStackTrace();
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            })
                                                                    .setNegativeButton(context.getString(R.string.share_no),
                                                                            null).show();
                                                        }
                                                        // setTopSheetExpanded(true) runs whether or not the
                                                        // removal dialog was shown.
                                                        try {
                                                            ((MainActivity) context).setTopSheetExpanded(true);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            try {
                                                collectionNames = apiClient.syncManager.getCollectionsForRecipe(recipe.getTitle());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // A failing or null getCollectionsForRecipe leaves an
                                            // empty list, so the contains, add and remove calls
                                            // below never see null.
                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            categories = apiClient.syncManager.getCollectionImages(true, recipe.getTitle());

                                            // The first card always creates a new collection.
                                            // Without a login it opens sign-up instead of the
                                            // dialog.
                                            try {
                                                final ViewGroup mItem = (ViewGroup) mInflater.inflate(R.layout.collections_card, linCollections, false);
                                                mItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                ((TextView) mItem.findViewById(R.id.dishname)).setText(context.getString(R.string.createNewCollection));
                                                mItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                mItem.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            ((MainActivity) context).setTopSheetExpanded(true);

                                                            if (!BaseValues.loggedIn) {
                                                                try {
                                                                    ((MainActivity) context).openSignUp();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                showCollectionDialog(collectionNames);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                linCollections.addView(mItem);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            for (int i = 0; i < categories.size(); i++) {
                                                final int x = i;
                                                final ViewGroup mItem1 = (ViewGroup) mInflater.inflate(R.layout.collections_card, linCollections, false);
                                                try {
                                                    // A tag containing ".jpg", ".webp" or "http", in any
                                                    // case, is loaded as an image URL. Any other tag is
                                                    // looked up as a drawable name in this package.
                                                    if (categories.get(x).getTag() != null && !categories.get(x).getTag().isEmpty() && (categories.get(x).getTag().toLowerCase().contains(".jpg") || categories.get(x).getTag().toLowerCase().contains(".webp") || categories.get(x).getTag().toLowerCase().contains("http"))) {
                                                        imageLoader.displayImage(categories.get(x).getTag(), (ImageView) mItem1.findViewById(R.id.thumb1));
                                                    } else {
                                                        try {
                                                            // getIdentifier returns 0 for a name with no
                                                            // matching drawable instead of throwing.
                                                            // getRandomImage is used only when this lookup or
                                                            // setImageResource throws.
                                                            int drawableResourceId = context.getResources().getIdentifier(categories.get(x).getTag(), "drawable", context.getPackageName());
                                                            ((ImageView) mItem1.findViewById(R.id.thumb1)).setImageResource(drawableResourceId);
                                                        } catch (Exception e) {
                                                            ((ImageView) mItem1.findViewById(R.id.thumb1)).setImageResource(categories.get(x).getRandomImage());
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                ((TextView) mItem1.findViewById(R.id.dishname)).setText(categories.get(x).getLabel());

                                                // Cards start unselected. A collection that already
                                                // holds the recipe gets the selected mark and the
                                                // grey layer.
                                                mItem1.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                mItem1.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                if (collectionNames.contains(categories.get(x).getLabel())) {
                                                    mItem1.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) mItem1.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                    mItem1.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }

                                                mItem1.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            String current = String.valueOf(System.currentTimeMillis());

                                                            int addState;
                                                            // Each tap toggles membership: the label is removed
                                                            // from or added to collectionNames and syncManager.
                                                            // saveToCollection then gets the updated list, with
                                                            // addState 0 for a removal and 1 for an addition,
                                                            // and both calls share one timestamp.
                                                            if (collectionNames.contains(categories.get(x).getLabel())) {
                                                                collectionNames.remove(categories.get(x).getLabel());
                                                                ((ImageView) mItem1.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                                mItem1.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                mItem1.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                                apiClient.syncManager.removeFromCollection(categories.get(x).getLabel(), recipe.getTitle());
                                                                addState = 0;
                                                            } else {
                                                                collectionNames.add(categories.get(x).getLabel());
                                                                ((ImageView) mItem1.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                                mItem1.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                mItem1.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                apiClient.syncManager.addToCollection(categories.get(x).getLabel(), recipe.getTitle(), recipe.getThumbnail(), recipe.getRecipeName(), current);
                                                                addState = 1;
                                                            }
                                                            saveToCollection(recipe, collectionNames, categories.get(x).getLabel(), addState, current);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // The heading follows the list: Remove while the
                                                            // recipe is in no collection, done_label once it is
                                                            // in at least one. The Remove button's handler reads
                                                            // this heading.
                                                            if (collectionNames.size() == 0) {
                                                                headingText.setText(R.string.remove);
                                                            } else {
                                                                headingText.setText(R.string.done_label);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                linCollections.addView(mItem1);
                                            }

                                            ((MainActivity) context).setTopSheetExpanded(false);
                                            try {
                                                ((MainActivity) context).fab.b();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {


                                        // The favourite is stored and the heart filled before the
                                        // sheet is built, so the sheet only adds the choice of
                                        // collections.
                                        holder2.recipeImage.setImageResource(R.drawable.favred);
                                        favouritesStore.setFavourite(recipe, 1, 0);
                                        String strMessage;
                                        // The first two saves, counted by favouriteSaveCount, show
                                        // the offline message. The count is read before
                                        // onFavouriteSaved runs.
                                        if (BaseValues.favouriteSaveCount < 2) {
                                            strMessage = context.getString(R.string.save_fav_offline);
                                        } else {
                                            strMessage = context.getString(R.string.fav_set_message);
                                        }
                                        BaseValues.onFavouriteSaved();
                                        setFavourite(1, recipe);

                                        try {
                                            BaseValues.trackEvent("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                            BaseValues.trackEvent("Recipe interactions", "Recipe Favourited" + "  country-" + BaseValues.simCountry, recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        try {
                                            LinearLayout linCollections = (LinearLayout) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.linCollections));

                                            try {
                                                linCollections.removeAllViews();
                                                ((HorizontalScrollView) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.horizontal_scroll1))).scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            final TextView headingText = (TextView) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.catHeading2));
                                            final RelativeLayout btnRemove = (RelativeLayout) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.cat_rel22));
                                            // In add mode the button reads Cancel. Pressing it
                                            // shows the saved message with a link to all
                                            // collections; collections picked so far are kept.
                                            headingText.setText(R.string.cancel);
                                            final LayoutInflater mInflater = LayoutInflater.from(context);
                                            btnRemove.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        ((MainActivity) context).setTopSheetExpanded(true);
                                                        Snackbar snackbar = Snackbar
                                                                .make(holder2.mainImage, strMessage, Snackbar.LENGTH_LONG);
                                                        snackbar.setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                try {
                                                                    // Both routes open the collections list with the
                                                                    // same "category" section and a "type" of
                                                                    // "collections". allowRefresh picks the
                                                                    // NavController over a manual fragment transaction.
                                                                    if (BaseValues.allowRefresh) {
                                                                        Bundle bundle = new Bundle();
                                                                        MealSection section = new MealSection();
                                                                        section.setCategoryName(context.getString(R.string.collections));
                                                                        section.setTitle(context.getString(R.string.collections));
                                                                        bundle.putSerializable("category", section);
                                                                        bundle.putString("type", "collections");
                                                                        NavController navController = ((MainActivity) context).navController;
                                                                        NavOptions.Builder options = new NavOptions.Builder();
                                                                        options.a(android.R.anim.fade_in);
                                                                        options.b(android.R.anim.fade_out);
                                                                        navController.navigate(R.id.collectionFragmentDestination, bundle, options.a());
                                                                    } else {
                                                                        u transaction = fragmentManager.b();
                                                                        Fragment frgCats = new CollectionsFragment();
                                                                        Bundle bundle = new Bundle();
                                                                        MealSection section = new MealSection();
                                                                        section.setCategoryName(context.getString(R.string.collections));
                                                                        section.setTitle(context.getString(R.string.collections));
                                                                        bundle.putSerializable("category", section);
                                                                        bundle.putString("type", "collections");
                                                                        frgCats.setArguments(bundle);
                                                                        try {
                                                                            transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        transaction.b(R.id.frame_container, frgCats, context.getString(R.string.fav_tiles));
                                                                        transaction.a(section.getTitle());
                                                                        transaction.a();

                                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        snackbar.k();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            try {
                                                collectionNames = apiClient.syncManager.getCollectionsForRecipe(recipe.getTitle());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            categories = apiClient.syncManager.getCollectionImages(true, recipe.getTitle());

                                            try {
                                                final ViewGroup mItem = (ViewGroup) mInflater.inflate(R.layout.collections_card, linCollections, false);
                                                mItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                ((TextView) mItem.findViewById(R.id.dishname)).setText(R.string.createNewCollection);
                                                mItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                mItem.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            ((MainActivity) context).setTopSheetExpanded(true);

                                                            if (!BaseValues.loggedIn) {
                                                                try {
                                                                    ((MainActivity) context).openSignUp();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            } else {
                                                                showCollectionDialog(collectionNames);
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                linCollections.addView(mItem);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            for (int i = 0; i < categories.size(); i++) {
                                                final int x = i;
                                                final ViewGroup mItem1 = (ViewGroup) mInflater.inflate(R.layout.collections_card, linCollections, false);
                                                try {
                                                    if (categories.get(x).getTag() != null && !categories.get(x).getTag().isEmpty() && (categories.get(x).getTag().toLowerCase().contains(".jpg") || categories.get(x).getTag().toLowerCase().contains(".webp") || categories.get(x).getTag().toLowerCase().contains("http"))) {
                                                        imageLoader.displayImage(categories.get(x).getTag(), (ImageView) mItem1.findViewById(R.id.thumb1));
                                                    } else {
                                                        try {
                                                            int drawableResourceId = context.getResources().getIdentifier(categories.get(x).getTag(), "drawable", context.getPackageName());
                                                            ((ImageView) mItem1.findViewById(R.id.thumb1)).setImageResource(drawableResourceId);
                                                        } catch (Exception e) {
                                                            ((ImageView) mItem1.findViewById(R.id.thumb1)).setImageResource(categories.get(x).getRandomImage());
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                ((TextView) mItem1.findViewById(R.id.dishname)).setText(categories.get(x).getLabel());

                                                mItem1.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                mItem1.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                if (collectionNames.contains(categories.get(x).getLabel())) {
                                                    mItem1.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) mItem1.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                    mItem1.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }

                                                mItem1.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            // In add mode any card tap switches the heading to
                                                            // done_label, even a tap that removes the last
                                                            // collection.
                                                            headingText.setText(R.string.done_label);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            String current = String.valueOf(System.currentTimeMillis());

                                                            int addState;
                                                            if (collectionNames.contains(categories.get(x).getLabel())) {
                                                                collectionNames.remove(categories.get(x).getLabel());
                                                                ((ImageView) mItem1.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                                mItem1.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                mItem1.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                                apiClient.syncManager.removeFromCollection(categories.get(x).getLabel(), recipe.getTitle());
                                                                addState = 0;
                                                            } else {
                                                                collectionNames.add(categories.get(x).getLabel());
                                                                ((ImageView) mItem1.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                                mItem1.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                mItem1.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                apiClient.syncManager.addToCollection(categories.get(x).getLabel(), recipe.getTitle(), recipe.getThumbnail(), recipe.getRecipeName(), current);
                                                                addState = 1;
                                                            }
                                                            saveToCollection(recipe, collectionNames, categories.get(x).getLabel(), addState, current);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                linCollections.addView(mItem1);
                                            }

                                            ((MainActivity) context).setTopSheetExpanded(false);
                                            try {
                                                ((MainActivity) context).fab.b();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    favouritesStore.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    holder2.recipeImage.setEnabled(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                try {
                    // The image is loaded only when the holder's tag differs from the current
                    // thumbnail and finished is false, so rebinding the same recipe does not
                    // reload it.
                    if ((holder2.mainImage.getTag() == null || !holder2.mainImage.getTag().equals(recipe.getThumbnail())) && !finished) {
                        // When offline and the full thumbnail is not in the disk cache, the medium
                        // thumbnail is shown instead. It is also stored as the recipe's thumbnail,
                        // so the tag check above matches on the next bind.
                        if (!BaseValues.checkNetwork(context, false) && DiskCacheUtils.findInCache(recipe.getThumbnail(), imageLoader.getDiscCache()) == null) {
                            imageLoader.displayImage(recipe.getMediumThumbnail(), holder2.mainImage, defaultImageOptions);
                            try {
                                recipe.setThumbnail(recipe.getMediumThumbnail());
                            } catch (Exception r) {
                                r.printStackTrace();
                            }
                            holder2.mainImage.setTag(recipe.getMediumThumbnail());
                        } else {
                            imageLoader.displayImage(recipe.getThumbnail(), holder2.mainImage, defaultImageOptions);
                            holder2.mainImage.setTag(recipe.getThumbnail());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int servCount = 1;

                boolean onlyLetters = true;
                try {
                    // Only the digits are kept before parsing, so "4 servings" gives 4 and "2-3"
                    // gives 23. Text with no digits leaves an empty string, parseInt throws,
                    // servCount stays 1 and onlyLetters becomes false.
                    servCount = (Integer.parseInt(recipe.getServingCount().replaceAll("[^0-9]", "")));
                } catch (Exception x) {
                    onlyLetters = false;
                }
                // The servings button is hidden for any language but "en", for a count that did
                // not parse, and for a count of 0.
                if (!BaseValues.language.equals("en") || !onlyLetters || servCount == 0) {
                    holder2.servingsLayout.setVisibility(View.INVISIBLE);
                }
                if (!BaseValues.language.equals("en")) {
                    holder2.servingsLayout.setVisibility(View.INVISIBLE);
                }
                holder2.converterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // This shares favouriteClicked with the favourite button. An armed tap
                            // on either one makes the next tap on this one open the converter.
                            if (!favouriteClicked) {
                                try {
                                    favouriteClicked = true;
                                    animateClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                favouriteClicked = false;
                                showConverterDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder2.mealPlanLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!mealPlanClicked) {
                                try {
                                    mealPlanClicked = true;
                                    animateClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            } else {

                                try {
                                    mealPlanClicked = false;


                                    // Meal planning needs a login; without one the sign-up screen
                                    // opens.
                                    if (BaseValues.loggedIn) {

                                        try {
                                            // Routes the same way as elsewhere: NavController when
                                            // allowRefresh is set, otherwise a transaction that
                                            // replaces frame_container.
                                            if (BaseValues.allowRefresh) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipe);
                                                NavController navController = ((MainActivity) context).navController;

                                                NavOptions.Builder options = new NavOptions.Builder();
                                                options.a(android.R.anim.fade_in);
                                                options.b(android.R.anim.fade_out);
                                                navController.navigate(R.id.addtomealPlanFragmentDestination, bundle, options.a());
                                            } else {
                                                u transaction = fragmentManager.b();
                                                Fragment frgCats = new AddToMealPlannerFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipe);
                                                frgCats.setArguments(bundle);
                                                transaction.b(R.id.frame_container, frgCats);
                                                try {
                                                    transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                transaction.a(BaseValues.scheduleMealPlanTitle);
                                                transaction.a();

                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }


                                            try {
                                                BaseValues.trackEvent("Recipe interactions", "Meal Plan opened", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ((MainActivity) context).openSignUp();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // These are copies for the click listeners, which can only capture final or
                // effectively final locals.
                final int finalServCount = servCount;
                final boolean finalOnlyLetters = onlyLetters;
                holder2.servingsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!servingsClicked) {
                                try {
                                    servingsClicked = true;
                                    animateClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            } else {

                                try {
                                    servingsClicked = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The servings picker dialog; its done card runs ServingsTask only
                                // when the rule below allows it.
                                final Dialog dialog = new Dialog(context);
                                try {
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.setCancelable(true);


                                dialog.setContentView(R.layout.serves_dialog);

                                try {
                                    final TextView header = (TextView) dialog.findViewById(R.id.catHeading);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
                                CardView done = (CardView) dialog.findViewById(R.id.card_view);
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            int pickedVal = picker.getValue();
                                            // ServingsTask always runs when the stored count did
                                            // not parse, leaving servCount at 1 and
                                            // finalOnlyLetters false. Otherwise it runs only when
                                            // the pick differs. With a count of "4", picking 4
                                            // just closes the dialog and picking 6 runs
                                            // ServingsTask(6).
                                            if (finalServCount == 1 && !finalOnlyLetters) {
                                                new ServingsTask(pickedVal).execute();
                                                dialog.cancel();
                                            } else {
                                                if (finalServCount != pickedVal) {
                                                    new ServingsTask(pickedVal).execute();
                                                    dialog.cancel();
                                                } else {
                                                    dialog.cancel();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // The picker opens at the parsed count, or at 1 when parsing
                                // failed.
                                picker.setValue(finalServCount);

                                dialog.show();


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            case 3:
                IngredientHolder holder3 = (IngredientHolder) holder;

                // ingredientPositions maps this adapter position to the ingredient's index, and
                // that index reads both the text and its checked state. Even indices (0, 2, 4...)
                // get the shaded background.
                if (ingredientChecked.get(ingredientPositions.get(position))) {
                    holder3.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                } else {
                    holder3.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                }
                holder3.ingredientText.setText(recipe.getIngredients().get(ingredientPositions.get(position)));

                if (ingredientPositions.get(position) % 2 == 0) {
                    holder3.ingredientBg.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }

                holder3.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            favouritesDb.open();
                            // Shopping entries are matched by ingredient text and recipe name.
                            // ingredientChecked is updated in step, so a rebind shows the same
                            // icon.
                            if (favouritesDb.containsIngredient(recipe.getIngredients().get(ingredientPositions.get(position)), recipe.getRecipeName())) {
                                holder3.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                favouritesDb.removeIngredient(recipe.getRecipeName(), recipe.getIngredients().get(ingredientPositions.get(position)));
                                ingredientChecked.set(ingredientPositions.get(position), false);

                                Snackbar.make(fab, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT).k();

                                try {
                                    apiClient.reportUsage(context, recipe.getShortcode(), recipe.getIngredients().get(ingredientPositions.get(position)), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    BaseValues.trackEvent("Recipe interactions", "Removed from ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                } catch (Exception x) {
                                    x.printStackTrace();
                                }

                            } else {
                                holder3.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                                favouritesDb.addIngredient(recipe.getIngredients().get(ingredientPositions.get(position)), recipe.getRecipeName(), recipe.getShortcode());
                                ingredientChecked.set(ingredientPositions.get(position), true);

                                Snackbar snackbar = Snackbar
                                        .make(fab, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG);
                                snackbar.setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (BaseValues.allowRefresh) {
                                                NavController navController = ((MainActivity) context).navController;
                                                NavOptions.Builder options = new NavOptions.Builder();
                                                options.a(android.R.anim.fade_in);
                                                options.b(android.R.anim.fade_out);
                                                navController.navigate(R.id.shoppingFragmentDestination, null, options.a());
                                            } else {
                                                u transaction = fragmentManager.b();
                                                Fragment frgCats = new ShoppingList();
                                                try {
                                                    transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                transaction.b(R.id.frame_container, frgCats);
                                                transaction.a(BaseValues.shopListTitle);
                                                transaction.a();

                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                snackbar.k();

                                try {
                                    BaseValues.trackEvent("Recipe interactions", "Added to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    apiClient.reportUsage(context, recipe.getShortcode(), recipe.getIngredients().get(ingredientPositions.get(position)), true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // This sits outside the try, so the store is closed even when the toggle
                        // throws.
                        favouritesDb.close();
                    }
                });

                break;


            case 2:
                IngredientsTitleHolder holder5 = (IngredientsTitleHolder) holder;
                break;

            case 4:
                try {
                    AdMobViewHolder holder5x = (AdMobViewHolder) holder;
                    // The ad row is shown only when an ad has loaded and neither premiumTest nor
                    // removeAdsApp is set. Otherwise it collapses with GONE.
                    if (nativeAd != null && !BaseValues.premiumTest && !BaseValues.removeAdsApp) {

                        // Each asset view is registered and filled first. setNativeAd runs last,
                        // after the row is made visible.
                        holder5x.adView.setHeadlineView(holder5x.headline);
                        holder5x.adView.setCallToActionView(holder5x.callToAction);
                        holder5x.adView.setIconView(holder5x.appIcon);
                        holder5x.adView.setPriceView(holder5x.price);


                        imageLoader.displayImage(nativeAd.getIcon().getUri().toString(), holder5x.appIcon);

                        ((TextView) holder5x.adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        try {
                            ((TextView) holder5x.adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        try {
                            // A missing price or star rating uses INVISIBLE, so the row keeps its
                            // layout.
                            if (nativeAd.getPrice() == null) {
                                holder5x.adView.getPriceView().setVisibility(View.INVISIBLE);
                            } else {
                                holder5x.adView.getPriceView().setVisibility(View.VISIBLE);

                                ((TextView) holder5x.adView.getPriceView()).setText(nativeAd.getPrice());
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                        }


                        try {
                            holder5x.adView.setStarRatingView(holder5x.adView.findViewById(R.id.appinstall_stars));
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        try {
                            if (nativeAd.getStarRating() == null) {
                                holder5x.adView.getStarRatingView().setVisibility(View.INVISIBLE);
                            } else {
                                ((RatingBar) holder5x.adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                                holder5x.adView.getStarRatingView().setVisibility(View.VISIBLE);
                            }
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        holder5x.adView.setVisibility(View.VISIBLE);
                        holder5x.adView.setNativeAd(nativeAd);

                    } else {
                        holder5x.adView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 5:
                CookingHolder holder6 = (CookingHolder) holder;
                holder6.favouriteCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (BaseValues.allowRefresh) {
                                Bundle bundle = new Bundle();
                                // The cooking-mode address is stored Base64-encoded and decoded at
                                // click time. The shortcode, "hidetoolbar=true" and
                                // buildQueryString() are appended to it.
                                String url1 = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==";
                                bundle.putString("url", new String(Base64.decode(url1, Base64.DEFAULT)) + "?code=" + recipe.getShortcode() + "&hidetoolbar=true" + apiClient.buildQueryString());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                NavController navController = ((MainActivity) context).navController;
                                NavOptions.Builder options = new NavOptions.Builder();
                                options.a(android.R.anim.fade_in);
                                options.b(android.R.anim.fade_out);
                                navController.navigate(R.id.webViewFragmentDestination, bundle, options.a());
                            } else {
                                Fragment frgCats = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                // This route passes the same url, title and cookingmode flag as
                                // the NavController route above.
                                String url1 = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==";
                                bundle.putString("url", new String(Base64.decode(url1, Base64.DEFAULT)) + "?code=" + recipe.getShortcode() + "&hidetoolbar=true" + apiClient.buildQueryString());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);

                                frgCats.setArguments(bundle);
                                u transaction = fragmentManager.b();
                                transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                                transaction.b(R.id.frame_container, frgCats, "Cooking mode");
                                transaction.a("Cooking mode");
                                transaction.a();

                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }

                            try {

                                BaseValues.trackEvent("Recipe interactions", "Start cooking", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


                holder6.forkCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AlertDialog alertDialog;
                            // The first fork shows the tutorial prompt. Yes opens Tutorial_Slider
                            // and no goes straight to ImportActivity; both clear firstFork, so
                            // later forks get the plain confirm dialog.
                            if (BaseValues.firstFork) {
                                alertDialog = new AlertDialog.Builder(context).create();
                                alertDialog.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                alertDialog.setMessage(context.getString(R.string.fork_tutorial_promt));
                                final AlertDialog forkDialog = alertDialog;
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.share_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            forkDialog.cancel();

                                            BaseValues.setFirstFork(false);

                                            Map<String, String> eventValue = new HashMap<String, String>();
                                            eventValue.put("recipe name", recipe.getRecipeName());
                                            eventValue.put("recipe url", recipe.getShortcode());
                                            eventValue.put("country", BaseValues.simCountry);

                                            try {
                                                BaseValues.trackEvent("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            Intent intent = new Intent(context, ImportActivity.class);
                                            intent.putExtra("title", context.getString(R.string.import_edit_title));
                                            intent.putExtra("source", "nativeImport");
                                            // The import screen gets the shortcode with
                                            // "&isnative=1" appended, so "abc" becomes
                                            // "abc&isnative=1".
                                            intent.putExtra("url", recipe.getShortcode() + "&isnative=1");
                                            context.startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.share_yes), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            BaseValues.setFirstFork(false);
                                            Intent intent = new Intent(context, Tutorial_Slider.class);
                                            context.startActivity(intent);
                                            forkDialog.cancel();
                                            BaseValues.trackEvent("Tutorials", "Forks tutorials opened from recipe page", BaseValues.language, false);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                alertDialog.setIcon(R.drawable.fork2);
                                // The dialog is not cancellable, so one of its buttons must be
                                // pressed.
                                alertDialog.setCancelable(false);
                            } else {
                                alertDialog = new AlertDialog.Builder(context).create();
                                alertDialog.setTitle(context.getString(R.string.fork_promt_title));
                                alertDialog.setMessage(context.getString(R.string.fork__promt));
                                final AlertDialog forkDialog = alertDialog;
                                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.continueButton), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        forkDialog.cancel();

                                        Map<String, String> eventValue = new HashMap<String, String>();
                                        eventValue.put("recipe name", recipe.getRecipeName());
                                        eventValue.put("recipe url", recipe.getShortcode());
                                        eventValue.put("country", BaseValues.simCountry);

                                        try {
                                            BaseValues.trackEvent("Forking", "New native fork Invoked", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        Intent intent = new Intent(context, ImportActivity.class);
                                        intent.putExtra("title", context.getString(R.string.import_edit_title));
                                        intent.putExtra("source", "nativeImport");
                                        intent.putExtra("url", recipe.getShortcode() + "&isnative=1");
                                        context.startActivity(intent);
                                    }
                                });
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            forkDialog.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                alertDialog.setCancelable(false);
                                alertDialog.setIcon(R.drawable.fork2);
                            }
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                break;

            case 10:
                RelatedTitleViewHolder holder7 = (RelatedTitleViewHolder) holder;

                // The subtitle is shown only when at least one related recipe is present.
                if (relatedRecipes != null && relatedRecipes.size() > 0) {
                    holder7.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder7.subtitle.setVisibility(View.GONE);
                }
                break;

            case 7:
                CategoryViewHolder holder4 = (CategoryViewHolder) holder;

                try {
                    // With no related recipes, a pageIndex of 0 is moved to 1. Any other value is
                    // left alone.
                    if (relatedRecipes == null || relatedRecipes.size() == 0) {
                        if (pageIndex == 0) {
                            pageIndex = 1;
                        }

                    }
                    // The related list is built once per adapter, tracked by hasLoaded, and only
                    // for more than two recipes. With two or fewer and nothing loaded yet, the
                    // section is hidden; an exception also hides it.
                    if (!hasLoaded && relatedRecipes != null && relatedRecipes.size() > 2) {

                        holder4.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        holder4.categoryList.setNestedScrollingEnabled(false);
                        RelatedAdapter mAdapter = new RelatedAdapter(relatedRecipes);
                        holder4.categoryList.setAdapter(mAdapter);
                        hasLoaded = true;

                    } else {
                        if (!hasLoaded) {
                            try {
                                holder4.categoryLayout.setVisibility(View.GONE);
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }

                    }
                } catch (Exception e) {
                    try {
                        holder4.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    e.printStackTrace();
                }


                break;

            case 8:
                CategoryViewHolder holder9 = (CategoryViewHolder) holder;

                try {
                    // Explore follows the same once-only rule, keyed on exploreShown and on
                    // MainActivity.categoryList having more than two entries.
                    if (((MainActivity) context).categoryList != null && !exploreShown && ((MainActivity) context).categoryList.size() > 2) {
                        exploreShown = true;


                        try {
                            holder9.heading.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        holder9.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        holder9.categoryList.setNestedScrollingEnabled(false);
                        ExploreAdapter mAdapter = new ExploreAdapter(((MainActivity) context).categoryList);
                        holder9.categoryList.setAdapter(mAdapter);
                    } else {
                        if (!exploreShown) {
                            try {
                                holder9.categoryLayout.setVisibility(View.GONE);
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }

                    }
                } catch (Exception e) {
                    try {
                        holder9.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    e.printStackTrace();
                }


                break;

            case 9:
                DirectionsTitleHolder holder8 = (DirectionsTitleHolder) holder;
                try {
                    // This only records that the directions title was bound; the holder is not
                    // changed.
                    if (!directionsShown) {
                        directionsShown = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

            case 11:
                ShareViewHolder holder10 = (ShareViewHolder) holder;
                holder10.shareView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            shareRecipe();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            BaseValues.trackEvent("Recipe interactions", "Recipe share invoked", "Bottom share Button", false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            Bundle bundle = new Bundle();
                            bundle.putString("content_type", "recipe");
                            bundle.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).analytics.a("share", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                break;

            case 12:
                try {
                    ReportViewHolder holderReport = (ReportViewHolder) holder;

                    holderReport.reportLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                BaseValues.trackEvent("Recipe interactions", "Recipe Reported", recipe.getRecipeName() + " #" + recipe.getShortcode(), true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (BaseValues.allowRefresh) {
                                    Bundle bundle = new Bundle();
                                    // The report address is decoded the same way, with the
                                    // shortcode and buildQueryString() appended.
                                    String url1 = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==";
                                    bundle.putString("url", new String(Base64.decode(url1, Base64.DEFAULT)) + "?code=" + recipe.getShortcode() + apiClient.buildQueryString());
                                    NavController navController = ((MainActivity) context).navController;
                                    NavOptions.Builder options = new NavOptions.Builder();
                                    options.a(android.R.anim.fade_in);
                                    options.b(android.R.anim.fade_out);
                                    navController.navigate(R.id.webViewFragmentDestination, bundle, options.a());
                                } else {
                                    Fragment frgCats = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    String url1 = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==";
                                    bundle.putString("url", new String(Base64.decode(url1, Base64.DEFAULT)) + "?code=" + recipe.getShortcode() + apiClient.buildQueryString());
                                    frgCats.setArguments(bundle);
                                    u transaction = fragmentManager.b();
                                    transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                                    transaction.b(R.id.frame_container, frgCats, "Report recipe");
                                    transaction.a("Report recipe");
                                    transaction.a();

                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 6:
                ActionsViewHolder holder55 = (ActionsViewHolder) holder;
                // allFavourite picks the button's mode: remove every ingredient from the shopping
                // list, or add them all.
                if (allFavourite) {
                    holder55.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    holder55.recipeImage.setImageResource(R.drawable.mt_removeshopping);
                    holder55.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    holder55.favouriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!addAllClicked) {
                                    try {
                                        addAllClicked = true;
                                        animateClick(v);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {

                                    addAllClicked = false;

                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))
                                            .setPositiveButton(context.getString(R.string.share_yes),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            try {
                                                                favouritesDb.open();
                                                                int i = 0;
                                                                for (String ingr : recipe.getIngredients()) {
                                                                    // Apostrophes are stripped before each remove, so
                                                                    // "chef's salt" is removed as "chefs salt".
                                                                    // ingredientChecked is reset by ingredient order:
                                                                    // index i is the i-th ingredient.
                                                                    ingr = apostrophePattern.matcher(ingr).replaceAll("");

                                                                    favouritesDb.removeIngredient(recipe.getRecipeName(), ingr);
                                                                    ingredientChecked.set(i, false);
                                                                    i++;
                                                                }
                                                                favouritesDb.close();
                                                                allFavourite = false;

                                                                Snackbar.make(fab, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).k();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                // Rebinds every row, so the ingredient icons and
                                                                // this button's mode follow the new allFavourite.
                                                                notifyDataSetChanged();
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                            try {
                                                                BaseValues.trackEvent("Recipe interactions", "Remove all from shoppinglist", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                                            } catch (Exception x) {
                                                                x.printStackTrace();
                                                            }
                                                            try {
                                                                // The bulk actions pass "1" to reportUsage instead
                                                                // of an ingredient text.
                                                                apiClient.reportUsage(context, recipe.getShortcode(), "1", false);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    })
                                            .setNegativeButton(context.getString(R.string.share_no),
                                                    null).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    holder55.recipeCountLabel.setText(context.getString(R.string.new_add_all_shopping));
                    holder55.recipeImage.setImageResource(R.drawable.mt_shoppinglistadd);
                    holder55.favouriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!addAllClicked) {
                                    try {
                                        addAllClicked = true;
                                        animateClick(v);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                } else {

                                    addAllClicked = false;

                                    try {
                                        new AlertDialog.Builder(context)
                                                .setTitle(context.getString(R.string.add_all_ing))
                                                .setMessage(context.getString(R.string.shoppinglist_add_all_confirm))
                                                .setPositiveButton(context.getString(R.string.share_yes),
                                                        new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                try {
                                                                    favouritesDb.open();
                                                                    int i = 0;
                                                                    for (String ingr : recipe.getIngredients()) {
                                                                        // Only unchecked ingredients are added, so ones
                                                                        // already on the list are not added twice. Their
                                                                        // text is stripped of apostrophes before it is
                                                                        // stored.
                                                                        if (!ingredientChecked.get(i)) {
                                                                            ingr = apostrophePattern.matcher(ingr).replaceAll("");
                                                                            favouritesDb.addIngredient(ingr, recipe.getRecipeName(), recipe.getShortcode());
                                                                            ingredientChecked.set(i, true);
                                                                        }
                                                                        i++;
                                                                    }
                                                                    favouritesDb.close();
                                                                    allFavourite = true;

                                                                    Snackbar snackbar = Snackbar
                                                                            .make(fab, context.getString(R.string.shoppinglist_add_all), Snackbar.LENGTH_LONG);
                                                                    snackbar.setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            try {
                                                                                if (BaseValues.allowRefresh) {
                                                                                    NavController navController = ((MainActivity) context).navController;
                                                                                    NavOptions.Builder options = new NavOptions.Builder();
                                                                                    options.a(android.R.anim.fade_in);
                                                                                    options.b(android.R.anim.fade_out);
                                                                                    navController.navigate(R.id.shoppingFragmentDestination, null, options.a());
                                                                                } else {
                                                                                    u transaction = fragmentManager.b();
                                                                                    Fragment frgCats = new ShoppingList();
                                                                                    try {
                                                                                        transaction.a(android.R.anim.fade_in, android.R.anim.fade_out);
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    transaction.b(R.id.frame_container, frgCats);
                                                                                    transaction.a(BaseValues.shopListTitle);
                                                                                    transaction.a();

                                                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                    snackbar.k();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    notifyDataSetChanged();
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    BaseValues.trackEvent("Recipe interactions", "Add All to ShoppingList", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                                                } catch (Exception x) {
                                                                    x.printStackTrace();
                                                                }
                                                                try {
                                                                    apiClient.reportUsage(context, recipe.getShortcode(), "1", true);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }

                                                            }
                                                        })
                                                .setNegativeButton(context.getString(R.string.share_no),
                                                        null).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // On the armed click this runs shareRecipe; shareClicked is this button's flag.
                holder55.converterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!shareClicked) {
                            try {
                                shareClicked = true;
                                animateClick(view);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            shareClicked = false;
                            try {
                                shareRecipe();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.trackEvent("Recipe interactions", "Recipe share invoked", "Middle share Button", false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                Bundle bundle = new Bundle();
                                bundle.putString("content_type", "recipe");
                                bundle.putString("item_id", recipe.getRecipeName());
                                ((MainActivity) context).analytics.a("share", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                // followButton sends the recipe to a watch; watchClicked is its flag.
                holder55.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!watchClicked) {
                            try {
                                watchClicked = true;
                                animateClick(view);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {

                            watchClicked = false;

                            try {
                                // The watch tutorial is shown once. Continue stores false under
                                // "firstWearNotification" in prefs and in memory before sharing;
                                // Cancel shares nothing.
                                if (BaseValues.firstWearNotification) {
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.open_on_watch))
                                            .setMessage(context.getString(R.string.watch_tutorial))
                                            .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                    BaseValues.firstWearNotification = false;
                                                    shareOnWatch();
                                                }
                                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    }).setIcon(R.drawable.watch).show();
                                } else {
                                    shareOnWatch();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                BaseValues.trackEvent("Recipe interactions", "Android Wear Button", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                // servingsButton opens the print and PDF options; printClicked is its flag.
                holder55.servingsButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!printClicked) {
                            try {
                                printClicked = true;
                                animateClick(view);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        } else {

                            printClicked = false;
                            try {
                                // Storage permission is requested with request code 331 before the
                                // print dialog. The dialog opens without waiting for the result.
                                if (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(((MainActivity) context),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            331);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                    .setCancelable(true)
                                    .setMessage(context.getString(R.string.you_can_options_print))
                                    .setPositiveButton(context.getString(R.string.print),

                                            new DialogInterface.OnClickListener() {
                                                public void onClick(final DialogInterface dialogInterface, int item) {
                                                    try {
                                                        BaseValues.trackEvent("Improvements", "print clicked", recipe.getRecipeName(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {

                                                        // Without premiumTest and with
                                                        // premiumOptionAvailable, printing goes through the
                                                        // trial dialog; otherwise generatePdf runs directly.
                                                        if (!(BaseValues.premiumTest) && (BaseValues.premiumOptionAvailable)) {

                                                            boolean isPrompted = BaseValues.ratingPrompted;
                                                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                                    .setCancelable(true)
                                                                    .setTitle(R.string.premiumFeature)
                                                                    .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialsLeft + " " + context.getString(R.string.youHave2))
                                                                    .setPositiveButton(context.getString(R.string.trytxt),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(final DialogInterface dialogInterface2, int item) {
                                                                                    try {
                                                                                        // generatePdf runs before useTrial, so a throw in
                                                                                        // generatePdf leaves the trial unspent. Neither runs
                                                                                        // when trialsLeft is 0.
                                                                                        if (BaseValues.trialsLeft != 0) {
                                                                                            generatePdf("print");
                                                                                            BaseValues.useTrial();
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }).setNegativeButton(context.getString(R.string.upgrade),

                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, final int item) {
                                                                                    try {
                                                                                        dialog.cancel();
                                                                                        ((MainActivity) context).openDeepLink("recipes-app.example/premium", context.getString(R.string.premium_title), false);
                                                                                        try {
                                                                                            BaseValues.trackEvent("Improvements", "Upgrade to premium button clicked", "from print recipe trial", false);
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            })
                                                                    .create();
                                                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                                @Override
                                                                public void onShow(DialogInterface dialogInterface) {
                                                                    try {
                                                                        // With no trials left, the try button is disabled
                                                                        // once the dialog is shown, because getButton
                                                                        // returns the button only after show.
                                                                        if (BaseValues.trialsLeft == 0) {
                                                                            AlertDialog adialog = (AlertDialog) dialogInterface;
                                                                            adialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });

                                                            alertDialog.show();
                                                        } else {

                                                            try {
                                                                generatePdf("print");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }
                                    )
                                    .setNegativeButton(context.getString(R.string.downloadPDF),

                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int item) {
                                                    try {
                                                        BaseValues.trackEvent("Improvements", "save as pdf clicked", recipe.getRecipeName(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {

                                                        // Saving as PDF uses the same premium gate as
                                                        // printing.
                                                        if (!(BaseValues.premiumTest) && (BaseValues.premiumOptionAvailable)) {
                                                            boolean isPrompted = BaseValues.ratingPrompted;
                                                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                                    .setCancelable(true)
                                                                    .setTitle(R.string.premiumFeature)
                                                                    .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialsLeft + " " + context.getString(R.string.youHave2))
                                                                    .setPositiveButton(context.getString(R.string.trytxt),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, final int item) {
                                                                                    try {
                                                                                        // As with printing, the trial is used only after
                                                                                        // generatePdf returns.
                                                                                        generatePdf("save");
                                                                                        BaseValues.useTrial();
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }).setNegativeButton(context.getString(R.string.upgrade),


                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(DialogInterface dialog, final int item) {
                                                                                    try {
                                                                                        dialog.cancel();
                                                                                        ((MainActivity) context).openDeepLink("recipes-app.example/premium", context.getString(R.string.premium_title), false);
                                                                                        try {
                                                                                            BaseValues.trackEvent("Improvements", "Upgrade to premium button clicked", "from save as pdf trial", false);
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            })
                                                                    .create();
                                                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                                @Override
                                                                public void onShow(DialogInterface dialogInterface) {
                                                                    try {
                                                                        if (BaseValues.trialsLeft == 0) {
                                                                            AlertDialog adialog = (AlertDialog) dialogInterface;
                                                                            adialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                            alertDialog.show();

                                                        } else {
                                                            try {
                                                                generatePdf("save");
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            }).create();
                            alertDialog.show();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
