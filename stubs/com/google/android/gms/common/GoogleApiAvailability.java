// Stand-in for Google Play services' GoogleApiAvailability (stubs/): the stand-in
// services are always present and up to date here.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    private GoogleApiAvailability() {
    }

    @NonNull
    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(@NonNull Context context) {
        // Always SUCCESS here, whatever the device; the real check can report missing or outdated
        // services.
        return ConnectionResult.SUCCESS;
    }

    /** Nothing to install or update: succeeds. */
    @NonNull
    public Task<Void> makeGooglePlayServicesAvailable(@NonNull Activity activity) {
        return Task.forResult(null);
    }
}
