/*
 * Drives the scrollable recipe detail screen: a RecyclerView adapter whose rows are picked by the
 * string tags in itemTypes, with one view type per position, all bound from a single Recipe. The
 * constructor reads the shopping list through ShoppingDao to mark which ingredients are already on
 * it and, when the network check passes, starts two background tasks that fetch attributes and
 * comments and then refresh their rows. Row listeners use shared state in MainActivity and
 * BaseValues to toggle favourites and collections, edit the shopping list, open web pages or
 * fragments, share, notify a watch, rescale servings and build, save or print a PDF. Most action
 * buttons use a two-pass click: the first tap plays a fade and fires the click again, and the
 * second pass does the work. Nested adapters fill the related and explore carousels and the
 * converter's ingredient list.
 */
package com.garrivia.chickenfree.adapters;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrivia.chickenfree.Activities.ImportActivity;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.CollectionsFragment;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.MainFragments.RecipeFragment;
import com.garrivia.chickenfree.MainFragments.ShoppingList;
import com.garrivia.chickenfree.OtherFragments.AddToMealPlannerFragment;
import com.garrivia.chickenfree.OtherFragments.Tutorial_Slider;
import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.ShoppingDao;
import com.garrivia.chickenfree.database.RecipeDatabase;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.OwnerEntryList;
import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.shawnlin.numberpicker.NumberPicker;

