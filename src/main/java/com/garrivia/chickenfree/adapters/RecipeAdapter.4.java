package com.garrivia.chickenfree.adapters;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavOptions;
import androidx.recyclerview.widget.RecyclerView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.garrivia.chickenfree.Activities.MainActivity;
import com.garrivia.chickenfree.MainFragments.GridFragment;
import com.garrivia.chickenfree.base.BaseValues;
import com.garrivia.chickenfree.base.ShoppingDao;
import com.garrivia.chickenfree.models.MealSection;
import com.garrivia.chickenfree.models.PlannerImage;
import com.garrivia.chickenfree.models.Recipe;
import com.garrivia.glutenfree.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class RecipeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public boolean isExpanded2 = false;

    final Recipe recipe;
    Context context;
    final ArrayList<Integer> ingredientPositions;
    final ArrayList<String> itemTypes;
    ArrayList<PlannerImage> categories;
    Boolean hasImage;
    private ImageLoader imageLoader;
    boolean ready;
    private final ShoppingDao favouritesDb;
    Boolean allFavourite, allLoaded;
    /**
     * Compiled once as a literal pattern and reused for every ingredient.
     */
    private static final Pattern apostrophePattern = Pattern.compile("'", Pattern.LITERAL);
    private int lastIndex;
    /**
     * Each entry records whether the ingredient at the same index has already been added to the
     * shopping list.
     */
    ArrayList<Boolean> ingredientChecked;
    private final FragmentManager fragmentManager;



    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CardView moreCard;
        public RelativeLayout categoryLayout,headerLayout2;
        public TextView heading;
        public RecyclerView categoryList;
        public LinearLayout cardsContainer;

        public CategoryViewHolder(View v) {
            super(v);
            heading = v.findViewById(R.id.catHeading);
            categoryLayout = v.findViewById(R.id.catRelLayout);
            headerLayout2 = v.findViewById(R.id.cat_rel2);
            cardsContainer=v.findViewById(R.id.lin_cards_container);
            moreCard=v.findViewById(R.id.moreCardView);
            categoryList = v.findViewById(R.id.catlist_recycleView);

        }
    }


    public static class ImagesHolder extends RecyclerView.ViewHolder {
        public LinearLayout imagesLayout;
        public HorizontalScrollView scrollView;
        public CardView cardView;
        public TextView textView,imagesTitle;


        public ImagesHolder(View v) {
            super(v);
            imagesLayout=v.findViewById(R.id.linear);
            cardView=v.findViewById(R.id.card_view);
            textView=v.findViewById(R.id.textView);
            imagesTitle=v.findViewById(R.id.imagesTitle);
            scrollView=v.findViewById(R.id.horizontal_scroll);
        }
    }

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
     * Adds every ingredient not yet marked as checked to the shopping store, then marks it.
     * Calling this again adds nothing for ingredients already checked.
     */
    public void refreshData() {
        try {
            favouritesDb.open();
            int i = 0;
            for (String ingredient : recipe.getIngredients()) {
                // ingredientChecked is indexed in step with recipe.getIngredients(). It needs at
                // least one entry per ingredient, or get(i) throws and the rest of the update is
                // skipped.
                if (!ingredientChecked.get(i)) {
                    // Every apostrophe is removed from the ingredient text before it is stored.
                    favouritesDb.addItem(apostrophePattern.matcher(ingredient).replaceAll(""), recipe.getRecipeName(), recipe.getShortcode());
                    ingredientChecked.set(i, true);
                }
                i++;
            }
            favouritesDb.close();
            // Set only once the whole ingredient list has been stored, so the list redraws with
            // everything checked.
            allFavourite = true;
            Log.e("notify", "notify data set changed");
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public class ExploreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final ArrayList<MealSection> items;

        public ExploreAdapter(ArrayList<MealSection> exploreSectionHashes) {
            items = exploreSectionHashes;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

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

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

            try {

                CategoryCardHolder categoryCardHolder = (CategoryCardHolder) viewHolder;
                categoryCardHolder.cardView.setVisibility(View.VISIBLE);

                try {
                    // Cards with no image address hide the image view instead of loading one.
                    if (items.get(position).getNotes() == null||items.get(position).getNotes().isEmpty()) {
                        categoryCardHolder.imageView.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(items.get(position).getNotes(), categoryCardHolder.imageView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    categoryCardHolder.countLabel.setText(items.get(position).getKey());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                categoryCardHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            // Titles containing the recipes.example address open as a deep link.
                            // The context must be a MainActivity for this cast and the navigation
                            // below.
                            if (items.get(position).getTitle().contains("recipes.example")) {
                                ((MainActivity) context).openDeepLink(items.get(position).getTitle(), items.get(position).getKey(), false);

                            } else {

                                // When allowRefresh is set, the navigation graph handles the move.
                                // Otherwise the grid fragment replaces frame_container by hand.
                                // Both routes pass the section as "category" with type "category".
                                if (BaseValues.allowRefresh) {


                                    Bundle bundle = new Bundle();

                                    bundle.putSerializable("category", items.get(position));

                                    bundle.putString("type", "category");

                                    ((MainActivity)  context).navController.navigate(R.id.gridFragmentDestination,bundle,
                                            new NavOptions.Builder().setEnterAnim(android.R.anim.fade_in)
                                                    .setExitAnim(android.R.anim.fade_out).build());

                                } else {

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
                                    try {
                                        // Tracking runs in its own try, so a failure there does
                                        // not stop the commit below.
                                        BaseValues.trackEvent("Recipe interactions", "Related category loaded", "Language- " + BaseValues.language + " country- " + BaseValues.simCountry, false);

                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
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

        @Override
        public int getItemCount() {

            try {
                // A null list makes this throw, and the count falls back to 0.
                return items.size();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

    }



    public void showSavePdfDialog() {

        // Below API 23 no dialog is shown. Choosing "No" only dismisses it.
        if (Build.VERSION.SDK_INT >= 23) {
            try {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Recipe Saved to Downloads.");
            builder
                    .setMessage("Do you want to open the file ?");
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

    public void openPdfFile() {
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                // The file is looked up by recipe name in the public Downloads folder. It has to
                // be the name the PDF was saved under.
                File pdfFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), recipe.getRecipeName() + ".pdf");
                // The authority must match the one declared for the FileProvider, or getUriForFile
                // throws and nothing opens.
                Uri path = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pdfFile);
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                pdfIntent.setDataAndType(path, "application/pdf");
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(pdfIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    // Read access is granted to every activity that can show the PDF, not just the
                    // one the user picks.
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, path, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // setFlags replaces every flag, including the read grant added above. The explicit
                // grantUriPermission calls are what let the viewer open the file.
                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                context.startActivity(pdfIntent);
            } catch (Exception e) {

            }
        }
    }

    public void shareRecipe() {

        try {
            Resources res = context.getResources();
            String link = "http://recipes.example/recipe/" + recipe.getShortcode();
            String text = recipe.getRecipeName() + "" + " " + "\n"
                    + context.getString(R.string.share_recipe_message) + " " + context.getString(R.string.app_name)
                    + " \n" + link + " \n #recipeshare";

            // English users get a different wording that puts the link last.
            if (BaseValues.language.equals("en")) {
                text = "Enjoy" + " '" + recipe.getRecipeName() + "' " + "from" + " " + context.getString(R.string.app_name) + ". " + " #recipeshare \n" + link;
            }

            String emailSubj = recipe.getRecipeName() + " " + context.getString(R.string.app_name) + " #recipeshare";

            Intent share1 = new Intent(Intent.ACTION_SEND);
            share1.setType("text/plain");

            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(share1, 0);

            List labeledIntents = new ArrayList();

            try {
                File file = DiskCacheUtils.findInCache(recipe.getThumbnail(), imageLoader.getDiscCache());
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (int i = 0; i < resInfo.size(); i++) {

                ResolveInfo ri = (ResolveInfo) resInfo.get(i);
                String packageName = ri.activityInfo.packageName;

                // Activities whose package name contains garrivia, translate or nfc are left out of
                // the share list.
                if (packageName.contains("garrivia") || packageName.contains("translate") || packageName.contains("nfc")) {

                } else {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);

                    if (packageName.contains("facebook") || packageName.contains("twitter")
                            ) {

                        intent.setType("text/plain");

                        intent.putExtra("android.intent.extra.TEXT", text);
                    } else if (packageName.contains("android.apps.inbox") || packageName.contains("android.gm")) {


                        // Gmail and Inbox get a subject line and the message/rfc822 type as well
                        // as the text.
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

                    if (packageName.contains("bluetooth")) {

                        // Bluetooth always goes to the front, so it becomes the chooser's main
                        // target once entry 0 is taken out below. For example, [A], then Bluetooth
                        // B, then WhatsApp W gives [B, W, A]. The chooser targets B and lists W
                        // and A as extras.
                        labeledIntents.add(0, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

                    } else if ((labeledIntents.size() > 0
                            && (packageName.contains("messaging")
                            || packageName.contains("whatsapp") || packageName.contains("android.talk") || packageName.contains("com.facebook.orca")
                            || packageName.contains("telegram.messenger") || packageName.contains("com.bsb.hike") ||
                            packageName.contains("viber.voip") || packageName.contains("com.tencent.mm") || packageName.contains("line.android") || packageName.contains(".android.talk"))
                    )) {
                        // Messaging apps go to index 1, right after the first entry. This happens
                        // only when the list is non-empty, because add(1, …) on an empty list
                        // would throw.
                        labeledIntents.add(1, new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

                    } else {


                        labeledIntents.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));

                    }
                }

            }

            // convert intentList to array
            Intent chooser = Intent.createChooser((Intent) labeledIntents.get(0),
                    res.getString(R.string.share_Recipe));

            // Entry 0 is already the chooser's base intent, so it is removed to keep it from
            // appearing twice. If no share target was found, get(0) above throws and the outer
            // catch ends the share silently.
            labeledIntents.remove(0);

            LabeledIntent[] extraIntents = (LabeledIntent[]) labeledIntents.toArray(new LabeledIntent[labeledIntents.size()]);

            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

            context.startActivity(chooser);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showConverterDialog() {

        try {
            Dialog converterChooser = new Dialog(context);
            try {
                // The no-title feature has to be requested before setContentView, or the request
                // fails.
                converterChooser.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            converterChooser.setCancelable(true);
            converterChooser.setContentView(R.layout.converter_chooser_list);
            try {
                TextView header = converterChooser.findViewById(R.id.catHeading);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ListView categoryList = (ListView) converterChooser.findViewById(R.id.listView_ingredients);
            // The list adapter receives the dialog itself and the ingredient count along with the
            // ingredients.
            categoryList.setAdapter(new IngredientListAdapter(context, 1, recipe.getIngredients(), recipe.getIngredients().size(), converterChooser));

            converterChooser.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
