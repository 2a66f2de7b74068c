/*
 * Launches the game activity under Robolectric and checks what start-up sets up: billing, one
 * network callback, the store, Firebase, the ad network chosen by country, consent, analytics
 * events, the crash flag and IronSource pausing. Results are read from Robolectric's shadow log,
 * AndroidJNI's recorded native calls, shared preferences and static fields of AppActivity and
 * AISCommon. Checks that depend on later work first idle the looper or await a condition.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Pair;

import com.ais.constants.Constants;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;

import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest extends GameTestBase {

    /**
     * True if any entry logged under the tag contains message anywhere in its text; a tag with no
     * entries gives false.
     */
    private static boolean logged(String tag, String message) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(message));
    }

    @Test
    public void startUp() {
        launch(true);
        assertArrayEquals(new Object[]{"1.0"}, AndroidJNI.callsOf("GetCurrentVersion").get(0));
        assertTrue(logged("Billing", "Billing Setup Done"));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Exactly one callback is expected, so a second registration during start-up would fail
        // this.
        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
        assertEquals(Constants.STORE, AISCommon.MyStore);
        assertTrue(activity.IsFurtherProcessCalled);

        awaitFirebase();
        assertNotNull(activity.db);
        assertTrue(await(() -> logged("Firebase Init", "Firebase Init Complete")));
        assertTrue(AISCommon.IsInternetConnectedOrNot);

        // The subscription client's ready log is not expected before this much idle time has
        // passed.
        idleFor(60000);
        assertTrue(logged("Subscription", "BillingClient is ready"));
    }

    @Test
    public void sanctionedCountryUsesIronSourceOnly() {
        // Iran must be saved as the user's country and must switch ads to IronSource only, both as
        // a saved flag and as a static.
        country = "Iran";
        launch(true);
        assertEquals("Iran", activity.getSharedPreferences("UCountry", Context.MODE_PRIVATE).getString("userCountry", null));
        assertTrue(Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false));
        assertTrue(AppActivity.isOnlyIronSource);
    }

    @Test
    public void otherCountryUsesAdMob() {
        country = "Canada";
        launch(true);
        idleFor(1500);
        assertFalse(Cocos2dxHelper.getBoolForKey("IsOnlyISAds", true));
        assertFalse(AppActivity.isOnlyIronSource);
        // The unit id resource is found by name at run time; getIdentifier returns 0 for a missing
        // name, and getString would then throw.
        int unitId = activity.getResources().getIdentifier("intersttial_start_id", "string", activity.getPackageName());
        assertEquals(activity.getString(unitId), AppActivity.ADMOB_INTERSTITIAL_ID);
    }

    @Test
    public void analyticsEvent() {
        AppActivity.sendFirebaseEventStar("LevelStar", 3);
        // The call above is made before launch, and no event may be logged for it.
        assertTrue(FirebaseAnalytics.getLoggedEvents().isEmpty());
        launch(true);
        awaitFirebase();
        AppActivity.sendFirebaseEventStar("LevelStar", 3);
        Pair<String, Bundle> event = FirebaseAnalytics.getLoggedEvents().get(0);
        assertEquals("LevelStar", event.first);
        // The star count goes in as an int and is read back as a string under Value.
        assertEquals("3", event.second.getString("Value"));
    }

    @Test
    public void consentInTheEea() {
        // Set before launch so that start-up sees an EEA user who chose non-personalized ads;
        // UserNPAResponse must then be 1.
        ConsentInformation.getInstance(RuntimeEnvironment.getApplication()).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        ConsentForm.setUserChoice(ConsentStatus.NON_PERSONALIZED);
        launch(true);
        assertEquals(1, AISCommon.UserNPAResponse);
        assertTrue(activity.IsFurtherProcessCalled);
    }

    @Test
    public void outOfMemoryFlag() {
        // The process-wide handler is restored in finally, so the replacement cannot leak into
        // later tests.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            launch(true);
            // The out-of-memory error is only the cause of the thrown exception, so the flag must
            // be set from the cause as well.
            RuntimeException crash = new RuntimeException(new OutOfMemoryError("Failed to allocate a 4194304 byte allocation"));
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertTrue(activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).getBoolean("isCrashOccurred", false));

            // the crash goes on to the handler that was there before, also once the activity is made again
            controller.recreate();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // One entry per crash: after recreate, each crash still reaches the earlier handler
            // exactly once.
            assertEquals(Arrays.asList(crash, crash), passedOn);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void lifecycle() {
        country = "Iran";
        launch(true);
        // With no interstitial requested yet, pause leaves IronSource running; after
        // loadISInterstitialWhenNeeded, pause and resume are passed on to it.
        controller.pause();
        assertFalse(IronSource.isPaused());
        controller.resume();

        AppActivity.loadISInterstitialWhenNeeded();
        controller.pause();
        assertTrue(IronSource.isPaused());
        controller.resume();
        assertFalse(IronSource.isPaused());
    }
}
