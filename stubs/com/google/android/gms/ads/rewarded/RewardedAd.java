// Stand-in for the Google Mobile Ads SDK's RewardedAd (stubs/): a local rewarded ad that loads and shows without a network, granting MobileAds.getReward() before it closes.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(@NonNull Context context, @NonNull String adUnitId, @NonNull AdRequest adRequest,
                            @NonNull RewardedAdLoadCallback loadCallback) {
        answerLoad(adUnitId, loadCallback, RewardedAd::new);
    }

    /**
     * The activity is ignored in this stub, while the real SDK shows the ad in it.
     */
    public void show(@NonNull Activity activity, @NonNull OnUserEarnedRewardListener rewardListener) {
        showAd(rewardListener);
    }
}
