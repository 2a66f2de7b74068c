// Stand-in for the Google Mobile Ads SDK's MobileAds (stubs/): the global request configuration,
// plus test hooks that make every ad load fail and set the reward the stand-in ad unit grants.
package com.google.android.gms.ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.rewarded.RewardItem;

public class MobileAds {
    public static final int DEFAULT_REWARD_AMOUNT = 10;
    public static final String DEFAULT_REWARD_TYPE = "coins";

    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();
    private static volatile boolean loadsFail = false;
    private static RewardItem reward = new RewardItem(DEFAULT_REWARD_AMOUNT, DEFAULT_REWARD_TYPE);

    private MobileAds() {
    }

    public static synchronized void setRequestConfiguration(@NonNull RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    @NonNull
    public static synchronized RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    /** Test hook: while true, every ad load of every format answers onAdFailedToLoad. */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** Test hook: whether loads are currently made to fail. */
    public static boolean areLoadsFailing() {
        return loadsFail;
    }

    /** Test hook: the reward the rewarded formats grant (default 10 "coins"). */
    public static synchronized void setReward(int amount, @NonNull String type) {
        reward = new RewardItem(amount, type);
    }

    @NonNull
    public static synchronized RewardItem getReward() {
        return reward;
    }

    /** Test hook: back to an empty configuration, loads succeeding, the default reward. */
    public static synchronized void reset() {
        requestConfiguration = new RequestConfiguration.Builder().build();
        loadsFail = false;
        reward = new RewardItem(DEFAULT_REWARD_AMOUNT, DEFAULT_REWARD_TYPE);
    }
}
