package com.garrivia.chickenfree.adapters;


import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

// Adapter for the recipe detail page: each row of itemTypes gets its own view type.
public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    final Recipe recipe;
    Context context;
    UnifiedNativeAd nativeAd;
    final ArrayList<String> itemTypes;
    final FloatingActionButton fab;
    ArrayList<String> collectionNames;
    /**
     * Boxed so that it stays null until the ad row's holder is created.
     */
    private Integer adPosition;
    /**
     * These stay 0 until the "comments" and "info" rows are created.
     */
    int commentsPosition, attrPosition;


    public static class IngredientsTitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public IngredientsTitleHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
        }
    }

    public static class DirectionsTitleHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public DirectionsTitleHolder(View v) {
            super(v);
            subtitle = (TextView) v.findViewById(R.id.subtitledir);
        }
    }

    public static class DirectionsHolder extends RecyclerView.ViewHolder {
        public TextView ingredientText;
        LinearLayout directionsLayout;

        public DirectionsHolder(View v) {
            super(v);
            // The same view id is looked up in ReportViewHolder.
            ingredientText = (TextView) v.findViewById(R.id.ingretextPOP1212);
            directionsLayout = (LinearLayout) v.findViewById(R.id.lindir);
        }
    }

    public static class ShareViewHolder extends RecyclerView.ViewHolder {
        public TextView shareText;
        public RelativeLayout shareView;

        public ShareViewHolder(View v) {
            super(v);
            shareText = (TextView) v.findViewById(R.id.sharerecipe_1);
            shareView = (RelativeLayout) v.findViewById(R.id.shareView);
        }
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        TextView ingredientText;
        LinearLayout reportLayout;

        ReportViewHolder(View v) {
            super(v);
            ingredientText = (TextView) v.findViewById(R.id.ingretextPOP1212);
            reportLayout = (LinearLayout) v.findViewById(R.id.report_rel);
        }
    }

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

    public static class NativeAdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adLayout;
        public ImageView adImage;

        public NativeAdViewHolder(View itemView) {
            super(itemView);

            adLayout = (RelativeLayout) itemView.findViewById(R.id.relTapNativeAd);
            adImage = (ImageView) itemView.findViewById(R.id.nativeAdImg);
        }
    }

    public static class RelatedTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView subtitle;

        public RelatedTitleViewHolder(View v) {
            super(v);
            // It uses the same view id as DirectionsTitleHolder, under the related_title layout.
            subtitle = (TextView) v.findViewById(R.id.subtitledir);
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView heading;
        public RelativeLayout categoryLayout, headerLayout2;
        public CardView moreCard;
        public LinearLayout cardsContainer;
        public RecyclerView categoryList;

        public CategoryViewHolder(View v) {
            super(v);
            heading = (TextView) v.findViewById(R.id.catHeading);
            categoryLayout = (RelativeLayout) v.findViewById(R.id.catRelLayout);
            headerLayout2 = (RelativeLayout) v.findViewById(R.id.cat_rel2);
            cardsContainer = (LinearLayout) v.findViewById(R.id.lin_cards_container);
            moreCard = (CardView) v.findViewById(R.id.moreCardView);
            categoryList = (RecyclerView) v.findViewById(R.id.catlist_recycleView);
        }
    }

    // Posts the recipe as a notification for a paired watch, one page per direction step.
    private void sendWatchNotification() {
        try {
            String imageUrl = recipe.getImageUrl();
            ArrayList steps = recipe.getSteps();
            // The main notification and every page use the same "Others" channel id.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "Others");
            builder.e(2131230959);
            builder.b(recipe.getRecipeName());
            builder.a((CharSequence) "Swipe to read directions on watch");
            try {
                // get(0) throws when the image isn't in the memory cache. The catch then lets the
                // notification go out without a large icon.
                builder.setLargeIcon((Bitmap) MemoryCacheUtils.findCachedBitmapsForImageUri(imageUrl,
                        ImageLoader.getInstance().getMemoryCache()).get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ArrayList<Notification> pages = new ArrayList<>();
            for (int i = 0; i < steps.size(); i++) {
                NotificationCompat.c_2 stepStyle = new NotificationCompat.c_2();
                // Pages are numbered from 1, so three steps read "Step 1 of 3" to "Step 3 of 3".
                stepStyle.b("Step " + (i + 1) + " of " + steps.size());
                // Each step must be a CharSequence. Any other element type throws here, the outer
                // catch swallows it, and no notification is posted.
                stepStyle.a((CharSequence) steps.get(i));
                NotificationCompat.Builder pageBuilder = new NotificationCompat.Builder(context, "Others");
                pageBuilder.setStyle(stepStyle);
                pages.add(pageBuilder.build());
            }
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // The activity is started from a PendingIntent rather than an activity, so it needs a
            // new task.
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "#cookbook https://share.example/app #thecookbk");
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent sharePendingIntent = PendingIntent.getActivity(context, 0, shareIntent,
                    PendingIntent.FLAG_ONE_SHOT);
            NotificationCompat.Builder shareBuilder = new NotificationCompat.Builder(context, "Others");
            shareBuilder.addAction(2131231082, "share", sharePendingIntent);
            // The share page is always added last, after every step page.
            pages.add(shareBuilder.build());
            NotificationCompat.WearableExtender extender = new NotificationCompat.WearableExtender();
            extender.addPages(pages);
            builder.extend(extender);
            Notification notification = builder.build();
            // The fixed id 1 replaces any earlier notification posted by this method instead of
            // stacking a new one.
            NotificationManagerCompat.from(context).notify(1, notification);
            Snackbar.make(fab, context.getString(R.string.available_on_watch), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so onCreateViewHolder receives a position rather
        // than a shared type and rows are never recycled into one another. The switch below relies
        // on this to index itemTypes and to record where the ad, info and comments rows sit.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder vh;
        // type is a position index here, so itemTypes.get(type) picks the row kind. Entries not
        // listed below produce no holder.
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
                // Stores the position of the info row, which uses the comments header holder.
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
                    // Kept so that setNativeAd can refresh only this row once the ad arrives.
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
            // "explore" uses the same layout and holder as "related".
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
                // Stores the comments row position when its holder is created.
                commentsPosition = type;
            }
            break;
            default:
                return null;
        }
        return vh;
    }

    @TargetApi(19)
    public void printPdf(final Context c, final String from) {
        try {
            // Printing only runs on API 23 and above. On lower versions the call does nothing.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PrintManager printManager = (PrintManager) c
                        .getSystemService(Context.PRINT_SERVICE);

                // The job name is the app name followed by from.
                String jobName = c.getString(com.valvonex.sdk.R.string.app_name) + " " + from;

                printManager.print(jobName, new PrintDocumentAdapter() {
                    @Override
                    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                         CancellationSignal cancellationSignal, LayoutResultCallback callback,
                                         Bundle metadata) {
                        // A cancelled layout must be reported through onLayoutCancelled rather
                        // than finished.
                        if (cancellationSignal.isCanceled()) {
                            callback.onLayoutCancelled();
                            return;
                        }

                        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder("Name of file")
                                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();

                        // true tells the print framework that the content changed, so it asks for
                        // a new write.
                        callback.onLayoutFinished(pdi, true);
                    }

                    @Override
                    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
                        InputStream input = null;
                        OutputStream output = null;

                        try {
                            // This reads the same Downloads/<from>.pdf path that saveDocument
                            // writes. Printing therefore only has content after a save with the
                            // same from.
                            File yourFile = new File(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_DOWNLOADS), from + ".pdf");

                            input = new FileInputStream(yourFile);
                            output = new FileOutputStream(destination.getFileDescriptor());

                            byte[] buf = new byte[1024];
                            int bytesRead;

                            // read returns -1 at end of file, which ends the copy. A 2500-byte
                            // file is written in chunks of 1024, 1024 and 452 bytes.
                            while ((bytesRead = input.read(buf)) > 0) {
                                output.write(buf, 0, bytesRead);
                            }

                            // The whole saved file is reported as written, whatever range was
                            // requested.
                            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                        } catch (FileNotFoundException ee) {
                            // The saved PDF is missing; nothing is printed.
                        } catch (Exception e) {
                            // Copy failed; nothing is printed.
                        } finally {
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

    void animateClick(View v) {
        try {
            final View view = v;
            // Fades the view to 25% opacity over 200 ms. The view's click listener only fires once
            // the fade ends.
            AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.25F);
            buttonClick.setDuration(200);
            buttonClick.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                    try {
                        // callOnClick runs the view's own OnClickListener, so the click action
                        // happens after the animation rather than at the touch.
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
     * If no "nativeAdmobAd" row has been created yet, adPosition is still null. Unboxing it
     * throws, the catch swallows that, and the ad is kept but no row is refreshed.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        try {
            this.nativeAd = nativeAd;
            notifyItemChanged(adPosition);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tracking runs in its own try, so a tracking failure never blocks PDF creation.
     */
    public void generatePdf(String from) {
        try {
            BaseValues.trackEvent("Improvements", from + " pdf generated", recipe.getRecipeName(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The API 23 gate matches the one in saveDocument and printPdf.
            if (Build.VERSION.SDK_INT >= 23) {
                Snackbar.make(fab, context.getString(R.string.pleasewait), Snackbar.LENGTH_SHORT).show();
                // The wait message is shown before the task starts.
                new PdfSaveTask(from).execute();
            } else {
                Snackbar.make(fab, context.getString(R.string.featurenotavailable), Snackbar.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The file is written to the public Downloads folder as <from>.pdf. Any existing file with
     * that name is overwritten.
     */
    public boolean saveDocument(String from, PdfDocument myPdfDocument) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                Log.d("RecipeRecyclerAdapter", "saving to disc");
                File file = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS),
                        from + ".pdf");
                FileOutputStream fos = new FileOutputStream(file);
                myPdfDocument.writeTo(fos);
                // The document is closed once written, so it cannot be written again.
                myPdfDocument.close();
                // Returns true only when the write and the close both succeed. Below API 23, or on
                // any exception, it returns false.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

}
