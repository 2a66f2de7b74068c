// Part of the Google Mobile Ads stand-in (stubs/): what the full-screen formats share. A load answers on the main
// thread; a show runs the SDK's callbacks in order, the reward (rewarded formats) before the close; an ad shows once.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.function.Function;

public abstract class FullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <AdT> void answerLoad(String adUnitId, AdLoadCallback<AdT> loadCallback, Function<String, AdT> newAd) {
        // Nothing is fetched here: the ad loads unless its unit id is empty or loads are set to
        // fail.
        final boolean fail = MobileAds.areLoadsFailing();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: missing ad unit id.", AdError.DOMAIN));
            } else if (fail) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                        "No fill.", AdError.DOMAIN));
            } else {
                loadCallback.onAdLoaded(newAd.apply(adUnitId));
            }
        });
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(@Nullable FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    // rewardListener is null for formats without a reward
    protected void showAd(@Nullable OnUserEarnedRewardListener rewardListener) {
        final boolean alreadyShown = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (alreadyShown) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(0,
                            "The ad has already been shown.", AdError.DOMAIN));
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(MobileAds.getReward());
            }
            // Follows at once here, where the SDK waits for the user to close the ad.
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
