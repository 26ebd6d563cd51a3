/*
 * Shows the privacy policy by overriding pageUrl with a fixed page plus buildFullQuery; the
 * arguments play no part in the url.
 */
package com.garrivia.chickenfree.OtherFragments;

import android.os.Bundle;

import com.garrivia.chickenfree.base.BaseValues;

/**
 * The privacy policy page that PrivacyAndTerms shows, inside MainActivity.
 */
public class privacyPolicy extends WebViewFragment {
    @Override
    protected String pageUrl(Bundle args, BaseValues helper) {
        return "https://recipes.example/privacy.php" + helper.buildFullQuery();
    }
}
