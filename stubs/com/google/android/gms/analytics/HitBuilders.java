// Stand-in for Google Analytics v4's HitBuilders: builds a hit's parameters.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class HitBuilder<T extends HitBuilder<T>> {
        final Map<String, String> map = new HashMap<>();
        @SuppressWarnings("unchecked")
        T set(String key, String value) { map.put(key, value); return (T) this; }
        public T setCustomDimension(int index, String dimension) { return set("&cd" + index, dimension); }
        public Map<String, String> build() { return new HashMap<>(map); }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {
        public ScreenViewBuilder() { set("&t", "screenview"); }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {
        public EventBuilder() { set("&t", "event"); }
        public EventBuilder setCategory(String category) { return set("&ec", category); }
        public EventBuilder setAction(String action) { return set("&ea", action); }
        public EventBuilder setLabel(String label) { return set("&el", label); }
    }
}
