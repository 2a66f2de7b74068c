// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback (stubs/): events of a full-screen ad's display.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

/**
 * Lacks the SDK's onAdImpression and onAdClicked.
 */
public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
    }
}
