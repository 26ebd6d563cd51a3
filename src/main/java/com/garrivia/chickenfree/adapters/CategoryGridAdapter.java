/*
 * A RecyclerView adapter that fills one grid with a header card, category chips shown singly or
 * wrapped in a flexbox, banner and native ad slots, and collection cards. Each row's view type is
 * its own position, so the string at itemTypes[position] picks the layout and holder, and
 * ids[position] is an index into categoriesJson, ads or collections, depending on that type. Taps
 * on chips and collection cards either open a deep link through MainActivity or open a
 * GridFragment. The NavController is used when BaseValues.allowRefresh is set, and a
 * FragmentManager transaction otherwise; interstitial ads are requested after that. Rows for
 * advanced native ads record their positions in adPositions, so setAds can refresh one once ads
 * arrive later.
 */
package com.garrivia.chickenfree.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Rows are described by two parallel lists: itemTypes gives each position's kind and ids gives the
 * index that kind reads from. Both must have an entry for every position, because onBindViewHolder
 * reads ids before it checks the type.
 */
public class CategoryGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static Pattern TWO_STARS = Pattern.compile("\\*\\*");
    /**
     * Each entry is read for its "name" and "category" strings. Chip-list rows read entries by
     * loop index, and single chips read them by their ids value.
     */
    private final JSONArray categoriesJson;
    private final FragmentManager fragmentManager;
    private final ImageLoader imageLoader;
    /**
     * Collection cards read an entry by the row's id. An entry's tag is either an image URL or a
     * drawable name, its position is shown as the recipe count, and its caption decides how a tap
     * is routed.
     */
    private final ArrayList<PlannerImage> collections;
    /**
     * One string per adapter position, so its size is the item count. Any string other than the
     * five known ones is drawn as a collection card.
     */
    private final ArrayList<String> itemTypes;
    private final ArrayList<Integer> ids;
    /**
     * Chooses the header layout and whether the header is filled in. A null value takes the full
     * layout and is bound normally.
     */
    private final String listType;
    MainActivity activity;
    ArrayList<UnifiedNativeAd> ads;
    Context context;
    /**
     * Chip backgrounds are picked with id % 4, so all four slots are read over time. With fewer
     * than four entries, some chips hit an index error, which is caught, and those chips keep the
     * layout's own color.
     */
    private int[] colors;
    /**
     * Shown in the header; zero is displayed as a dash.
     */
    private int recipeCount = 0;
    private int followersCount = 0;
    /**
     * Adapter positions of advanced native ad rows, in the order their holders were first created.
     * setAds indexes this list by the number of ads loaded.
     */
    private ArrayList<Integer> adPositions = new ArrayList<>();

    /**
     * The lists are stored by reference, so later changes that callers make to them show up in
     * this adapter once it is notified. Of the remaining arguments, only category is acted on
     * here, and it may be changed in place.
     */
    public CategoryGridAdapter(final ArrayList<PlannerImage> collections
            , JSONArray categoriesJson, ArrayList<String> itemTypes, ArrayList<Integer> ids
            , String listType, final int[] colors, Typeface robotoBold
            , Typeface robotoMedium, Typeface robotoRegular, FragmentManager fragmentManager
            , ImageLoader imageLoader, final CollectionsFragment collectionsFragment
            , boolean sortedbyName, final MainActivity activity, MealSection category
            , int recipeCount, int followersCount, BaseValues baseValues, boolean isTopChipsClosed, ArrayList<UnifiedNativeAd> ads, Context context) {

        this.colors = colors;
        this.collections = collections;
        this.categoriesJson = categoriesJson;
        this.itemTypes = itemTypes;
        this.ids = ids;
        this.listType = listType;
        this.fragmentManager = fragmentManager;
        this.imageLoader = imageLoader;
        this.activity = activity;
        this.recipeCount = recipeCount;
        this.followersCount = followersCount;
        this.ads = ads;
        this.context = context;

        // When the category has no notes, it borrows the tag of a random collection. nextInt(size)
        // draws from every index: with 5 collections it picks 0..4. With no collections the bound
        // is not positive, nextInt throws, and the notes stay as they were.
        try {
            if (category.getNotes() == null || category.getNotes().isEmpty())
                category.setNotes(collections.get(new Random().nextInt(collections.size())).getTag());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // ids must be at least this long, since every bind reads ids.get(position).
        return itemTypes.size();
    }


    /**
     * Stores the new list first, then refreshes the row recorded for the newest ad. For example, a
     * list of 3 ads refreshes adPositions.get(2), the third ad slot created. An empty list (index
     * -1) or too few recorded slots makes get throw; that is swallowed. The new list is still
     * kept, so later binds of any ad row use it.
     */
    public void setAds(ArrayList<UnifiedNativeAd> nativeAds) {
        try {
            this.ads = nativeAds;
            notifyItemChanged(adPositions.get(nativeAds.size() - 1));
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so a holder is only reused at
        // the same position. It also lets onCreateViewHolder use viewType directly as an index
        // into itemTypes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every branch below assigns a holder, because the final else catches all unmatched types.
        RecyclerView.ViewHolder viewHolder = null;

        if (itemTypes.get(viewType).equals("topCard")) {
            View view = null;

            // Search, favourites and forks lists get the empty header layout; every other list
            // type, including null, gets the full one.
            if (this.listType != null && (this.listType.equals("search") || this.listType.equals("favourites") || this.listType.equals("forks"))) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_top_card_empty, parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_top_card, parent, false);
            }
            viewHolder = new TopCardHolder(view);

        } else if (itemTypes.get(viewType).equals("topChip")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_topchip_new_chips, parent, false);
            viewHolder = new TopChipHolder(view);


        } else if (itemTypes.get(viewType).equals("topChipList")) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topchip_wrap_view_grid, parent, false);
            viewHolder = new CategoryGridAdapter.FlexboxHolder(view);


        } else if (itemTypes.get(viewType).equals("nativeAD")) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.native_ad_grid_final, parent, false);
            viewHolder = new CategoryGridAdapter.NativeAdHolder(view);


        } else if (itemTypes.get(viewType).equals("nativeADAdvanced")) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_single_nativead_card, parent, false);
            viewHolder = new CategoryGridAdapter.AdvancedNativeAdHolder(view);
            // remember the ad slots so setAds can refresh them once ads arrive
            try {
                // A new holder for the same position can be created after an earlier one is
                // dropped, so the check keeps each position in the list once.
                if (!adPositions.contains(viewType)) {
                    adPositions.add(viewType);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            // Fallback for every type string not matched above, which covers ordinary collection
            // cards.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_collections_card, parent, false);
            viewHolder = new CollectionHolder(view);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Read for every row type, including headers, so a missing ids entry throws here before
        // any branch runs.
        final int id = ids.get(position);
        if (itemTypes.get(position).equals("topCard")) {
            TopCardHolder grid = (TopCardHolder) holder;
            // For these list types the header keeps whatever the layout itself shows; other list
            // types go on to fill in the name and counts.
            if (this.listType != null && (this.listType.equals("categorycollection") || this.listType.equals("search") || this.listType.equals("forks"))) {
                return;
            }

            try {


                // Both action buttons are hidden for every header that gets this far.
                grid.followButtonLayout.setVisibility(View.GONE);

                grid.downloadButtonLayout.setVisibility(View.GONE);


                try {
                    grid.categoryName.setText(context.getString(R.string.new_your_collections));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    grid.followersLabel.setText(context.getString(R.string.collections));

                    // The header reuses the followers slot to show the collections count under a
                    // collections label.
                    grid.followersCount.setText(String.valueOf(followersCount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {

                    grid.recipeCount.setText(String.valueOf(recipeCount));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This block sets the final text, replacing the one set just above. A count of 0
                // shows "-", and 12 shows "12".
                try {

                    if (recipeCount == 0) {
                        grid.recipeCount.setText("-");
                    } else {
                        grid.recipeCount.setText(String.valueOf(recipeCount));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (itemTypes.get(position).equals("topChipList")) {
            CategoryGridAdapter.FlexboxHolder grid = (CategoryGridAdapter.FlexboxHolder) holder;
            try {
                // Clearing first keeps chips from piling up when the same row is bound again.
                grid.tagsLayout.removeAllViews();
                ViewGroup chipLayout = null;
                // One chip per JSON entry, in array order. If an entry lacks "name", the
                // JSONException leaves the loop at that entry: earlier chips stay, later ones are
                // never added, and the outer catch logs it.
                for (int i = 0; i < this.categoriesJson.length(); i++) {

                    // Each listener captures its own copy of the index, because the loop variable
                    // cannot be captured by the anonymous class.
                    final int chipIndex = i;
                    // The chip is inflated against the flexbox for its layout params but not
                    // attached; addView at the end of the loop attaches it.
                    chipLayout = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.topchip_new_chips, grid.tagsLayout, false);
                    ((TextView) chipLayout.findViewById(R.id.topchiptext)).setText(this.categoriesJson.getJSONObject(i).getString("name"));
                    ((CardView) chipLayout.findViewById(R.id.topchipview)).setCardBackgroundColor(Color.parseColor("#e4e4e4"));
                    chipLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            try {

                                // A category value containing the deep-link host string is passed
                                // to MainActivity.openDeepLink with the chip name as its title. No
                                // grid is opened and no interstitial is requested in that case.
                                if (categoriesJson.getJSONObject(chipIndex).getString("category").contains("recipehub.example")) {
                                    ((MainActivity) context).openDeepLink(categoriesJson.getJSONObject(chipIndex).getString("category"), categoriesJson.getJSONObject(chipIndex).getString("name"), false);
                                } else {
                                    // The same category opens through the navigation graph when
                                    // allowRefresh is set. Otherwise it opens through a manual
                                    // fragment transaction; both routes use fade animations.
                                    if (BaseValues.allowRefresh) {
                                        Bundle arguments = new Bundle();
                                        // The target grid gets the category value as the title,
                                        // the chip name as the key, and the type "category".
                                        MealSection category = new MealSection();
                                        category.setTitle(categoriesJson.getJSONObject(chipIndex).getString("category"));
                                        category.setKey(categoriesJson.getJSONObject(chipIndex).getString("name"));
                                        arguments.putSerializable("category", category);
                                        arguments.putString("type", "category");
                                        NavController navController = ((MainActivity) context).navController;
                                        NavOptions.Builder builder = new NavOptions.Builder();
                                        builder.setEnterAnim(android.R.anim.fade_in);
                                        builder.setExitAnim(android.R.anim.fade_out);
                                        navController.navigate(R.id.gridFragmentDestination, arguments, builder.build());
                                    } else {
                                        // Replaces whatever is in frame_container and names the
                                        // back-stack entry after the chip, so Back returns to this
                                        // grid.
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        GridFragment fragment = new GridFragment();
                                        try {
                                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle arguments = new Bundle();
                                        MealSection category = new MealSection();
                                        category.setTitle(categoriesJson.getJSONObject(chipIndex).getString("category"));
                                        category.setKey(categoriesJson.getJSONObject(chipIndex).getString("name"));
                                        arguments.putSerializable("category", category);
                                        arguments.putString("type", "category");
                                        fragment.setArguments(arguments);
                                        fragmentTransaction.replace(R.id.frame_container, fragment);
                                        fragmentTransaction.addToBackStack(categoriesJson.getJSONObject(chipIndex).getString("name"));
                                        fragmentTransaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");

                                    }

                                    // The first-category interstitial is asked for only while
                                    // MainActivity.firstCategoryShown is false, and that request
                                    // also resets two counters on MainActivity.
                                    try {
                                        if (!MainActivity.firstCategoryShown) {
                                            ((MainActivity) context).showInterstitialAd("First category");
                                            MainActivity.adRequestCount = 0;
                                            MainActivity.categoryClickCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // The network interstitial is tried only if the offline
                                        // interstitial call returns without throwing, because it
                                        // is nested inside the first try.
                                        try {
                                            ((MainActivity) context).showOfflineInterstitialAd("category ad");
                                            try {
                                                ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Tracking sits outside the navigation try, so the click is logged as
                            // "name #category" even when navigation throws.
                            try {
                                BaseValues.trackEvent("topchip category page", "Topchip clicked", categoriesJson.getJSONObject(chipIndex).getString("name") + " #" + categoriesJson.getJSONObject(chipIndex).getString("category")
                                        , false);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    });

                    grid.tagsLayout.addView(chipLayout);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (itemTypes.get(position).equals("topChip")) {

            CategoryGridAdapter.TopChipHolder grid = (CategoryGridAdapter.TopChipHolder) holder;
            // An id past the end of the array leaves the chip exactly as inflated, with no text,
            // color or listener.
            if (this.categoriesJson.length() <= id)
                return;
            try {


                String chipName = this.categoriesJson.getJSONObject(id).getString("name");
                if (chipName != null) {
                    // The name is upper-cased for display only; navigation and the back-stack name
                    // still use the original JSON value.
                    chipName = chipName.toUpperCase();
                }
                grid.chipText.setText(chipName);
                // The card is tagged with the raw category string for any code that reads it from
                // the view.
                grid.chipCard.setTag(this.categoriesJson.getJSONObject(id).getString("category"));

                grid.chipCard.setVisibility(View.VISIBLE);
                try {
                    // Colors cycle every four ids: id 5 uses colors[1] and id 8 uses colors[0].
                    grid.chipCard.setCardBackgroundColor(colors[(id % 4)]);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                grid.chipCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {

                            // The routing matches the chip list above, but entries are read by
                            // this row's id, not by a loop index.
                            if (categoriesJson.getJSONObject(id).getString("category").contains("recipehub.example")) {
                                ((MainActivity) context).openDeepLink(categoriesJson.getJSONObject(id).getString("category"), categoriesJson.getJSONObject(id).getString("name"), false);
                            } else {
                                try {
                                    if (BaseValues.allowRefresh) {
                                        Bundle arguments = new Bundle();
                                        MealSection category = new MealSection();
                                        category.setTitle(categoriesJson.getJSONObject(id).getString("category"));
                                        category.setKey(categoriesJson.getJSONObject(id).getString("name"));
                                        arguments.putSerializable("category", category);
                                        arguments.putString("type", "category");
                                        NavController navController = ((MainActivity) context).navController;
                                        NavOptions.Builder builder = new NavOptions.Builder();
                                        builder.setEnterAnim(android.R.anim.fade_in);
                                        builder.setExitAnim(android.R.anim.fade_out);
                                        navController.navigate(R.id.gridFragmentDestination, arguments, builder.build());
                                    } else {
                                        GridFragment fragment = new GridFragment();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        try {
                                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle arguments = new Bundle();
                                        MealSection category = new MealSection();
                                        category.setTitle(categoriesJson.getJSONObject(id).getString("category"));
                                        category.setKey(categoriesJson.getJSONObject(id).getString("name"));
                                        arguments.putSerializable("category", category);
                                        arguments.putString("type", "category");
                                        fragment.setArguments(arguments);
                                        fragmentTransaction.replace(R.id.frame_container, fragment);
                                        // The key was set from the JSON name, so the back-stack
                                        // entry gets the same name as in the chip-list branch.
                                        fragmentTransaction.addToBackStack(category.getKey());
                                        fragmentTransaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");

                                    }

                                    // The interstitial steps are the same as for the chip list:
                                    // first-category check, then offline, then network only if
                                    // offline did not throw.
                                    try {
                                        if (!MainActivity.firstCategoryShown) {
                                            ((MainActivity) context).showInterstitialAd("First category");
                                            MainActivity.adRequestCount = 0;
                                            MainActivity.categoryClickCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ((MainActivity) context).showOfflineInterstitialAd("category ad");
                                        try {
                                            ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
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

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (itemTypes.get(position).equals("nativeAD")) {
            CategoryGridAdapter.NativeAdHolder grid = (CategoryGridAdapter.NativeAdHolder) holder;

            try {
                // A fresh AdView replaces the one from an earlier bind, which is destroyed. The
                // size comes from the activity's adSize.
                if (grid.container.getChildCount() > 0)
                    ((AdView) grid.container.getChildAt(0)).destroy();
                grid.container.removeAllViews();
                // A new banner is built each time the row is bound; the SDK loads it
                // asynchronously after loadAd.
                AdView mAdView = new AdView(activity);


                mAdView.setAdSize(activity.adSize);
                mAdView.setAdUnitId(activity.getString(R.string.native_admob_id));


                grid.container.addView(mAdView);

                // The builder marks one device as a test device, so requests from it are served
                // test ads.
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("62CFEFBD6B78D2088B57F490A1C134EE")
                        .build();

                mAdView.loadAd(adRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } else if (itemTypes.get(position).equals("nativeADAdvanced")) {

            try {
                CategoryGridAdapter.AdvancedNativeAdHolder grid = (CategoryGridAdapter.AdvancedNativeAdHolder) holder;
                UnifiedNativeAd nativeAd = null;
                // ids gives this slot's index into ads. When too few ads are loaded (id 2 with 2
                // ads), the placeholder is shown until setAds refreshes the row.
                if (ads.size() > id) {
                    nativeAd = ads.get(id);
                }
                if (nativeAd != null) {
                    // Registering the holder's views with the UnifiedNativeAdView lets the SDK tie
                    // clicks and impressions to them. The holder's timeText serves as the price
                    // view.
                    grid.nativeAdView.setHeadlineView(grid.title);
                    grid.nativeAdView.setCallToActionView(grid.subtitle);
                    grid.nativeAdView.setIconView(grid.appIcon);
                    grid.nativeAdView.setPriceView(grid.timeText);

                    // The MediaView is found inside the ad view itself, not in the holder; a
                    // failure to set its scale type is logged, and binding goes on.
                    MediaView mediaView = grid.nativeAdView.findViewById(R.id.appinstall_media);
                    try {
                        mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    grid.nativeAdView.setMediaView(mediaView);
                    try {
                        ((TextView) grid.nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
                        ((TextView) grid.nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {
                        // A missing price hides the view but keeps its space, so the card layout
                        // does not shift between ads.
                        if (nativeAd.getPrice() == null) {
                            grid.nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                        } else {
                            grid.nativeAdView.getPriceView().setVisibility(View.VISIBLE);
                            ((TextView) grid.nativeAdView.getPriceView()).setText(nativeAd.getPrice());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Called after every asset view is registered and filled, so the SDK sees the
                    // complete view set.
                    grid.nativeAdView.setNativeAd(nativeAd);

                    // The ad view and the placeholder are always toggled as a pair, so exactly one
                    // of them is visible.
                    grid.placeholder.setVisibility(View.GONE);
                    grid.nativeAdView.setVisibility(View.VISIBLE);

                } else {
                    grid.nativeAdView.setVisibility(View.GONE);
                    grid.placeholder.setVisibility(View.VISIBLE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }


        } else {
            try {
                CategoryGridAdapter.CollectionHolder grid = (CategoryGridAdapter.CollectionHolder) holder;

                // A null entry leaves the card as inflated, with no listener. An id past the end
                // of collections throws and is logged by the outer catch.
                if (this.collections.get(id) != null) {
                    try {
                        // The tag is treated as a remote image when, compared in lower case, it
                        // contains .jpg, .webp or http. Any other non-null tag is looked up as a
                        // drawable name.
                        if (this.collections.get(id).getTag() != null && !this.collections.get(id).getTag().isEmpty() && (this.collections.get(id).getTag().toLowerCase().contains(".jpg") || this.collections.get(id).getTag().toLowerCase().contains(".webp") || this.collections.get(id).getTag().toLowerCase().contains("http"))) {
                            // Each loading callback is empty, so load results are neither logged
                            // nor acted on here.
                            imageLoader.displayImage(this.collections.get(id).getTag(), grid.thumbnail, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {
                                }
                            });

                        } else {
                            // the tag names a bundled drawable instead of an image URL
                            try {
                                // The tag is resolved as a drawable name in the app's package.
                                // Only if this lookup or setImageResource throws does the card
                                // fall back to the entry's random image.
                                int identifier = activity.getResources().getIdentifier(this.collections.get(id).getTag(), "drawable", activity.getPackageName());
                                grid.thumbnail.setImageResource(identifier);
                            } catch (Exception ex) {
                                grid.thumbnail.setImageResource(this.collections.get(id).getRandomImage());
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {

                        grid.dishName.setText(this.collections.get(id).getLabel());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    try {

                        // The entry's position is shown as its recipe count, followed by the
                        // recipes string resource.
                        grid.timeText.setText(this.collections.get(id).getPosition() + " " + activity.getString(R.string.recipes));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    grid.card.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            try {
                                // The entry is read again at tap time, so the card acts on
                                // whatever the list holds then.
                                PlannerImage plannerImage = collections.get(id);
                                // An entry with a count of 0 or less shows a snackbar and opens
                                // nothing, unless its caption contains fork or favourites. If the
                                // count is above zero, the caption is not read here, so a null
                                // caption reaches the null check below. A null caption with a
                                // count of 0 or less throws, is logged, and the tap does nothing.
                                if (plannerImage.getPosition() <= 0 && (!plannerImage.getCaption().contains("fork") && !plannerImage.getCaption().contains("favourites"))) {
                                    try {
                                        Snackbar.make(((MainActivity) context).fab, activity.getString(R.string.no_recipes_collection)
                                                , Snackbar.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                } else if (plannerImage.getCaption() != null && !plannerImage.getCaption().isEmpty() && !plannerImage.getCaption().contains("/collections/") && plannerImage.getCaption().contains("recipes-app.example")) {
                                    ((MainActivity) context).openDeepLink(plannerImage.getCaption(), plannerImage.getLabel(), false);
                                } else {
                                    if (BaseValues.allowRefresh) {
                                        Bundle arguments = new Bundle();
                                        // The grid is opened as a collection. Key is the label,
                                        // notes is the tag, and title is the label plus
                                        // "-collection": label Soups gives title Soups-collection,
                                        // with type "categorycollection".
                                        MealSection category = new MealSection();
                                        category.setKey(plannerImage.getLabel());

                                        category.setNotes(plannerImage.getTag());
                                        category.setTitle(plannerImage.getLabel() + "-collection");
                                        arguments.putSerializable("category", category);
                                        arguments.putString("type", "categorycollection");
                                        NavController navController = ((MainActivity) context).navController;
                                        NavOptions.Builder builder = new NavOptions.Builder();
                                        builder.setEnterAnim(android.R.anim.fade_in);
                                        builder.setExitAnim(android.R.anim.fade_out);
                                        navController.navigate(R.id.gridFragmentDestination, arguments, builder.build());
                                    } else {
                                        GridFragment fragment = new GridFragment();
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        try {
                                            fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Bundle arguments = new Bundle();
                                        MealSection category = new MealSection();
                                        category.setKey(plannerImage.getLabel());

                                        category.setNotes(plannerImage.getTag());
                                        category.setTitle(plannerImage.getLabel() + "-collection");
                                        arguments.putSerializable("category", category);
                                        arguments.putString("type", "categorycollection");
                                        fragment.setArguments(arguments);
                                        fragmentTransaction.replace(R.id.frame_container, fragment);
                                        // The back-stack entry is named after the collection
                                        // label.
                                        fragmentTransaction.addToBackStack(category.getKey());
                                        fragmentTransaction.commit();
                                        Log.e("fragmenttransaction", "fragmenttransaction");

                                    }
                                    // The interstitial sequence is the same as for the chips, and
                                    // it runs after either navigation route.
                                    try {
                                        if (!MainActivity.firstCategoryShown) {
                                            ((MainActivity) context).showInterstitialAd("First category");
                                            MainActivity.adRequestCount = 0;
                                            MainActivity.categoryClickCount = 0;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        ((MainActivity) context).showOfflineInterstitialAd("category ad");
                                        try {
                                            ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                        } catch (Exception e) {
                                            e.printStackTrace();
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
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds every header view by id. When the empty layout lacks a view, findViewById returns null
     * and setting it throws, which the bind code catches block by block.
     */
    public static class TopCardHolder extends RecyclerView.ViewHolder {
        final TextView categoryName;
        final TextView downloadCountLabel;
        final TextView recipeCountLabel;
        final ImageView downloadImage;
        final TextView followLabel;
        final ImageView followImage;
        final View downloadButtonLayout;
        final TextView followersCount;
        final TextView followersLabel;
        final TextView recipeCount;
        final View followButtonLayout;

        public TopCardHolder(View v) {
            super(v);

            this.followersLabel = (TextView) v.findViewById(R.id.followers_count_label);
            this.categoryName = (TextView) v.findViewById(R.id.category_name);
            this.followersCount = (TextView) v.findViewById(R.id.followers_count);
            this.recipeCountLabel = (TextView) v.findViewById(R.id.recipe_count_label);
            this.followLabel = (TextView) v.findViewById(R.id.follow_count_label);
            this.recipeCount = (TextView) v.findViewById(R.id.recipe_count);
            this.followButtonLayout = v.findViewById(R.id.follow_button_layout);
            this.downloadImage = (ImageView) v.findViewById(R.id.download_img);
            this.downloadCountLabel = (TextView) v.findViewById(R.id.download_count_label);
            this.followImage = (ImageView) v.findViewById(R.id.follow_img);
            this.downloadButtonLayout = v.findViewById(R.id.download_button_layout);
        }
    }

    /**
     * Views for one collection card; card is the tap target, and timeText shows the recipe count.
     */
    public static class CollectionHolder extends RecyclerView.ViewHolder {
        final TextView dishName;
        final ImageView thumbnail;
        final View card;
        final TextView timeText;

        public CollectionHolder(View v) {
            super(v);
            this.dishName = (TextView) v.findViewById(R.id.dishname);
            this.timeText = (TextView) v.findViewById(R.id.time_text_grid);
            this.thumbnail = (ImageView) v.findViewById(R.id.thumb1);
            this.card = v.findViewById(R.id.grid_card);
        }
    }

    /**
     * Views for a single category chip; the card takes the color, tag and click listener, and the
     * text shows the upper-cased name.
     */
    public static class TopChipHolder extends RecyclerView.ViewHolder {
        public CardView chipCard;
        public TextView chipText;

        public TopChipHolder(View v) {
            super(v);
            this.chipCard = (CardView) v.findViewById(R.id.topchipview);
            this.chipText = (TextView) v.findViewById(R.id.topchiptext);
        }
    }

    /**
     * Wraps the container that gets a freshly built AdView each time the row is bound.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public NativeAdHolder(View v) {
            super(v);
            this.container = (LinearLayout) v.findViewById(R.id.linNativeGrid);


        }
    }

    /**
     * Wraps the flexbox that receives one inflated chip per categories entry.
     */
    public static class FlexboxHolder extends RecyclerView.ViewHolder {
        public FlexboxLayout tagsLayout;

        public FlexboxHolder(View v) {
            super(v);
            this.tagsLayout = (FlexboxLayout) v.findViewById(R.id.flexibox);
        }
    }

    /**
     * Views for a native ad card. title, subtitle, appIcon and timeText are registered with
     * nativeAdView as headline, call to action, icon and price. placeholder is shown whenever no
     * ad is ready for the row.
     */
    private class AdvancedNativeAdHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView subtitle;
        final UnifiedNativeAdView nativeAdView;
        final ImageView image;
        final ImageView placeholder;
        final ImageView appIcon;
        final CardView card;
        final LinearLayout cardsLayout;
        final LinearLayout adLayout;
        public TextView timeText;

        public AdvancedNativeAdHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.cattitletext1);
            this.subtitle = (TextView) itemView.findViewById(R.id.catfavstext1);
            this.nativeAdView = (UnifiedNativeAdView) itemView.findViewById(R.id.adviewNative);
            this.image = (ImageView) itemView.findViewById(R.id.catimageView1);
            this.placeholder = itemView.findViewById(R.id.dummy_img);
            this.appIcon = itemView.findViewById(R.id.appinstall_app_icon);
            this.card = (CardView) itemView.findViewById(R.id.cardSingleList);
            this.cardsLayout = (LinearLayout) itemView.findViewById(R.id.mMainLinCards);
            this.adLayout = (LinearLayout) itemView.findViewById(R.id.adviewLinear);
            this.timeText = (TextView) itemView.findViewById(R.id.time_text_grid);
        }
    }
}