import cz.msebera.android.httpclient.Header;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most rows expect the context to be a MainActivity: sheets, navigation, snackbars, deep links and
 * shared lists are all reached by casting it. Each cast sits inside a try block whose catch only
 * prints the stack trace, so with another context those features do nothing rather than stopping
 * the screen.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Matches a single apostrophe as literal text. Ingredient text passes through it before the
     * constructor's lookups and before the add-all, remove-all, refreshData and ServingsTask list
     * writes, so an ingredient written as "Baker's flour" is looked up and stored as "Bakers
     * flour".
     */
    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);

    static {
        Pattern.compile("\\*\\*");
    }

    /**
     * Supplies the docked native ad's image URL, deeplink and type, and the recipeJson that is
     * parsed into a related recipe before it is opened.
     */
    RecipeFragment recipeFragment;
    View headerView;
    Context context;
    UnifiedNativeAd nativeAd;
    /**
     * Position of the "info" row, recorded in onCreateViewHolder when that row's holder is
     * created. DownloadAttributes refreshes this position once its request ends. It holds -1 until
     * the holder exists.
     */
    int attrPosition = -1;
    /**
     * Position of the "comments" row, recorded the same way when its holder is created.
     * DownloadComments refreshes this position after it swaps in the new comment list.
     */
    int commentsPosition = -1;
    /**
     * Maps an adapter position to an index into recipe.getIngredients(), and only the
     * "ingredients" rows read it. Example: if position 7 shows the third ingredient,
     * ingredientPositions.get(7) is 2. That index then picks the text, the checked flag and the
     * striped background.
     */
    final ArrayList<Integer> ingredientPositions;
    /**
     * One tag per row. Its size is the row count, and the tag at a position picks both the layout
     * in onCreateViewHolder and the binding code in onBindViewHolder.
     */
    final ArrayList<String> itemTypes;
    final Recipe recipe;
    /**
     * hasImage picks the title suffix in the constructor and gates the details block of the main
     * image row. allFavourite means every ingredient is on the shopping list, which turns the
     * add-all button into remove-all. allLoaded means the shopping list already holds an entry for
     * this recipe name.
     */
    Boolean hasImage, allFavourite, allLoaded;
    final FloatingActionButton fab;
    /**
     * Shopping-list store owned by this adapter. Each use opens it and closes it again afterwards
     * instead of keeping it open between calls.
     */
    private final ShoppingDao favouritesDb;
    /**
     * The favourites and recipe store taken from apiClient.recipeDatabase. The same object stores
     * favourites here and the rescaled ingredients in ServingsTask, and this adapter never closes
     * it.
     */
    RecipeDatabase favouritesStore;

    private final BaseValues apiClient;
    private final FragmentManager fragmentManager;
    /**
     * Public flag set to true once an ingredient's converter page has been opened from the
     * converter list.
     */
    public boolean converterOpened;
    private ImageLoader imageLoader;
    /**
     * Collections shown as cards in the favourites sheet. The list is reloaded from
     * collectionStore each time the sheet is built.
     */
    ArrayList<PlannerImage> categories = new ArrayList<>();
    /**
     * Names of the collections that currently hold this recipe. Sheet cards and
     * showCollectionDialog change the list in place, and saveToCollection sends it whole as a
     * comma-joined string, so it must reflect every membership and not only the last change.
     */
    ArrayList<String> collectionNames = new ArrayList<>();
    /**
     * While false, the main image may load and both download tasks may refresh their rows. The
     * favourite button's second pass clears it and reloads the image when it is true.
     */
    boolean finished = false;
    /**
     * showCollectionDialog uses this as a 0/1 switch rather than a count. The text watcher sets 1
     * when the typed name is new, and the button's click handler then creates the collection.
     */
    int itemCount = 0;
    /**
     * Position of the native ad row, recorded when its holder is created. It is a boxed Integer
     * and stays null until then.
     */
    private Integer adPosition;
    /**
     * addAllClicked and favouriteClicked hold the two-pass click state for the add/remove-all and
     * favourite buttons, as described at animateClick.
     */
    boolean addAllClicked, isExpanded, isSearching, isRefreshing,
            favouriteClicked, pendingRefresh, isOffline;
    /**
     * Both option sets cache on disk and in memory, clear the view before loading and fade the
     * image in over 800 ms. The default set also shows the recipe placeholder while loading, for
     * an empty URI and on failure, and the native ad set shows none.
     */
    DisplayImageOptions defaultImageOptions;
    DisplayImageOptions nativeAdImageOptions;
    /**
     * One flag per ingredient index, true when that ingredient is on the shopping list. The
     * constructor builds it with one entry per ingredient. Single-ingredient taps, add-all,
     * remove-all, refreshData and ServingsTask all read and write it by index.
     */
    ArrayList<Boolean> ingredientChecked = new ArrayList<>();
    /**
     * Guards for one-time setup: hasLoaded and exploreShown stop the related and explore carousels
     * from being rebuilt on later binds, and directionsShown is set the first time the directions
     * title binds.
     */
    boolean directionsShown = false, hasLoaded = false, exploreShown = false;
    int pageIndex = 0;
    /**
     * Taken from MainActivity.favoriteRecipes in the constructor. It feeds the related carousel
     * and decides whether the related title is visible, and it stays null if the context is not a
     * MainActivity.
     */
    ArrayList<Recipe> relatedRecipes;
    /**
     * Starting offset into relatedRecipes for the carousel, copied from
     * MainActivity.selectedIndex. RelatedAdapter skips this many entries only when at least four
     * remain after them.
     */
    private int lastIndex = 0;
    /**
     * Comments from the last DownloadComments run: names, texts and a count. It is null until the
     * first run finishes and is then replaced as a whole on each run.
     */
    private OwnerEntryList categoryGroup = null;
    /**
     * Two-pass flags for the share, watch, print, meal plan, servings and converter buttons. False
     * means the next click only animates. True means the click fired again by animateClick does
     * the work and clears the flag.
     */
    boolean shareClicked;
    boolean watchClicked;
    boolean printClicked;
    boolean mealPlanClicked;
    boolean servingsClicked;
    boolean converterClicked;
    boolean ready;
    boolean isLoading;

    /**
     * Stores the collaborators, copies related recipes and the carousel offset from MainActivity,
     * builds ingredientChecked from the shopping list, prepares the image options, and starts the
     * attribute and comment downloads when the network check passes. It calls favouritesDb.open
     * itself and closes the store before returning.
     */
    public RecipeAdapter(Context context, Recipe recipe,
                         ArrayList<Integer> ingredientPositions,
                         ArrayList<String> itemTypes,
                         int selectedIndex, BaseValues apiClient, Boolean hasRecipeImage,
                         FloatingActionButton fab, Typeface normalTypeface,
                         Typeface edibleTypeface,
                         Typeface bulletTypeface, Typeface boldTypeface, Typeface italicsTypeface, FragmentManager fragmentManager,
                         ImageLoader imageLoader, View headerView, RecipeFragment recipeFragment, UnifiedNativeAd nativeAd, MealSection mealSection) {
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
        // Both values come through a cast to MainActivity. With any other context the cast throws,
        // the trace is printed, and relatedRecipes stays null and lastIndex stays 0, so the
        // related rows hide themselves.
        try {
            relatedRecipes = ((MainActivity) context).favoriteRecipes;
            lastIndex = ((MainActivity) context).selectedIndex;
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.imageLoader = imageLoader;
        this.headerView = headerView;
        this.recipeFragment = recipeFragment;
        this.nativeAd = nativeAd;
        // A new ShoppingDao is made per adapter. It is opened here for the constructor's reads and
        // closed again after ingredientChecked is built.
        favouritesDb = new ShoppingDao(context);

        favouritesDb.open();
        // The store is shared through apiClient, so this adapter opens it where it needs it but
        // never closes it.
        favouritesStore = apiClient.recipeDatabase;
        // Decides whether each ingredient needs a lookup. When the list has no entry for this
        // recipe name, every flag starts false without any per-ingredient query.
        allLoaded = favouritesDb.hasRecipe(recipe.getRecipeName());
        int count = recipe.getIngredients().size();
        // The title becomes the shortcode, with "-fork" appended when hasRecipeImage is true.
        // Example: shortcode "abc" gives "abc-fork". The collection calls later send this title as
        // the recipe code. A null hasRecipeImage makes the unboxing throw, and the title is left
        // unchanged.
        try {
            recipe.setTitle(hasRecipeImage ? recipe.getShortcode() + "-fork" : recipe.getShortcode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (allLoaded) {
            boolean flagAllChecked = false;

            try {
                // Flags are filled in ingredient order, with apostrophes removed for the lookup.
                // Example: three ingredients of which only the third is missing give [true, true,
                // false] and set flagAllChecked, so allFavourite stays false.
                for (int y = 0; y < count; y = y + 1) {
                    if (favouritesDb.existsInList(apostrophePattern.matcher(recipe.getIngredients().get(y)).replaceAll(""), recipe.getRecipeName())) {
                        ingredientChecked.add(y, true);
                    } else {
                        ingredientChecked.add(y, false);
                        flagAllChecked = true;
                    }
                }
                // allFavourite turns true only when every lookup found its ingredient. An empty
                // ingredient list also turns it true, because the loop never sets flagAllChecked.
                if (!flagAllChecked) {
                    allFavourite = true;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // A failed lookup keeps the flags already added and pads the rest with false, so
                // the list still has exactly one flag per ingredient and later index reads stay in
                // range.
                int y = ingredientChecked.size();
                while (y < count) {
                    ingredientChecked.add(false);
                    y = y + 1;
                }
            }
        } else {
            // The recipe is not on the shopping list at all, so every ingredient starts unchecked.
            int y = 0;
            while (y < count) {
                ingredientChecked.add(false);
                y = y + 1;
            }
        }
        favouritesDb.close();
        // Two display option sets are built once here and reused for every image load in this
        // adapter. A failure leaves them null, and Universal Image Loader then uses its defaults.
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
        // checkNetwork gates both downloads. Offline, categoryGroup stays null and the recipe JSON
        // is left as it was, and this adapter does not refresh the info or comments rows by
        // itself.
        if (BaseValues.checkNetwork(context, false)) {
            try {
                // Both tasks go to the thread pool executor and so run in parallel. Each makes a
                // blocking request through the synchronous client inside doInBackground.
                new DownloadComments().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                new DownloadAttributes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports a favourite change for the recipe's shortcode to the server and records it locally
     * only if the request succeeds. Callers first save the favourite with 0 as the last argument;
     * a successful request saves it again with 1. The failure, retry and start callbacks do
     * nothing, so a failed request leaves only the caller's save.
     */
    private void setFavourite(int exchangeStatus, final Recipe recipe) {
        // The base address is kept Base64-encoded and decoded on every call. The request type,
        // page code, status and apiClient's shared query string are appended to it.
        String requestUrl = new String(Base64.decode(
                "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=",
                Base64.DEFAULT));
        String url = requestUrl + "?type=setFavourite&page=" + recipe.getShortcode()
                + "&favstatus=" + exchangeStatus + apiClient.buildQueryString();
        // The asynchronous client is used, so this method returns before any response arrives, and
        // the local update in onSuccess runs later.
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
                    // flush, saveFavourite and init run in this order. An exception in any of them
                    // stops the rest and is only printed.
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
     * Sends the recipe's full collection membership to the server as one comma-joined list,
     * together with the time it was added. Only when action is 1 and the request succeeds is the
     * named collection entry marked synced in collectionStore. Action 0 sends the same request but
     * records nothing afterwards.
     */
    private void saveToCollection(final Recipe recipe, final ArrayList<String> collections,
                                  final String collectionName, final int action, final String addedTime) {
        try {
            String collectionString = "";
            // Names are joined with commas and no spaces. Example: ["Soups", "Quick"] gives
            // "Soups,Quick". A null or empty list sends an empty string, which is what the
            // unfavourite path sends once every collection has been dropped.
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
            // The base address is decoded from Base64 on each call, like the other request
            // addresses in this class.
            String requestUrl = new String(
                    Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvbm9sYW5BcGkucGhw",
                            Base64.DEFAULT));

            // The recipe code sent is recipe.getTitle(), the shortcode as possibly suffixed in the
            // constructor. The one-argument URLEncoder.encode used here encodes with the platform
            // default charset.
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
                        // prepare, markSynced and trim run in order on the shared collection
                        // store. A throw in any of them skips the rest, and the entry then stays
                        // unmarked.
                        if (action == 1) {
                            apiClient.collectionStore.prepare();
                            apiClient.collectionStore.markSynced(collectionName, recipe.getTitle());
                            apiClient.collectionStore.trim();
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
     * Fills and shows the shared "add to collection" sheet held by MainActivity's
     * secondBottomSheetLayout. Every view lookup depends on that layout being present.
     */
    private void showCollectionDialog(final ArrayList<String> collections) {
        // Every view here is looked up in MainActivity.secondBottomSheetLayout. A failed unguarded
        // lookup or cast drops the rest of the setup through the outer catch, leaving the sheet
        // partly filled.
        try {
            // existing holds every collection name at the moment this method runs. The text
            // watcher below captures it, so it does not see names created later without another
            // call.
            final ArrayList<String> existing = apiClient.collectionStore.getAllCollectionNames();
            // itemCount is reset so the button starts in its cancel state until a new name is
            // typed.
            itemCount = 0;


            // The same layout is reused on every call, so its old contents must be cleared before
            // new cards are shown.
            final LinearLayout linCollections = (LinearLayout) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.linCollections);

            try {
                // Removes cards left over from an earlier call.
                linCollections.removeAllViews();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The recipe thumbnail is shown next to the new collection field. A failure only
                // leaves the old image in place.
                imageLoader.displayImage(recipe.getThumbnail(), ((ImageView) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.newCollectionImageView)));
            } catch (Exception e) {
                e.printStackTrace();
            }


            final TextView moreButton = (TextView) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.moreButton);
            final TextView catHeading = (TextView) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.catHeading);

            final CardView moreCardView = (CardView) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.moreCardView);
            try {
                // Index 3 of topchip_colors is the colour for the cancel state. Index 0, set by
                // the text watcher, is the colour used once a new name is valid.
                moreCardView.setCardBackgroundColor(context.getResources().getIntArray(R.array.topchip_colors)[3]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The field is made visible each time, since the sheet may have hidden it before.
            final EditText newCollectionEditText = (EditText) ((MainActivity) context).secondBottomSheetLayout.findViewById(R.id.newCollectionEdittext);
            try {
                newCollectionEditText.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            // With itemCount at 1, the typed name becomes a new collection entry holding this
            // recipe. The name is added to collectionNames and synced with action 1, and the store
            // entry and the request share one timestamp. In either state the click then calls
            // setSecondSheetExpanded(true).
            moreCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // itemCount is read at click time, so the button follows the latest text
                        // change rather than the state when the sheet opened.
                        if (itemCount == 1) {
                            PlannerImage plannerImage = new PlannerImage();
                            plannerImage.setLabel(newCollectionEditText.getText().toString());
                            final String addedTime = String.valueOf(System.currentTimeMillis());
                            apiClient.collectionStore.saveCollectionEntry(plannerImage,
                                    recipe.getThumbnail(),
                                    recipe.getTitle(), recipe.getRecipeName(), addedTime);
                            collectionNames.add(plannerImage.getLabel());
                            saveToCollection(recipe, collectionNames, plannerImage.getLabel(), 1, addedTime);
                        }
                        ((MainActivity) context).setSecondSheetExpanded(true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Recomputes the button state after every edit, so the label, colour and itemCount
            // always match the current text.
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
                            // Example with "Soups" stored: typing "Pasta" gives 1 and typing
                            // "Soups" gives 0. Typing "SOUPS" also gives 1, because the lowered
                            // text "soups" is compared with the stored names as they are.
                            itemCount = 1;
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
                            // Empty text or a name already stored returns the button to cancel, so
                            // tapping it only calls setSecondSheetExpanded(true).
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
            // The sheet expanded state is set to false before focus is requested, and the floating
            // action button is hidden.
            try {
                ((MainActivity) context).fab.hide();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On any focus change, the keyboard request is posted to the field's queue, so it runs
            // on a later turn of the UI thread once the field can take input. The flag value 1
            // passed to showSoftInput is InputMethodManager.SHOW_IMPLICIT.
            newCollectionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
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
                // requestFocus sets off the focus listener above, which then asks for the
                // keyboard.
                newCollectionEditText.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for the "optionsMealPlan" row. The fields are named after layout ids, but
     * onBindViewHolder uses favouriteButton for add or remove all, converterButton for share,
     * followButton for the watch and servingsButton for print.
     */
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

    /**
     * Holder for the "mainVideo" row. onBindViewHolder has no case for that tag, so the row keeps
     * whatever its layout inflates.
     */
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

    /**
     * Shared by the "related" and "explore" rows. Both inflate more_recipes_list and put a
     * horizontal adapter into categoryList, and categoryLayout is hidden when there is too little
     * to show.
     */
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


    /**
     * Holder for the ingredients heading. Binding only casts it, so the text comes from the
     * layout.
     */
    public static class IngredientsTitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public IngredientsTitleHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
        }
    }

    /**
     * Holder for the directions heading. Binding sets directionsShown and leaves the text from the
     * layout.
     */
    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionsTitleHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitledir);
        }
    }

    /**
     * directionsLayout receives one inflated row per step when the directions row first binds.
     */
    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        LinearLayout directionsLayout;

        public DirectionsHolder(View v) {
            super(v);
            ingredientText = (TextView) v.findViewById(R.id.ingretextPOP1212);
            directionsLayout = (LinearLayout) v.findViewById(R.id.lindir);
        }
    }

    /**
     * Holder for the bottom share row. Tapping shareView runs shareRecipe directly, without the
     * two-pass click.
     */
    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView shareText;
        public RelativeLayout shareView;

        public ShareViewHolder(View v) {
            super(v);
            shareText = (TextView) v.findViewById(R.id.sharerecipe_1);
            shareView = (RelativeLayout) v.findViewById(R.id.shareView);
        }
    }

    /**
     * Holder for the report row. Tapping reportLayout opens the report page for this recipe.
     */
    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;

        ReportViewHolder(View v) {
            super(v);
            ingredientText = (TextView) v.findViewById(R.id.ingretextPOP1212);
            reportLayout = (LinearLayout) v.findViewById(R.id.report_rel);
        }
    }

    /**
     * Holder for the "info" row. Despite the names, commentsTitle, writeNew and infoDesc show the
     * "title", "name" and "desc" fields of the recipe's attribute JSON, and customView is shown
     * once any of them is set.
     */
    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle, writeNew, infoDesc;
        LinearLayout commentsLayout;
        View customView;

        public CommentsHeaderViewHolder(View v) {
            super(v);
            commentsTitle = (TextView) v.findViewById(R.id.commentsTitle);
            writeNew = (TextView) v.findViewById(R.id.commentsWriteNew);
            infoDesc = (TextView)v.findViewById(R.id.infoTitleDesc);
            commentsLayout = (LinearLayout) v.findViewById(R.id.comment_rel);
            customView = v.findViewById(R.id.cus_view_dir);
        }
    }

    /**
     * Holder for the "imageUploads" row. No bind case exists for its tag, so it keeps its inflated
     * content.
     */
    public static class ImagesHolder extends RecyclerView.ViewHolder {

        public LinearLayout imagesLayout;
        public CardView cardView;
        public TextView textView,imagesTitle;
        public HorizontalScrollView scrollView;

        public ImagesHolder(View v) {
            super(v);

            imagesLayout = (LinearLayout) v.findViewById(R.id.linear);
            cardView = (CardView) v.findViewById(R.id.card_view);
            textView = (TextView) v.findViewById(R.id.textView);
            imagesTitle = (TextView) v.findViewById(R.id.imagesTitle);
            scrollView = (HorizontalScrollView) v.findViewById(R.id.horizontal_scroll);

        }
    }

    /**
     * Holder for the docked "nativead" row. Its image and tap target come from recipeFragment
     * rather than from nativeAd.
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public ImageView adImage;

        public NativeAdViewHolder(View itemView) {
            super(itemView);

            adLayout = (RelativeLayout) itemView.findViewById(R.id.relTapNativeAd);
            adImage = (ImageView) itemView.findViewById(R.id.nativeAdImg);
        }
    }

    /**
     * Holder for the related heading. It is shown only when relatedRecipes has entries.
     */
    public static class RelatedTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public RelatedTitleViewHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Holder for the "optionsStartCooking" row. favouriteCard opens cooking mode and forkCard
     * opens the fork dialog.
     */
    public static class CookingHolder extends RecyclerView.ViewHolder {
          TextView recipeCountLabel;
          TextView forkCountLabel;
          CardView favouriteCard;
          CardView forkCard;

        public CookingHolder(View v) {
            super(v);
            recipeCountLabel = (TextView) v.findViewById(R.id.recipe_count_label);
            forkCountLabel = (TextView) v.findViewById(R.id.fork_count_label);
            favouriteCard = (CardView) v.findViewById(R.id.favourite_button_layout);
            forkCard = (CardView) v.findViewById(R.id.fork_button_layout);
        }
    }


    /**
     * Holder for the native ad row. Binding registers the headline, call-to-action, icon, price
     * and rating views with adView before the ad is attached.
     */
    public static class AdMobViewHolder extends RecyclerView.ViewHolder {
        public ImageView appIcon;
        public TextView headline;
        public TextView callToAction;
        public RatingBar stars;
        public TextView price;
        public UnifiedNativeAdView adView;
        public CardView moreCard;
        public LinearLayout adLinear;

        public AdMobViewHolder(View itemView) {
            super(itemView);

            appIcon = itemView.findViewById(R.id.appinstall_app_icon);
            headline = itemView.findViewById(R.id.appinstall_headline);
            price = itemView.findViewById(R.id.appinstall_price);
            stars = itemView.findViewById(R.id.appinstall_stars);
            adView = itemView.findViewById(R.id.adviewNative);
            moreCard = (CardView) itemView.findViewById(R.id.moreCardView);
            callToAction = (TextView) itemView.findViewById(R.id.appinstall_call_to_action);
            adLinear = (LinearLayout) itemView.findViewById(R.id.adviewLinear);

        }
    }

    /**
     * Holder with three fixed comment slots. Binding fills them in order from categoryGroup and
     * hides the ones left empty.
     */
    public static class CommentsViewHolder extends RecyclerView.ViewHolder {
        public TextView comment1, comment2, comment3, user1, user2, user3, header, title, writeNew;
        public RelativeLayout layout1, layout2, layout3;
        LinearLayout commentsLayout;

        public CommentsViewHolder(View itemView) {
            super(itemView);
            comment1 = itemView.findViewById(R.id.commentscomment1);
            user1 = itemView.findViewById(R.id.commentsUser1);
            comment2 = itemView.findViewById(R.id.commentscomment2);
            user2 = itemView.findViewById(R.id.commentsUser2);
            comment3 = itemView.findViewById(R.id.commentscomment3);
            user3 = itemView.findViewById(R.id.commentsUser3);
            header = itemView.findViewById(R.id.commentsHeader);
            title = itemView.findViewById(R.id.commentsTitle);
            writeNew = itemView.findViewById(R.id.commentsWriteNew);
            layout1 = itemView.findViewById(R.id.comments_layout1);
            layout2 = itemView.findViewById(R.id.comments_layout2);
            layout3 = itemView.findViewById(R.id.comments_layout3);
            commentsLayout = itemView.findViewById(R.id.comment_rel);
        }

    }

    /**
     * Holder for the nutrition strip. Only the value views are filled or hidden, and the labels
     * always stay as inflated.
     */
    public static class CalorieHolder extends RecyclerView.ViewHolder {
        public TextView calValue, calLabel, fatValue, fatLabel, proteinValue, proteinLabel, carbsValue, carbsLabel;

        public CalorieHolder(View itemView) {
            super(itemView);
            calValue = (TextView) itemView.findViewById(R.id.val_cal);
            calLabel = (TextView) itemView.findViewById(R.id.text_cal);
            fatValue = (TextView) itemView.findViewById(R.id.val_fat);
            fatLabel = (TextView) itemView.findViewById(R.id.text_fat);
            proteinValue = (TextView) itemView.findViewById(R.id.val_protien);
            proteinLabel = (TextView) itemView.findViewById(R.id.text_protien);
            carbsValue = (TextView) itemView.findViewById(R.id.val_carbs);
            carbsLabel = (TextView) itemView.findViewById(R.id.text_carbs);
        }
    }

    /**
     * Holder for one ingredient row. plusImage shows whether the ingredient is on the shopping
     * list, and tapping ingredientLayout toggles it.
     */
    public static class IngredientHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        public RelativeLayout ingredientLayout;
        public ImageView plusImage;
        public LinearLayout ingredientBg;

        public IngredientHolder(View itemView) {
            super(itemView);
            plusImage = (ImageView) itemView.findViewById(R.id.imagePlus);
            ingredientText = (TextView) itemView.findViewById(R.id.ingretextPOP);
            ingredientLayout = (RelativeLayout) itemView.findViewById(R.id.rel_ingretext);
            ingredientBg = (LinearLayout) itemView.findViewById(R.id.rel_ingretextBG);
        }

    }


    /**
     * Holder for the "mainImg" row, which carries the title, picture, time text, rating and the
     * favourite, meal plan, servings and converter buttons.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView categoryName, timeText;
        ImageView mainImage, recipeImage;
        RatingBar rating;
        View favouriteLayout, mealPlanLayout, servingsLayout, converterLayout;

        GridViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.category_name);
            mainImage = itemView.findViewById(R.id.mainimg);
            recipeImage = itemView.findViewById(R.id.recipe_img);
            timeText = (TextView) itemView.findViewById(R.id.time_text_grid);
            favouriteLayout = itemView.findViewById(R.id.favourite_button_layout);
            mealPlanLayout = itemView.findViewById(R.id.mealplan_button_layout);
            servingsLayout = itemView.findViewById(R.id.servings_button_layout);
            converterLayout = itemView.findViewById(R.id.converter_button_layout);
            rating = itemView.findViewById(R.id.ratingBar);
        }

    }

    // Posts the recipe as a notification for a paired watch, one page per direction step.
    private void sendWatchNotification() {
        // Builds one main notification on the "Others" channel plus wearable pages, one per
        // direction step, and a last page with a share action. Example: four steps give pages
        // titled "Step 1 of 4" to "Step 4 of 4" and then the share page, five pages in all.
        try {
            String imageUrl = recipe.getThumbnail();
            ArrayList steps = recipe.getSteps();
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others");
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setContentTitle(recipe.getRecipeName());
            builder.setContentText((CharSequence) "Swipe to read directions on watch");
            try {
                // The large icon is the first bitmap in the memory cache for the thumbnail URL. If
                // nothing is cached, get(0) throws, the catch prints it, and the notification is
                // built without a large icon.
                builder.setLargeIcon((Bitmap) MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrl,
                        ImageLoader.getInstance().getMemoryCache()).get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Pages are built in step order because the wearable extender shows them in the order
            // they were added.
            ArrayList<Notification> pages = new ArrayList<>();
            // The unchecked ArrayList from getSteps is read with a cast to CharSequence, so every
            // entry must be text.
            for (int i = 0; i < steps.size(); i++) {
                NotificationCompat.BigTextStyle stepStyle = new NotificationCompat.BigTextStyle();
                stepStyle.setBigContentTitle("Step " + (i + 1) + " of " + steps.size());
                stepStyle.bigText((CharSequence) steps.get(i));
                NotificationCompat.Builder pageBuilder = new NotificationCompat.Builder(context, "Others");
                pageBuilder.setStyle(stepStyle);
                pages.add(pageBuilder.build());
            }
            // The share page carries a text share intent. NEW_TASK is set because the intent is
            // started from a notification rather than from an activity.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "#cookbook https://share.example/app #thecookbk");
            // FLAG_ONE_SHOT allows the share intent to be sent only once.
            PendingIntent sharePendingIntent = PendingIntent.getActivity(context, 0, shareIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder shareBuilder = new NotificationCompat.Builder(context, "Others");
            shareBuilder.addAction(android.R.drawable.ic_menu_share, "share", sharePendingIntent);
            pages.add(shareBuilder.build());
            // The extender attaches the step pages and the share page to the main notification, so
            // they appear as extra pages on a wearable.
            NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();
            extender.addPages(pages);
            builder.extend(extender);
            Notification notification = builder.build();
            // The notification id is always 1, so each send replaces the previous watch
            // notification from this app.
            NotificationManagerCompat.from(context).notify(1, notification);
            // The confirming snackbar is anchored to the floating action button.
            Snackbar.make(fab, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The row count is the size of itemTypes, read on each call, so a change to that list shows
     * only after a notify call.
     */
    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    /**
     * Every position is its own view type, so onCreateViewHolder receives the position and a
     * holder is only ever rebound at the position it was made for. That is what lets the
     * directions row skip re-inflating its steps and lets the info, comments and ad rows record
     * their positions when they are created.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Maps the tag at the given position to a layout and holder class. "related" and "explore"
     * share one layout and holder, and the info, native ad and comments rows store their positions
     * for later refreshes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder vh;
        // type is the position here, because getItemViewType returns the position itself.
        switch (itemTypes.get(type)) {
            case "mainImg": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_detailed_img_layout, parent, false);
                vh = new RecipeAdapter.GridViewHolder(v);
            }
            break;
            case "calorie": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.calorie_strip, parent, false);
                vh = new RecipeAdapter.CalorieHolder(v);
            }
            break;
            case "mainVideo": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.detailed_img_layout_video, parent, false);
                vh = new RecipeAdapter.FavouriteViewHolder(v);
            }
            break;
            case "ingredientsTitle": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredients_list, parent, false);
                vh = new IngredientsTitleHolder(v);
            }
            break;
            case "directions": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.directions_text_layout, parent, false);
                vh = new DirectionsHolder(v);
            }
            break;
            case "directionsTitle": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_directions_list, parent, false);
                vh = new DirectionsTitleHolder(v);
            }
            break;
            case "optionsMealPlan": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_button_set2, parent, false);
                vh = new RecipeAdapter.ActionsViewHolder(v);
            }
            break;
            case "optionsStartCooking": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_like_to_cook, parent, false);
                vh = new RecipeAdapter.CookingHolder(v);
            }
            break;
            case "ingredients": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_ingredient_text_layout, parent, false);
                vh = new IngredientHolder(v);
            }
            break;
            case "share": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.share_recipe, parent, false);
                vh = new RecipeAdapter.ShareViewHolder(v);
            }
            break;
            case "RelatedTitle": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.related_title, parent, false);
                vh = new RelatedTitleViewHolder(v);
            }
            break;
            case "dmca": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.report_layout, parent, false);
                vh = new ReportViewHolder(v);
            }
            break;
            case "info": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recipeinfo_layout, parent, false);
                vh = new CommentsHeaderViewHolder(v);
                // Recorded so DownloadAttributes can refresh exactly this row.
                attrPosition=type;
            }
            break;
            case "imageUploads": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.imageslide, parent, false);
                vh = new ImagesHolder(v);
            }
            break;
            case "nativead": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nativead_popuplike, parent, false);
                vh = new RecipeAdapter.NativeAdViewHolder(v);
            }
            break;
            case "nativeAdmobAd": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.new_recipe_page_nativead, parent, false);
                vh = new AdMobViewHolder(v);

                try {
                    // Recorded so setNativeAd can refresh this row once an ad arrives.
                    adPosition = type;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "related": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                vh = new CategoryViewHolder(v);
            }
            break;
            case "explore": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.more_recipes_list, parent, false);
                vh = new CategoryViewHolder(v);
            }
            break;
            case "comments": {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.comments_layout, parent, false);
                vh = new RecipeAdapter.CommentsViewHolder(v);
                // Recorded so DownloadComments can refresh exactly this row.
                commentsPosition = type;
            }
            break;
            // An unknown tag returns null instead of a holder.
            default:
                return null;
        }
        return vh;
    }

    /**
     * Prints the PDF already saved as Downloads/<from>.pdf, on API 23 and above only. It needs
     * saveDocument to have written the file under the same name, which PdfTask does by passing the
     * recipe name to both.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void printPdf(final Context c, final String from) {
        try {
            // Below API 23 the method does nothing at all.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PrintManager printManager = (PrintManager) c
                        .getSystemService(Context.PRINT_SERVICE);

                // The print job is named after the app followed by the from argument, which
                // PdfTask passes as the recipe name.
                String jobName = c.getString(com.valvonex.sdk.R.string.app_name) + " " + from;

                // The adapter streams a ready-made PDF instead of drawing pages, so onLayout only
                // describes the document and onWrite only copies bytes.
                printManager.print(jobName, new PrintDocumentAdapter() {
                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                                         Bundle metadata) {
                        // A cancelled layout is reported and stops there. Otherwise one
                        // document-type layout is reported with changed set to true, which asks
                        // the framework to call onWrite for fresh content.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }

                        // No page count is given, so the framework learns the pages from the PDF
                        // that onWrite copies.
                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

                        callback.onLayoutFinished(pdi, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;

                        try {
                            // Reads Downloads/<from>.pdf, the same path saveDocument writes to. A
                            // missing file ends in the FileNotFoundException branch, and no
                            // success callback is sent.
                            File yourFile = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS), from + ".pdf");

                            input = new FileInputStream(yourFile);
                            output = new FileOutputStream(destination.getFileDescriptor());

                            // The file is copied in blocks of 1024 bytes. The loop ends when read
                            // returns -1 at end of file.
                            byte[] buf = new byte[1024];
                            int bytesRead;

                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // Reports all pages as written because the whole file was copied
                            // unchanged.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                        } catch (FileNotFoundException ee) {
                            // The saved PDF is missing; nothing is printed.
                        } catch (Exception e) {
                            // Copy failed; nothing is printed.
                        } finally {
                            // Both streams are closed whether or not the copy succeeded, and a
                            // failure while closing is only printed.
                            try {
                                if (input != null) {
                                    input.close();
                                }
                                if (output != null) {
                                    output.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drives the two-pass click. The view fades from full to a quarter of its opacity over 200 ms,
     * and when the animation ends callOnClick runs the same listener again. Listeners set their
     * flag before calling this, then do the work and clear the flag on the second pass. fillAfter
     * is not set, so the view returns to full opacity afterwards.
     */
    void animateClick(View v) {
        try {
            final View view = v;
            // Alpha goes from 1.0 to 0.25, a brief dim that acts as tap feedback.
            AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.25F);
            buttonClick.setDuration(200);
            // The second run of the listener happens only after the animation ends, so the work is
            // delayed by the 200 ms fade.
            buttonClick.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    try {
                        view.callOnClick();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            v.startAnimation(buttonClick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores a newly loaded ad and refreshes the native ad row. Before that row's holder exists,
     * adPosition is null and unboxing it throws; the catch prints it, and the stored ad is used
     * when the row first binds.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        try {
            this.nativeAd = nativeAd;
            // Refreshes only the ad row, leaving the rest of the screen as it is.
            notifyItemChanged(adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts PDF generation, with from used as the PdfTask mode: "print" prints after saving, and
     * "save" offers to open the file. Below API 23 it only shows a feature-not-available snackbar.
     */
    public void generatePdf(String from) {
        try {
            BaseValues.trackEvent("Improvements", from + " pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The version check here matches the one in createRecipePdf, which returns null below
            // API 23.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Snackbar.make(fab, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();
                new PdfTask(from).execute();
            } else {
                Snackbar.make(fab, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the document to Downloads/<from>.pdf, overwriting any file of that name, then closes
     * the document and returns true. Below API 23, or on any exception, it returns false, and
     * PdfTask then skips printing and the open dialog.
     */
    public boolean saveDocument(String from, PdfDocument myPdfDocument) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Log.d("RecipeRecyclerAdapter", "saving to disc");
                // The path must match the one printPdf and openPdfFile read, which all use the
                // recipe name as the file name.
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS),
                        from + ".pdf");
                FileOutputStream fos = new FileOutputStream(file);
                // The document is closed right after writing, so it cannot be used again.
                myPdfDocument.writeTo(fos);
                myPdfDocument.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Binds a row in two steps. The tag at the position is first turned into an integer code, then
     * a switch on that code casts the holder and fills it. The codes are only internal labels, and
     * tags without a case, such as "mainVideo" and "imageUploads", leave the holder as inflated.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Falls back to the library's singleton loader when none was passed to the
            // constructor.
            if (imageLoader == null) {
                imageLoader = ImageLoader.getInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same itemTypes entry chose the holder class in onCreateViewHolder, so each cast
        // below matches the holder made for this position.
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
            case "comments":
                typeInt = 16;
                break;
            default:
                break;
        }
        // Each case casts holder to the class onCreateViewHolder made for the same tag.
        switch (typeInt) {
            case 16:
                try {
                    CommentsViewHolder commentsHolder = (CommentsViewHolder) holder;
                    // The first three downloaded comments fill the slots in order; a slot without
                    // a comment stays hidden. The header shows the server's count.
                    RelativeLayout[] slots = {commentsHolder.layout1, commentsHolder.layout2, commentsHolder.layout3};
                    TextView[] users = {commentsHolder.user1, commentsHolder.user2, commentsHolder.user3};
                    TextView[] comments = {commentsHolder.comment1, commentsHolder.comment2, commentsHolder.comment3};
                    for (int i = 0; i < slots.length; i++) {
                        // A slot is filled only when categoryGroup exists and has a name at that
                        // index. Example: two downloaded comments show slots one and two and hide
                        // slot three. Names and values are read at the same index.
                        boolean filled = categoryGroup != null && i < categoryGroup.getNames().size();
                        slots[i].setVisibility(filled ? View.VISIBLE : View.GONE);
                        if (filled) {
                            users[i].setText(categoryGroup.getNames().get(i));
                            comments[i].setText(categoryGroup.getValues().get(i));
                        }
                    }
                    // The header changes only when a count arrived. Otherwise it keeps the text
                    // from its layout.
                    if (categoryGroup != null && categoryGroup.getCount() != null)
                        commentsHolder.header.setText(context.getString(R.string.comments_count, categoryGroup.getCount()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    // The docked ad row uses recipeFragment's imageUrl and deeplink, not the
                    // native ad object.
                    NativeAdViewHolder nativeAdHolder = (NativeAdViewHolder) holder;
                    // The native ad options show no placeholder, so the view stays blank until the
                    // image loads.
                    imageLoader.displayImage(recipeFragment.imageUrl, nativeAdHolder.adImage, nativeAdImageOptions);
                    nativeAdHolder.adLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String url = recipeFragment.deeplink;

                                // For the "cookingmode" type, the recipe code is added to the
                                // deeplink with the right separator. Example: "path?a=1" becomes
                                // "path?a=1&code=abc" and "path" becomes "path?code=abc". Other
                                // types, or a null deeplink, open it unchanged.
                                if (recipeFragment.type != null && recipeFragment.type.equals("cookingmode") && url != null) {
                                    if (url.contains("?")) {
                                        url += "&code=" + recipe.getShortcode();
                                    } else {
                                        url += "?code=" + recipe.getShortcode();
                                    }
                                }
                                try {
                                    // Three analytics events are logged on every tap, each in its
                                    // own try, so one failure does not stop the others or the
                                    // navigation.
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
                    CalorieHolder calorieHolder = (CalorieHolder) holder;
                    // Each nutrient value view is hidden when its text is null or empty and filled
                    // otherwise. Only the value views change, and nothing here makes a hidden view
                    // visible again.
                    if (recipe.getCalories() == null || recipe.getCalories().isEmpty()) {
                        calorieHolder.calValue.setVisibility(View.GONE);
                    } else {
                        calorieHolder.calValue.setText(recipe.getCalories());
                    }
                    if (recipe.getProtein() == null || recipe.getProtein().isEmpty()) {
                        calorieHolder.proteinValue.setVisibility(View.GONE);
                    } else {
                        calorieHolder.proteinValue.setText(recipe.getProtein());
                    }

                    if (recipe.getFat() == null || recipe.getFat().isEmpty()) {
                        calorieHolder.fatValue.setVisibility(View.GONE);
                    } else {

                        calorieHolder.fatValue.setText(recipe.getFat());
                    }
                    if (recipe.getCarbs() == null || recipe.getCarbs().isEmpty()) {
                        calorieHolder.carbsValue.setVisibility(View.GONE);
                    } else {
                        calorieHolder.carbsValue.setText(recipe.getCarbs());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Fills the info row from the recipe's attribute JSON, which DownloadAttributes sets
            // before refreshing this row. With no JSON, the break leaves the row as inflated.
            case 15:
                final CommentsHeaderViewHolder commentsHeaderHolder = (CommentsHeaderViewHolder) holder;

                try {
                    // This check runs on every bind, so the row fills in as soon as the JSON has
                    // arrived and the row is refreshed.
                    if (recipe.getJsonObject() == null) {
                        break;
                    }
                    boolean isSet = false;

                    try {
                        // org.json's getString throws for an absent key rather than returning
                        // null, so each field's own catch skips only that field.
                        if (recipe.getJsonObject().getString("title") != null) {

                            commentsHeaderHolder.commentsTitle.setText(recipe.getJsonObject().getString("title"));
                            commentsHeaderHolder.commentsLayout.setVisibility(View.VISIBLE);
                            commentsHeaderHolder.commentsTitle.setVisibility(View.VISIBLE);
                            isSet = true;
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    try {
                        if (recipe.getJsonObject().getString("name") != null) {
                            commentsHeaderHolder.writeNew.setText(recipe.getJsonObject().getString("name"));
                            commentsHeaderHolder.commentsLayout.setVisibility(View.VISIBLE);
                            commentsHeaderHolder.writeNew.setVisibility(View.VISIBLE);
                            isSet = true;
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    try {
                        if (recipe.getJsonObject().getString("desc") != null) {

                            commentsHeaderHolder.infoDesc.setText(recipe.getJsonObject().getString("desc"));
                            commentsHeaderHolder.commentsLayout.setVisibility(View.VISIBLE);
                            commentsHeaderHolder.infoDesc.setVisibility(View.VISIBLE);
                            isSet = true;
                        }
                    } catch (Exception x) {
                        x.printStackTrace();
                    }

                    // The row becomes tappable only when at least one field was shown. The tap
                    // reads "deeplink" when it happens and opens it with an empty title, so a
                    // missing key makes the tap do nothing.
                    if (isSet) {
                        try {
                            commentsHeaderHolder.commentsLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        if (recipe.getJsonObject().getString("deeplink") != null) {
                                            ((MainActivity) context).openDeepLink(recipe.getJsonObject().getString("deeplink"), "", false);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            commentsHeaderHolder.customView.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 0:
                // The holder only ever binds this position, so once its layout has children a
                // later bind returns early and the steps are not inflated twice.
                DirectionsHolder directionsHolder = (DirectionsHolder) holder;
                if (directionsHolder.directionsLayout.getChildCount() > 0) {
                    break;
                }
                directionsHolder.directionsLayout.removeAllViews();
                // Each step row shows its 1-based number. Example: the third step shows "3".
                for (int ii = 0; ii < recipe.getSteps().size(); ii++) {
                    ViewGroup stepRow = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.new_directions_text_single, directionsHolder.directionsLayout, false);
                    TextView stepText = stepRow.findViewById(R.id.ingretextPOP1212);
                    TextView stepNumber = stepRow.findViewById(R.id.ingreCount);
                    stepText.setText(recipe.getSteps().get(ii));
                    stepNumber.setText(String.valueOf(ii + 1));
                    directionsHolder.directionsLayout.addView(stepRow);
                }

                break;
            case 1:
                // Fills the title, picture, time text, heart and rating, and wires the favourite,
                // converter, meal plan and servings buttons.
                GridViewHolder gridHolder = (GridViewHolder) holder;
                try {
                    gridHolder.categoryName.setText(recipe.getRecipeName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Throws when hasImage is unset, which skips the details below
                    hasImage.booleanValue();
                    try {
                        // The serving text is written first and then overwritten by the steps
                        // below when they apply.
                        gridHolder.timeText.setText(recipe.getServing());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // The count counts as usable unless it is null, "-", empty or "null" in
                        // any letter case. Example: "30 min" with "4" gives "30 min | Serves 4",
                        // and an empty serving with "4" gives "Serves 4".
                        if (recipe.getServingCount() != null && !recipe.getServingCount().equals("-") && !recipe.getServingCount().isEmpty() && !recipe.getServingCount().toLowerCase().equals("null")) {
                            if (recipe.getServing() == null || recipe.getServing().equals("")) {
                                gridHolder.timeText.setText("Serves " + recipe.getServingCount());
                            } else {
                                gridHolder.timeText.setText(recipe.getServing() + " | Serves " + recipe.getServingCount());
                            }

                        }
                        // When both values are null or empty, the time text falls back to the app
                        // name.
                        if ((recipe.getServing() == null || recipe.getServing().equals("")) && (recipe.getServingCount() == null || recipe.getServingCount().equals(""))) {
                            gridHolder.timeText.setText(context.getString(com.valvonex.sdk.R.string.app_name));
                        }

                    } catch (Exception e) {
                        // Any throw in the time text steps also leaves the app name in place of a
                        // half-built text.
                        gridHolder.timeText.setText(context.getString(com.valvonex.sdk.R.string.app_name));
                        e.printStackTrace();
                    }

                    // The store is the app-wide one and stays open for later writes; open() before
                    // the isFavourite check that picks the filled or outline heart.
                    favouritesStore.open();

                    if (favouritesStore.isFavourite(recipe)) {
                        gridHolder.recipeImage.setImageResource(R.drawable.favred);

                    } else {
                        gridHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The recipe's rating goes straight to the bar. A failure leaves the bar as it
                    // was.
                    gridHolder.rating.setRating(recipe.getRating());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                gridHolder.recipeImage.setTag("favfav");

                // Favourite button, two-pass. The second pass disables the heart while it works
                // and reloads the main image when finished is set. It then opens the collection
                // sheet in its remove form for a recipe that is already a favourite, or saves a
                // new favourite and opens the sheet in its add form. The heart is enabled again at
                // the end in its own try.
                gridHolder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The first tap only sets the flag and animates. animateClick then
                            // fires this listener again to run the branch below.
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
                                    // Disabling the heart keeps repeat taps on the image itself
                                    // from acting while the sheet is built.
                                    gridHolder.recipeImage.setEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // finished is cleared before reloading, so the image block at
                                    // the end of this row also treats the recipe as unfinished on
                                    // later binds.
                                    if (finished) {
                                        finished = false;
                                        try {
                                            imageLoader.displayImage(recipe.getThumbnail(), gridHolder.mainImage, defaultImageOptions);
                                            gridHolder.mainImage.setTag(recipe.getThumbnail());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The favourite state is read again from the store at click
                                    // time, so the branch follows what the store holds now and not
                                    // the heart shown.
                                    favouritesStore.open();
                                    if (favouritesStore.isFavourite(recipe)) {
                                        try {
                                            // Already a favourite: the shared bottom sheet is
                                            // rebuilt from scratch, with its cards cleared, its
                                            // scroll reset to the start and its heading set to
                                            // "remove".
                                            LinearLayout linCollections = (LinearLayout) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.linCollections));

                                            try {
                                                linCollections.removeAllViews();
                                                ((HorizontalScrollView) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.horizontal_scroll1))).scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // The heading text doubles as state. The remove button
                                            // reads it to choose between the confirmation dialog
                                            // and only closing.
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
                                                        // Both conditions must hold for the button to only
                                                        // close: at least one stored collection for the
                                                        // recipe code, and the heading showing the done
                                                        // label, which card taps set while any collection
                                                        // stays selected.
                                                        if (apiClient.collectionStore.getCollectionNamesForRecipe(recipe.getTitle()).size() > 0
                                                                && headingText.getText().toString().equals(context.getString(R.string.done_label))) {
                                                            collectionsEdited = true;
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        if (!collectionsEdited) {
                                                            // Confirming sets the outline heart, saves the
                                                            // favourite with status 0, raises
                                                            // BaseValues.favouritesChanged, syncs the change
                                                            // with setFavourite and deletes the recipe from
                                                            // every local collection before the server call
                                                            // below.
                                                            new AlertDialog.Builder(context)
                                                                    .setTitle(R.string.remove_from_favs)
                                                                    .setMessage(R.string.sure_to_Remove_favs)
                                                                    .setPositiveButton(context.getString(R.string.share_yes),
                                                                            new DialogInterface.OnClickListener() {
                                                                                @Override
                                                                                public void onClick(DialogInterface dialog, int which) {
                                                                                    try {
                                                                                        // The icon changes first, so the user sees the
                                                                                        // result even if a later step throws.
                                                                                        gridHolder.recipeImage.setImageResource(R.drawable.mt_favoutline);
                                                                                        favouritesStore.saveFavourite(recipe, 0, 0);
                                                                                        Snackbar.make(fab, context.getString(R.string.fav_unset_message), Snackbar.LENGTH_SHORT).show();
                                                                                        BaseValues.favouritesChanged = true;
                                                                                        setFavourite(0, recipe);
                                                                                        // Deletes the recipe from every local collection,
                                                                                        // keyed by the recipe title.
                                                                                        apiClient.collectionStore.deleteByRecipeCode(recipe.getTitle());

                                                                                        // Removing the favourite also drops every
                                                                                        // collection. The list is cleared through
                                                                                        // collectionStore, then saveToCollection gets a null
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
                                                // Membership is reloaded from the store each time
                                                // the sheet opens. A null result is replaced with an
                                                // empty list so the contains, add and remove calls
                                                // below can run.
                                                collectionNames = apiClient.collectionStore.getCollectionNamesForRecipe(recipe.getTitle());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            // getCollections(true, code) gives the cards to show.
                                            // Whether each card is selected comes from
                                            // collectionNames, not from this list.
                                            categories = apiClient.collectionStore.getCollections(true, recipe.getTitle());

                                            try {
                                                // The first card is always "create new collection",
                                                // drawn with its plus icon and grey layer showing.
                                                final ViewGroup mItem = (ViewGroup) mInflater.inflate(R.layout.collections_card, linCollections, false);
                                                mItem.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                ((TextView) mItem.findViewById(R.id.dishname)).setText(context.getString(R.string.createNewCollection));
                                                mItem.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                mItem.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            ((MainActivity) context).setTopSheetExpanded(true);

                                                            // Signed-out users are sent to sign-up instead of
                                                            // the creation dialog, because collections need an
                                                            // account.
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

                                            // One card per collection. i is copied to the final x
                                            // so each card's listener keeps its own index.
                                            for (int i = 0; i < categories.size(); i++) {
                                                final int x = i;
                                                final ViewGroup collectionCard = (ViewGroup) mInflater.inflate(R.layout.collections_card, linCollections, false);
                                                try {
                                                    // A tag containing ".jpg", ".webp" or "http", in any
                                                    // letter case, is loaded as an image URL. Any other
                                                    // tag is looked up as a drawable name in this
                                                    // package, so a tag "soup" uses R.drawable.soup if
                                                    // it exists, and getRandomImage is used if that
                                                    // lookup throws.
                                                    if (categories.get(x).getTag() != null && !categories.get(x).getTag().isEmpty() && (categories.get(x).getTag().toLowerCase().contains(".jpg") || categories.get(x).getTag().toLowerCase().contains(".webp") || categories.get(x).getTag().toLowerCase().contains("http"))) {
                                                        imageLoader.displayImage(categories.get(x).getTag(), (ImageView) collectionCard.findViewById(R.id.thumb1));
                                                    } else {
                                                        try {
                                                            int drawableResourceId = context.getResources().getIdentifier(categories.get(x).getTag(), "drawable", context.getPackageName());
                                                            ((ImageView) collectionCard.findViewById(R.id.thumb1)).setImageResource(drawableResourceId);
                                                        } catch (Exception e) {
                                                            ((ImageView) collectionCard.findViewById(R.id.thumb1)).setImageResource(categories.get(x).getRandomImage());
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                ((TextView) collectionCard.findViewById(R.id.dishname)).setText(categories.get(x).getLabel());

                                                // Every card starts unselected, with the plus icon
                                                // gone and the grey layer invisible, and the check
                                                // below marks the selected ones.
                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                // A card whose label is already in collectionNames
                                                // starts with the selected icon and grey layer.
                                                if (collectionNames.contains(categories.get(x).getLabel())) {
                                                    collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                    collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }

                                                // Only the thumbnail card area takes taps, not the
                                                // whole card.
                                                collectionCard.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            String current = String.valueOf(System.currentTimeMillis());

                                                            int addState;
                                                            // Each tap toggles membership: the label is removed
                                                            // from or added to collectionNames and collectionStore.
                                                            // saveToCollection then gets the updated list, with
                                                            // addState 0 for a removal and 1 for an addition,
                                                            // and both calls share one timestamp.
                                                            if (collectionNames.contains(categories.get(x).getLabel())) {
                                                                collectionNames.remove(categories.get(x).getLabel());
                                                                ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                                // Deselecting hides the mark and the grey layer. The
                                                                // icon stays set to the selected drawable, so
                                                                // selecting again only has to show it.
                                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                                apiClient.collectionStore.removeRecipeFromCollection(categories.get(x).getLabel(), recipe.getTitle());
                                                                addState = 0;
                                                            } else {
                                                                collectionNames.add(categories.get(x).getLabel());
                                                                ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                apiClient.collectionStore.insertCollection(categories.get(x).getLabel(), recipe.getTitle(), recipe.getThumbnail(), recipe.getRecipeName(), current);
                                                                addState = 1;
                                                            }
                                                            saveToCollection(recipe, collectionNames, categories.get(x).getLabel(), addState, current);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            // The heading shows whether any collection is still
                                                            // selected: none gives "remove", anything else gives
                                                            // "done", which changes what the remove button does
                                                            // next.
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
                                                linCollections.addView(collectionCard);
                                            }

                                            ((MainActivity) context).setTopSheetExpanded(false);
                                            // The floating action button is hidden once the
                                            // sheet's expanded state is set to false.
                                            try {
                                                ((MainActivity) context).fab.hide();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {


                                        // Not yet a favourite: the heart turns red and the store
                                        // gets status 1 before the server call, so the local state
                                        // changes even if the request fails.
                                        gridHolder.recipeImage.setImageResource(R.drawable.favred);
                                        favouritesStore.saveFavourite(recipe, 1, 0);
                                        String strMessage;
                                        // The first two saves, counted by favoriteCount, show
                                        // the offline message. The count is read before
                                        // incrementFavoriteCount runs.
                                        if (BaseValues.favoriteCount < 2) {
                                            strMessage = context.getString(R.string.save_fav_offline);
                                        } else {
                                            strMessage = context.getString(R.string.fav_set_message);
                                        }
                                        // The count goes up after the message was chosen, so the
                                        // save that brings it to 2 still shows the offline text.
                                        BaseValues.incrementFavoriteCount();
                                        // Syncs the new favourite. On success setFavourite saves
                                        // it again with 1 as the last argument.
                                        setFavourite(1, recipe);

                                        try {
                                            BaseValues.trackEvent("Recipe interactions", "Recipe Favourited", recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                            BaseValues.trackEvent("Recipe interactions", "Recipe Favourited" + "  country-" + BaseValues.simCountry, recipe.getRecipeName() + " #" + recipe.getShortcode(), false);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }

                                        try {
                                            // The same shared sheet is rebuilt, here in its add
                                            // form.
                                            LinearLayout linCollections = (LinearLayout) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.linCollections));

                                            try {
                                                linCollections.removeAllViews();
                                                ((HorizontalScrollView) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.horizontal_scroll1))).scrollTo(0, 0);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            final TextView headingText = (TextView) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.catHeading2));
                                            final RelativeLayout btnRemove = (RelativeLayout) (((MainActivity) context).bottomSheetLayout.findViewById(R.id.cat_rel22));
                                            // In this branch the heading starts as "cancel", and
                                            // each card tap then sets it to "done".
                                            headingText.setText(R.string.cancel);
                                            final LayoutInflater mInflater = LayoutInflater.from(context);
                                            // The button here does not remove the favourite. It
                                            // calls setTopSheetExpanded(true) and shows the saved
                                            // message with a "view all" action that opens the
                                            // collections screen.
                                            btnRemove.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    try {
                                                        ((MainActivity) context).setTopSheetExpanded(true);
                                                        Snackbar snackbar = Snackbar
                                                                .make(gridHolder.mainImage, strMessage, Snackbar.LENGTH_LONG);
                                                        snackbar.setAction(context.getString(R.string.view_all), new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                try {
                                                                    // Both routes pass the same arguments: a MealSection
                                                                    // keyed and titled with the collections string under
                                                                    // "category", and the type "collections".
                                                                    // allowRefresh picks the NavController route, and a
                                                                    // fragment transaction is used otherwise.
                                                                    if (BaseValues.allowRefresh) {
                                                                        Bundle bundle = new Bundle();
                                                                        MealSection section = new MealSection();
                                                                        section.setKey(context.getString(R.string.collections));
                                                                        section.setTitle(context.getString(R.string.collections));
                                                                        bundle.putSerializable("category", section);
                                                                        bundle.putString("type", "collections");
                                                                        NavController navController = ((MainActivity) context).navController;
                                                                        NavOptions.Builder options = new NavOptions.Builder();
                                                                        options.setEnterAnim(android.R.anim.fade_in);
                                                                        options.setExitAnim(android.R.anim.fade_out);
                                                                        navController.navigate(R.id.collectionFragmentDestination, bundle, options.build());
                                                                    } else {
                                                                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                                        Fragment nextFragment = new CollectionsFragment();
                                                                        Bundle bundle = new Bundle();
                                                                        MealSection section = new MealSection();
                                                                        section.setKey(context.getString(R.string.collections));
                                                                        section.setTitle(context.getString(R.string.collections));
                                                                        bundle.putSerializable("category", section);
                                                                        bundle.putString("type", "collections");
                                                                        nextFragment.setArguments(bundle);
                                                                        try {
                                                                            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                                        } catch (Exception e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // The new fragment is tagged with the fav_tiles
                                                                        // string and added to the back stack under the
                                                                        // section title, so Back returns to this recipe.
                                                                        transaction.replace(R.id.frame_container, nextFragment, context.getString(R.string.fav_tiles));
                                                                        transaction.addToBackStack(section.getTitle());
                                                                        transaction.commit();

                                                                        Log.e("fragmenttransaction", "fragmenttransaction");
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        });
                                                        snackbar.show();

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                            try {
                                                // Membership is reloaded here too, with null
                                                // replaced by an empty list below.
                                                collectionNames = apiClient.collectionStore.getCollectionNamesForRecipe(recipe.getTitle());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (collectionNames == null) {
                                                collectionNames = new ArrayList<>();
                                            }
                                            // The cards to show come from the store, and whether
                                            // each one is selected comes from collectionNames.
                                            categories = apiClient.collectionStore.getCollections(true, recipe.getTitle());

                                            try {
                                                // Same create card as in the remove form. It leads
                                                // to sign-up or to showCollectionDialog.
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

                                            // One card per collection, built the same way as in
                                            // the remove form, with the index copied for each
                                            // listener.
                                            for (int i = 0; i < categories.size(); i++) {
                                                final int x = i;
                                                final ViewGroup collectionCard = (ViewGroup) mInflater.inflate(R.layout.collections_card, linCollections, false);
                                                try {
                                                    if (categories.get(x).getTag() != null && !categories.get(x).getTag().isEmpty() && (categories.get(x).getTag().toLowerCase().contains(".jpg") || categories.get(x).getTag().toLowerCase().contains(".webp") || categories.get(x).getTag().toLowerCase().contains("http"))) {
                                                        imageLoader.displayImage(categories.get(x).getTag(), (ImageView) collectionCard.findViewById(R.id.thumb1));
                                                    } else {
                                                        try {
                                                            int drawableResourceId = context.getResources().getIdentifier(categories.get(x).getTag(), "drawable", context.getPackageName());
                                                            ((ImageView) collectionCard.findViewById(R.id.thumb1)).setImageResource(drawableResourceId);
                                                        } catch (Exception e) {
                                                            ((ImageView) collectionCard.findViewById(R.id.thumb1)).setImageResource(categories.get(x).getRandomImage());
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                ((TextView) collectionCard.findViewById(R.id.dishname)).setText(categories.get(x).getLabel());

                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.GONE);
                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                if (collectionNames.contains(categories.get(x).getLabel())) {
                                                    collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                    ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                    collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                }

                                                collectionCard.findViewById(R.id.thumb1_card).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        try {
                                                            // Any tap first sets the heading to "done". In this
                                                            // branch it does not go back to "cancel" when the
                                                            // last selection is removed.
                                                            headingText.setText(R.string.done_label);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        try {
                                                            String current = String.valueOf(System.currentTimeMillis());

                                                            int addState;
                                                            // The toggle works as in the remove form: remove
                                                            // from the list and the store with state 0, or add
                                                            // with state 1 and a shared timestamp, then send the
                                                            // whole list.
                                                            if (collectionNames.contains(categories.get(x).getLabel())) {
                                                                collectionNames.remove(categories.get(x).getLabel());
                                                                ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.INVISIBLE);
                                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.INVISIBLE);

                                                                apiClient.collectionStore.removeRecipeFromCollection(categories.get(x).getLabel(), recipe.getTitle());
                                                                addState = 0;
                                                            } else {
                                                                collectionNames.add(categories.get(x).getLabel());
                                                                ((ImageView) collectionCard.findViewById(R.id.plusimg)).setImageResource(R.drawable.mt_selected);
                                                                collectionCard.findViewById(R.id.plusimg).setVisibility(View.VISIBLE);
                                                                collectionCard.findViewById(R.id.greyLayer).setVisibility(View.VISIBLE);
                                                                apiClient.collectionStore.insertCollection(categories.get(x).getLabel(), recipe.getTitle(), recipe.getThumbnail(), recipe.getRecipeName(), current);
                                                                addState = 1;
                                                            }
                                                            saveToCollection(recipe, collectionNames, categories.get(x).getLabel(), addState, current);

                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                                linCollections.addView(collectionCard);
                                            }

                                            ((MainActivity) context).setTopSheetExpanded(false);
                                            try {
                                                ((MainActivity) context).fab.hide();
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

                                try {
                                    // Enabled again after either branch, whether or not it threw.
                                    gridHolder.recipeImage.setEnabled(true);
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
                    // The main image loads only when the view does not already show this recipe's
                    // thumbnail, its tag holding the last URL loaded, and finished is false. The
                    // tag check stops rebinds from reloading the same picture.
                    if ((gridHolder.mainImage.getTag() == null || !gridHolder.mainImage.getTag().equals(recipe.getThumbnail())) && !finished) {
                        // Offline with no disk copy of the full thumbnail, the medium thumbnail is
                        // shown and also written back as the recipe's thumbnail. Later uses, such
                        // as sharing, the watch icon and collection entries, then use the medium
                        // URL.
                        if (!BaseValues.checkNetwork(context, false) && DiskCacheUtils.findInCache(recipe.getThumbnail(), imageLoader.getDiscCache()) == null) {
                            imageLoader.displayImage(recipe.getMediumThumbnail(), gridHolder.mainImage, defaultImageOptions);
                            try {
                                recipe.setThumbnail(recipe.getMediumThumbnail());
                            } catch (Exception r) {
                                r.printStackTrace();
                            }
                            gridHolder.mainImage.setTag(recipe.getMediumThumbnail());
                        } else {
                            imageLoader.displayImage(recipe.getThumbnail(), gridHolder.mainImage, defaultImageOptions);
                            gridHolder.mainImage.setTag(recipe.getThumbnail());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // servCount defaults to 1. The serving count is parsed after every non-digit is
                // removed. Example: "4 people" gives 4 and "2-3" gives 23. If no digits remain or
                // the count is null, parsing throws and onlyLetters becomes false.
                int servCount = 1;

                boolean onlyLetters = true;
                try {
                    servCount = (Integer.parseInt(recipe.getServingCount().replaceAll("[^0-9]", "")));
                } catch (Exception x) {
                    onlyLetters = false;
                }
                // The servings button is hidden when the language is not English, when parsing
                // failed or when the count is 0. INVISIBLE keeps its space in the layout.
                if (!BaseValues.language.equals("en") || !onlyLetters || servCount == 0) {
                    gridHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }
                if (!BaseValues.language.equals("en")) {
                    gridHolder.servingsLayout.setVisibility(View.INVISIBLE);
                }
                // Converter button, two-pass. The second pass opens the ingredient chooser.
                gridHolder.converterLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (!converterClicked) {
                                try {
                                    converterClicked = true;
                                    animateClick(view);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                converterClicked = false;
                                showConverterDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Meal plan button, two-pass. Signed-in users reach the add-to-meal-plan screen
                // with the recipe under "recipe", and everyone else is sent to sign-up.
                gridHolder.mealPlanLayout.setOnClickListener(new View.OnClickListener() {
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


                                    if (BaseValues.loggedIn) {

                                        try {
                                            // allowRefresh picks NavController navigation.
                                            // Otherwise the fragment is swapped in by hand with
                                            // the same argument.
                                            if (BaseValues.allowRefresh) {
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipe);
                                                NavController navController = ((MainActivity) context).navController;

                                                NavOptions.Builder options = new NavOptions.Builder();
                                                options.setEnterAnim(android.R.anim.fade_in);
                                                options.setExitAnim(android.R.anim.fade_out);
                                                navController.navigate(R.id.addtomealPlanFragmentDestination, bundle, options.build());
                                            } else {
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                Fragment nextFragment = new AddToMealPlannerFragment();
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("recipe", recipe);
                                                nextFragment.setArguments(bundle);
                                                transaction.replace(R.id.frame_container, nextFragment);
                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The back stack entry is named by
                                                // BaseValues.scheduleMealPlanTitle.
                                                transaction.addToBackStack(BaseValues.scheduleMealPlanTitle);
                                                transaction.commit();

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

                // Copied into final values for the listener. finalServCount is the parsed count,
                // or 1 when parsing failed.
                final int finalServCount = servCount;
                final boolean finalOnlyLetters = onlyLetters;
                gridHolder.servingsLayout.setOnClickListener(new View.OnClickListener() {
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

                                // A titleless servings dialog that can be cancelled, with a number
                                // picker starting at the current count. Done may start
                                // ServingsTask and always closes the dialog.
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
                                // The picker comes from the serves_dialog layout, which also sets
                                // its range.
                                final NumberPicker picker = (NumberPicker) dialog.findViewById(R.id.number_picker);
                                CardView done = (CardView) dialog.findViewById(R.id.card_view);
                                done.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            int pickedVal = picker.getValue();
                                            // When parsing failed (count 1 and onlyLetters false),
                                            // any pick runs the task. Otherwise the task runs only
                                            // when the pick differs from the current count.
                                            // Example: current 4 and pick 4 just closes, while
                                            // pick 6 rescales.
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
                                // The starting value is set before the dialog is shown.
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
                // Shows one ingredient. Its index in the recipe comes from ingredientPositions,
                // not from the row position.
                IngredientHolder ingredientHolder = (IngredientHolder) holder;

                // The icon follows the flag rather than the store, so it matches the constructor's
                // lookup or the last change made in this adapter.
                if (ingredientChecked.get(ingredientPositions.get(position))) {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                } else {
                    ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                }
                ingredientHolder.ingredientText.setText(recipe.getIngredients().get(ingredientPositions.get(position)));

                // Even ingredient indices get the alternate colour. Odd ones keep the layout's
                // background.
                if (ingredientPositions.get(position) % 2 == 0) {
                    ingredientHolder.ingredientBg.setBackgroundColor(context.getResources().getColor(R.color.new_even_color));
                }

                // A tap toggles the ingredient, using the store rather than the flag to decide. If
                // it is on the list, it is deleted, the flag is cleared and a removal is reported.
                // If not, it is added, the flag is set and a snackbar offers the shopping list.
                // The store is closed after the try even when a step throws.
                ingredientHolder.ingredientLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            favouritesDb.open();
                            // This lookup and the add and delete below use the ingredient text as
                            // it is, without the apostrophe removal used by the bulk actions.
                            if (favouritesDb.existsInList(recipe.getIngredients().get(ingredientPositions.get(position)), recipe.getRecipeName())) {
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadd);
                                favouritesDb.deleteFromList(recipe.getRecipeName(), recipe.getIngredients().get(ingredientPositions.get(position)));
                                ingredientChecked.set(ingredientPositions.get(position), false);

                                Snackbar.make(fab, context.getString(R.string.shoppinglist_removed), Snackbar.LENGTH_SHORT).show();

                                try {
                                    // Usage is reported with the ingredient text and false for a
                                    // removal.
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
                                ingredientHolder.plusImage.setImageResource(R.drawable.mt_shoppingadded);
                                // The shortcode is stored with the item along with the recipe
                                // name.
                                favouritesDb.addItem(recipe.getIngredients().get(ingredientPositions.get(position)), recipe.getRecipeName(), recipe.getShortcode());
                                ingredientChecked.set(ingredientPositions.get(position), true);

                                Snackbar snackbar = Snackbar
                                        .make(fab, context.getString(R.string.shoppinglist_added), Snackbar.LENGTH_LONG);
                                // The action opens the shopping list through the NavController
                                // when allowRefresh is set, and through a fragment transaction
                                // otherwise.
                                snackbar.setAction(context.getString(R.string.view_shop_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        try {
                                            if (BaseValues.allowRefresh) {
                                                NavController navController = ((MainActivity) context).navController;
                                                NavOptions.Builder options = new NavOptions.Builder();
                                                options.setEnterAnim(android.R.anim.fade_in);
                                                options.setExitAnim(android.R.anim.fade_out);
                                                navController.navigate(R.id.shoppingFragmentDestination, null, options.build());
                                            } else {
                                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                Fragment nextFragment = new ShoppingList();
                                                try {
                                                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                transaction.replace(R.id.frame_container, nextFragment);
                                                transaction.addToBackStack(BaseValues.shopListTitle);
                                                transaction.commit();

                                                Log.e("fragmenttransaction", "fragmenttransaction");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                snackbar.show();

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


                        favouritesDb.close();
                    }
                });

                break;


            case 2:
                IngredientsTitleHolder ingredientsTitleHolder = (IngredientsTitleHolder) holder;
                break;

            case 4:
                // The native ad row shows only when an ad is loaded and neither premiumTest nor
                // removeAdsApp is set. Otherwise the whole ad view is gone.
                try {
                    AdMobViewHolder holder5x = (AdMobViewHolder) holder;
                    if (nativeAd != null && !BaseValues.premiumTest && !BaseValues.removeAdsApp) {

                        // The asset views are registered with the ad view before setNativeAd,
                        // which ties them to the ad.
                        holder5x.adView.setHeadlineView(holder5x.headline);
                        holder5x.adView.setCallToActionView(holder5x.callToAction);
                        holder5x.adView.setIconView(holder5x.appIcon);
                        holder5x.adView.setPriceView(holder5x.price);


                        // The ad icon is loaded through Universal Image Loader from the icon's URI
                        // string.
                        imageLoader.displayImage(nativeAd.getIcon().getUri().toString(), holder5x.appIcon);

                        ((TextView) holder5x.adView.getHeadlineView()).setText(nativeAd.getHeadline());
                        try {
                            ((TextView) holder5x.adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        try {
                            // The price is optional. Null hides the view with INVISIBLE, which
                            // keeps its space.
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
                            // The rating view is found inside the ad view and registered before
                            // its value is set.
                            holder5x.adView.setStarRatingView(holder5x.adView.findViewById(R.id.appinstall_stars));
                        } catch (Exception x) {
                            x.printStackTrace();
                        }
                        try {
                            // A null star rating hides the bar. Otherwise its float value is
                            // shown.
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
                        // Attaching the ad comes last, after every asset view has its content.
                        holder5x.adView.setNativeAd(nativeAd);

                    } else {
                        // Without an ad, or for premium or ad-free users, the whole ad view is
                        // gone.
                        holder5x.adView.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case 5:
                // Wires the start-cooking and fork cards. Neither uses the two-pass click.
                CookingHolder cookingHolder = (CookingHolder) holder;
                cookingHolder.favouriteCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Cooking mode opens a web page whose address carries the shortcode,
                            // hidetoolbar=true and the shared query, with the recipe name as title
                            // and cookingmode set to true. allowRefresh picks the route.
                            if (BaseValues.allowRefresh) {
                                Bundle bundle = new Bundle();
                                // The base address is kept Base64-encoded and is decoded when the
                                // tap happens.
                                String encodedUrl = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==";
                                bundle.putString("url", new String(Base64.decode(encodedUrl, Base64.DEFAULT)) + "?code=" + recipe.getShortcode() + "&hidetoolbar=true" + apiClient.buildQueryString());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);
                                NavController navController = ((MainActivity) context).navController;
                                NavOptions.Builder options = new NavOptions.Builder();
                                options.setEnterAnim(android.R.anim.fade_in);
                                options.setExitAnim(android.R.anim.fade_out);
                                navController.navigate(R.id.webViewFragmentDestination, bundle, options.build());
                            } else {
                                Fragment nextFragment = new WebViewFragment();
                                Bundle bundle = new Bundle();
                                String encodedUrl = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvY29va2luZy1tb2RlLnBocA==";
                                bundle.putString("url", new String(Base64.decode(encodedUrl, Base64.DEFAULT)) + "?code=" + recipe.getShortcode() + "&hidetoolbar=true" + apiClient.buildQueryString());
                                bundle.putString("title", recipe.getRecipeName());
                                bundle.putBoolean("cookingmode", true);

                                nextFragment.setArguments(bundle);
                                FragmentTransaction transaction = fragmentManager.beginTransaction();
                                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                // The fragment route tags the transaction and its back stack entry
                                // "Cooking mode".
                                transaction.replace(R.id.frame_container, nextFragment, "Cooking mode");
                                transaction.addToBackStack("Cooking mode");
                                transaction.commit();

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


                // Fork dialog. On the first fork it offers the tutorial (Yes) or goes straight to
                // import (No), clearing firstFork either way. Later forks ask Continue, which
                // opens ImportActivity, or Cancel. The dialog cannot be dismissed by Back or by
                // tapping outside.
                cookingHolder.forkCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            AlertDialog alertDialog;
                            // firstFork picks the tutorial prompt or the plain fork prompt.
                            if (BaseValues.firstFork) {
                                alertDialog = new AlertDialog.Builder(context).create();
                                alertDialog.setTitle(context.getString(R.string.fork_tutorial_promt_title));
                                alertDialog.setMessage(context.getString(R.string.fork_tutorial_promt));
                                final AlertDialog forkDialog = alertDialog;
                                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.share_no), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            forkDialog.cancel();

                                            // Cleared before import starts, so this prompt shows
                                            // only once.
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
                                            // ImportActivity receives the shortcode with
                                            // "&isnative=1" added as its url extra. Example: "abc"
                                            // becomes "abc&isnative=1".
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
                                            // Choosing the tutorial also clears the flag, so the
                                            // tutorial prompt is not offered again.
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
                                // Not cancellable, so one of the two buttons must be chosen.
                                alertDialog.setCancelable(false);
                            } else {
                                alertDialog = new AlertDialog.Builder(context).create();
                                alertDialog.setTitle(context.getString(R.string.fork_promt_title));
                                alertDialog.setMessage(context.getString(R.string.fork__promt));
                                final AlertDialog forkDialog = alertDialog;
                                // Continue closes the dialog, logs the fork and opens
                                // ImportActivity with the same extras as the first-fork No button.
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
                // The related heading is shown only when relatedRecipes has at least one entry.
                RelatedTitleViewHolder relatedTitleHolder = (RelatedTitleViewHolder) holder;

                if (relatedRecipes != null && relatedRecipes.size() > 0) {
                    relatedTitleHolder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    relatedTitleHolder.subtitle.setVisibility(View.GONE);
                }
                break;

            case 7:
                // The carousel is built once, and only when there are more than two related
                // recipes. Otherwise the whole block is hidden unless it was already built.
                // Example: two related recipes hide the row.
                CategoryViewHolder relatedHolder = (CategoryViewHolder) holder;

                try {
                    if (relatedRecipes == null || relatedRecipes.size() == 0) {
                        // With no related recipes, pageIndex moves from 0 to 1.
                        if (pageIndex == 0) {
                            pageIndex = 1;
                        }

                    }
                    // hasLoaded stops a later bind from replacing the adapter and resetting the
                    // carousel's scroll.
                    if (!hasLoaded && relatedRecipes != null && relatedRecipes.size() > 2) {

                        // The list scrolls sideways, and nested scrolling is off so it takes no
                        // part in the outer list's nested scrolling.
                        relatedHolder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        relatedHolder.categoryList.setNestedScrollingEnabled(false);
                        RelatedAdapter mAdapter = new RelatedAdapter(relatedRecipes);
                        relatedHolder.categoryList.setAdapter(mAdapter);
                        hasLoaded = true;

                    } else {
                        // Hidden only if it was never built, so a later bind does not hide a
                        // carousel already shown.
                        if (!hasLoaded) {
                            try {
                                relatedHolder.categoryLayout.setVisibility(View.GONE);
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }

                    }
                } catch (Exception e) {
                    // Any failure while building hides the block instead of leaving an empty
                    // frame.
                    try {
                        relatedHolder.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    e.printStackTrace();
                }


                break;

            case 8:
                // Builds the explore carousel once from MainActivity.categoryList when it has more
                // than two entries. Otherwise it hides the block unless it was already shown.
                CategoryViewHolder exploreHolder = (CategoryViewHolder) holder;

                try {
                    // exploreShown is set before building, so an exception partway still stops a
                    // rebuild.
                    if (((MainActivity) context).categoryList != null && !exploreShown && ((MainActivity) context).categoryList.size() > 2) {
                        exploreShown = true;


                        try {
                            exploreHolder.heading.setText(context.getString(R.string.new_explore_recipes));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        exploreHolder.categoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                        exploreHolder.categoryList.setNestedScrollingEnabled(false);
                        // The adapter gets MainActivity's list itself, so it shows that list's
                        // entries as they are when it binds.
                        ExploreAdapter mAdapter = new ExploreAdapter(((MainActivity) context).categoryList);
                        exploreHolder.categoryList.setAdapter(mAdapter);
                    } else {
                        if (!exploreShown) {
                            try {
                                exploreHolder.categoryLayout.setVisibility(View.GONE);
                            } catch (Exception x) {
                                x.printStackTrace();
                            }
                        }

                    }
                } catch (Exception e) {
                    try {
                        exploreHolder.categoryLayout.setVisibility(View.GONE);
                    } catch (Exception x) {
                        x.printStackTrace();
                    }
                    e.printStackTrace();
                }


                break;

            case 9:
                // Only sets the directionsShown flag; the heading text comes from the layout.
                DirectionsTitleHolder directionsTitleHolder = (DirectionsTitleHolder) holder;
                try {
                    if (!directionsShown) {
                        directionsShown = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;

            case 11:
                // Bottom share row. Unlike the middle share button, it shares on the first tap,
                // then logs the tap as the bottom share button.
                ShareViewHolder shareHolder = (ShareViewHolder) holder;
                shareHolder.shareView.setOnClickListener(new View.OnClickListener() {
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
                            // The share event is also sent to MainActivity's analytics with
                            // content type "recipe" and the recipe name as item id.
                            Bundle bundle = new Bundle();
                            bundle.putString("content_type", "recipe");
                            bundle.putString("item_id", recipe.getRecipeName());
                            ((MainActivity) context).analytics.logEvent("share", bundle);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });

                break;

            case 12:
                // Report row. A tap logs the report and opens the report page for this shortcode,
                // using the route picked by allowRefresh.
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
                                // The report address is decoded from Base64 and given the
                                // shortcode and shared query, and the fragment route tags it
                                // "Report recipe".
                                if (BaseValues.allowRefresh) {
                                    Bundle bundle = new Bundle();
                                    String encodedUrl = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==";
                                    bundle.putString("url", new String(Base64.decode(encodedUrl, Base64.DEFAULT)) + "?code=" + recipe.getShortcode() + apiClient.buildQueryString());
                                    NavController navController = ((MainActivity) context).navController;
                                    NavOptions.Builder options = new NavOptions.Builder();
                                    options.setEnterAnim(android.R.anim.fade_in);
                                    options.setExitAnim(android.R.anim.fade_out);
                                    navController.navigate(R.id.webViewFragmentDestination, bundle, options.build());
                                } else {
                                    Fragment nextFragment = new WebViewFragment();
                                    Bundle bundle = new Bundle();
                                    String encodedUrl = "aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvcmVwb3J0LnBocA==";
                                    bundle.putString("url", new String(Base64.decode(encodedUrl, Base64.DEFAULT)) + "?code=" + recipe.getShortcode() + apiClient.buildQueryString());
                                    nextFragment.setArguments(bundle);
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                    transaction.replace(R.id.frame_container, nextFragment, "Report recipe");
                                    transaction.addToBackStack("Report recipe");
                                    transaction.commit();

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
                // The add/remove-all button's look and action follow allFavourite when the row
                // binds. Both actions call notifyDataSetChanged, which rebinds this row in its
                // other form.
                ActionsViewHolder actionsHolder = (ActionsViewHolder) holder;
                // allFavourite true means every ingredient is on the list, so the button offers to
                // remove them all.
                if (allFavourite) {
                    actionsHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    actionsHolder.recipeImage.setImageResource(R.drawable.mt_removeshopping);
                    actionsHolder.recipeCountLabel.setText(context.getString(R.string.remove_ingredients_from_shoppinglist));
                    actionsHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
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

                                    // Cleared before the dialog shows, so the next tap starts a
                                    // new two-pass cycle.
                                    addAllClicked = false;

                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.remove_all_ing))
                                            .setMessage(context.getString(R.string.shoppinglist_remove_all_confirm))
                                            .setPositiveButton(context.getString(R.string.share_yes),
                                                    new DialogInterface.OnClickListener() {
                                                        // Remove-all deletes every ingredient, with
                                                        // apostrophes removed, for this recipe name and
                                                        // clears every flag by index, whatever it was
                                                        // before.
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            try {
                                                                favouritesDb.open();
                                                                int i = 0;
                                                                for (String ingr : recipe.getIngredients()) {
                                                                    ingr = apostrophePattern.matcher(ingr).replaceAll("");

                                                                    favouritesDb.deleteFromList(recipe.getRecipeName(), ingr);
                                                                    // Flags are reset by the loop counter, which matches
                                                                    // the ingredient order used to build them.
                                                                    ingredientChecked.set(i, false);
                                                                    i++;
                                                                }
                                                                favouritesDb.close();
                                                                // allFavourite is cleared so the rebind below shows
                                                                // the add-all form.
                                                                allFavourite = false;

                                                                Snackbar.make(fab, context.getString(R.string.shoppinglist_remove_all), Snackbar.LENGTH_SHORT).show();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                // Rebinds every row, so each ingredient icon and
                                                                // this button show the new state.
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
                                                                // Bulk actions report "1" as the item, with false
                                                                // for removal and true for addition.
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
                    actionsHolder.recipeCountLabel.setText(context.getString(R.string.new_add_all_shopping));
                    actionsHolder.recipeImage.setImageResource(R.drawable.mt_shoppinglistadd);
                    // Not everything is on the list, so the button offers to add them all.
                    actionsHolder.favouriteButton.setOnClickListener(new View.OnClickListener() {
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
                                                            // Add-all adds only ingredients whose flag is false,
                                                            // so nothing already on the list is added twice.
                                                            // Example: flags [true, false, false] add the second
                                                            // and third.
                                                            public void onClick(DialogInterface dialog, int id) {
                                                                try {
                                                                    favouritesDb.open();
                                                                    int i = 0;
                                                                    for (String ingr : recipe.getIngredients()) {
                                                                        // The flag is read by the same counter used to walk
                                                                        // the ingredients, so both lists must be in the same
                                                                        // order.
                                                                        if (!ingredientChecked.get(i)) {
                                                                            ingr = apostrophePattern.matcher(ingr).replaceAll("");
                                                                            favouritesDb.addItem(ingr, recipe.getRecipeName(), recipe.getShortcode());
                                                                            ingredientChecked.set(i, true);
                                                                        }
                                                                        i++;
                                                                    }
                                                                    favouritesDb.close();
                                                                    // allFavourite is set so the rebind shows the
                                                                    // remove-all form.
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
                                                                                    options.setEnterAnim(android.R.anim.fade_in);
                                                                                    options.setExitAnim(android.R.anim.fade_out);
                                                                                    navController.navigate(R.id.shoppingFragmentDestination, null, options.build());
                                                                                } else {
                                                                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                                                                    Fragment nextFragment = new ShoppingList();
                                                                                    try {
                                                                                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                    transaction.replace(R.id.frame_container, nextFragment);
                                                                                    transaction.addToBackStack(BaseValues.shopListTitle);
                                                                                    transaction.commit();

                                                                                    Log.e("fragmenttransaction", "fragmenttransaction");
                                                                                }
                                                                            } catch (Exception e) {
                                                                                e.printStackTrace();
                                                                            }
                                                                        }
                                                                    });
                                                                    snackbar.show();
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
                                                                    // Addition is reported with "1" as the item and
                                                                    // true.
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
                // Although named converterButton, this button runs the two-pass share flow, which
                // is logged as the middle share button.
                actionsHolder.converterButton.setOnClickListener(new View.OnClickListener() {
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
                                ((MainActivity) context).analytics.logEvent("share", bundle);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });


                // Watch button, two-pass. The first time, a tutorial dialog comes first; Continue
                // saves firstWearNotification as false both in prefs and in memory and then sends.
                // The analytics event is logged on every second pass, even when that dialog is
                // cancelled.
                actionsHolder.followButton.setOnClickListener(new View.OnClickListener() {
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
                                // The tutorial shows only while BaseValues.firstWearNotification
                                // is true. After that, the notification is sent straight away.
                                if (BaseValues.firstWearNotification) {
                                    new AlertDialog.Builder(context)
                                            .setTitle(context.getString(R.string.open_on_watch))
                                            .setMessage(context.getString(R.string.watch_tutorial))
                                            .setPositiveButton(R.string.continueButton, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // The setting is written with apply, so the disk
                                                    // write happens in the background while the
                                                    // in-memory flag changes at once.
                                                    BaseValues.prefs.edit().putBoolean("firstWearNotification", false).apply();
                                                    BaseValues.firstWearNotification = false;
                                                    sendWatchNotification();
                                                }
                                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.cancel();
                                        }
                                    }).setIcon(R.drawable.watch).show();
                                } else {
                                    sendWatchNotification();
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
                // Print button, two-pass. It asks for storage permission with request code 331 if
                // it is missing, without waiting for the answer, then offers Print or Download
                // PDF.
                actionsHolder.servingsButton.setOnClickListener(new View.OnClickListener() {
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
                                // The permission request only starts. The dialog below shows at
                                // once whatever the user later decides.
                                if (ContextCompat.checkSelfPermission(context,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(((MainActivity) context),
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            331);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The positive button prints and the negative button saves. Both go
                            // through the same trial check before generatePdf.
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

                                                        // Trial gating applies when premiumOptionAvailable
                                                        // is set and premiumTest is not. Otherwise the PDF
                                                        // is generated straight away.
                                                        if (!(BaseValues.premiumTest) && (BaseValues.premiumOptionAvailable)) {

                                                            boolean isPrompted = BaseValues.ratingPrompted;
                                                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                                    .setCancelable(true)
                                                                    .setTitle(R.string.premiumFeature)
                                                                    .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                                    .setPositiveButton(context.getString(R.string.trytxt),
                                                                            new DialogInterface.OnClickListener() {
                                                                                public void onClick(final DialogInterface dialogInterface2, int item) {
                                                                                    try {
                                                                                        // generatePdf runs before decrementTrials, so a throw in
                                                                                        // generatePdf leaves the trial unspent. Neither runs
                                                                                        // when trialLeftPrint is 0.
                                                                                        if (BaseValues.trialLeftPrint != 0) {
                                                                                            generatePdf("print");
                                                                                            BaseValues.decrementTrials();
                                                                                        }
                                                                                    } catch (Exception e) {
                                                                                        e.printStackTrace();
                                                                                    }
                                                                                }
                                                                            }).setNegativeButton(context.getString(R.string.upgrade),

                                                                            new DialogInterface.OnClickListener() {
                                                                                // Upgrade closes the dialog and opens the premium
                                                                                // page as a deep link with the premium title,
                                                                                // logging where it came from.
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
                                                            // When no print trials are left, the try button is
                                                            // disabled as the dialog appears. The upgrade button
                                                            // stays usable.
                                                            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                                                                @Override
                                                                public void onShow(DialogInterface dialogInterface) {
                                                                    try {
                                                                        // Checked when the dialog shows, so the count is
                                                                        // read at that moment.
                                                                        if (BaseValues.trialLeftPrint == 0) {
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
                                                // Download PDF follows the same trial gating, but
                                                // passes "save" so PdfTask offers to open the file
                                                // afterwards.
                                                public void onClick(DialogInterface dialog, int item) {
                                                    try {
                                                        BaseValues.trackEvent("Improvements", "save as pdf clicked", recipe.getRecipeName(), false);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {

                                                        // Same gating rule as the print path.
                                                        if (!(BaseValues.premiumTest) && (BaseValues.premiumOptionAvailable)) {
                                                            boolean isPrompted = BaseValues.ratingPrompted;
                                                            AlertDialog alertDialog = new AlertDialog.Builder(context)
                                                                    .setCancelable(true)
                                                                    .setTitle(R.string.premiumFeature)
                                                                    .setMessage(context.getString(R.string.youHave) + " " + BaseValues.trialLeftPrint + " " + context.getString(R.string.youHave2))
                                                                    .setPositiveButton(context.getString(R.string.trytxt),
                                                                            new DialogInterface.OnClickListener() {
                                                                                // This handler does not check trialLeftPrint. With
                                                                                // none left, the onShow listener disabling the try
                                                                                // button is what keeps it from running.
                                                                                public void onClick(DialogInterface dialog, final int item) {
                                                                                    try {
                                                                                        generatePdf("save");
                                                                                        BaseValues.decrementTrials();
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
                                                                        if (BaseValues.trialLeftPrint == 0) {
                                                                            AlertDialog adialog = (AlertDialog) dialogInterface;
                                                                            adialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                                                        }
                                                                    } catch (Exception e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                }
                                                            });
                                                            // Shown after the listener is attached, so the
                                                            // disabling applies on first display.
                                                            alertDialog.show();

                                                        } else {
                                                            try {
                                                                // Without gating, the PDF is saved without using a
                                                                // trial.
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

    /**
     * Adds every unchecked ingredient to the shopping list, marks every flag and allFavourite
     * true, then rebinds every row. It matches confirming add-all, but without the dialog,
     * snackbar or usage reports.
     */
    public void refreshData() {
        try {
            favouritesDb.open();
            int i = 0;
            for (String ingredient : recipe.getIngredients()) {
                // Only unchecked ingredients are added, so running this twice adds nothing the
                // second time.
                if (!ingredientChecked.get(i)) {
                    favouritesDb.addItem(apostrophePattern.matcher(ingredient).replaceAll(""), recipe.getRecipeName(), recipe.getShortcode());
                    ingredientChecked.set(i, true);
                }
                i++;
            }
            favouritesDb.close();
            // Set after the loop, so the rebind shows the remove-all form.
            allFavourite = true;
            Log.e("notify", "notify data set changed");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Horizontal list of category cards built from MealSection items. The card image comes from
     * getNotes and the label from getKey, and a tap opens either a deep link or the category grid.
     */
    public class ExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shares the caller's list, so it reflects whatever that list holds when it binds.
         */
        private final ArrayList<MealSection> items;

        public ExploreAdapter(ArrayList<MealSection> exploreSectionHashes) {
            items = exploreSectionHashes;
        }

        /**
         * Each card position is its own view type, so holders are not moved between cards.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * Looks up the label, image and card views from new_grid_card_explore.
         */
        class CategoryCardHolder extends RecyclerView.ViewHolder {
            final TextView countLabel;
            final ImageView imageView;
            final CardView cardView;

            public CategoryCardHolder(View view) {
                super(view);
                countLabel = view.findViewById(R.id.recipe_count_label);
                imageView = view.findViewById(R.id.recipe_img);
                cardView = view.findViewById(R.id.favourite_button_layout);
            }
        }

        /**
         * Every card uses the same layout. If inflation fails, null is returned instead of a
         * holder.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {

            RecyclerView.ViewHolder viewHolder = null;

            try {
                View categoryCardView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_grid_card_explore, viewGroup, false);
                viewHolder = new CategoryCardHolder(categoryCardView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return viewHolder;
        }

        /**
         * Fills one card and wires its tap. Every step is wrapped so a bad item leaves a partly
         * filled card rather than breaking the list.
         */
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            try {

                // The card is made visible on every bind.
                CategoryCardHolder categoryCardHolder = (CategoryCardHolder) viewHolder;
                categoryCardHolder.cardView.setVisibility(View.VISIBLE);

                try {
                    // A missing or empty image URL hides the image view, and nothing here shows it
                    // again.
                    if (items.get(position).getNotes() == null||items.get(position).getNotes().isEmpty()) {
                        categoryCardHolder.imageView.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(items.get(position).getNotes(), categoryCardHolder.imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // The key doubles as the visible label and, on the fragment route, as the back
                    // stack name.
                    categoryCardHolder.countLabel.setText(items.get(position).getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The tap reads the item at click time through the captured position.
                categoryCardHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // A title containing a fixed host fragment is treated as a link and
                            // opened with the key as its title. Any other title means an in-app
                            // category.
                            if (items.get(position).getTitle().contains("recipes.example")) {
                                ((MainActivity) context).openDeepLink(items.get(position).getTitle(), items.get(position).getKey(), false);

                            } else {

                                // allowRefresh picks NavController navigation. Both routes pass
                                // the MealSection under "category" with type "category".
                                if (BaseValues.allowRefresh) {


                                    Bundle bundle = new Bundle();

                                    bundle.putSerializable("category", items.get(position));

                                    bundle.putString("type", "category");

                                    ((MainActivity)  context).navController.navigate(R.id.gridFragmentDestination,bundle,
                                            new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out).build());

                                } else {

                                    // Manual fragment route, used when allowRefresh is off.
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                                    Fragment gridFragment = new GridFragment();
                                    try {
                                        fragmentTransaction.setCustomAnimations( android.R.anim.fade_in, android.R.anim.fade_out);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    Bundle bundle = new Bundle();

                                    MealSection exploreSectionHash = items.get(position);

                                    bundle.putSerializable("category", exploreSectionHash);

                                    bundle.putString("type", "category");

                                    gridFragment.setArguments(bundle);

                                    fragmentTransaction.replace(R.id.frame_container, gridFragment);

                                    // Add this transaction to the back stack
                                    fragmentTransaction.addToBackStack(exploreSectionHash.getKey());
                                    // The related-category event is logged only on this fragment
                                    // route, not on the NavController one.
                                    try {
                                        BaseValues.trackEvent("Recipe interactions", "Related category loaded", "Language- " + BaseValues.language + " country- " + BaseValues.simCountry, false);

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                    // Committed after the analytics call, so a failure there does
                                    // not stop the navigation.
                                    fragmentTransaction.commit();
                                    Log.e("fragmenttransaction", "fragmenttransaction");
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


        }

        /**
         * Returns the list's size. A null list makes size() throw, and the catch turns that into
         * an empty carousel.
         */
        @Override
        public int getItemCount() {

            try {
                return items.size();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

    }



    /**
     * Asks, on API 23 and above, whether to open the file just saved. Yes calls openPdfFile and No
     * only closes. Any failure while building or showing the dialog is dropped without a trace.
     */
    public void showSavePdfDialog() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Recipe Saved to Downloads.");
            builder
                    .setMessage("Do you want to open the file ?");
            // Opening is done by openPdfFile, which rebuilds the path from the recipe name.
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    try {
                        openPdfFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });

            AlertDialog alertDialog = builder.create();

            alertDialog.show();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Opens Downloads/<recipe name>.pdf in a PDF viewer through a FileProvider content URI whose
     * authority is the package name plus ".provider". The file name must match what saveDocument
     * wrote, which PdfTask ensures by using the recipe name.
     */
    public void openPdfFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The path is rebuilt from the recipe name rather than passed in, so it must use
                // the same name and folder as saveDocument.
                File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
                // getUriForFile needs the provider to be declared with this authority and a path
                // that covers the Downloads folder.
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(path, "application/pdf");
                try {
                    // The read grant flag is added on Lollipop and above.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Read access is granted to every activity that can handle the view intent, so
                    // whichever one opens it can read the file.
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setFlags replaces the flags set above and leaves only NO_HISTORY on the intent,
                // so the explicit grants are what give read access. NO_HISTORY keeps the viewer
                // off the back stack once the user leaves it.
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(pdfIntent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Shares the recipe as text through a custom chooser. Each ACTION_SEND text handler gets its
     * own intent, some packages are left out, mail handlers also get a subject, and the order is
     * adjusted so certain handlers come first.
     */
    public void shareRecipe() {

        try {
            Resources res = context.getResources();
            // The link is built from a fixed base followed by the shortcode.
            String link = "http://recipes.example/recipe/" + recipe.getShortcode();
            // The default message is the recipe name, the translated share message, the app name
            // and the link.
            String text = recipe.getRecipeName() + "" + " " + "\n"
                    + context.getString(R.string.share_recipe_message) + " " + context.getString(R.string.app_name)
                    + " \n" + link + " \n #recipeshare";

            // For English, the message is replaced by a shorter "Enjoy '...' from ..." form with
            // the link at the end.
            if (BaseValues.language.equals("en")) {
                text = "Enjoy" + " '" + recipe.getRecipeName() + "' " + "from" + " " + context.getString(R.string.app_name) + ". " + " #recipeshare \n" + link;
            }

            // The subject is used only for the mail handlers below.
            String emailSubj = recipe.getRecipeName() + " " + context.getString(R.string.app_name) + " #recipeshare";

            // This intent is used only to query handlers. Each handler gets its own copy below.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            PackageManager pm = context.getPackageManager();
            // Every activity that accepts a plain-text send is listed.
            List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);

            // The list is built in display order, and its first entry becomes the chooser's
            // target.
            List labeledIntents = new ArrayList();

            try {
                File file = DiskCacheUtils.findInCache(recipe.getThumbnail(), imageLoader.getDiscCache());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Builds one labeled intent per handler, keeping the handler's own label and icon.
            for (int i = 0; i < resInfo.size(); i++) {

                ResolveInfo ri = (ResolveInfo) resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                // Activities whose package name contains garrivia, translate or nfc are left out of
                // the share list.
                if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc")) {

                } else {
                    // Each intent targets one component explicitly, so the chooser entry opens
                    // that exact activity.
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);

                    // Per-package content: the first group of package fragments and the default
                    // case get plain text, and the mail fragments get the text, the subject and
                    // the message/rfc822 type.
                    if (packageName.contains("facebook") || packageName.contains("twitter")
                            ) {

                        intent.setType("text/plain");

                        intent.putExtra("android.intent.extra.TEXT", text);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {


                        // Mail handlers keep ACTION_SEND but with an email type and a subject.
                        intent.setAction(Intent.ACTION_SEND);

                        intent.putExtra("android.intent.extra.TEXT", text);

                        intent.putExtra("android.intent.extra.SUBJECT", emailSubj);

                        intent.setType("message/rfc822");

                    } else {

                        try {
                            intent.setType("text/plain");
                        } catch (Exception e) {

                            intent.setType("text/plain");

                            e.printStackTrace();
                        }

                        intent.putExtra("android.intent.extra.TEXT", text);

                    }

                    // Ordering: a package containing "bluetooth" goes to index 0, listed messaging
                    // packages go to index 1 once the list is not empty, and everything else is
                    // added at the end. Example: with [A], a messaging handler M gives [A, M], and
                    // a later Bluetooth handler B gives [B, A, M].
                    if (packageName.contains("bluetooth")) {

                        labeledIntents.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

                    } else if ((labeledIntents.size() > 0
                            && (packageName.contains("messaging")
                            || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca")
                            || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") ||
                            packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))
                    )) {
                        // The size check keeps add(1, ...) from running on an empty list, where
                        // index 1 would be out of range.
                        labeledIntents.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

                    } else {


                        labeledIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

                    }
                }

            }

            // convert intentList to array
            Intent chooser = Intent.createChooser((Intent) labeledIntents.get(0),
                    res.getString(R.string.share_Recipe));

            // The first entry is the chooser's target and is removed so it is not offered twice.
            // The rest become initial intents. With no handlers at all, get(0) throws and the
            // catch shows nothing.
            labeledIntents.remove(0);

            // The list holds only LabeledIntent objects, so the array copy is valid.
            LabeledIntent[] extraIntents = (LabeledIntent[]) labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]);

            // EXTRA_INITIAL_INTENTS puts these entries into the chooser next to the target.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

            context.startActivity(chooser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a titleless dialog that can be cancelled and lists every ingredient. Tapping one opens
     * the converter page for it.
     */
    public void showConverterDialog() {

        try {
            Dialog converterChooser = new Dialog(context);
            try {
                // The no-title feature is requested before the content is set.
                converterChooser.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            converterChooser.setCancelable(true);
            // The chooser layout supplies the list view filled below.
            converterChooser.setContentView(R.layout.converter_chooser_list);
            try {
                TextView header = converterChooser.findViewById(R.id.catHeading);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The list is found inside the dialog's own layout.
            ListView categoryList = (ListView) converterChooser.findViewById(R.id.listView_ingredients);
            // The adapter gets the ingredient list, its size as the row count and the dialog, so a
            // row tap can close it. The resource argument 1 is not used for rows, which getView
            // inflates itself.
            categoryList.setAdapter(new IngredientListAdapter(context, 1, recipe.getIngredients(), recipe.getIngredients().size(), converterChooser));

            converterChooser.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Ingredient list for the converter dialog. Every row is a freshly inflated
     * converter_text_layout whose tap closes the dialog and opens the converter page for that
     * ingredient.
     */
    public class IngredientListAdapter extends ArrayAdapter<String> {

        /**
         * Shares the recipe's ingredient list.
         */
        ArrayList<String> ingredients;
        /**
         * The row count is fixed at construction, so the list must hold at least this many
         * entries.
         */
        final int itemCount;
        Dialog dialog;

        /**
         * The dialog is kept so a row tap can close it before navigating.
         */
        public IngredientListAdapter(Context context, int resource, ArrayList<String> objects, int count, Dialog dialog) {
            super(context, resource, objects);
            this.itemCount = count;
            this.ingredients = objects;
            this.dialog = dialog;

        }

        /**
         * Returns the stored count rather than the list's current size.
         */
        @Override
        public int getCount() {
            return itemCount;
        }

        /**
         * Every call inflates a new row and ignores convertView, so rows are not recycled.
         */
        @NonNull
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // The inflater is fetched from the outer context each time.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = new View(context);
            v = inflater.inflate(R.layout.converter_text_layout, null);

            try {

                // The ingredient is read by the row's position, and the listener below captures
                // it.
                final String ingredient = ingredients.get(position);

                TextView ingredientLabel = v.findViewById(R.id.ingretextPOP);

                try {
                    // The plus icon from the shared row layout is hidden, because these rows only
                    // pick an ingredient.
                    v.findViewById(R.id.imagePlus).setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ingredientLabel.setText(ingredient);

                // Even rows get a light grey background, and odd rows keep the layout's.
                if (position % 2 == 0) {
                    v.setBackgroundColor(Color.parseColor("#f7f7f7"));
                }

                // A tap closes the dialog, then opens the converter page with the ingredient
                // URL-encoded in UTF-8 as ing, plus the shortcode and the shared query.
                // converterOpened is set only after navigation succeeds.
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        try {
                            // Closing first keeps the dialog from staying over the new screen.
                            dialog.cancel();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        NavController navController;

                        try {
                            // allowRefresh picks the NavController route. Both routes build the
                            // same address and title.
                            if (BaseValues.allowRefresh) {
                                Bundle b = new Bundle();
                                // The base address already carries query parameters, so the extra
                                // values are joined with "&".
                                b.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ingredient,"UTF-8") + "&code=" + RecipeAdapter.this.recipe.getShortcode() + RecipeAdapter.this.apiClient.buildQueryString());

                                b.putString("title", context.getString(R.string.convert));

                                navController = ((MainActivity) context).navController;

                                NavOptions.Builder builder = new NavOptions.Builder();
                                builder.setEnterAnim(android.R.anim.fade_in);
                                builder.setExitAnim(android.R.anim.fade_out);

                                navController.navigate(R.id.webViewFragmentDestination, b, builder.build());

                            } else {
                                Fragment fragment = null;

                                Class fragmentClass = null;
                                fragmentClass = WebViewFragment.class;

                                // WebViewFragment is created by reflection through its no-argument
                                // constructor.
                                fragment = (Fragment) fragmentClass.newInstance();

                                Bundle b = new Bundle();
                                b.putString("url", new String(Base64.decode("aHR0cHM6Ly9jb29rYm9vay5haS9hc3Npc3RhbnQvY29udmVydGVyLnBocD9oaWRldG9vbGJhcj10cnVlJmJhY2tzdGFjaz10cnVlJmVuYWJsZWFwcGNhY2hlPXRydWU=", Base64.DEFAULT)) + "&ing=" + URLEncoder.encode(ingredient,"UTF-8") + "&code=" + RecipeAdapter.this.recipe.getShortcode() + RecipeAdapter.this.apiClient.buildQueryString());

                                b.putString("title", context.getString(R.string.convert));

                                fragment.setArguments(b);

                                FragmentTransaction ft = fragmentManager.beginTransaction();
                                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                                ft.replace(R.id.frame_container, fragment, "Convert");
                                ft.addToBackStack("Convert");
                                ft.commit();
                                Log.e("fragmenttransaction", "fragmenttransaction");
                            }


                            // Set only after a successful navigation, because a throw above skips
                            // it.
                            converterOpened = true;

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
     * Rescales the recipe to a new serving count through a server call. It then updates the local
     * recipe store and, if the shopping list already holds the recipe, replaces its list entries
     * with the checked ingredients in their rescaled form.
     */
    public class ServingsTask extends AsyncTask<Void, Void, Void> {

        /**
         * The picked serving count, sent as the adjust parameter.
         */
        int servingAdjust;
        /**
         * Set by the response handler and read in onPostExecute to pick the success or failure
         * path.
         */
        boolean success = false;

        public ServingsTask(int adjustment) {
            servingAdjust = adjustment;
        }

        /**
         * Runs off the main thread and blocks on the request.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {

                // The synchronous client runs the handler before get returns, so success is
                // settled when doInBackground ends and onPostExecute reads it.
                RecipeAdapter.this.apiClient.getSyncClient().get(new String(Base64.decode("aHR0cDovLzUyLjkxLjI0My4xOTQvUklBL2ZyYW1lcy9yZWNpcGUtc2NhbGVyLnBocD9hamF4JnNjYWxlT25seQ==", Base64.DEFAULT)) + "&adjust=" + servingAdjust + "&code=" + recipe.getShortcode() + RecipeAdapter.this.apiClient.buildQueryString(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {

                            // The whole body is parsed as a JSON object.
                            String text = new String(responseBody);
                            JSONObject jsonObject = new JSONObject(text);

                            // A response without an "ingredients" key throws here, and success
                            // stays false.
                            String ingredients = jsonObject.getString("ingredients");
                            // trySetServings gets the ingredients string and the new count, and
                            // its result becomes the task's success.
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
         * Runs on the main thread before the request and shows a calculating snackbar.
         */
        @Override
        protected void onPreExecute() {
            try {
                ((MainActivity) context).showSnackbar(RecipeAdapter.this.context.getString(R.string.calculating), false, null, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread with the result of the request.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {

                // The message grows to mention the shopping list when the list is updated too.
                String snackMsg = context.getString(R.string.serves_changed);

                try {

                    // A failed rescale only shows an error snackbar and leaves both stores as they
                    // were.
                    if (success) {

                        // The list is checked again here, so the decision uses its state now and
                        // not the constructor's.
                        favouritesDb.open();
                        // check whether this recipe's ingredients are already in the shopping list
                        allLoaded = favouritesDb.hasRecipe(recipe.getRecipeName());
                        favouritesDb.close();

                        try {

                            // The recipe store gets the new ingredient JSON and serving count for
                            // this shortcode. A failure here does not stop the shopping list
                            // update.
                            apiClient.recipeDatabase.open();
                            apiClient.recipeDatabase.updateRecipeIngredients(recipe.getIngredientsJson(), recipe.getServingCount(), recipe.getShortcode());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The shopping list is rewritten only when it already held this recipe.
                        if (allLoaded) {
                            try {
                                snackMsg += " , " + context.getString(R.string.shoplist_updated);
                                // also delete the recipe from existing grocery list and insert the new one
                                favouritesDb.open();


                                try {
                                    // Old entries for this recipe are deleted first, then each
                                    // ingredient whose flag is true at the same index is added
                                    // with apostrophes removed. Example: flags [true, false, true]
                                    // add back the first and third rescaled lines.
                                    favouritesDb.deleteByRecipe(recipe.getRecipeName());

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The size is read once, so the loop walks the rescaled list as it
                                // stands after trySetServings.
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
                                // Rebinds so the ingredient rows show the rescaled text.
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

                // Every row is rebound at the end, success or not.
                notifyDataSetChanged();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the recipe PDF off the main thread and saves it under the recipe name. onPostExecute
     * then prints it or offers to open it, depending on mode.
     */
    public class PdfTask extends AsyncTask<Void, Void, Void> {

        /**
         * The document built in doInBackground. saveDocument closes it after writing.
         */
        PdfDocument document;
        /**
         * True only when saveDocument wrote the file. It gates everything in onPostExecute.
         */
        boolean saved = false;
        /**
         * "print" or "save" picks the follow-up action, and "save1" picks whether the thumbnail is
         * embedded.
         */
        String mode;

        public PdfTask(String mode) {
            this.mode = mode;
        }

        /**
         * Builds and saves on a background thread. Nothing here touches views.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Bitmap bitmap;
                // Only the mode "save1" embeds the memory-cached thumbnail. Every other mode
                // passes null, which starts the text at 80 instead of 400.
                if (mode.equals("save1")) {
                    try {
                        bitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(recipe.getThumbnail(),
                                ImageLoader.getInstance().getMemoryCache()).get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bitmap = null;
                    }
                } else {
                    bitmap = null;
                }

                // createRecipePdf returns null below API 23. Then nothing is saved and
                // onPostExecute does nothing.
                if ((document = createRecipePdf(recipe.getRecipeName(), recipe.getServing(), recipe.getServingCount(),
                        "http://recipesite.example/recipe/" + recipe.getShortcode(), bitmap, recipe.getIngredients(),
                        recipe.getSteps(), context)) != null) {
                    // The recipe name is also the file name that printPdf and openPdfFile later
                    // read.
                    saved = saveDocument(recipe.getRecipeName(), document);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread after the save.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                // Nothing happens unless the save succeeded.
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
     * Horizontal carousel of related recipes. It starts at lastIndex when enough entries remain
     * and opens a tapped recipe as a new screen or as a deep link.
     */
    public class RelatedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The number of cards shown, fixed in the constructor.
         */
        int count = 0;
        private final ArrayList<Recipe> items;
        /**
         * True while the carousel starts at lastIndex. False when it falls back to the whole list
         * from the start.
         */
        boolean hasMore = true;

        /**
         * Takes the related list as is and decides the window shown.
         */
        public RelatedAdapter(ArrayList<Recipe> relatedList) {
            this.items = relatedList;

            // The entries from lastIndex onwards are shown when at least four remain. Example: 10
            // recipes with lastIndex 3 show 7 cards, entries 3 to 9, while 5 recipes with
            // lastIndex 3 leave 2, so all 5 are shown from the start.
            count = relatedList.size() - lastIndex;

            if (count < 4) {
                // show all remaining cards
                count = relatedList.size();
                hasMore = false;
            }

        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * The count is fixed when the adapter is built, so later changes to the list do not change
         * how many cards appear.
         */
        @Override
        public int getItemCount() {
            try {
                return count;
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        }

        /**
         * Every card uses new_grid_card_related. Null is returned if inflation fails.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            RecyclerView.ViewHolder vh = null;
            try {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.new_grid_card_related, parent, false);
                vh = new RelatedViewHolder(v);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return vh;
        }

        /**
         * Fills one card from the recipe at the adjusted index and wires its tap.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            // The card position is shifted by lastIndex while hasMore is true and used as it is
            // otherwise.
            int adjustedPosition = position + lastIndex;
            try {
                if (!hasMore) adjustedPosition = position;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {

                RelatedViewHolder recipeHolder = (RelatedViewHolder) holder;
                recipeHolder.gridCard.setVisibility(View.VISIBLE);

                try {

                    // Each field is set in its own try, so one bad value leaves the others in
                    // place.
                    imageLoader.displayImage(items.get(adjustedPosition).getThumbnail(), recipeHolder.thumbView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    recipeHolder.dishNameView.setText(items.get(adjustedPosition).getRecipeName());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    recipeHolder.timeView.setText(items.get(adjustedPosition).getServing());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The rating bar is made visible only after a rating was set.
                try {
                    recipeHolder.ratingBar.setRating(items.get(adjustedPosition).getRating());
                    recipeHolder.ratingBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Captured for the listener, so the tap opens the same recipe the card shows.
                final int itemPos = adjustedPosition;

                // The tap reads the recipe again from the list at click time.
                recipeHolder.gridCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        try {
                            // A shortcode containing a fixed host fragment is opened as a deep
                            // link with the recipe name as title. Any other recipe is opened as a
                            // new recipe screen.
                            if (items.get(itemPos).getShortcode().contains("recipesite.example")) {

                                ((MainActivity) RecipeAdapter.this.context).openDeepLink(items.get(itemPos).getShortcode(), items.get(itemPos).getRecipeName(), false);

                            } else

                            try {
                                // allowRefresh picks NavController navigation, and the fragment
                                // route is used otherwise.
                                if (BaseValues.allowRefresh) {
                                    Bundle b = new Bundle();
                                    // The recipe is taken from relatedRecipes, the same list this
                                    // adapter shows.
                                    Recipe recipe = relatedRecipes.get(itemPos);

                                    // The current screen's recipeJson is parsed into the related
                                    // recipe before it is passed on, and a failure leaves it as
                                    // listed.
                                    try {
                                        recipe.parseDetails(recipeFragment.recipeJson.toString());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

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

                                    // RecipeFragment is created by reflection through its
                                    // no-argument constructor.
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
                                    // The back stack entry is named after the opened recipe.
                                    ft.addToBackStack(recipe.getRecipeName());

                                    try {
                                            BaseValues.trackEvent("Recipe interactions", "Related recipe loaded", "Language- " + BaseValues.language + " country- " + BaseValues.simCountry, false);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // On this route, MainActivity.selectedIndex moves to just past
                                    // the opened card, so the next screen's carousel starts after
                                    // it. The NavController route leaves it unchanged.
                                    try {
                                        ((MainActivity) context).selectedIndex = itemPos + 1;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // Committed last, after the analytics event and the index
                                    // update.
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

        /**
         * Looks up the name, time, rating, thumbnail and card views from new_grid_card_related.
         */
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


    // Loads the recipe attributes and refreshes their row
    public class DownloadAttributes extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        /**
         * The request blocks this background thread until the handler has run.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The base address is Base64-decoded. The recipe code and the shared query
                // parameters are appended after it.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + "?page=" + recipe.getShortcode() + "&type=attr" +
                        apiClient.buildQueryString();
                // The sync client runs the handler before get returns, so the attributes are set
                // before onPostExecute refreshes the row.
                apiClient.getSyncClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // The response's "attr" object is stored on the recipe as a JSON
                            // string. A bad body or a missing key is ignored and leaves the
                            // earlier JSON.
                            JSONObject obj = new JSONObject(new String(responseBody));
                            recipe.setJson(obj.getJSONObject("attr").toString());
                        } catch (Exception ignored) {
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
         * Runs on the main thread after doInBackground returns, once the HTTP handler has run.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Refreshes the info row only while finished is false.
            try {
                // The info row reads the JSON again when it binds, so this refresh is what shows
                // the downloaded fields.
                if (!finished) {

                    notifyItemChanged(attrPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Loads the recipe comments and refreshes their row
    public class DownloadComments extends AsyncTask<Void, Void, Void> {

        /**
         * Filled in doInBackground and handed to categoryGroup on the main thread, so the bind
         * code never sees a half-filled list.
         */
        OwnerEntryList loaded;

        @Override
        protected void onPreExecute() {
        }

        /**
         * Blocks this background thread on the comments request.
         */
        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Each run fills a new, empty list, which replaces the comment list in
                // onPostExecute. A failed or empty response therefore leaves an empty list, not
                // the previous comments.
                loaded = new OwnerEntryList();
                String url = "https://recipes-api.example/app/comments.php?type=json&code=" + recipe.getShortcode() +
                        apiClient.buildQueryString();
                // The synchronous client runs the handler before get returns, so loaded is
                // complete when onPostExecute runs.
                apiClient.getSyncClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A null body skips parsing, and loaded stays empty.
                        if (responseBody != null) {
                            try {
                                JSONObject jObject = new JSONObject(new String(responseBody));
                                // The count is read before the array, so a body without "count"
                                // stops parsing with an empty list. Each comment's name and value
                                // go in at its index in the array.
                                loaded.setCount(jObject.getString("count"));
                                JSONArray jArray = jObject.getJSONArray("comments");
                                // Comments keep the server's order, and the comments row shows the
                                // first three of them.
                                for (int N = 0; N < jArray.length(); N++) {
                                    JSONObject json = jArray.getJSONObject(N);
                                    loaded.insertEntry(json.getString("name"), json.getString("value"), N);
                                }
                            } catch (Exception ignored) {
                            }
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
         * Runs on the main thread once the request and its handler are done.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                // The list is replaced before the refresh, so the comments row binds the new
                // entries.
                categoryGroup = loaded;
                // The comments row is refreshed only while finished is false.
                if (!finished) {

                    notifyItemChanged(commentsPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws the recipe onto A4 pages of a PrintedPdfDocument: an optional square picture, the
     * name, the duration and serves lines, the ingredients, a directions heading and the steps,
     * with the recipe URL and launcher icon on the last page. It returns null below API 23.
     */
    private static PdfDocument createRecipePdf(String recipeName, String duration, String yields, String recipeUrl, Bitmap b, ArrayList<String> ingredients, ArrayList<String> directions, Context ctx) {
        // Null or "-" is replaced by a single space, so drawText always gets a string.
        if (yields == null || yields.equals("-")) {
            yields = " ";
        }
        if (duration == null || duration.equals("-")) {
            duration = " ";
        }
        // PrintedPdfDocument and this drawing path run only on API 23 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A4 in colour at 300 dpi with no minimum margins.
            PrintAttributes.MediaSize mediaSize = PrintAttributes.MediaSize.ISO_A4;
            PrintAttributes attrs = new PrintAttributes.Builder()
                    .setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                    .setMediaSize(mediaSize)
                    .setResolution(new PrintAttributes.Resolution("Acme", "print", 300, 300))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    .build();
            PrintedPdfDocument document = new PrintedPdfDocument(ctx, attrs);

            // Page size in points is mils divided by 1000 with integer division, times 72. For A4,
            // 8270 by 11690 mils gives 8 x 72 = 576 wide and 11 x 72 = 792 high.
            int height = attrs.getMediaSize().getHeightMils() / 1000 * 72;
            int width = attrs.getMediaSize().getWidthMils() / 1000 * 72;
            // Every page uses this same page info, so each new page has the same size.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(width, height, 1).create();

            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();

            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // The first text line is the recipe name.
            String message = recipeName;
            int top;
            // With a picture, the text starts at 400 below it. Without one, it starts at 80.
            if (b != null) {
                // Crop the picture to a centred square
                Bitmap img = null;
                if (b.getWidth() >= b.getHeight()) {
                    // Example: an 800 x 600 picture keeps the 600 x 600 square starting at x = 400
                    // - 300 = 100, and a 600 x 800 picture keeps the square starting at y = 100.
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
                // The rectangle is reset at once to (50, 20)-(500, 360), a 450 by 340 area, so the
                // square picture is drawn scaled into that shape.
                Rect myRect = new Rect(50, 0, 800, 400);
                myRect.set(50, 20, 500, 360);
                canvas.drawBitmap(img, null, myRect, paint);
                // Text starts 40 points below the picture's lower edge at 360.
                top = 400;
            } else {
                // Without a picture the name sits near the top of the page.
                top = 80;
            }
            // Header lines sit at fixed offsets below top: the name at top, the duration at +40,
            // the serves line at +70 and the ingredients heading at +110. Labels start at x = 50
            // and values at x = 120.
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
            // Ingredients, the directions heading and the steps go into one list, so a single loop
            // can split them across pages.
            ArrayList<String> print = new ArrayList<>();
            print.addAll(ingredients);
            print.add("Directions for Preparation");
            print.addAll(directions);
            // heightX tracks the baseline of the last line drawn and starts at top + 120, just
            // under the ingredients heading.
            int heightX = top + 100 + 20;
            for (int i = 0; i < print.size(); i++) {
                try {
                    // Start a new page when the current one is full, or nearly full at the last line
                    boolean newPage = false;
                    // The directions heading never starts a new page. Any other line does when
                    // heightX is past 690, or past 635 for the final line. Example: at heightX
                    // 650, a middle line continues on the page, but the last line moves to a new
                    // page.
                    if (!print.get(i).equals("Directions for Preparation")) {
                        newPage = heightX > 690 || (heightX > 635 && print.size() == i + 1);
                    }
                    // A new page finishes the current one, starts another with the same info and
                    // resets heightX to 30.
                    if (newPage) {
                        heightX = 30;
                        document.finishPage(page);
                        page = document.startPage(pageInfo);
                        canvas = page.getCanvas();
                    }
                    // The text is compared with the heading string, so an ingredient or step with
                    // exactly that text is also drawn as a heading.
                    if (print.get(i).equals("Directions for Preparation")) {
                        paint.setTextSize(16);
                        // The heading adds 44 before it and 10 after it, setting it apart from the
                        // ingredients above.
                        heightX = heightX + 44;
                        canvas.drawText("Directions for Preparation", 50, heightX, paint);
                        heightX = heightX + 10;
                    } else {
                        // Lines over 70 characters are wrapped. Shorter lines are drawn whole.
                        int length = print.get(i).length();
                        if (length > 70) {
                            // Wrap long lines into chunks of 70 characters
                            int count = (print.get(i).length() + 69) / 70;
                            // Example: a 150-character line gives (150 + 69) / 70 = 3 chunks:
                            // characters 0-69 and 70-139, each ending in a hyphen, then 140-149.
                            // The first chunk moves down 28 and each later one 20.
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
                                    // Every chunk but the last gets a trailing hyphen to show the
                                    // line continues.
                                    if (m + 1 != count) {
                                        canvas.drawText(print.get(i).substring(startIndex, finalIndex) + "-", 50, heightX, paint);
                                    } else {
                                        canvas.drawText(print.get(i).substring(startIndex), 50, heightX, paint);
                                    }
                                    // The window moves 70 characters for the next chunk.
                                    startIndex = startIndex + 70;
                                    finalIndex = finalIndex + 70;
                                } catch (Exception e) {
                                    // A failing substring stops wrapping that line only. The loop
                                    // goes on with the next entry.
                                    break;
                                }
                            }
                        } else {
                            // Short lines move down 28 each.
                            heightX = heightX + 28;
                            paint.setTextSize(14);
                            canvas.drawText(print.get(i), 50, heightX, paint);
                        }
                    }
                } catch (Exception e) {

                }
            }

            // The URL and logo go onto the page that is current when the loop ends, at fixed
            // places near the bottom: the URL at (155, 770) and the icon in the 60-point square
            // starting at (260, 690).
            paint.setTextSize(14);
            canvas.drawText(recipeUrl, 155, 770, paint);
            try {
                // The launcher icon is decoded from resources and scaled into its rectangle. A
                // failure leaves the page without a logo.
                Bitmap logo = BitmapFactory.decodeResource(ctx.getResources(), R.mipmap.ic_launcher);
                Rect logorect = new Rect(260, 690, 320, 750);
                canvas.drawBitmap(logo, null, logorect, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The last page must be finished before the document is returned for writing.
            document.finishPage(page);
            return document;
        }
        // Below API 23 no document is made, and callers treat null as nothing to save.
        return null;
    }
}
