// Stand-in for the Google consent SDK's ConsentStatus (stubs/): the user's ad personalization choice.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
