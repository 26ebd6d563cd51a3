package com.garrivia.chickenfree.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.ShoppingDao;
import com.garrivia.chickenfree.database.RecipeDatabase;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.OwnerEntryList;
import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;
import cz.msebera.android.httpclient.Header;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);

    static {
        Pattern.compile("\\*\\*");
    }

    RecipeFragment recipeFragment;
    View headerView;
    Context context;
    UnifiedNativeAd nativeAd;
    int attrPosition = -1;
    int commentsPosition = -1;
    final ArrayList<Integer> ingredientPositions;
    final ArrayList<String> itemTypes;
    final Recipe recipe;
    Boolean hasImage, allFavourite, allLoaded;
    final FloatingActionButton fab;
    private final ShoppingDao favouritesDb;
    RecipeDatabase favouritesStore;

    private final BaseValues apiClient;
    private final FragmentManager fragmentManager;
    public boolean isExpanded2;
    private ImageLoader imageLoader;
    ArrayList<PlannerImage> categories = new ArrayList<>();
    ArrayList<String> collectionNames = new ArrayList<>();
    boolean finished = false;
    int itemCount = 0;
    private Integer adPosition = -1;
    boolean addAllClicked, isExpanded, isSearching, isRefreshing,
            favouriteClicked, pendingRefresh, isOffline;
    DisplayImageOptions defaultImageOptions;
    DisplayImageOptions nativeAdImageOptions;
    ArrayList<Boolean> ingredientChecked = new ArrayList<>();
    boolean directionsShown = false, hasLoaded = false, exploreShown = false;
    int pageIndex = 0;
    ArrayList<Recipe> relatedRecipes;
    private int lastIndex = 0;
    private OwnerEntryList categoryGroup = null;

    public RecipeAdapter(Context context, Recipe recipe,
                         ArrayList<Integer> ingredientPositions,
                         ArrayList<String> itemTypes,
                         int selectedIndex, BaseValues apiClient, Boolean hasRecipeImage,
                         FloatingActionButton fab, Typeface normalTypeface,
                         Typeface edibleTypeface,
                         Typeface bulletTypeface, Typeface boldTypeface, Typeface italicsTypeface, FragmentManager fragmentManager,
                         ImageLoader imageLoader, View headerView, RecipeFragment recipeFragment, UnifiedNativeAd nativeAd, MealSection mealSection) {
        new ArrayList<>(2);
        new ArrayList<>(2);
        new ArrayList<>(21);
        this.context = context;
        allFavourite = false;
        this.hasImage = hasRecipeImage;
        this.ingredientPositions = ingredientPositions;
        this.itemTypes = itemTypes;
        this.apiClient = apiClient;

        this.recipe = recipe;
        this.fragmentManager = fragmentManager;
        this.fab = fab;
        allLoaded = false;
        try {
            // If the context is not a MainActivity, the cast throws and is caught. relatedRecipes
            // then stays null and lastIndex stays 0.
            relatedRecipes = ((MainActivity) context).favoriteRecipes;
            lastIndex = ((MainActivity) context).selectedIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageLoader = imageLoader;
        this.headerView = headerView;
        this.recipeFragment = recipeFragment;
        this.nativeAd = nativeAd;
        favouritesDb = new ShoppingDao(context);

        favouritesDb.open();
        favouritesStore = apiClient.settingsStore;
        // allLoaded is true only when favouritesDb already holds this recipe's name. The database
        // is opened just for these lookups and closed right after.
        allLoaded = favouritesDb.hasRecipe(recipe.getRecipeName());
        int count = recipe.getIngredients().size();
        try {
            // With a recipe image the title becomes the shortcode plus "-fork". Without one it is
            // the bare shortcode.
            recipe.setTitle(hasRecipeImage ? recipe.getShortcode() + "-fork" : recipe.getShortcode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // ingredientChecked holds one entry per ingredient, in the same order as
        // recipe.getIngredients(). If the recipe is not stored, every entry is false.
        if (allLoaded) {
            boolean flagAllChecked = false;

            try {
                for (int y = 0; y < count; y = y + 1) {
                    // Each ingredient is looked up with all apostrophes removed. allFavourite ends
                    // true only when every ingredient is found in the list.
                    if (favouritesDb.existsInList(apostrophePattern.matcher(recipe.getIngredients().get(y)).replaceAll(""), recipe.getRecipeName())) {
                        ingredientChecked.add(y, true);
                    } else {
                        ingredientChecked.add(y, false);
                        flagAllChecked = true;
                    }
                }
                if (!flagAllChecked) {
                    allFavourite = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                int y = 0;
                while (y < count) {
                    ingredientChecked.add(false);
                    y = y + 1;
                }
            }
        } else {
            int y = 0;
            while (y < count) {
                ingredientChecked.add(false);
                y = y + 1;
            }
        }
        favouritesDb.close();
        try {
            defaultImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                    .showImageForEmptyUri(R.drawable.recipe_default2)
                    .showImageOnFail(R.drawable.recipe_default2)
                    .showImageOnLoading(R.drawable.recipe_default2).build();
            nativeAdImageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                    .cacheInMemory(true)
                    .displayer(new FadeInBitmapDisplayer(800, true, false, false))
                    .resetViewBeforeLoading(true)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both background loads start only when the network check passes. THREAD_POOL_EXECUTOR
        // lets them run in parallel instead of queueing on AsyncTask's serial executor.
        if (BaseValues.checkNetwork(context, false)) {
            try {
                new CollectionsSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new AttributesLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the favourite status for the recipe's shortcode. The local favourites store is
     * rewritten only after a successful response; failures leave it unchanged.
     */
    private void setFavourite(int exchangeStatus, final Recipe recipe) {
        String requestUrl = new String(Base64.decode(
                "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",
                Base64.DEFAULT));
        String url = requestUrl + "?type=setFavourite&page=" + recipe.getShortcode()
                + "&favstatus=" + exchangeStatus + apiClient.buildQueryString();
        apiClient.getAsyncClient().get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
            }

            @Override
            public void onRetry(int retryNo) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int arg0, Header[] headers,
                                  byte[] data) {
                try {
                    // The store is flushed, the entry saved, and then the store re-initialised, in
                    // that order.
                    favouritesStore.flush();
                    favouritesStore.saveFavourite(recipe, exchangeStatus, 1);
                    favouritesStore.init();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Collections are sent as one comma-joined value, so ["A", "B"] becomes "A,B". A null or empty
     * list sends an empty value.
     */
    private void saveToCollection(final Recipe recipe, final ArrayList<String> collections,
                                  final String collectionName, final int action, final String addedTime) {
        try {
            String collectionString = "";
            if (collections != null && collections.size() > 0) {
                for (int cc = 0; cc < collections.size(); cc++) {
                    try {
                        if (cc != 0) {
                            collectionString = collectionString + ",";
                        }
                        collectionString = collectionString + collections.get(cc);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            String requestUrl = new String(
                    Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",
                            Base64.DEFAULT));

            String url = requestUrl + "?code="
                    + URLEncoder.encode(recipe.getTitle()) + "&added_time="
                    + URLEncoder.encode(addedTime)
                    + apiClient.buildQueryString() + "&collections="
                    + URLEncoder.encode(collectionString);
            apiClient.getAsyncClient().get(url, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                }

                @Override
                public void onRetry(int retryNo) {
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1,
                                      byte[] arg2) {
                    try {
                        // The local collection entry is replaced only for action 1, and only once
                        // the request has succeeded.
                        if (action == 1) {
                            apiClient.syncManager.clear();
                            apiClient.syncManager.addEntry(collectionName, recipe.getTitle());
                            apiClient.syncManager.commit();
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

    /**
     * Fills and shows the shared "add to collection" sheet held by MainActivity's secondBottomSheetLayout.
     * Every view lookup depends on that layout being present.
     */
    private void showCollectionDialog(final ArrayList<String> collections) {
        try {
            final ArrayList<String> existing = apiClient.syncManager.getCollectionNames();
            // itemCount acts as a flag here. It is 1 while the typed text is a new collection
            // name, and 0 otherwise.
            itemCount = 0;


            final LinearLayout linCollections = (LinearLayout) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.linCollections);

            try {
                linCollections.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                imageLoader.displayImage(recipe.getThumbnail(), ((ImageView) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.newCollectionImageView)));
            } catch (Exception e) {
                e.printStackTrace();
            }


            final TextView moreButton = (TextView) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.moreButton);
            final TextView catHeading = (TextView) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.catHeading);

            final CardView moreCardView = (CardView) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.moreCardView);
            try {
                moreCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            final EditText newCollectionEditText = (EditText) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.newCollectionEdittext);
            try {
                newCollectionEditText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            moreCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A collection is saved only while itemCount is 1. Otherwise the click
                        // just closes, like cancel. Either way the second sheet is expanded
                        // afterwards.
                        if (itemCount == 1) {
                            PlannerImage plannerImage = new PlannerImage();
                            plannerImage.setLabel(newCollectionEditText.getText().toString());
                            final String addedTime = String.valueOf(System.currentTimeMillis());
                            apiClient.syncManager.saveCollection(plannerImage,
                                    recipe.getThumbnail(),
                                    recipe.getTitle(), recipe.getRecipeName(), addedTime);
                            // collectionNames is a field, so names added in earlier clicks stay in
                            // the list sent to the server.
                            collectionNames.add(plannerImage.getLabel());
                            saveToCollection(recipe, collectionNames, plannerImage.getLabel(), 1, addedTime);
                        }
                        ((MainActivity) context).setSecondSheetExpanded(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            newCollectionEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // A new, not yet existing collection name turns the button into "done"
                    if (!s.toString().isEmpty() && !existing.contains(s.toString()) && !existing.contains(s.toString().toLowerCase())) {
                        try {
                            moreButton.setText(R.string.done_label);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            itemCount = 1;
                            // Index 0 of topchip_colors marks the active "done" state and index 3
                            // the idle state, so the array needs at least four entries.
                            moreCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[0]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            moreButton.setText(R.string.cancel);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        try {
                            itemCount = 0;
                            moreCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            ((MainActivity) context).setSecondSheetExpanded(false);
            try {
                ((MainActivity) context).fab.b();
            } catch (Exception e) {
                e.printStackTrace();
            }
            newCollectionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The request is posted so it runs after the focus change has been applied.
                    // The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
                    newCollectionEditText.post(new Runnable() {
                        public void run() {
                            try {
                                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(newCollectionEditText, 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
            try {
                newCollectionEditText.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static class ActionsViewHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        RelativeLayout servingsButton, converterButton, followButton, favouriteButton;
        ImageView recipeImage;

        public ActionsViewHolder(View itemView) {
            super(itemView);
            recipeCountLabel = itemView.findViewById(R.id.recipe_count_label);
            converterButton = itemView.findViewById(R.id.converter_button_layout);
            followButton = itemView.findViewById(R.id.follow_button_layout);
            servingsButton = itemView.findViewById(R.id.servings_button_layout);
            favouriteButton = itemView.findViewById(R.id.favourite_button_layout);
            recipeImage = itemView.findViewById(R.id.recipe_img);
        }
    }

    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        public TextView mainTitle;
        public ImageView favImage;
        public TextView timeText;

        public FavouriteViewHolder(View v) {
            super(v);
            mainTitle = (TextView) v.findViewById(R.id.maintitle);
            favImage = (ImageView) v.findViewById(R.id.imagefav1sd);
            timeText = (TextView) v.findViewById(R.id.timetext);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public RelativeLayout categoryLayout, headerLayout2;
        public LinearLayout cardsContainer;
        public CardView moreCard;
        public RecyclerView categoryList;
        public CategoryViewHolder(View v) {
            super(v);
            heading = v.findViewById(R.id.catHeading);
            categoryLayout = v.findViewById(R.id.catRelLayout);
            headerLayout2 = v.findViewById(R.id.cat_rel2);
            cardsContainer = v.findViewById(R.id.lin_cards_container);
            moreCard = v.findViewById(R.id.moreCardView);
            categoryList = v.findViewById(R.id.catlist_recycleView);
        }
    }


    private static PdfDocument createRecipePdf(String recipeName, String duration, String yields, String recipeUrl, Bitmap b, ArrayList<String> ingredients, ArrayList<String> directions, Context ctx) {
        // A null or "-" yield or duration is printed as a single space so drawText always gets a
        // string.
        if (yields == null || yields.equals("-")) {
            yields = " ";
        }
        if (duration == null || duration.equals("-")) {
            duration = " ";
        }
        // Below Android M nothing is built and null is returned, so callers must handle a null
        // document.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PrintAttributes.MediaSize mS = PrintAttributes.MediaSize.ISO_A4;
            PrintAttributes attrs = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(mS)
                    .setResolution(new PrintAttributes.Resolution("Acme", "print", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();
            PrintedPdfDocument document = new PrintedPdfDocument(ctx, attrs);

            // Integer division truncates to whole inches before scaling to 72 points per inch. ISO
            // A4 is about 8.27 by 11.69 inches, so the page comes out 576 by 792 points, not 595
            // by 842.
            int height = attrs.getMediaSize().getHeightMils() / 1000 * 72;
            int width = attrs.getMediaSize().getWidthMils() / 1000 * 72;
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();

            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            String message = recipeName;
            int top;
            if (b != null) {
                // Crop the picture to a centred square
                Bitmap img = null;
                // Takes a centred square from the picture. An 800×600 bitmap gives a 600×600 crop
                // starting at x = 400 − 300 = 100, and a 600×800 bitmap gives one starting at y =
                // 100.
                if (b.getWidth() >= b.getHeight()) {
                    img = Bitmap.createBitmap(
                            b,
                            b.getWidth() / 2 - b.getHeight() / 2,
                            0,
                            b.getHeight(),
                            b.getHeight()
                    );

                } else {
                    img = Bitmap.createBitmap(
                            b,
                            0,
                            b.getHeight() / 2 - b.getWidth() / 2,
                            b.getWidth(),
                            b.getWidth()
                    );
                }
                Rect myRect = new Rect(50, 0, 800, 400);
                myRect.set(50, 20, 500, 360);
                // The square crop is scaled into a 450×340 rectangle, because set() replaces the
                // first bounds.
                canvas.drawBitmap(img, null, myRect, paint);
                // top is the baseline of the recipe name. It is lower when a picture is drawn
                // above it.
                top = 280;
            } else {
                top = 80;
            }
            paint.setTextSize(18);
            canvas.drawText(message, 50, top, paint);
            paint.setTextSize(14);
            canvas.drawText("Duration - ", 50, top + 40, paint);
            paint.setTextSize(14);
            canvas.drawText(duration, 120, top + 40, paint);
            paint.setTextSize(14);
            canvas.drawText("Serves   - ", 50, top + 70, paint);
            paint.setTextSize(12);
            canvas.drawText(yields, 120, top + 70, paint);
            paint.setTextSize(16);
            canvas.drawText("Ingredients required", 50, top + 110, paint);
            ArrayList<String> print = new ArrayList<>();
            print.addAll(ingredients);
            print.add("Directions for Preparation");
            print.addAll(directions);
            // Baseline tracking starts 10 below the "Ingredients required" heading. Each item then
            // adds 28 before it, wrapped chunks add 20, and the directions heading adds 44 before
            // and 10 after.
            int heightX = top + 100 + 20;
            for (int i = 0; i < print.size(); i++) {
                try {
                    // Start a new page when the current one is full, or nearly full at the last line
                    boolean newPage = false;
                    // Items are matched against the marker by text. Any ingredient or direction
                    // that equals "Directions for Preparation" is also drawn as the section
                    // heading.
                    if (!print.get(i).equals("Directions for Preparation")) {
                        // The "Directions for Preparation" marker never breaks a page. Other lines
                        // break once the baseline passes 690. The final line breaks earlier, past
                        // 635, because the link and logo are drawn on whatever page is open at the
                        // end.
                        newPage = heightX > 690 || (heightX > 635 && print.size() == i + 1);
                    }
                    if (newPage) {
                        heightX = 30;
                        document.finishPage(page);
                        page = document.startPage(pageInfo);
                        canvas = page.getCanvas();
                    }
                    if (print.get(i).equals("Directions for Preparation")) {
                        paint.setTextSize(16);
                        heightX = heightX + 44;
                        canvas.drawText("Directions for Preparation", 50, heightX, paint);
                        heightX = heightX + 10;
                    } else {
                        int length = print.get(i).length();
                        if (length > 70) {
                            // Wrap long lines into chunks of 70 characters
                            int count = print.get(i).length() / 70 + 1;
                            int startIndex = 0;
                            int finalIndex = 70;
                            for (int m = 0; m < count; m++) {
                                if (m == 0) {
                                    heightX = heightX + 28;
                                } else {
                                    heightX = heightX + 20;
                                }
                                try {
                                    paint.setTextSize(14);
                                    if (m + 1 != count) {
                                        canvas.drawText(print.get(i).substring(startIndex, finalIndex) + "-", 50, heightX, paint);
                                    } else {
                                        canvas.drawText(print.get(i).substring(startIndex), 50, heightX, paint);
                                    }
                                    startIndex = startIndex + 70;
                                    finalIndex = finalIndex + 70;
                                } catch (Exception e) {
                                    // If a substring call fails, the rest of that item is dropped
                                    // and the loop moves on to the next item.
                                    break;
                                }
                            }
                        } else {
                            heightX = heightX + 28;
                            paint.setTextSize(14);
                            canvas.drawText(print.get(i), 50, heightX, paint);
                        }
                    }
                } catch (Exception e) {

                }
            }

            paint.setTextSize(14);
            // The link and the logo are drawn at fixed positions near the bottom of the last page:
            // the logo at 690–750 and the link baseline at 770.
            canvas.drawText(recipeUrl, 155, 770, paint);
            try {
                Bitmap logo = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
                Rect logorect = new Rect(260, 690, 320, 750);
                canvas.drawBitmap(logo, null, logorect, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The last page must be finished here; pages finished inside the loop are only the
            // ones that overflowed.
            document.finishPage(page);
            return document;
        }
        return null;
    }
}
