/*
 * Thin wrappers over Flurry analytics. getParams builds the map with the keys code, action, label
 * and event_id, which logEvent sends with an event name. Null values are stored as given.
 */
package com.valreren.app.utils;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class FlurryTools {
    public static void logEvent(String name, Map<String, String> params) {
        FlurryAgent.logEvent(name, params);
    }

    public static Map<String, String> getParams(String code, String action, String label, String eventId) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("action", action);
        params.put("label", label);
        params.put("event_id", eventId);
        return params;
    }
}
