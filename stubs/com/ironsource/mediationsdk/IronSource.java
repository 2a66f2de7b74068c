// Stand-in for ironSource's IronSource facade (stubs/): static in-memory ad state, no network; loads and shows
// answer the registered listeners on the main thread. Test hooks: setLoadsFail, isPaused, isInitialized, reset.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

import java.util.EnumSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT {
        REWARDED_VIDEO,
        INTERSTITIAL
    }

    /** The placement every rewarded video of the stand-in runs in; passed to onRewardedVideoAdRewarded. */
    public static final Placement DEFAULT_PLACEMENT = new Placement("DefaultRewardedVideo", "Virtual Item", 1);

    private static InterstitialListener interstitialListener;
    private static RewardedVideoManualListener rewardedVideoListener;
    private static final Set<AD_UNIT> initializedUnits = EnumSet.noneOf(AD_UNIT.class);
    private static boolean interstitialReady = false;
    private static boolean rewardedVideoAvailable = false;
    private static boolean loadsFail = false;
    private static boolean paused = false;

    private IronSource() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static synchronized void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        // The activity and app key are ignored here, while ironSource uses the key to fetch the
        // app's configuration from its servers.
        if (adUnits == null || adUnits.length == 0) {
            initializedUnits.addAll(EnumSet.allOf(AD_UNIT.class));
        } else {
            for (AD_UNIT unit : adUnits) {
                initializedUnits.add(unit);
            }
        }
    }

    public static synchronized void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static synchronized void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        rewardedVideoListener = listener;
    }

    public static void loadInterstitial() {
        final boolean fail;
        synchronized (IronSource.class) {
            fail = loadsFail;
        }
        post(() -> {
            InterstitialListener listener;
            synchronized (IronSource.class) {
                if (!fail) {
                    interstitialReady = true;
                }
                listener = interstitialListener;
            }
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onInterstitialAdLoadFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_LOAD_FAILED, "Interstitial - load failed: no fill"));
            } else {
                listener.onInterstitialAdReady();
            }
        });
    }

    public static synchronized boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        final boolean ready;
        synchronized (IronSource.class) {
            ready = interstitialReady;
            interstitialReady = false;
        }
        post(() -> {
            InterstitialListener listener;
            synchronized (IronSource.class) {
                listener = interstitialListener;
            }
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onInterstitialAdShowFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Interstitial - no ads to show"));
                return;
            }
            // Closed follows at once here, while with ironSource it comes only when the user
            // dismisses the ad.
            listener.onInterstitialAdOpened();
            listener.onInterstitialAdShowSucceeded();
            listener.onInterstitialAdClosed();
        });
    }

    public static void loadRewardedVideo() {
        final boolean fail;
        synchronized (IronSource.class) {
            fail = loadsFail;
        }
        post(() -> {
            RewardedVideoManualListener listener;
            boolean becameAvailable = false;
            synchronized (IronSource.class) {
                if (!fail) {
                    becameAvailable = !rewardedVideoAvailable;
                    rewardedVideoAvailable = true;
                }
                listener = rewardedVideoListener;
            }
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onRewardedVideoAdLoadFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_LOAD_FAILED, "Rewarded Video - load failed: no fill"));
            } else {
                listener.onRewardedVideoAdReady();
                if (becameAvailable) {
                    listener.onRewardedVideoAvailabilityChanged(true);
                }
            }
        });
    }

    public static synchronized boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        final boolean available;
        synchronized (IronSource.class) {
            available = rewardedVideoAvailable;
            rewardedVideoAvailable = false;
        }
        post(() -> {
            RewardedVideoManualListener listener;
            synchronized (IronSource.class) {
                listener = rewardedVideoListener;
            }
            if (listener == null) {
                return;
            }
            if (!available) {
                listener.onRewardedVideoAdShowFailed(
                        new IronSourceError(IronSourceError.ERROR_CODE_NO_ADS_TO_SHOW, "Rewarded Video - no ads to show"));
                return;
            }
            // The whole sequence runs in one go, with the reward always before the close, while
            // ironSource spreads these over playback and may deliver the reward after
            // onRewardedVideoAdClosed.
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoAdStarted();
            listener.onRewardedVideoAvailabilityChanged(false);
            listener.onRewardedVideoAdEnded();
            listener.onRewardedVideoAdRewarded(DEFAULT_PLACEMENT);
            listener.onRewardedVideoAdClosed();
        });
    }

    public static synchronized void onPause(Activity activity) {
        // Only a flag is recorded here, while ironSource uses these calls to pause and resume its
        // own work.
        paused = true;
    }

    public static synchronized void onResume(Activity activity) {
        paused = false;
    }

    /** Test hook: while true, every interstitial and rewarded video load answers its *LoadFailed callback. */
    public static synchronized void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    /** Test hook: true after onPause(Activity), false again after onResume(Activity). */
    public static synchronized boolean isPaused() {
        return paused;
    }

    /** Test hook: whether init(...) was called for that ad unit. */
    public static synchronized boolean isInitialized(AD_UNIT adUnit) {
        return initializedUnits.contains(adUnit);
    }

    /** Test hook: forget listeners, initialized units, ready/available flags, the fail flag and the pause state. */
    public static synchronized void reset() {
        interstitialListener = null;
        rewardedVideoListener = null;
        initializedUnits.clear();
        interstitialReady = false;
        rewardedVideoAvailable = false;
        loadsFail = false;
        paused = false;
    }
}
