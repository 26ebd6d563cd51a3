/*
 * Builds the home screen as a RecyclerView whose rows are picked by two parallel lists: itemTypes
 * gives the row kind at each position, and itemIndexes gives the index into the data list that
 * kind reads (chip JSON, sections, banners, category lists, recipe groups or native ads).
 * getItemViewType returns the position itself, so onCreateViewHolder gets the position and looks
 * its kind up in itemTypes. Some row kinds also record their position there, so later setters can
 * call notifyItemChanged on just those rows. Nested adapters fill the hero pager and the
 * horizontal lists. Every tap opens a deep link, or shows interstitials and then a grid or recipe
 * screen, and then logs an analytics event.
 */
package com.garrivia.chickenfree.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.chickenfree.models.RecipeCategory;
import com.garrivia.chickenfree.models.RecipeFilter;
import com.garrivia.chickenfree.models.RecipeGroup;
import com.garrivia.glutenfree.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

/**
 * The row count and the two positional lists come from the caller and are never rebuilt here, so
 * they must stay aligned: both onCreateViewHolder and onBindViewHolder index itemTypes by
 * position, and most bind branches also index itemIndexes by position.
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Hero page entries, read by the keys "name", "img", "category", "displayflag" and
     * "premiumflag" in HeroPagerAdapter; the pager shows one page per entry.
     */
    private final JSONArray heroItems;
    /**
     * Chip entries, read by the keys "name" (label and back stack name), "category" (navigation
     * target), "displayflag" (background colour when it contains '#') and "premiumflag"
     * (visibility rule).
     */
    private final JSONArray topChips;
    private final ArrayList<RecipeFilter> bannerItems;
    private int cardType = 0;
    /**
     * Returned unchanged by getItemCount. itemTypes and itemIndexes need at least this many
     * entries, because the get calls at the top of create and bind are not guarded and would throw
     * IndexOutOfBoundsException.
     */
    private final int itemCount;
    /**
     * Row kind per position: 11 hero pager, 12 top chips, 3 section with recipe cards, 4 banner,
     * 444 empty banner, 17 native ad, 13 category list, 14 recipe group list, 145 featured list.
     * The switch statements in create and bind both branch on these values.
     */
    private final ArrayList<Integer> itemTypes;
    /**
     * Per-position index into the list the row kind reads: categories for 3, bannerItems for 4,
     * recipeLists for 14, nativeAds for 17, and categoryLists for 13. For kind 13 the same number
     * also keys catListRandoms and catListNativeAds.
     */
    private final ArrayList<Integer> itemIndexes;
    private final ImageLoader imageLoader;
    private final FragmentManager fragmentManager;
    private LayoutInflater inflater;
    private boolean hideAds;
    private Context context;
    /**
     * Horizontal pager padding in pixels. The constructor always overwrites the default of 20 with
     * a fraction of the screen width, and the hero bind and its scroll listener read it to lay out
     * the peeking pages.
     */
    private int heroPadding = 20;
    /**
     * One pager adapter, built once in the constructor and set again on every bind of the hero
     * row, so the pages always come from the heroItems passed in at construction.
     */
    private HeroPagerAdapter heroAdapter;
    /**
     * Used only for banner rows (kind 4). The hero options below are used only for hero pages;
     * every other imageLoader call here uses the loader's default options.
     */
    private DisplayImageOptions cardImageOptions;
    private DisplayImageOptions heroImageOptions;
    /**
     * Adapter positions of native-ad rows, added when their holder is created, without duplicates.
     * setNativeAds calls notifyItemChanged on each one, so those rows rebind and read the new ad
     * list.
     */
    private ArrayList<Integer> nativeAdPositions = new ArrayList<>();
    /**
     * Positions of category-list rows whose list index is 0 or 1. setCatListNativeAds refreshes
     * only these rows; other category lists pick up new inline ads only when they are next bound.
     */
    private ArrayList<Integer> categoryAdPositions = new ArrayList<>();
    /**
     * One inline ad slot per category list, indexed by list index and drawn once. Every
     * CategoryListAdapter built for the same list, on each rebind, therefore puts its ad card at
     * the same position.
     */
    private ArrayList<Integer> catListRandoms = new ArrayList<>();
    /**
     * Adapter positions of every category-list row created so far; refreshCategoryTitles notifies
     * each of them after it rewrites the titles.
     */
    private ArrayList<Integer> catListPositions = new ArrayList<>();
    /**
     * Position of the featured-list row, set when its holder is created. Until then it stays 0,
     * which is the position setFeaturedList refreshes.
     */
    private int lastCatPosition=0;
    /**
     * Copied from MainActivity in the constructor. Every tap handler uses it when
     * BaseValues.allowRefresh is true, and uses fragmentManager transactions otherwise.
     */
    NavController navController;
    /**
     * Ads for the full-width ad rows (kind 17), indexed through itemIndexes. setNativeAds replaces
     * the whole list reference.
     */
    private ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();
    /**
     * Ads for the inline slots inside category lists, indexed by list index. The list starts
     * empty, so every inline slot stays hidden until setCatListNativeAds supplies ads.
     */
    private ArrayList<UnifiedNativeAd> catListNativeAds = new ArrayList<>();
    private ArrayList<MealSection> categories = new ArrayList<>();
    private ArrayList<RecipeCategory> categoryLists;
    private ArrayList<RecipeGroup> recipeLists;
    /**
     * Null until the caller passes one in or setFeaturedList sets it. While it is null, the
     * featured row hides its heading and its list.
     */
    private RecipeGroup featuredList;

    /**
     * Stores the data, builds the two image option sets and the hero pager adapter, sizes the hero
     * padding from wWidth, and draws one ad slot per category list. contextNew must be a
     * MainActivity: it is cast at once to read navController, and every tap handler casts it
     * again. The list arguments are stored as references, so changes the caller makes later show
     * on the next bind. categoryLists must be non-null, because the loop at the end calls size()
     * on it.
     */
    public HomeAdapter(JSONArray heroItems
            , JSONArray topChips
            , ArrayList<MealSection> category
            , ArrayList<RecipeFilter> bannerItems
            , int itemCount
            , ArrayList<Integer> itemTypes
            , ArrayList<Integer> itemIndexes
            , int[] mPadding
            , Typeface HeadingFont
            , Typeface TitleFont
            , Typeface labelFont
            , FragmentManager FrManager
            , ImageLoader imageLoader
            , LayoutInflater inflater
            , int cardType
            , Context contextNew
            , boolean hideAds
            , float wWidth,ArrayList<RecipeCategory> categoryLists
            ,ArrayList<RecipeGroup> recipeLists
            , Typeface SymbolFont,ArrayList<UnifiedNativeAd> nativeAds
            ,RecipeGroup featuredList,NavController navController){

        this.heroItems = heroItems;
        this.topChips = topChips;
        this.categories = category;
        this.bannerItems = bannerItems;
        this.itemCount = itemCount;
        this.itemTypes = itemTypes;
        this.itemIndexes = itemIndexes;
        this.fragmentManager = FrManager;
        this.imageLoader = imageLoader;
        this.inflater = inflater;
        this.cardType = cardType;
        this.context = contextNew;
        // A context that is not a MainActivity throws ClassCastException here, and construction
        // fails before any option or padding is set.
        this.navController = ((MainActivity)contextNew).navController;
        this.hideAds = hideAds;
        this.nativeAds=nativeAds;

        // Banner options: cached on disk and in memory, fading in over 800 ms, and resetting the
        // view before each load. The banner_default drawable shows while loading, on failure and
        // for an empty URI, so a banner never shows a stale image from an earlier load.
        cardImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.banner_default)
                .showImageOnFail(R.drawable.banner_default)
                .showImageOnLoading(R.drawable.banner_default).build();

        // Same caching and fade as the banner options, but with the recipe_default2 placeholder.
        // HeroPagerAdapter.instantiateItem uses these for each page image.
        heroImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true)
                .displayer(new FadeInBitmapDisplayer(800, true, false, false)).resetViewBeforeLoading(true)
                .showImageForEmptyUri(R.drawable.recipe_default2)
                .showImageOnFail(R.drawable.recipe_default2)
                .showImageOnLoading(R.drawable.recipe_default2).build();


        // Phones reserve a tenth of the width and tablets a fifth. For example, wWidth 1080 gives
        // 108 px on a phone, and wWidth 1600 gives 320 px on a tablet. The int cast drops any
        // fraction.
        heroPadding = (int)(wWidth*0.1);
        if(!BaseValues.isPhone)
            heroPadding = (int)(wWidth*0.20);

        int extraPadding= heroPadding/4;
        if(!BaseValues.isPhone)
            extraPadding = heroPadding/2;

        // Stored before the pager adapter and the ad slots are built; the loop below sizes
        // catListRandoms from categoryLists.
        this.categoryLists = categoryLists;
        this.recipeLists = recipeLists;
        this.featuredList = featuredList;
        // Built after imageLoader and heroImageOptions are set, because instantiateItem reads both
        // through the outer instance.
        heroAdapter = new HeroPagerAdapter(context);
        // random slot (1..3) of the native ad inside each category list
        for(int lih=0;lih<categoryLists.size();lih++){
            // nextInt(3) returns 0 to 2, and the +1 shifts that to 1 to 3. Slot 0 is therefore
            // never drawn, and it stays the leading spacer in CategoryListAdapter. With three
            // lists, a draw might give [2, 1, 3].
            catListRandoms.add(new Random().nextInt(3)+1);
        }



    }

    /**
     * Fixed at construction. Extra data added to any list later does not add rows unless the
     * adapter is rebuilt with a larger count and matching positional lists.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Each position is its own view type, so RecyclerView never reuses a holder across positions.
     * It also means onCreateViewHolder receives the position as viewType, which the
     * position-recording code below depends on.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Inflates the layout for the row kind at this position and wraps it in the holder that
     * onBindViewHolder will cast to. As a side effect it records positions for later refreshes:
     * native-ad rows, category-list rows (all of them, plus list index 0 or 1 separately) and the
     * featured row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType equals the adapter position here, because getItemViewType returns the position.
        int type = itemTypes.get(viewType);
        RecyclerView.ViewHolder view_holder=null;
        View view;
        switch(type){
            case 11:
                // hero pager
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_hero_tile_viewpager, viewGroup, false);
                // The pager and its listener are set in onBindViewHolder, not here, so every bind
                // reapplies the padding.
                view_holder = new HeroHolder(view);

                break;
            case 12:
                // top chips
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.topchip_wrap_view, viewGroup, false);
                view_holder = new TopChipHolder(view);

                break;
            case 3:
                // category with recipe cards
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_category_cards, viewGroup, false);
                // Section rows hold up to four recipe cards; onBindViewHolder fills them from
                // categories via itemIndexes.
                view_holder = new CategoryHolder(view);
                try{
                    if(viewType == 4 ){
                        try{
                            if(hideAds) {
                                LayoutInflater adInflater = inflater;
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
                break;
            case 4:
                // banner
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_banner_cards, viewGroup, false);
                view_holder = new BannerHolder(view);

                break;

            // Shares BannerHolder with kind 4, but onBindViewHolder has no branch for 444, so this
            // row shows the inflated layout unchanged.
            case 444:
                // empty banner
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_banner_cards_empty, viewGroup, false);
                view_holder = new BannerHolder(view);

                break;
            case 17:
                // native ad banner
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_banner_cards_nativead, viewGroup, false);
                // The ad row is recorded below so that setNativeAds can refresh it once ads
                // arrive.
                view_holder = new NativeAdHolder(view);
                try{
                    // The contains check keeps the list free of duplicates if a holder for the
                    // same position is created again after the old one is dropped.
                    if(!nativeAdPositions.contains(viewType)) {
                        nativeAdPositions.add(viewType);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 13:
                // horizontal category list
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_category_lists_cards, viewGroup, false);
                view_holder = new CategoryListHolder(view);
                try{
                    // itemIndexes.get(viewType) is the list index. For example, if positions 5, 7
                    // and 9 hold lists 0, 1 and 2, only 5 and 7 are recorded.
                    if(!categoryAdPositions.contains(viewType) && itemIndexes.get(viewType)<2) {
                        categoryAdPositions.add(viewType);
                    }


                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    // Every category-list position is recorded, whatever its list index, because
                    // refreshCategoryTitles must rebind all of them.
                    if(!catListPositions.contains(viewType)) {
                        catListPositions.add(viewType);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 14:
                // horizontal banner list
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_banner_lists_cards, viewGroup, false);
                // The same holder class serves kinds 13, 14 and 145. Which nested adapter the list
                // gets is decided at bind time.
                view_holder = new CategoryListHolder(view);

                break;

            case 145:
                // featured banner list
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_banner_lists_cards, viewGroup, false);
                view_holder = new CategoryListHolder(view);
                // Only one position is kept. If several positions carry kind 145, setFeaturedList
                // refreshes the one whose holder was created last.
                lastCatPosition=viewType;
                break;

            default:
                break;
        }

        return view_holder;
    }

    /**
     * Binds by row kind. Each branch catches its own exceptions and hides part of the row instead
     * of throwing, so missing or malformed data leaves a blank or shortened row rather than a
     * crash.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The kind comes from itemTypes by position, matching the holder type chosen in
        // onCreateViewHolder for the same position.
        int type = itemTypes.get(position);
        switch(type){
            case 11:
                HeroHolder heroHolder = (HeroHolder) viewHolder;
                try {
                    // The same HeroPagerAdapter instance is set again on each bind; it builds its
                    // pages from heroItems.
                    heroHolder.viewPager.setAdapter(heroAdapter);
                    heroHolder.viewPager.setClipToPadding(false);
                    // Idle layout: all the padding sits on the right, so the current page starts
                    // at the left edge and the next page peeks into the padded strip, which
                    // clipToPadding(false) lets it draw into. With heroPadding 108, the padding is
                    // 0 on the left and 216 on the right.
                    heroHolder.viewPager.setPadding(0, 0, heroPadding*2, 0);
                    // A rebind replaces the listener an earlier bind added.
                    heroHolder.viewPager.clearOnPageChangeListeners();
                    // Switches the padding between the idle layout and an even split as scrolling
                    // starts and stops.
                    heroHolder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int state) {
                            try{
                                // State 0 is ViewPager's idle state. A drag or settle moves to an
                                // even split of heroPadding on each side, for example 108 and 108.
                                // The total stays 2 × heroPadding in both layouts, so page width
                                // does not change when the padding moves.
                                if(state==0){
                                    heroHolder.viewPager.setClipToPadding(false);
                                    heroHolder.viewPager.setPadding(0, 0, heroPadding*2, 0);
                                }
                                else{
                                    heroHolder.viewPager.setClipToPadding(false);
                                    heroHolder.viewPager.setPadding(heroPadding, 0, heroPadding, 0);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onPageSelected(int position) {

                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }
                    });
                }
                catch (Exception e){
                    // If the pager cannot be set up, the hero row is hidden rather than left half
                    // configured.
                    e.printStackTrace();
                    try{
                        heroHolder.viewPager.setVisibility(View.GONE);
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }

                break;
            case 12:
                TopChipHolder topChipHolder = (TopChipHolder) viewHolder;
                try{
                    // Cleared first, because a rebind of the same holder would otherwise add a
                    // second full set of chips.
                    topChipHolder.chipsLayout.removeAllViews();
                    // An empty chip at the start and another at the end act as spacers around the
                    // real chips in the flexbox.
                    ViewGroup emptyChip = (ViewGroup) LayoutInflater.from(context)
                            .inflate(R.layout.new_topchip_new_chips_empty, topChipHolder.chipsLayout, false);
                    topChipHolder.chipsLayout.addView(emptyChip);

                    // A chip whose JSON lacks "name" throws out of the whole loop to the outer
                    // catch. The chips after it, and the trailing spacer, are then not added.
                    for(int i=0;i<topChips.length();i++){
                        ViewGroup chip = (ViewGroup) LayoutInflater.from(context)
                                .inflate(R.layout.new_topchip_new_chips, topChipHolder.chipsLayout, false);
                        TextView textView = chip.findViewById(R.id.topchiptext);
                        textView.setText(topChips.getJSONObject(i).getString("name"));
                        // Copied to an effectively final local, so the click listener below can
                        // read this chip's JSON entry when tapped.
                        int finalI = i;
                        chip.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try{
                                    // A category containing the deep-link marker string goes to
                                    // MainActivity.openDeepLink, with the chip name as the title.
                                    // Any other category runs the interstitial and navigation path
                                    // below.
                                    if(topChips.getJSONObject(finalI).getString("category").contains("applinks.example")){
                                        ((MainActivity)context).openDeepLink(
                                                topChips.getJSONObject(finalI).getString("category"),
                                                topChips.getJSONObject(finalI).getString("name")
                                                ,false);
                                    }

                                    else{
                                        try{
                                            // On a category tap, while
                                            // MainActivity.firstCategoryShown is false, a
                                            // first-category interstitial is shown and both
                                            // MainActivity counters are reset to 0. This code does
                                            // not set the flag itself.
                                            if(!MainActivity.firstCategoryShown)
                                            {
                                                ((MainActivity)context).showInterstitialAd("First category");
                                                MainActivity.adRequestCount = 0;
                                                MainActivity.categoryClickCount  = 0;
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        // The offline interstitial is requested first. The network
                                        // interstitial is tried only if the offline call returns
                                        // without throwing, because a throw jumps straight to the
                                        // outer catch.
                                        try {
                                            ((MainActivity) context).showOfflineInterstitialAd("category ad");
                                            try{
                                                ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                            }catch (Exception e3){
                                                e3.printStackTrace();
                                            }
                                        }catch(Exception e){
                                            try{
                                                e.printStackTrace();
                                            }catch (Exception e2){
                                                e2.printStackTrace();
                                            }
                                        }


                                        // allowRefresh picks the navigation style. Both paths
                                        // build the same bundle: "category" holds a new
                                        // MealSection whose title is the chip's category and whose
                                        // key is the chip's name, and "type" is "category".
                                        if(BaseValues.allowRefresh){
                                            Bundle bundle = new Bundle();
                                            MealSection currentCategory = new MealSection();
                                            currentCategory.setTitle(topChips.getJSONObject(finalI).getString("category"));
                                            currentCategory.setKey(topChips.getJSONObject(finalI).getString("name"));
                                            bundle.putSerializable("category",currentCategory);
                                            bundle.putString("type","category");
                                            // Fade in and fade out match the animations set on the
                                            // manual fragment transactions, so both navigation
                                            // paths look the same.
                                            NavOptions options = new NavOptions.Builder()
                                                    .setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out)

                                                    .build();
                                            navController.navigate(R.id.gridFragmentDestination,
                                                    bundle,
                                            options);

                                        }
                                        else {

                                            // Manual path: a GridFragment is added over the start
                                            // screen instead of replacing it, so the start screen
                                            // keeps its state underneath.
                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            Fragment nextFragment = new GridFragment();


                                            try {
                                                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }

                                            Bundle bundle = new Bundle();
                                            MealSection currentCategory = new MealSection();
                                            currentCategory.setTitle(topChips.getJSONObject(finalI).getString("category"));
                                            currentCategory.setKey(topChips.getJSONObject(finalI).getString("name"));
                                            bundle.putSerializable("category", currentCategory);
                                            bundle.putString("type", "category");

                                            nextFragment.setArguments(bundle);
                                            // The start-screen fragment is found by the tag in
                                            // BaseValues.startScreen and hidden, not removed.
                                            // Popping the back stack shows it again.
                                            transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                            transaction.add(R.id.frame_container, nextFragment);
                                            // The back stack entry is named after the chip, and
                                            // the same name is what the analytics event below
                                            // reports.
                                            transaction.addToBackStack(topChips.getJSONObject(finalI).getString("name"));
                                            transaction.commit();

                                            Log.e("fragmenttransaction","fragmenttransaction");
                                        }
                                    }

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // Logged in its own try after navigation, so a failed navigation
                                // still records the tap. The label has the form "name #category".
                                try{
                                    BaseValues.trackEvent("Home Page Interactions","Topchip clicked",
                                            topChips.getJSONObject(finalI).getString("name") + " #" +topChips.getJSONObject(finalI).getString("category")
                                            ,false);

                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        });

                        // colorCorrect ends up true in both branches below, so the premium filter
                        // always runs, even when the colour value cannot be parsed.
                        boolean colorCorrect = false;
                        // White stays unless displayflag contains '#', for example "#FFE0B2". A
                        // missing key lands in the catch, which also keeps white.
                        String bgColor = "#FFFFFF";
                        try{
                            // Only values containing '#' are taken as colours; any other
                            // displayflag text is ignored for the background.
                            if(topChips.getJSONObject(i).getString("displayflag").contains("#")){
                                bgColor = topChips.getJSONObject(i).getString("displayflag");
                            }
                        }
                        catch (Exception e){
                            bgColor = "#FFFFFF";
                        }
                        try{
                            CardView cardLayout = chip.findViewById(R.id.topchipview);
                            // Color.parseColor throws IllegalArgumentException on a malformed
                            // value such as "#GG"; the card then keeps the colour from its layout.
                            cardLayout.setCardBackgroundColor(Color.parseColor(bgColor));
                            colorCorrect = true;
                        }catch (Exception e){
                            e.printStackTrace();
                            colorCorrect = true;
                        }




                        if(colorCorrect) {
                            try {
                                String tabPremiumFlag = "";
                                try {
                                    // A chip without "premiumflag" is treated as "all", so it
                                    // always shows.
                                    tabPremiumFlag = topChips.getJSONObject(i).getString("premiumflag");
                                } catch (Exception e) {
                                    tabPremiumFlag = "all";
                                }


                                try {
                                    // Empty or "all" always shows the chip. "premium" shows it
                                    // only when premiumTest or referralPremium is set.
                                    // "nonpremium" shows it only when neither is set. "nonadfree"
                                    // additionally requires removeAdsApp to be false. Any other
                                    // value leaves the chip out entirely.
                                    if (tabPremiumFlag == null || tabPremiumFlag.isEmpty() || tabPremiumFlag.equals("all")) {
                                        topChipHolder.chipsLayout.addView(chip);
                                    } else if (tabPremiumFlag.equals("premium")) {
                                        if (BaseValues.premiumTest || BaseValues.referralPremium) {
                                            topChipHolder.chipsLayout.addView(chip);
                                        }
                                    } else if (tabPremiumFlag.equals("nonpremium")) {
                                        if (!BaseValues.premiumTest && !BaseValues.referralPremium) {
                                            topChipHolder.chipsLayout.addView(chip);
                                        }
                                    } else if (tabPremiumFlag.equals("nonadfree")) {
                                        if (!BaseValues.premiumTest && !BaseValues.referralPremium && !BaseValues.removeAdsApp) {
                                            topChipHolder.chipsLayout.addView(chip);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The trailing spacer mirrors the leading one; it is added only when the loop
                    // finishes without throwing.
                    ViewGroup trailingEmptyChip = (ViewGroup) LayoutInflater.from(context)
                            .inflate(R.layout.new_topchip_new_chips_empty, topChipHolder.chipsLayout, false);
                    topChipHolder.chipsLayout.addView(trailingEmptyChip);

                }catch (Exception e1){
                    e1.printStackTrace();
                }
                break;
            case 3:
                // Section row: a heading with a more button, plus up to four recipe cards taken
                // from the first four recipes of one MealSection.
                CategoryHolder itemHolder = (CategoryHolder) viewHolder;
                try{
                    // The section is chosen through itemIndexes. An out-of-range index throws to
                    // the outer catch, which hides the heading layout. A null entry skips the
                    // whole body.
                    MealSection currentCategory = categories.get(itemIndexes.get(position));

                    if(currentCategory!=null){
                        itemHolder.headingText.setText(currentCategory.getKey());
                        // The more button opens the whole section in the grid screen, through the
                        // same deep-link or interstitial path as a chip tap.
                        itemHolder.moreLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                try{
                                    // Here the section's title carries the link or category
                                    // target, and its key is the display name passed to
                                    // openDeepLink.
                                    if(currentCategory.getTitle().contains("applinks.example")){
                                        ((MainActivity)context).openDeepLink(currentCategory.getTitle(),
                                                currentCategory.getKey(),false);
                                    }
                                    else{
                                        try{
                                            if(!MainActivity.firstCategoryShown)
                                            {
                                                ((MainActivity)context).showInterstitialAd("First category");
                                                MainActivity.adRequestCount = 0;
                                                MainActivity.categoryClickCount  = 0;
                                            }
                                        }
                                        catch (Exception e){
                                            e.printStackTrace();
                                        }


                                        try {
                                            ((MainActivity) context).showOfflineInterstitialAd("category ad");
                                            try{
                                                ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                            }catch (Exception e3){
                                                e3.printStackTrace();
                                            }
                                        }catch(Exception e){
                                            try{
                                                e.printStackTrace();
                                            }catch (Exception e2){
                                                e2.printStackTrace();
                                            }
                                        }
                                        if(BaseValues.allowRefresh){
                                            Bundle bundle = new Bundle();

                                            try{
                                                // Before navigating, notes is set to the first
                                                // recipe's thumbnail URL on the shared MealSection
                                                // object itself. A section with no recipes throws
                                                // here, is caught, and keeps its previous notes.
                                                currentCategory.setNotes(currentCategory.getRecipes().get(0).getThumbnail());
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            bundle.putSerializable("category",currentCategory);
                                            bundle.putString("type","category");
                                            NavOptions options = new NavOptions.Builder()
                                                    .setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out)

                                                    .build();
                                            navController.navigate(R.id.gridFragmentDestination,
                                                    bundle,
                                                    options);
                                        }
                                        else {

                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            Fragment nextFragment = new GridFragment();


                                            try {
                                                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                            } catch (Exception e2) {
                                                e2.printStackTrace();
                                            }

                                            Bundle bundle = new Bundle();

                                            try{
                                                currentCategory.setNotes(currentCategory.getRecipes().get(0).getThumbnail());
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            bundle.putSerializable("category", currentCategory);
                                            bundle.putString("type", "category");

                                            nextFragment.setArguments(bundle);
                                            transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                            transaction.add(R.id.frame_container, nextFragment);
                                            // The back stack entry is named after the section key,
                                            // which is also the heading text shown on this row.
                                            transaction.addToBackStack(currentCategory.getKey());
                                            transaction.commit();

                                            Log.e("fragmenttransaction","fragmenttransaction");
                                        }
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                try{
                                    BaseValues.trackEvent("Home Page Interactions","Category MORE button clicked",
                                            currentCategory.getKey() + " #" + currentCategory.getTitle()
                                            ,false);

                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                        // Each card is filled in its own try. A short list hides only the cards it
                        // lacks: with two recipes, get(2) throws and card 3 is set GONE, as is
                        // card 4 on tablets.
                        ArrayList<Recipe> recipes = currentCategory.getRecipes();

                        try{
                            // Card 1 takes its title and thumbnail from recipes.get(0), loaded
                            // with imageLoader's default options.
                            itemHolder.titleText1.setText(recipes.get(0).getRecipeName());
                            imageLoader.displayImage(recipes.get(0).getThumbnail(),
                                    itemHolder.image1);

                            itemHolder.recipeCard1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try{
                                        // A recipe whose shortcode contains the marker opens as a
                                        // deep link titled with BaseValues.appName. Any other
                                        // recipe opens the recipe screen with the Recipe under the
                                        // key "recipe". Recipe cards skip the interstitial step
                                        // that category taps use.
                                        if(recipes.get(0).getShortcode().contains("applinks.example")){
                                            ((MainActivity)context).openDeepLink(recipes.get(0).getShortcode(),
                                                    BaseValues.appName,false);
                                        }
                                        else {

                                            // The same two navigation styles as category taps, but
                                            // the target is the recipe destination or a
                                            // RecipeFragment.
                                            if (BaseValues.allowRefresh) {

                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipes.get(0));

                                                NavOptions options = new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out)

                                                        .build();
                                                navController.navigate(R.id.recipeFragmentDestination,
                                                        bundle,
                                                        options);
                                            } else {
                                                Fragment nextFragment = new RecipeFragment();

                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }


                                                Bundle bundle = new Bundle();

                                                bundle.putSerializable("recipe", recipes.get(0));

                                                nextFragment.setArguments(bundle);
                                                // The start screen is hidden and the RecipeFragment
                                                // is added on top; the back stack entry is named
                                                // after the recipe.
                                                transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                                transaction.add(R.id.frame_container, nextFragment);
                                                transaction.addToBackStack(recipes.get(0).getRecipeName());
                                                transaction.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        // The event label ends with the card's index (0 here, 1 to
                                        // 3 for the other cards), so each slot can be told apart
                                        // in analytics.
                                        BaseValues.trackEvent("Home Page Interactions","Recipe from home category #"+0,
                                                recipes.get(0).getRecipeName() + " #" + recipes.get(0).getShortcode()
                                                ,false);

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            });

                            // Set VISIBLE only after the title, image and listener are all set;
                            // any failure before this point sets the card GONE instead.
                            itemHolder.recipeCard1.setVisibility(View.VISIBLE);
                        }
                        catch (Exception e){
                            e.printStackTrace();
                            try{
                                itemHolder.recipeCard1.setVisibility(View.GONE);
                            }catch (Exception e1){
                                e1.printStackTrace();
                            }
                        }

                        // Card 2 is skipped only when hideAds is true and this row sits at adapter
                        // position 4. In that case the card is neither filled nor hidden here.
                        if(!hideAds || position!=4)
                        {
                            try{
                                itemHolder.titleText2.setText(recipes.get(1).getRecipeName());
                                imageLoader.displayImage(recipes.get(1).getThumbnail(),
                                        itemHolder.image2);

                                itemHolder.recipeCard2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try{
                                            if(recipes.get(1).getShortcode().contains("applinks.example")){
                                                ((MainActivity)context).openDeepLink(recipes.get(1).getShortcode(),
                                                        BaseValues.appName,false);
                                            }
                                            else {

                                                if (BaseValues.allowRefresh) {

                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("recipe", recipes.get(1));

                                                    NavOptions options = new NavOptions.Builder()
                                                            .setEnterAnim(android.R.anim.fade_in)
                                                            .setExitAnim(android.R.anim.fade_out)

                                                            .build();
                                                    navController.navigate(R.id.recipeFragmentDestination,
                                                            bundle,
                                                            options);
                                                } else {
                                                    Fragment nextFragment = new RecipeFragment();

                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                    }


                                                    Bundle bundle = new Bundle();

                                                    bundle.putSerializable("recipe", recipes.get(1));

                                                    nextFragment.setArguments(bundle);
                                                    transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                                    transaction.add(R.id.frame_container, nextFragment);
                                                    transaction.addToBackStack(recipes.get(1).getRecipeName());
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try{
                                            BaseValues.trackEvent("Home Page Interactions","Recipe from home category #"+1,
                                                    recipes.get(1).getRecipeName() + " #" + recipes.get(1).getShortcode()
                                                    ,false);

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                itemHolder.recipeCard2.setVisibility(View.VISIBLE);
                            }
                            catch (Exception e1){
                                e1.printStackTrace();
                                try{
                                    itemHolder.recipeCard2.setVisibility(View.GONE);
                                }
                                catch (Exception e2){
                                    e2.printStackTrace();
                                }
                            }
                        }

                        // Card 3 follows the same pattern as card 1, reading recipes.get(2).
                        try{

                            itemHolder.titleText3.setText(recipes.get(2).getRecipeName());
                            imageLoader.displayImage(recipes.get(2).getThumbnail(),
                                    itemHolder.image3);

                            itemHolder.recipeCard3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try{
                                        if(recipes.get(2).getShortcode().contains("applinks.example")){
                                            ((MainActivity)context).openDeepLink(recipes.get(2).getShortcode(),
                                                    BaseValues.appName,false);
                                        }
                                        else {

                                            if (BaseValues.allowRefresh) {

                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipes.get(2));

                                                NavOptions options = new NavOptions.Builder()
                                                        .setEnterAnim(android.R.anim.fade_in)
                                                        .setExitAnim(android.R.anim.fade_out)

                                                        .build();
                                                navController.navigate(R.id.recipeFragmentDestination,
                                                        bundle,
                                                        options);
                                            } else {
                                                Fragment nextFragment = new RecipeFragment();

                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                } catch (Exception e2) {
                                                    e2.printStackTrace();
                                                }


                                                Bundle bundle = new Bundle();

                                                bundle.putSerializable("recipe", recipes.get(2));

                                                nextFragment.setArguments(bundle);
                                                transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                                transaction.add(R.id.frame_container, nextFragment);
                                                transaction.addToBackStack(recipes.get(2).getRecipeName());
                                                transaction.commit();
                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        BaseValues.trackEvent("Home Page Interactions","Recipe from home category #"+2,
                                                recipes.get(2).getRecipeName() + " #" + recipes.get(2).getShortcode()
                                                ,false);
                                    }
                                    catch (Exception e1){
                                        e1.printStackTrace();
                                    }
                                }
                            });
                            itemHolder.recipeCard3.setVisibility(View.VISIBLE);
                        }
                        catch (Exception e1){
                            e1.printStackTrace();
                            try{
                                itemHolder.recipeCard3.setVisibility(View.GONE);
                            }
                            catch (Exception e2){
                                e2.printStackTrace();
                            }
                        }

                        // Tablets show a fourth card from recipes.get(3). On phones, recipeCard4
                        // is never touched by this bind.
                        if(!BaseValues.isPhone){
                            // tablet
                            try{
                                itemHolder.titleText4.setText(recipes.get(3).getRecipeName());
                                imageLoader.displayImage(recipes.get(3).getThumbnail(),
                                        itemHolder.image4);
                                itemHolder.recipeCard4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try{
                                            if(recipes.get(3).getShortcode().contains("applinks.example")){
                                                ((MainActivity)context).openDeepLink(recipes.get(3).getShortcode(),
                                                        BaseValues.appName,false);
                                            }
                                            else {


                                                if (BaseValues.allowRefresh) {

                                                    Bundle bundle = new Bundle();
                                                    bundle.putSerializable("recipe", recipes.get(3));

                                                    NavOptions options = new NavOptions.Builder()
                                                            .setEnterAnim(android.R.anim.fade_in)
                                                            .setExitAnim(android.R.anim.fade_out)

                                                            .build();
                                                    navController.navigate(R.id.recipeFragmentDestination,
                                                            bundle,
                                                            options);
                                                } else {
                                                    Fragment nextFragment = new RecipeFragment();

                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    } catch (Exception e2) {
                                                        e2.printStackTrace();
                                                    }


                                                    Bundle bundle = new Bundle();

                                                    bundle.putSerializable("recipe", recipes.get(3));

                                                    nextFragment.setArguments(bundle);
                                                    transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                                    transaction.add(R.id.frame_container, nextFragment);
                                                    transaction.addToBackStack(recipes.get(3).getRecipeName());
                                                    transaction.commit();
                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                            }

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        try{
                                            BaseValues.trackEvent("Home Page Interactions","Recipe from home category #"+3,
                                                    recipes.get(3).getRecipeName() + " #" + recipes.get(3).getShortcode()
                                                    ,false);

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                itemHolder.recipeCard4.setVisibility(View.VISIBLE);
                            }
                            catch (Exception e){
                                e.printStackTrace();
                                try{
                                    itemHolder.recipeCard4.setVisibility(View.GONE);
                                }
                                catch (Exception e1){
                                    e1.printStackTrace();
                                }
                            }
                        }

                    }
                }
                catch (Exception e){
                    // Any failure outside the per-card tries, such as a bad section index, hides
                    // the heading layout for the whole row.
                    e.printStackTrace();
                    try{
                        itemHolder.headingLayout.setVisibility(View.GONE);
                    }catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
                break;
            case 4:
                // Banner row: one image tile from bannerItems, chosen through itemIndexes, that
                // opens its category.
                BannerHolder bannerHolder = (BannerHolder) viewHolder;

                try{
                    // If this lookup or load throws, the catch at the end hides the banner image,
                    // and the text and click listener set below are skipped.
                    imageLoader.displayImage(bannerItems.get(itemIndexes.get(position)).getImage(),bannerHolder.bannerImage
                    ,cardImageOptions);

                    try{
                        bannerHolder.bannerText.setText(bannerItems.get(itemIndexes.get(position)).getName());
                    }
                    catch (Exception e3){
                        e3.printStackTrace();
                    }
                    try{
                        // hideText hides the whole text strip over the image, not just the label.
                        if(bannerItems.get(itemIndexes.get(position)).isHideText()){
                            bannerHolder.bannerLayout.setVisibility(View.GONE);
                        }
                    }catch (Exception e6){
                        e6.printStackTrace();
                    }

                    // The listener reads bannerItems through the position captured at bind, on
                    // each tap, so it sees the list contents at tap time.
                    bannerHolder.bannerCard.setOnClickListener(new View.OnClickListener() {
                                                          @Override
                                                          public void onClick(View view) {
                                                              try{
                                                                  if(bannerItems.get(itemIndexes.get(position)).getCategory().contains("applinks.example")){
                                                                      ((MainActivity)context).openDeepLink(bannerItems.get(itemIndexes.get(position)).getCategory(),
                                                                              bannerItems.get(itemIndexes.get(position)).getName()
                                                                              ,false);
                                                                  }
                                                                  else {

                                                                      try{
                                                                          if(!MainActivity.firstCategoryShown)
                                                                          {
                                                                              ((MainActivity)context).showInterstitialAd("First category");
                                                                              MainActivity.adRequestCount = 0;
                                                                              MainActivity.categoryClickCount  = 0;
                                                                          }
                                                                      }
                                                                      catch (Exception e){
                                                                          e.printStackTrace();
                                                                      }


                                                                      try {
                                                                          ((MainActivity) context).showOfflineInterstitialAd("category ad");
                                                                          try{
                                                                              ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                                                          }catch (Exception e3){
                                                                              e3.printStackTrace();
                                                                          }
                                                                      }catch(Exception e){
                                                                          try{
                                                                              e.printStackTrace();
                                                                          }catch (Exception e2){
                                                                              e2.printStackTrace();
                                                                          }
                                                                      }

                                                                      // Both navigation paths build the bundle from the
                                                                      // banner the same way.
                                                                      if (BaseValues.allowRefresh) {

                                                                          Bundle bundle = new Bundle();
                                                                          // The MealSection's title is the banner category,
                                                                          // its key is the banner name, and its notes are the
                                                                          // banner image URL.
                                                                          MealSection currentCategory = new MealSection();
                                                                          currentCategory.setTitle(bannerItems.get(itemIndexes.get(position)).getCategory());
                                                                          currentCategory.setKey(bannerItems.get(itemIndexes.get(position)).getName());
                                                                          currentCategory.setNotes(bannerItems.get(itemIndexes.get(position)).getImage());
                                                                          bundle.putSerializable("category", currentCategory);
                                                                          bundle.putString("type", "category");
                                                                          NavOptions options = new NavOptions.Builder()
                                                                                  .setEnterAnim(android.R.anim.fade_in)
                                                                                  .setExitAnim(android.R.anim.fade_out)

                                                                                  .build();
                                                                          navController.navigate(R.id.gridFragmentDestination,
                                                                                  bundle,
                                                                                  options);
                                                                      } else {

                                                                          FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                                          Fragment nextFragment = new GridFragment();


                                                                          try {
                                                                              transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                                          } catch (Exception e2) {
                                                                              e2.printStackTrace();
                                                                          }

                                                                          Bundle bundle = new Bundle();
                                                                          MealSection currentCategory = new MealSection();
                                                                          currentCategory.setTitle(bannerItems.get(itemIndexes.get(position)).getCategory());
                                                                          currentCategory.setKey(bannerItems.get(itemIndexes.get(position)).getName());
                                                                          currentCategory.setNotes(bannerItems.get(itemIndexes.get(position)).getImage());
                                                                          bundle.putSerializable("category", currentCategory);
                                                                          bundle.putString("type", "category");

                                                                          nextFragment.setArguments(bundle);
                                                                          transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                                                          transaction.add(R.id.frame_container, nextFragment);
                                                                          transaction.addToBackStack(currentCategory.getKey());
                                                                          transaction.commit();

                                                                          Log.e("fragmenttransaction", "fragmenttransaction");
                                                                      }
                                                                  }

                                                              }catch (Exception e){
                                                                  e.printStackTrace();
                                                              }

                                                              try{
                                                                  // The label has the form "name #category", logged
                                                                  // even if navigation failed.
                                                                  BaseValues.trackEvent("Home Page Interactions","Banner tile clicked",
                                                                          bannerItems.get(itemIndexes.get(position)).getName() + " #" +bannerItems.get(itemIndexes.get(position)).getCategory()
                                                                          ,false);
                                                              }catch (Exception e){
                                                                  e.printStackTrace();
                                                              }
                                                          }
                                                      }

                    );
                }
                catch (Exception e2){
                    e2.printStackTrace();
                    try{
                        bannerHolder.bannerImage.setVisibility(View.GONE);
                    }
                    catch (Exception e1){
                        e1.printStackTrace();
                    }
                }
                break;


            case 145:
                CategoryListHolder catListHolder = (CategoryListHolder) viewHolder;
                try{


                    // Featured row: shown only when a featured group is set, with its title and a
                    // horizontal banner list of its meals.
                    if(featuredList!=null){
                        catListHolder.headingLayout.setVisibility(View.VISIBLE);
                        catListHolder.secondLayout.setVisibility(View.VISIBLE);
                        // A new layout manager and a new BannerAdapter are created on every bind,
                        // so a rebind from setFeaturedList fully replaces the old list.
                        catListHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        catListHolder.recyclerView.setHasFixedSize(true);

                        // BannerAdapter adds an empty spacer card at each end of the meals.
                        catListHolder.recyclerView.setAdapter(new BannerAdapter(featuredList.getMeals()));
                        catListHolder.headingText.setText(featuredList.getTitle());

                    }


                    else{
                        try{
                            // With no featured group, both heading layouts are hidden, leaving the
                            // row visually empty.
                            catListHolder.secondLayout.setVisibility(View.GONE);
                            catListHolder.headingLayout.setVisibility(View.GONE);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }catch (Exception e1){
                    e1.printStackTrace();
                    try{
                        catListHolder.headingLayout.setVisibility(View.GONE);
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                }
                break;
            case 14:
                CategoryListHolder rCatListHolder = (CategoryListHolder) viewHolder;
                try{

                    // Recipe group row: the group is picked through itemIndexes and shown as a
                    // horizontal banner list under its title.
                    RecipeGroup currentRecipeCategoryList = recipeLists.get(itemIndexes.get(position));

                    if(currentRecipeCategoryList!=null){
                        rCatListHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        rCatListHolder.recyclerView.setHasFixedSize(true);
                        // The group's meals are MealSection items, so taps open the grid screen
                        // for the tapped item.
                        rCatListHolder.recyclerView.setAdapter(new BannerAdapter(currentRecipeCategoryList.getMeals()));
                        rCatListHolder.headingText.setText(currentRecipeCategoryList.getTitle());
                    }

                }catch (Exception e1){
                    e1.printStackTrace();
                    try{
                        rCatListHolder.headingLayout.setVisibility(View.GONE);
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                }
                break;
            case 13:
                CategoryListHolder categoryListHolder = (CategoryListHolder) viewHolder;

                try{

                    // Category-list row. The itemIndexes value is both the index into
                    // categoryLists and the key CategoryListAdapter uses for its ad slot and its
                    // inline ad.
                    RecipeCategory currentCategoryList = categoryLists.get(itemIndexes.get(position));

                    if(currentCategoryList!=null){
                        categoryListHolder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        // A fresh CategoryListAdapter on every bind reads the current
                        // catListNativeAds. That is how setCatListNativeAds and
                        // refreshCategoryTitles show their changes after notifyItemChanged.
                        categoryListHolder.recyclerView.setAdapter(new CategoryListAdapter(currentCategoryList.getMeals(),itemIndexes.get(position)));
                        categoryListHolder.headingText.setText(currentCategoryList.getTitle());
                    }

                }catch (Exception e1){
                    e1.printStackTrace();
                    try{
                        categoryListHolder.headingLayout.setVisibility(View.GONE);
                    }catch (Exception e2){
                        e2.printStackTrace();
                    }
                }
                break;
            case 17:
                try{
                    NativeAdHolder nativeAdHolder = (NativeAdHolder) viewHolder;

                    UnifiedNativeAd nativeAd = null;
                    // The ad is chosen through itemIndexes. For example, index 1 with only one ad
                    // loaded fails the size check, so nativeAd stays null and the ad view is
                    // hidden.
                    int adPosition = itemIndexes.get(position);
                    // The size check keeps get from throwing before ads have arrived; the row
                    // simply hides until setNativeAds refreshes it.
                    if(nativeAds.size()>adPosition){
                        try{
                            nativeAd = nativeAds.get(adPosition);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }


                    // Asset views are registered with the UnifiedNativeAdView first, then filled,
                    // and setNativeAd is called last, which is the order the Mobile Ads SDK
                    // expects.
                    if(nativeAd != null){

                        try{
                            // Headline and body go in one try, so a failure on the first also
                            // skips the second.
                            nativeAdHolder.adView.setHeadlineView(nativeAdHolder.headlineText);
                            nativeAdHolder.adView.setBodyView(nativeAdHolder.bodyText);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            nativeAdHolder.adView.setCallToActionView(nativeAdHolder.callToActionText);
                            try{
                                nativeAdHolder.adView.setIconView(nativeAdHolder.iconView);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }


                        // The MediaView is looked up inside the ad view and set to crop, so media
                        // fills its frame.
                        MediaView mediaView = nativeAdHolder.adView.findViewById(R.id.appinstall_media);
                        try{
                            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The MediaView must be registered before setNativeAd for the SDK to place
                        // the ad's main image or video in it.
                        nativeAdHolder.adView.setMediaView(mediaView);

                        // Populate the ad view with the ad assets.
                        try{
                            ((TextView) nativeAdHolder.adView.getHeadlineView()).setText(nativeAd.getHeadline());
                            ((TextView) nativeAdHolder.adView.getBodyView()).setText(nativeAd.getBody());
                            ((TextView) nativeAdHolder.adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        try{
                            // Ads without an icon hide the icon view. Otherwise the icon is loaded
                            // from its URI through imageLoader rather than set from the ad's
                            // drawable.
                            if (nativeAd.getIcon() == null) {
                                nativeAdHolder.adView.getIconView().setVisibility(View.GONE);
                            } else {
                                nativeAdHolder.adView.getIconView().setVisibility(View.VISIBLE);
                                try{
                                    imageLoader.displayImage(nativeAd.getIcon().getUri().toString(),
                                            nativeAdHolder.iconView);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Made visible again here, because an earlier bind of this holder with no
                        // ad may have set it GONE.
                        nativeAdHolder.adView.setVisibility(View.VISIBLE);
                        // Associates the ad with the view last, after every asset view is
                        // registered and populated.
                        nativeAdHolder.adView.setNativeAd(nativeAd);

                    }
                    else{
                        // No ad for this index: the view is hidden until setNativeAds supplies one
                        // and refreshes the row.
                        nativeAdHolder.adView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                    break;
        }
    }


    /**
     * Hero pages, one per heroItems entry. Each page is an inflated card that loads its image,
     * optionally shows its name, and opens its category on tap. The page's root view is also the
     * key object ViewPager hands back to isViewFromObject and destroyItem.
     */
    private class HeroPagerAdapter extends PagerAdapter {
        private Context context;
        /**
         * Keeps its own context, which click handlers cast to MainActivity. Only the outer
         * instance's imageLoader and heroImageOptions are used for images.
         */
        public HeroPagerAdapter(Context contextNew) {

            try{
                context = contextNew;
                contextNew.getResources();

            }catch (Exception e){
                e.printStackTrace();
            }




        }

        @Override
        public int getCount() {
            // The count follows heroItems as given to the outer adapter. The JSON array is final
            // and read directly, so the page count never changes here.
            return heroItems.length();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == o;
        }



        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            try {
                // A missing or non-string "name" lands in the catch and yields an empty title.
                return heroItems.getJSONObject(position).getString("name");
            }
            catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }

        // Returns the page for the top indicator
        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Stays null if inflation fails, and null is then returned as the page object.
            ViewGroup viewgroup = null;
            try{

                try{

                    // Inflated with attachToRoot false and then added by hand, so the same view
                    // can be returned as the page key.
                    viewgroup = (ViewGroup) LayoutInflater.from(context)
                            .inflate(R.layout.new_hero_cards, view, false);
                    // Added to the container before it is filled. destroyItem removes this same
                    // view when ViewPager drops the page.
                    view.addView(viewgroup);

                    CardView bannerLinearLayout=(CardView)viewgroup.findViewById(R.id.banner_rel);

                    try{
                        ImageView imageView = viewgroup.findViewById(R.id.heroimageView);
                        // Uses the hero placeholder while loading and on failure. A missing "img"
                        // key throws, is caught, and leaves the image view as inflated.
                        imageLoader.displayImage(heroItems.getJSONObject(position).getString("img"),
                                imageView,heroImageOptions);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // The page's name text is shown only when displayflag is exactly "true". Any
                    // other value keeps the text as the layout defines it.
                    if(heroItems.getJSONObject(position).has("displayflag")) {
                        if(heroItems.getJSONObject(position).getString("displayflag")!=null){
                            if(heroItems.getJSONObject(position).getString("displayflag").equals("true")){
                                TextView textView = (TextView)viewgroup.findViewById(R.id.bannertext);
                                textView.setText(heroItems.getJSONObject(position).getString("name"));
                                viewgroup.findViewById(R.id.bannertext).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    try {
                        // A missing premiumflag throws, is caught, and leaves the favourite area
                        // as the layout defines it.
                        String tabPremiumFlag = heroItems.getJSONObject(position).getString("premiumflag");

                        // Any non-empty flag other than "premium" or "nonpremium" makes the
                        // favourite area INVISIBLE, keeping its space. An empty string, "premium"
                        // or "nonpremium" shows it.
                        if (tabPremiumFlag != null && !tabPremiumFlag.isEmpty() && !tabPremiumFlag.equals("premium") && !tabPremiumFlag.equals("nonpremium")) {
                            viewgroup.findViewById(R.id.favourite_button_layout).setVisibility(View.INVISIBLE);
                        }
                        else{
                            viewgroup.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try{
                        // The padding view is INVISIBLE on the first page, so it still takes space
                        // and offsets that page. It is GONE on every other page, so it collapses
                        // there.
                        View paddingView = viewgroup.findViewById(R.id.hero_padding_view);
                        // Only page 0 keeps the offset.
                        if(position==0){
                            paddingView.setVisibility(View.INVISIBLE);
                        }
                        else{
                            paddingView.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // A tap on the card follows the deep-link or interstitial-then-grid path,
                    // using this page's JSON entry looked up again by position.
                    bannerLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                // Link detection, title and category all come from the entry at
                                // this page's position at tap time.
                                if(heroItems.getJSONObject(position).getString("category").contains("applinks.example")){
                                    ((MainActivity)context).openDeepLink(
                                            heroItems.getJSONObject(position).getString("category"),
                                            heroItems.getJSONObject(position).getString("name")
                                    ,false);
                                }
                                else{
                                    try{
                                        if(!MainActivity.firstCategoryShown)
                                        {
                                            ((MainActivity)context).showInterstitialAd("First category");
                                            MainActivity.adRequestCount = 0;
                                            MainActivity.categoryClickCount  = 0;
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }


                                    try {
                                        ((MainActivity) context).showOfflineInterstitialAd("category ad");
                                        try{
                                            ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                        }catch (Exception e3){
                                            e3.printStackTrace();
                                        }
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }

                                    // The navigation code sits in its own try; the MealSection
                                    // built here has title = category, key = name, and notes =
                                    // image URL when present.
                                    try{
                                        if(BaseValues.allowRefresh){

                                            Bundle bundle = new Bundle();
                                            MealSection currentCategory = new MealSection();
                                            currentCategory.setTitle(heroItems.getJSONObject(position).getString("category"));
                                            currentCategory.setKey(heroItems.getJSONObject(position).getString("name"));
                                            try{
                                                // A page without "img" still navigates; only notes
                                                // stays unset.
                                                currentCategory.setNotes(heroItems.getJSONObject(position).getString("img"));
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            bundle.putSerializable("category",currentCategory);
                                            bundle.putString("type","category");
                                            NavOptions options = new NavOptions.Builder()
                                                    .setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out)

                                                    .build();
                                            navController.navigate(R.id.gridFragmentDestination,
                                                    bundle,
                                                    options);

                                        }
                                        else{
                                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                                            Fragment nextFragment = new GridFragment();

                                            try{
                                                transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                            Bundle bundle = new Bundle();
                                            MealSection currentCategory = new MealSection();
                                            currentCategory.setTitle(heroItems.getJSONObject(position).getString("category"));
                                            currentCategory.setKey(heroItems.getJSONObject(position).getString("name"));
                                            try{
                                                currentCategory.setNotes(heroItems.getJSONObject(position).getString("img"));
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                            bundle.putSerializable("category",currentCategory);
                                            bundle.putString("type","category");

                                            nextFragment.setArguments(bundle);
                                            transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                            transaction.add(R.id.frame_container, nextFragment);
                                            transaction.addToBackStack(currentCategory.getKey());
                                            transaction.commit();

                                            Log.e("fragmenttransaction","fragmenttransaction");
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                        // Returning here skips the analytics event below, so a
                                        // failed hero navigation is not logged. Other tap handlers
                                        // in this file log regardless.
                                        return;
                                    }


                                }

                            }catch (Exception e){
                                e.printStackTrace();
                                // Same early return: if reading the entry or opening the deep link
                                // fails, the hero tap is not tracked.
                                return;
                            }
                            try{
                                // The label has the form "name #category", matching the chip and
                                // banner events.
                                BaseValues.trackEvent("Home Page Interactions","Hero tile clicked",
                                        heroItems.getJSONObject(position).getString("name") + " #" +
                                                heroItems.getJSONObject(position).getString("category")
                                        ,false);

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            catch(Exception e){
                e.printStackTrace();
            }

            return viewgroup;
        }

        // Removes the page from the top indicator
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so it is removed from the
            // container directly.
            container.removeView((View) object);
        }
    }

    /**
     * Views of one full-width banner row. findViewById leaves a field null when the inflated
     * layout has no view with that id, as in the empty-banner layout.
     */
    public static class BannerHolder extends RecyclerView.ViewHolder {

        public ImageView bannerImage;
        public TextView bannerText;
        public CardView bannerCard;
        public View bannerLayout;



        public BannerHolder(View view) {
            super(view);
            bannerImage = (ImageView) view.findViewById(R.id.bannerimageView);
            bannerText = (TextView) view.findViewById(R.id.bannertext);
            bannerCard = (CardView) view.findViewById(R.id.banner_rel);
            bannerLayout = view.findViewById(R.id.banner_lin);
        }
    }
    /**
     * Shared by the category-list, recipe-group and featured rows. Each has a heading and a
     * horizontal RecyclerView, whose adapter is chosen at bind time.
     */
    public static class CategoryListHolder extends RecyclerView.ViewHolder {

        public TextView headingText;
        public TextView moreButton;

        public RelativeLayout headingLayout;
        public RelativeLayout secondLayout;
        public View cardsContainer;
        public CardView moreCard;
        public RecyclerView recyclerView;

        public CategoryListHolder(View view) {
            super(view);
            headingText = (TextView) view.findViewById(R.id.catHeading);
            moreButton = (TextView) view.findViewById(R.id.moreButton);
            headingLayout =  (RelativeLayout) view.findViewById(R.id.catRelLayout);
            secondLayout =  (RelativeLayout) view.findViewById(R.id.cat_rel2);
            cardsContainer =  view.findViewById(R.id.lin_cards_container);
            moreCard = (CardView)view.findViewById(R.id.moreCardView);
            recyclerView = (RecyclerView) view.findViewById(R.id.catlist_recycleView);
        }
    }
    /**
     * Views for a section row: heading, more button and four recipe card slots. Slot 4 is bound
     * only on tablets.
     */
    public static class CategoryHolder extends RecyclerView.ViewHolder {

        public TextView headingText;
        public TextView moreButton;
        public View headingLayout;
        public View moreLayout;
        public View cardsContainer;
        public View moreCard;
        public View recipeCard1;
        public View recipeCard2;
        public View recipeCard3;
        public View recipeCard4;
        public TextView titleText1;
        public TextView titleText2;
        public TextView titleText3;
        public TextView titleText4;
        public TextView favsText1;
        public TextView favsText2;
        public TextView favsText3;
        public TextView favsText4;
        public ImageView image1;
        public ImageView image2;
        public ImageView image3;
        public ImageView image4;

        public CategoryHolder(View view) {
            super(view);
            headingText = (TextView) view.findViewById(R.id.catHeading);
            moreButton = (TextView) view.findViewById(R.id.moreButton);
            headingLayout = view.findViewById(R.id.catRelLayout);
            moreLayout = view.findViewById(R.id.cat_rel2);
            cardsContainer = view.findViewById(R.id.lin_cards_container);
            moreCard = view.findViewById(R.id.moreCardView);

            recipeCard1 = view.findViewById(R.id.mMainLinCards);
            recipeCard2 = view.findViewById(R.id.mMainLinCards2);
            recipeCard3 = view.findViewById(R.id.mMainLinCards3);
            recipeCard4 = view.findViewById(R.id.mMainLinCards4);
            titleText1 = (TextView) view.findViewById(R.id.cattitletext1);
            titleText2 = (TextView) view.findViewById(R.id.cattitletext2);
            titleText3 = (TextView) view.findViewById(R.id.cattitletext3);
            titleText4 = (TextView) view.findViewById(R.id.cattitletext4);

            favsText1 = (TextView) view.findViewById(R.id.catfavstext1);
            favsText2 = (TextView) view.findViewById(R.id.catfavstext2);
            favsText3 = (TextView) view.findViewById(R.id.catfavstext3);
            favsText4 = (TextView) view.findViewById(R.id.catfavstext4);

            image1 = (ImageView) view.findViewById(R.id.catimageView1);
            image2 = (ImageView) view.findViewById(R.id.catimageView2);
            image3 = (ImageView) view.findViewById(R.id.catimageView3);
            image4 = (ImageView) view.findViewById(R.id.catimageView4);
        }
    }
    /**
     * Holds the flexbox that onBindViewHolder clears and refills with chips on every bind.
     */
    public static class TopChipHolder extends RecyclerView.ViewHolder {


        public FlexboxLayout chipsLayout;

        public TopChipHolder(View view) {
            super(view);

            chipsLayout = view.findViewById(R.id.flexibox);

        }
    }
    /**
     * The hero row's bind uses only viewPager; the other views are looked up but not bound here.
     */
    public static class HeroHolder extends RecyclerView.ViewHolder {

        public ViewPager viewPager;
        public TextView heroText;
        public CardView heroCard;
        public View heroLayout;

        public HeroHolder(View view) {
            super(view);

            viewPager = view.findViewById(R.id.viewpager);
            heroText = view.findViewById(R.id.herotext);
            heroCard = view.findViewById(R.id.hero_rel);
            heroLayout = view.findViewById(R.id.hero_lin);


        }
    }
    /**
     * Views for a full-width ad row. Bind registers the headline, body, call-to-action and icon
     * views with adView, and looks the MediaView up again through adView.
     */
    public static class NativeAdHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView headlineText;
        public TextView bodyText;
        public TextView priceText;
        public TextView storeText;
        public MediaView mediaView;
        public UnifiedNativeAdView adView;
        public CardView moreCard;
        public TextView callToActionText;
        public View adLinear;

        public NativeAdHolder(View view) {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.appinstall_app_icon);
            headlineText = (TextView) view.findViewById(R.id.appinstall_headline);
            bodyText = (TextView) view.findViewById(R.id.appinstall_body);
            priceText = (TextView) view.findViewById(R.id.appinstall_price);
            storeText = (TextView) view.findViewById(R.id.appinstall_store);
            mediaView = (MediaView) view.findViewById(R.id.appinstall_media);
            adView = (UnifiedNativeAdView) view.findViewById(R.id.adviewNative);
            moreCard = (CardView) view.findViewById(R.id.moreCardView);
            callToActionText = (TextView) view.findViewById(R.id.appinstall_call_to_action);
            adLinear =view.findViewById(R.id.adviewLinear);

        }
    }


    /**
     * Stores the group and passes lastCatPosition to notifyItemChanged(). If the featured row has not been created
     * yet, that position is still 0.
     */
    public void setFeaturedList(RecipeGroup recipeGroup) {
        try{
            featuredList = recipeGroup;
            // The featured row's bind builds a new BannerAdapter from featuredList.getMeals(), so
            // the new group replaces the old items entirely.
            notifyItemChanged(lastCatPosition);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Each item title in every category list is replaced by cookbookStore.lookupTitle of the current
     * title. The database is opened before the loop and closed after it. The rows recorded in
     * catListPositions are then passed to notifyItemChanged().
     */
    public void refreshCategoryTitles() {
        // replaces each category list item title with the stored one
        try{
            ((MainActivity)context).appHelper.cookbookStore.open();
            // Titles are what tap handlers test for a deep link and pass to navigation. The
            // visible card text in CategoryListAdapter comes from getKey, so this changes tap
            // targets rather than the shown labels.
            for(int k=0;k<categoryLists.size();k++){

                    for(int p=0;p<categoryLists.get(k).getMeals().size();p++){
                        categoryLists.get(k).getMeals().get(p).setTitle(((MainActivity)context).appHelper.cookbookStore.lookupTitle(categoryLists.get(k).getMeals().get(p).getTitle()));
                    }

            }
            ((MainActivity)context).appHelper.cookbookStore.close();

            // Each category-list row is rebound, which builds a new CategoryListAdapter over the
            // updated meals.
            for ( int pos: catListPositions) {
                notifyItemChanged(pos);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Replaces the ad list, then passes every recorded native ad position to notifyItemChanged(). Rows not yet
     * created pick up the new list when they are first bound.
     */
    public void setNativeAds(ArrayList<UnifiedNativeAd> newNativeAds){
        // reload ad positions
        try{
            // Replaced by reference. The refreshed rows read from it through itemIndexes on their
            // next bind.
            nativeAds = newNativeAds;
            for ( int pos: nativeAdPositions) {
                notifyItemChanged(pos);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Swaps the ads for the inline slots inside category lists, indexed by list index, and
     * refreshes the rows recorded in categoryAdPositions (list index 0 or 1). A refreshed row
     * builds a new CategoryListAdapter, which reads the new list.
     */
    public void setCatListNativeAds(ArrayList<UnifiedNativeAd> newNativeAds){
        // reload ad positions
        try{
            catListNativeAds = newNativeAds;
            for ( int pos: categoryAdPositions) {
                notifyItemChanged(pos);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Horizontal category list with spacer cards at both ends and one native-ad card at a random
     * slot from 1 to 3. For example, with 5 meals and adPosition 2 there are 8 positions: 0 and 7
     * are spacers, 2 is the ad, and 1, 3, 4, 5, 6 show meals 0 to 4.
     */
    public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Set to meals + 2 in the constructor. getItemCount adds one more, so the last position
         * equals itemCount and is the trailing spacer.
         */
        int itemCount = 0;

        private ArrayList<MealSection> items;
        /**
         * This list's entry in catListRandoms: the inner position of the ad card.
         */
        int adPosition = 0;
        /**
         * The list's index in categoryLists, used to pick this list's ad from catListNativeAds.
         */
        int position=0;
        public CategoryListAdapter(ArrayList<MealSection> items,Integer position)
        {
            try {
                this.items = items;
                // With 5 meals, itemCount is 7: 5 meal cards, 1 ad card and the leading spacer.
                // getItemCount then reports 8 positions.
                itemCount = items.size() + 1 + 1;
                // If items is null, size() throws first, and itemCount and adPosition both stay 0.
                adPosition = catListRandoms.get(position);
                this.position = position;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public int getItemCount() {

            // The +1 adds the trailing spacer at position itemCount.
            return itemCount + 1;
        }

        @Override
        public int getItemViewType(int p) {
            // Each position is its own view type, so onCreateViewHolder below receives the
            // position and can choose spacer, ad or card layouts by it.
            return p;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            RecyclerView.ViewHolder view_holder =null;
            View view;
            try{
                // Spacers are checked before the ad slot, so positions 0 and itemCount always get
                // the empty card layout.
                if(position==itemCount || position==0){
                    view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.catlist_single_card_empty, viewGroup, false);
                    view_holder = new CategoryItemHolder(view);

                }
                else if(position == adPosition){

                    // The ad slot gets the native-ad card layout and a CatListAdHolder, which
                    // onBindViewHolder casts to when position equals adPosition.
                    view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.new_catlist_native_ads, viewGroup, false);
                    view_holder = new CatListAdHolder(view);

                }
                else{
                    // Every other position gets a meal card; its meal index is computed at bind
                    // time.
                    view = LayoutInflater.from(viewGroup.getContext())
                            .inflate(R.layout.new_catlist_single_card, viewGroup, false);
                    view_holder = new CategoryItemHolder(view);

                }



            }
            catch (Exception e){
                e.printStackTrace();
            }

            return view_holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Position 0 is the leading spacer and is not bound. The trailing spacer is skipped
            // further down by the position < itemCount test.
            if(position!=0){
                try{
                    // The ad slot is bound from catListNativeAds; all other positions map to a
                    // meal.
                    if(position==adPosition){
                        try{
                            CatListAdHolder adHolder = (CatListAdHolder) viewHolder;

                            UnifiedNativeAd nativeAd = null;
                            // The ad is chosen by list index. Until setCatListNativeAds supplies
                            // at least index + 1 ads, the slot is hidden.
                            if(catListNativeAds.size()>this.position){
                                try{
                                    Log.e("ad position", this.position + " catlist");
                                    nativeAd = catListNativeAds.get(this.position);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }



                            // Registration, filling and setNativeAd follow the same order as the
                            // full-width ad rows.
                            if(nativeAd != null){
                                try{
                                    nativeAd.getVideoController();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // The card's title text shows the headline and its second text
                                // shows the call to action; no body text is set on this small
                                // card.
                                adHolder.adView.setHeadlineView(adHolder.titleText);
                                    adHolder.adView.setCallToActionView(adHolder.favText);
                                    try{
                                        adHolder.adView.setIconView(adHolder.iconView);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                MediaView mediaView = adHolder.adView.findViewById(R.id.appinstall_media);
                                try{
                                    mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }


                                // Registered before setNativeAd, so the SDK can place the ad's
                                // media in the card.
                                adHolder.adView.setMediaView(mediaView);

                                try{
                                    ((TextView) adHolder.adView.getHeadlineView()).setText(nativeAd.getHeadline());
                                    ((TextView) adHolder.adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // setNativeAd is called after the views are registered and filled,
                                // and the view is shown only after that.
                                adHolder.adView.setNativeAd(nativeAd);
                                adHolder.adView.setVisibility(View.VISIBLE);

                            }
                            else{
                                // No ad for this list yet: the slot collapses, and the spacer and
                                // meal cards keep their positions.
                                adHolder.adView.setVisibility(View.GONE);
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    else{
                        // Excludes the trailing spacer at position itemCount, which needs no
                        // binding.
                        if(position<itemCount) {
                            try {
                                // skip the leading spacer and, after it, the ad slot
                                int mathPosition = position;
                                // With adPosition 2: position 1 gives 0; position 3 gives 3 − 1 −
                                // 1 = 1; position 6 gives 4. Positions before the ad lose only the
                                // spacer; positions after it lose both.
                                if(position>adPosition){
                                    mathPosition--;
                                }
                                // Subtracts the leading spacer at position 0.
                                mathPosition--;
                                CategoryItemHolder itemHolder = (CategoryItemHolder) viewHolder;
                                itemHolder.cardView.setVisibility(View.VISIBLE);


                                try{
                                    imageLoader.displayImage(items.get(mathPosition).getNotes(), itemHolder.imageView);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }

                                try{
                                    try{
                                        itemHolder.titleText.setText(items.get(mathPosition).getKey());
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        // The divider text is used as the count label, and an
                                        // empty divider hides the label. A null divider throws,
                                        // and the catch leaves the label as it is.
                                        itemHolder.countLabel.setText(items.get(mathPosition).getDivider());
                                        if(items.get(mathPosition).getDivider().isEmpty()){
                                            itemHolder.countLabel.setVisibility(View.GONE);
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    try{
                                        // Selected meals drop the overlay layer on their card.
                                        if(items.get(mathPosition).isSelected()){
                                            itemHolder.overlayLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                // Copied to a final local for the click listener, so a tap opens
                                // the meal this card was bound to.
                                final int pos = mathPosition;

                                itemHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try{
                                            // A meal whose title contains the deep-link marker
                                            // opens as a link with its key as the title. Any other
                                            // meal runs the interstitial and grid path.
                                            if(items.get(pos).getTitle().contains("applinks.example")){
                                                ((MainActivity)context).openDeepLink(items.get(pos).getTitle(),
                                                        items.get(pos).getKey(),false);
                                            }
                                            else {
                                                try{
                                                    if(!MainActivity.firstCategoryShown)
                                                    {
                                                        ((MainActivity)context).showInterstitialAd("First category");
                                                        MainActivity.adRequestCount = 0;
                                                        MainActivity.categoryClickCount  = 0;
                                                    }
                                                }
                                                catch (Exception e){
                                                    e.printStackTrace();
                                                }


                                                try {
                                                    ((MainActivity) context).showOfflineInterstitialAd("category ad");
                                                    try{
                                                        ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                                    }catch (Exception e3){
                                                        e3.printStackTrace();
                                                    }
                                                }catch(Exception e){
                                                    try{
                                                        e.printStackTrace();
                                                    }catch (Exception e2){
                                                        e2.printStackTrace();
                                                    }
                                                }
                                                if (BaseValues.allowRefresh) {

                                                    Bundle bundle = new Bundle();

                                                    // The tapped MealSection itself is put in the
                                                    // bundle, rather than a new one built from its
                                                    // fields.
                                                    bundle.putSerializable("category", items.get(pos));
                                                    bundle.putString("type", "category");
                                                    NavOptions options = new NavOptions.Builder()
                                                            .setEnterAnim(android.R.anim.fade_in)
                                                            .setExitAnim(android.R.anim.fade_out)

                                                            .build();
                                                    navController.navigate(R.id.gridFragmentDestination,
                                                            bundle,
                                                            options);
                                                } else {
                                                    // Manual path: the start screen is hidden and a
                                                    // GridFragment is added, with a back stack entry
                                                    // named after the meal key.
                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                    Fragment nextFragment = new GridFragment();

                                                    try {
                                                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }


                                                    Bundle bundle = new Bundle();

                                                    bundle.putSerializable("category", items.get(pos));
                                                    bundle.putString("type", "category");

                                                    nextFragment.setArguments(bundle);
                                                    transaction.hide(fragmentManager.findFragmentByTag(BaseValues.startScreen));
                                                    transaction.add(R.id.frame_container, nextFragment);
                                                    transaction.addToBackStack(items.get(pos).getKey());
                                                    transaction.commit();

                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                }
                                            }


                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        // The label has the form "key #title", logged even when
                                        // navigation failed.
                                        try{
                                            BaseValues.trackEvent("Home Page Interactions","Scroll Category Tile clicked",
                                                    items.get(pos).getKey() + " #" + items.get(pos).getTitle()
                                                    ,false);

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                            catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        /**
         * Views of the inline ad card. Bind registers titleText as the headline, favText as the
         * call to action, and iconView as the icon.
         */
        class CatListAdHolder extends RecyclerView.ViewHolder {
            final UnifiedNativeAdView adView;
            final ImageView iconView;
            final CardView cardView;
            final TextView titleText;
            final View mainLayout;
            final TextView favText;

            public CatListAdHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.cattitletext1);
                favText = (TextView) view.findViewById(R.id.catfavstext1);
                adView = (UnifiedNativeAdView) view.findViewById(R.id.adviewNative);
                iconView =  view.findViewById(R.id.appinstall_app_icon);
                cardView = (CardView) view.findViewById(R.id.cardSingleList);
                mainLayout = view.findViewById(R.id.mMainLinCards);
            }
        }

        /**
         * Views of one meal card: image, title, count label, and an overlay that selected meals
         * hide.
         */
        class CategoryItemHolder extends RecyclerView.ViewHolder {
            final ImageView imageView;
            final TextView titleText;
            final TextView countLabel;
            final CardView cardView;
            final ProgressWheel progressWheel;
            View mainLayout;
            final RelativeLayout overlayLayout;
            public CategoryItemHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.cattitletext1);
                countLabel = (TextView) view.findViewById(R.id.recipe_count_label);
                imageView =  view.findViewById(R.id.catimageView1);
                cardView = (CardView) view.findViewById(R.id.cardSingleList);
                mainLayout = view.findViewById(R.id.mMainLinCards);
                progressWheel = view.findViewById(R.id.progress_wheel);
                overlayLayout = view.findViewById(R.id.overlayRel);
            }
        }
    }
    /**
     * Horizontal banner list used by recipe-group and featured rows, with a spacer card at each
     * end and no ad slot. For example, 3 meals give 5 positions: 0 and 4 are spacers, and 1 to 3
     * show meals 0 to 2.
     */
    public class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int itemCount = 0;

        private ArrayList<MealSection> items;

        public BannerAdapter(ArrayList<MealSection> items
                                 )
        {
            try {
                this.items = items;
                // Meals plus the two spacers. If items is null, size() throws and the count stays
                // 0, giving an empty list.
                itemCount = items.size() + 1 + 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public int getItemCount() {
            // Unlike CategoryListAdapter, no extra position is added: the trailing spacer sits at
            // itemCount − 1.
            return itemCount;
        }

        @Override
        public int getItemViewType(int p) {
            return p;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            RecyclerView.ViewHolder view_holder;
            View view;

            // Position 0 and the last position get the empty card layout. Every position between
            // gets a banner card.
            if(position==0 || position==itemCount-1){
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.banner_cards_single_empty, viewGroup, false);
                view_holder = new BannerItemHolder(view);

            }
            else{
                view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.new_banner_cards_single, viewGroup, false);
                view_holder = new BannerItemHolder(view);
            }

            return view_holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // Spacers are not bound; every other position shows one meal.
            if(i!=0 && i!=itemCount-1){
                try{
                    // Subtracts the leading spacer to get the meal index.
                    final int position = i-1;

                    final BannerItemHolder bannerItemHolder = (BannerItemHolder) viewHolder;
                    bannerItemHolder.cardView.setVisibility(View.VISIBLE);

                    try{
                        // The meal's category doubles as a premium flag: any non-empty value other
                        // than "premium" or "nonpremium" makes the favourite button INVISIBLE, and
                        // other values show it.
                        String tabPremiumFlag = items.get(position).getCategory();

                        if (tabPremiumFlag != null && !tabPremiumFlag.isEmpty() && !tabPremiumFlag.equals("premium") && !tabPremiumFlag.equals("nonpremium")) {
                            bannerItemHolder.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.INVISIBLE);
                        }
                        else{
                            bannerItemHolder.favouriteLayout.findViewById(R.id.favourite_button_layout).setVisibility(View.VISIBLE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    try{
                        // notes holds the image URL for these cards, and the title text comes from
                        // getKey.
                        imageLoader.displayImage(items.get(position).getNotes(), bannerItemHolder.bannerImage);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        // A failed key lookup leaves the layout's own text in place.
                        bannerItemHolder.titleText.setText(items.get(position).getKey());
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    try{
                        // Selected meals hide both the text strip and the gradient behind it,
                        // leaving only the image.
                        if(items.get(position).isSelected()){
                            bannerItemHolder.linearLayout.setVisibility(View.GONE);
                            bannerItemHolder.gradientLayout.setVisibility(View.GONE);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // The tap path reads items by the meal index captured at bind.
                    bannerItemHolder.cardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try{
                                // A title containing the deep-link marker opens as a link, with
                                // the key as the link title.
                                if(items.get(position).getTitle().contains("applinks.example")){
                                    ((MainActivity)context).openDeepLink(items.get(position).getTitle(),
                                            items.get(position).getKey(),false);
                                }
                                else{
                                    //category ad

                                    try{
                                        if(!MainActivity.firstCategoryShown)
                                        {
                                            ((MainActivity)context).showInterstitialAd("First category");
                                            MainActivity.adRequestCount = 0;
                                            MainActivity.categoryClickCount  = 0;
                                        }
                                    }
                                    catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    try{
                                        ((MainActivity)context).showOfflineInterstitialAd("category ad");
                                        try{
                                            ((MainActivity) context).showNetworkInterstitialAd("category ad");
                                        }catch (Exception e3){
                                            e3.printStackTrace();
                                        }
                                    }catch(Exception e){
                                        try{
                                            e.printStackTrace();
                                        }catch (Exception e2){
                                            e2.printStackTrace();
                                        }
                                    }

                                    // Both navigation styles put the tapped MealSection itself
                                    // under "category".
                                    if(BaseValues.allowRefresh){
                                        Bundle bundle = new Bundle();

                                        bundle.putSerializable("category",items.get(position));
                                        bundle.putString("type","category");
                                        NavOptions options = new NavOptions.Builder()
                                                .setEnterAnim(android.R.anim.fade_in)
                                                .setExitAnim(android.R.anim.fade_out)

                                                .build();
                                        navController.navigate(R.id.gridFragmentDestination,
                                                bundle,
                                                options);
                                    }
                                    else{

                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                        Fragment nextFragment = new GridFragment();


                                        try{
                                            transaction.setCustomAnimations(android.R.anim.fade_in,android.R.anim.fade_out);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                        Bundle bundle = new Bundle();

                                        bundle.putSerializable("category",items.get(position));
                                        bundle.putString("type","category");

                                        nextFragment.setArguments(bundle);
                                        // This path calls replace on frame_container, unlike the
                                        // other tap handlers, which hide the start screen and add
                                        // on top.
                                        transaction.replace(R.id.frame_container, nextFragment);
                                        transaction.addToBackStack(items.get(position).getKey());
                                        transaction.commit();

                                        Log.e("fragmenttransaction","fragmenttransaction");
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // The label has the form "key #title", logged even when navigation
                            // failed.
                            try{
                                BaseValues.trackEvent("Home Page Interactions","Scroll Banner clicked",
                                        items.get(position).getKey() + " #" + items.get(position).getTitle()
                                        ,false);

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }


            }
        }

        /**
         * Views of one banner card. favouriteLayout is looked up by the same id that bind searches
         * for again through findViewById.
         */
        private class BannerItemHolder extends RecyclerView.ViewHolder {
            final ImageView bannerImage;
            final TextView titleText;
            final CardView cardView;
            View linearLayout;
            View gradientLayout;
            View favouriteLayout;

            public BannerItemHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.bannertext);
                linearLayout = view.findViewById(R.id.banner_lin);
                gradientLayout = view.findViewById(R.id.banner_lin_gradient);
                favouriteLayout = view.findViewById(R.id.favourite_button_layout);
                bannerImage = (ImageView) view.findViewById(R.id.bannerimageView);
                cardView = (CardView) view.findViewById(R.id.banner_rel);

            }
        }
    }
}
