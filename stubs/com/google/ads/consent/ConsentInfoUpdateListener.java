// Stand-in for the Google consent SDK's ConsentInfoUpdateListener (stubs/): the answer to a consent info update.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
