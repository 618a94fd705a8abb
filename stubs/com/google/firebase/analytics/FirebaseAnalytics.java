/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics SDK).
 * Sends nothing over the network: one process-wide instance keeps every logged event (name and a
 * copy of its parameters) and every user property in memory, where tests can read them through
 * getLoggedEventsForTests() and getUserPropertiesForTests().
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    public static class Event {
        public static final String PURCHASE = "purchase";
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
    }

    /** One call of logEvent, as kept by the stand-in. */
    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;

    private final List<LoggedEvent> events = new ArrayList<>();
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) throw new NullPointerException("context");
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (events) {
            events.add(new LoggedEvent(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    public void setUserProperty(String name, String value) {
        synchronized (userProperties) {
            if (value == null) userProperties.remove(name);
            else userProperties.put(name, value);
        }
    }

    /** TEST ONLY: the events logged so far, oldest first. */
    public List<LoggedEvent> getLoggedEventsForTests() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** TEST ONLY: the user properties set so far. */
    public Map<String, String> getUserPropertiesForTests() {
        synchronized (userProperties) {
            return new HashMap<>(userProperties);
        }
    }
}
