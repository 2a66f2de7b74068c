// Stand-in for the Google Mobile Ads SDK's InterstitialAd (stubs/): a local ad that loads and shows without a network.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {

    private InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull InterstitialAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, InterstitialAd::new);
    }

    public void show(@NonNull Activity activity) {
        // The activity is unused here, whereas the real SDK presents the ad over it.
        showAd(null);
    }
}
