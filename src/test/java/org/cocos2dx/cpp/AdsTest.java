/*
 * Drives AppActivity's ad paths as the game would and checks what the game is told through
 * AndroidJNI. It covers interstitials and their display interval, the AdMob-to-IronSource
 * fallback, rewarded videos, reward interstitials, and the IronSource-only path picked by the
 * country look-up. Each test launches online through GameTestBase and waits out start-up. It then
 * calls AppActivity's static entry points and awaits the callbacks, since loads finish on later
 * looper turns.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest extends GameTestBase {

    /** Launches online and lets furtherProcess set AdMob up (country "Canada") or IronSource only ("Iran"). */
    private void launchWithAds(String userCountry) {
        country = userCountry;
        launch(true);
        idleFor(1500);
    }

    private boolean interstitialShows() {
        // Clearing first makes told() answer for this attempt only. True means the ad closed and
        // the game was asked whether an interstitial was ready.
        AndroidJNI.clear();
        AppActivity.loadInterstitialWhenNeeded();
        // The show is tried only once loading has stopped, whether or not an ad arrived.
        await(() -> activity.isInterstitialAdLoading == false);
        AppActivity.showInterstitialAd();
        return await(() -> told("FullAdClosedCallback")) && told("isIntertialAdReadyToDisplay");
    }

    @Test
    public void removeAds() {
        launchWithAds("Canada");
        // checkAd is false while ads are on and true after hideAd, and from then on no
        // interstitial reaches the game.
        assertFalse(AppActivity.checkAd());
        AppActivity.hideAd();
        assertTrue(AppActivity.checkAd());
        assertFalse(interstitialShows());
    }

    // the interval is kept in wall-clock time: moving the last show back stands for minutes passing
    private static void minutesPass(long minutes) throws Exception {
        // PrevAdsDisplayTime is private and static, so it is reached by reflection, with null as
        // the receiver.
        Field lastShow = AppActivity.class.getDeclaredField("PrevAdsDisplayTime");
        lastShow.setAccessible(true);
        lastShow.setLong(null, lastShow.getLong(null) - minutes * 60000);
    }

    @Test
    public void interstitialShowsOncePerInterval() throws Exception {
        launchWithAds("Canada");
        assertTrue(interstitialShows());
        assertArrayEquals(new Object[]{true}, AndroidJNI.callsOf("FullAdClosedCallback").get(0));

        // 14 minutes after the last show is still inside the interval, so nothing shows. The
        // failed try leaves the last show time alone, so one more minute makes 15 and the ad shows
        // again.
        minutesPass(14);
        assertFalse(interstitialShows());
        minutesPass(1);
        assertTrue(interstitialShows());
    }

    @Test
    public void interstitialFallsBackToIronSourceAfterAdMobLoadFailures() {
        launchWithAds("Canada");
        // With every AdMob load failing, the interstitial still becomes ready through IronSource,
        // and showing it still reaches the close callback.
        MobileAds.setLoadsFail(true);
        AppActivity.loadInterstitialWhenNeeded();
        assertTrue(await(IronSource::isInterstitialReady));
        AppActivity.showInterstitialAd();
        assertTrue(await(() -> told("FullAdClosedCallback")));
        assertTrue(told("isIntertialAdReadyToDisplay"));
    }

    @Test
    public void rewardedVideo() {
        launchWithAds("Canada");
        AppActivity.loadRewardedAdWhenNeeded();
        // Loading is reported from the call until the ad arrives.
        assertTrue(AppActivity.isRewardVideoLoading());
        assertTrue(await(AppActivity::isRewardVideoAvailable));
        assertFalse(AppActivity.isRewardVideoLoading());

        // From here loads fail, so the ad already loaded still shows and rewards, but the reload
        // after it yields nothing.
        MobileAds.setLoadsFail(true);
        AppActivity.showVideoAd();
        assertTrue(await(() -> told("getReward")));
        // The game receives MobileAds' reward amount as the single argument.
        assertArrayEquals(new Object[]{MobileAds.getReward().getAmount()}, AndroidJNI.callsOf("getReward").get(0));

        // the reload after the ad failed: not loaded, so the toast and a new load
        await(() -> !AppActivity.isRewardVideoLoading());
        AppActivity.showVideoAd();
        assertEquals("Ads Not Available, Please Try After Sometime!", ShadowToast.getTextOfLatestToast());
        assertTrue(AppActivity.isRewardVideoLoading());
    }

    @Test
    public void rewardInterstitial() {
        // No country is set, so the default "Canada" applies. The reward interstitial isn't ready
        // right after launch, but it is after 1.5 s more.
        launch(true);
        assertFalse(AppActivity.isRewardInterstitialAvailable());
        idleFor(1500);
        assertTrue(AppActivity.isRewardInterstitialAvailable());

        AppActivity.showRewardInterstitialAd();
        assertTrue(await(() -> told("getReward")));
        assertArrayEquals(new Object[]{MobileAds.getReward().getAmount()}, AndroidJNI.callsOf("getReward").get(0));
        // After the reward is paid, a reward interstitial becomes available again.
        assertTrue(await(AppActivity::isRewardInterstitialAvailable));
    }

    @Test
    public void ironSourceAds() {
        launchWithAds("Iran");
        AppActivity.loadISInterstitialWhenNeeded();
        assertTrue(await(IronSource::isInterstitialReady));
        AppActivity.showISInterstitialAd();
        assertTrue(await(() -> told("FullAdClosedCallback")));
        // On the IronSource path, the readiness callback's first call carries true.
        assertArrayEquals(new Object[]{true}, AndroidJNI.callsOf("isIntertialAdReadyToDisplay").get(0));

        AppActivity.setupISVideoAd();
        assertTrue(await(AppActivity::isRewardVideoAvailable));
        AppActivity.showISVideoAd();
        assertTrue(await(() -> told("getReward")));
        // The IronSource reward reaches the game as 100, not MobileAds' amount.
        assertArrayEquals(new Object[]{100}, AndroidJNI.callsOf("getReward").get(0));
    }
}
