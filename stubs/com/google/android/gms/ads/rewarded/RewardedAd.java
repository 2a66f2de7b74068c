// Stand-in for the Google Mobile Ads SDK's RewardedAd (stubs/): a local rewarded ad that loads and shows
// without a network, granting MobileAds.getReward() before it closes; each ad object shows once.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedAdLoadCallback loadCallback) {
        final boolean fail = MobileAds.areLoadsFailing();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
                        "Invalid request: missing ad unit id.", AdError.DOMAIN));
            } else if (fail) {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL,
                        "No fill.", AdError.DOMAIN));
            } else {
                loadCallback.onAdLoaded(new RewardedAd(adUnitId));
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

    public void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener rewardListener) {
        final boolean alreadyShown = shown;
        shown = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (alreadyShown) {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError(0,
                            "The ad has already been shown.", AdError.DOMAIN));
                }
                return;
            }
            FullScreenContentCallback callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
            }
            RewardItem reward = MobileAds.getReward();
            rewardListener.onUserEarnedReward(reward);
            callback = fullScreenContentCallback;
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
