// Stand-in for the Google consent SDK's ConsentForm (stubs/): a local form whose user choice a test sets
// with setUserChoice (default PERSONALIZED); closing it stores that choice as the consent status.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private static ConsentStatus userChoice = ConsentStatus.PERSONALIZED;

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;
    private boolean loaded = false;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.listener = builder.listener;
        this.personalizedOption = builder.personalizedOption;
        this.nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    /** Test hook: the status the user picks when the form is shown (default PERSONALIZED). */
    public static synchronized void setUserChoice(ConsentStatus status) {
        userChoice = status;
    }

    static synchronized ConsentStatus getUserChoice() {
        return userChoice;
    }

    public void load() {
        post(() -> {
            if (privacyUrl == null) {
                if (listener != null) {
                    listener.onConsentFormError("No privacy policy URL.");
                }
                return;
            }
            if (!personalizedOption && !nonPersonalizedOption) {
                if (listener != null) {
                    listener.onConsentFormError("The form offers no ad option.");
                }
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onConsentFormLoaded();
            }
        });
    }

    public void show() {
        final boolean ready = loaded;
        // No dialog or web view is shown here, and the choice set by setUserChoice is stored and
        // reported at once, where the SDK waits for the user to pick on its form.
        post(() -> {
            if (!ready) {
                if (listener != null) {
                    listener.onConsentFormError("Consent form is not ready to be displayed.");
                }
                return;
            }
            if (listener != null) {
                listener.onConsentFormOpened();
            }
            ConsentStatus choice = getUserChoice();
            ConsentInformation.getInstance(context).setConsentStatus(choice);
            if (listener != null) {
                // Always FALSE here, since this builder has no withAdFreeOption, which the SDK's
                // builder offers.
                listener.onConsentFormClosed(choice, Boolean.FALSE);
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption = false;
        private boolean nonPersonalizedOption = false;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
