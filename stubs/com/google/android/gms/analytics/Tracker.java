// Stand-in for the Google Analytics SDK's Tracker (not served): adds its tracking id and current
// screen name to each hit and writes the hit to the Android log.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Map<String, String> fields = new TreeMap<String, String>(hit);
        fields.put("trackingId", trackingId);
        if (screenName != null) {
            fields.put("screenName", screenName);
        }
        Log.i("Analytics", fields.toString());
    }
}
