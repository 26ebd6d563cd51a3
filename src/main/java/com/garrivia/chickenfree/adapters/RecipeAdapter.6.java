package com.garrivia.chickenfree.adapters;

import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.OwnerEntryList;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;
import java.util.ArrayList;

import cz.msebera.android.httpclient.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adapter for a single recipe's detail screen. Each row type has its own holder, and the two
 * download tasks refresh the attribute and comment rows in place.
 */
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final Recipe recipe;
    private final BaseValues apiClient;
    /**
     * Adapter positions of the attribute and comment rows. The download tasks refresh exactly
     * these positions, so they must be set before a task is executed.
     */
    int attrPosition;
    int commentsPosition;
    /**
     * When true, the download tasks finish without notifying the adapter.
     */
    boolean finished;
    private int lastIndex;
    private OwnerEntryList categoryGroup;
    ArrayList<String> collectionNames;
    Boolean allLoaded;

    // Loads the recipe attributes and refreshes their row
    public class DownloadAttributes extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // The base address is Base64-decoded with flags 0 (Base64.DEFAULT). The recipe
                // code and the shared query parameters are appended after it.
                String url = new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", 0)) + "?page=" + recipe.getCode() + "&type=attr" +
                        apiClient.getUrlParameters();
                // This call only queues the request and then returns. The handler below runs
                // later, so recipe attributes may still be unset when doInBackground returns.
                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            // A null body makes the String constructor throw. That exception, and
                            // any JSON error or a missing "attr" key, is swallowed here and leaves
                            // the attributes unchanged.
                            JSONObject obj = new JSONObject(new String(responseBody));
                            // The "attr" object is stored as its JSON text, not as a parsed
                            // object.
                            recipe.setAttributes(obj.getJSONObject("attr").toString());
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
         * Runs on the main thread after doInBackground returns, which is not tied to when the HTTP
         * handler fires.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                // Skipped once finished is set, so no row update reaches an adapter that is no
                // longer in use.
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

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {

                // Each run replaces the comment list with a new, empty one before the request is
                // sent. A failed or empty response therefore leaves an empty list, not the
                // previous comments.
                categoryGroup = new OwnerEntryList();
                String url = "https://recipes-api.example/app/comments.php?type=json&code=" + recipe.getCode() +
                        apiClient.getUrlParameters();
                apiClient.getHttpClient().get(url, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // A missing body leaves the new list empty.
                        if (responseBody != null) {
                            try {
                                JSONObject jObject = new JSONObject(new String(responseBody));
                                // The count is stored as the server's string and is not checked
                                // against the number of comments. For example, "12" can arrive
                                // alongside only three entries.
                                categoryGroup.setCount(jObject.getString("count"));
                                // If "comments" is missing, the count is already set but no
                                // comments are added. The exception is swallowed.
                                JSONArray jArray = jObject.getJSONArray("comments");
                                for (int N = 0; N < jArray.length(); N++) {
                                    JSONObject json = jArray.getJSONObject(N);
                                    // The array index N is passed along with each name and value.
                                    // A bad entry stops the loop, and the entries before it stay
                                    // added.
                                    categoryGroup.addComment(json.getString("name"), json.getString("value"), N);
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

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (!finished) {

                    // Refreshes only the comment row. The header row and the other rows are not
                    // notified.
                    notifyItemChanged(commentsPosition);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The id favourite_button_layout is cast to RelativeLayout here but to CardView in
     * CookingHolder. Each holder must be built from a layout where that id has the matching type,
     * or the cast throws ClassCastException.
     */
    public static class ActionsViewHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel;
        RelativeLayout servingsButton, followButton, converterButton, favouriteButton;
        ImageView recipeImage;

        public ActionsViewHolder(View itemView) {
            super(itemView);
            recipeCountLabel = (TextView) itemView.findViewById(R.id.recipe_count_label);
            converterButton = (RelativeLayout) itemView.findViewById(R.id.converter_button_layout);
            followButton = (RelativeLayout) itemView.findViewById(R.id.follow_button_layout);
            servingsButton = (RelativeLayout) itemView.findViewById(R.id.servings_button_layout);
            favouriteButton = (RelativeLayout) itemView.findViewById(R.id.favourite_button_layout);
            recipeImage = (ImageView) itemView.findViewById(R.id.recipe_img);
        }
    }

    /**
     * Shares recipe_count_label and favourite_button_layout ids with ActionsViewHolder. It expects
     * CardViews for both buttons.
     */
    public static class CookingHolder extends RecyclerView.ViewHolder {
        TextView recipeCountLabel, forkCountLabel;
        CardView favouriteCard, forkCard;

        public CookingHolder(View itemView) {
            super(itemView);
            recipeCountLabel = (TextView) itemView.findViewById(R.id.recipe_count_label);
            forkCountLabel = (TextView) itemView.findViewById(R.id.fork_count_label);
            favouriteCard = (CardView) itemView.findViewById(R.id.favourite_button_layout);
            forkCard = (CardView) itemView.findViewById(R.id.fork_button_layout);
        }
    }

    /**
     * Uses the same subtitledir id as DirectionsTitleHolder, so both holders can bind a layout
     * that has that TextView.
     */
    public static class RelatedTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public RelatedTitleViewHolder(View itemView) {
            super(itemView);
            subtitle = (TextView) itemView.findViewById(R.id.subtitledir);
        }
    }

    /**
     * Views here that have no matching id in the inflated layout are left null, so binding code
     * has to allow for that.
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
     * Looks up the same ingretextPOP1212 id as ReportViewHolder. The two holders differ only in
     * their container id.
     */
    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        LinearLayout directionsLayout;

        public DirectionsHolder(View itemView) {
            super(itemView);
            ingredientText = (TextView) itemView.findViewById(R.id.ingretextPOP1212);
            directionsLayout = (LinearLayout) itemView.findViewById(R.id.lindir);
        }

    }

    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionsTitleHolder(View itemView) {
            super(itemView);
            subtitle = (TextView) itemView.findViewById(R.id.subtitledir);
        }

    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView shareText;
        public RelativeLayout shareView;

        public ShareViewHolder(View itemView) {
            super(itemView);
            shareText = (TextView) itemView.findViewById(R.id.sharerecipe_1);
            shareView = (RelativeLayout) itemView.findViewById(R.id.shareView);
        }

    }

    public static class ImagesHolder extends RecyclerView.ViewHolder {
        public TextView imagesTitle;
        public TextView textView;
        public HorizontalScrollView scrollView;
        public LinearLayout imagesLayout;
        public CardView cardView;

        public ImagesHolder(View itemView) {
            super(itemView);
            imagesLayout = (LinearLayout) itemView.findViewById(R.id.linear);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            textView = (TextView) itemView.findViewById(R.id.textView);
            imagesTitle = (TextView) itemView.findViewById(R.id.imagesTitle);
            scrollView = (HorizontalScrollView) itemView.findViewById(R.id.horizontal_scroll);
        }
    }

    public static class CommentsHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView commentsTitle, writeNew, infoDesc;
        View customView;
        LinearLayout commentsLayout;

        public CommentsHeaderViewHolder(View itemView) {
            super(itemView);
            commentsTitle = (TextView) itemView.findViewById(R.id.commentsTitle);
            writeNew = (TextView) itemView.findViewById(R.id.commentsWriteNew);
            infoDesc = (TextView) itemView.findViewById(R.id.infoTitleDesc);
            commentsLayout = (LinearLayout) itemView.findViewById(R.id.comment_rel);
            customView = (View) itemView.findViewById(R.id.cus_view_dir);
        }

    }

    /**
     * Holds three fixed comment slots, each with a user label, a comment text and its own layout.
     * The holder itself shows no more than three comments.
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

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;

        ReportViewHolder(View itemView) {
            super(itemView);
            ingredientText = (TextView) itemView.findViewById(R.id.ingretextPOP1212);
            reportLayout = (LinearLayout) itemView.findViewById(R.id.report_rel);
        }
    }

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

    public static class IngredientsTitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public IngredientsTitleHolder(View itemView) {
            super(itemView);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        }

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public RecyclerView categoryList;
        public RelativeLayout categoryLayout, headerLayout2;
        public CardView moreCard;
        public LinearLayout cardsContainer;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.catHeading);
            categoryLayout = (RelativeLayout) itemView.findViewById(R.id.catRelLayout);
            headerLayout2 = (RelativeLayout) itemView.findViewById(R.id.cat_rel2);
            cardsContainer = (LinearLayout) itemView.findViewById(R.id.lin_cards_container);
            moreCard = (CardView) itemView.findViewById(R.id.moreCardView);
            categoryList = (RecyclerView) itemView.findViewById(R.id.catlist_recycleView);
        }

    }

    public static class FavouriteViewHolder extends RecyclerView.ViewHolder {
        public TextView mainTitle;
        public ImageView favImage;
        public TextView timeText;

        public FavouriteViewHolder(View itemView) {
            super(itemView);
            mainTitle = (TextView) itemView.findViewById(R.id.maintitle);
            favImage = (ImageView) itemView.findViewById(R.id.imagefav1sd);
            timeText = (TextView) itemView.findViewById(R.id.timetext);
        }

    }

    /**
     * The four button views are kept as plain View, so any view type in the layout works for them.
     * Only the text, image and rating views need their specific types.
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

}
