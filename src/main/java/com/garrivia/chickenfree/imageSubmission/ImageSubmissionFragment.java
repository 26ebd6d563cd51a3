/*
 * Picks the web page for the photo uploads screen. With no imageurl argument it builds the address
 * from a base decoded from Base64, the helper's full query and type=imageuploads; otherwise
 * WebViewFragment builds it.
 */
package com.garrivia.chickenfree.imageSubmission;

import android.os.Bundle;
import android.util.Base64;

import com.garrivia.chickenfree.OtherFragments.WebViewFragment;
import com.garrivia.chickenfree.base.BaseValues;

/**
 * The user's photo uploads page: the imageurl argument, or else the uploads list of this install.
 */
public class ImageSubmissionFragment extends WebViewFragment {
    @Override
    protected String pageUrl(Bundle args, BaseValues helper) {
        if (args.getString("imageurl") == null)
            return new String(Base64.decode("aHR0cHM6Ly9jb29rYm9va2FwcC5pbi9SSUEvZ3JpZC5waHA=", Base64.DEFAULT)) + helper.buildFullQuery() + "&type=imageuploads";
        // A present imageurl is copied into the url key of the same args bundle before the
        // superclass builds the address.
        args.putString("url", args.getString("imageurl"));
        return super.pageUrl(args, helper);
    }
}
