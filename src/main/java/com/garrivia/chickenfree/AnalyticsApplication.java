/*
 * Lazily builds one Google Analytics tracker from the global_tracker XML configuration on first
 * request. The synchronized getter stops concurrent first callers from each creating a tracker.
 */
package com.garrivia.chickenfree;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.garrivia.glutenfree.R;

public class AnalyticsApplication extends Application {

    private Tracker tracker;

    synchronized public Tracker getTracker() {
        if (tracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            tracker = analytics.newTracker(R.xml.global_tracker);
        }
        return tracker;
    }
}
