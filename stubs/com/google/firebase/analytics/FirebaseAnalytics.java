// Stand-in for Firebase Analytics (stubs/): logged events are kept in memory instead of being uploaded.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<Pair<String, Bundle>> LOGGED = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Records the event. As with the real SDK, an invalid name (not 1-40 letters, digits or
     * underscores starting with a letter, or a reserved firebase_/google_/ga_ prefix) is dropped.
     */
    public void logEvent(@NonNull String name, @Nullable Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")
                || name.startsWith("firebase_") || name.startsWith("google_") || name.startsWith("ga_")) {
            return;
        }
        // Parameters are kept as given, with no checks on their names, count or value lengths,
        // unlike the real SDK, which drops invalid ones.
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (LOGGED) {
            LOGGED.add(Pair.create(name, copy));
        }
    }

    /** Test hook: the events logged so far (name, params), oldest first. */
    @NonNull
    public static List<Pair<String, Bundle>> getLoggedEvents() {
        synchronized (LOGGED) {
            return new ArrayList<>(LOGGED);
        }
    }

    /** Test hook: forget the logged events. */
    public static void clearLoggedEvents() {
        synchronized (LOGGED) {
            LOGGED.clear();
        }
    }
}
