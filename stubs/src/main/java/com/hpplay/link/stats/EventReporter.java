package com.hpplay.link.stats;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the casting SDK's statistics: counts events and, on upload, logs the counts and starts over.
 */
public class EventReporter {
    private static final Map<String, Integer> events = new LinkedHashMap<>();

    public static synchronized void onEvent(String name, Map params) {
        Integer n = events.get(name);
        events.put(name, n == null ? 1 : n + 1);
    }

    public static synchronized void uploadEvents(Context context) {
        Log.d("EventReporter", "events " + events);
        events.clear();
    }
}
