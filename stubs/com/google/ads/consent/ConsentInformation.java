// Stand-in for the Google consent SDK's ConsentInformation (stubs/): an in-memory consent status and
// location; the user is outside the EEA unless the debug geography is set to EEA. Test hook: reset().
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ConsentInformation {
    private static ConsentInformation instance;

    private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    private final List<String> testDevices = new ArrayList<>();
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    public synchronized boolean isRequestLocationInEeaOrUnknown() {
        // Only the debug geography decides here, on any device; the SDK also answers true while
        // the location is unknown.
        return debugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public synchronized void setDebugGeography(DebugGeography geography) {
        debugGeography = geography == null ? DebugGeography.DEBUG_GEOGRAPHY_DISABLED : geography;
    }

    public synchronized DebugGeography getDebugGeography() {
        return debugGeography;
    }

    public synchronized void addTestDevice(String deviceId) {
        testDevices.add(deviceId);
    }

    /** The ids passed to addTestDevice, in order. */
    public synchronized List<String> getTestDevices() {
        return new ArrayList<>(testDevices);
    }

    public synchronized void setConsentStatus(ConsentStatus status) {
        consentStatus = status == null ? ConsentStatus.UNKNOWN : status;
    }

    public synchronized ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        boolean valid = publisherIds != null && publisherIds.length > 0;
        if (valid) {
            for (String id : publisherIds) {
                if (id == null || id.isEmpty()) {
                    valid = false;
                    break;
                }
            }
        }
        final boolean ok = valid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ok) {
                // No network request here; the status reported is the one last set.
                listener.onConsentInfoUpdated(getConsentStatus());
            } else {
                listener.onFailedToUpdateConsentInfo("Invalid publisher identifiers.");
            }
        });
    }

    /** Test hook: a fresh singleton (status UNKNOWN, geography DISABLED, no test devices) and the form's user choice back to PERSONALIZED. */
    public static synchronized void reset() {
        instance = null;
        ConsentForm.setUserChoice(ConsentStatus.PERSONALIZED);
    }
}
