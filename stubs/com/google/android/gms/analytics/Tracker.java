// Stand-in for Google Analytics v4's Tracker: records each hit, with the tracker's fields, in memory.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final Map<String, String> fields = new HashMap<>();
    /** The hits sent, oldest first. */
    public final List<Map<String, String>> hits = new ArrayList<>();

    Tracker() {}

    public void setAppName(String name) { fields.put("&an", name); }
    public void setScreenName(String name) { fields.put("&cd", name); }

    /**
     * Kept in hits; the library dispatches hits to Analytics.
     */
    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        hit.putAll(params);
        hits.add(hit);
    }
}
