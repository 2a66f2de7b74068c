/*
 * Exercises AppActivity's device-facing helpers as the game calls them. It covers the support
 * e-mail composer with and without a mail app, the offline suggestion dialog, touch locking,
 * toasts, in-app update flows, network state, and each entry point's offline answer. Each test
 * launches through GameTestBase and reads the outcome from Robolectric's shadows of the activity,
 * package manager, window, toasts and dialogs.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.WindowManager;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends GameTestBase {

    /**
     * The toast text shown when sign-in is tried offline.
     */
    private static final String CONNECTION_TOAST = "Check Your Internet Connection";

    /**
     * Registers one activity for both the mailto SENDTO and the text/html SEND intents, so either
     * way of looking for a mail client finds it.
     */
    private void installMailApp() {
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.example";
        mailApp.activityInfo.name = "mail.example.Compose";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), mailApp);
    }

    @Test
    public void supportEmail() {
        launch(true);
        AppActivity.OpenEmailComposer();
        // With no mail app installed, the composer falls back to a chooser that wraps a send
        // intent, still addressed to support.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@studio.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Once a mail app resolves, the composer starts the SENDTO intent directly instead of a
        // chooser.
        installMailApp();
        AppActivity.OpenEmailComposer();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(new String[]{"support@studio.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void internetSuggestionDialog() {
        // The app is launched offline, and the dialog appears on a later looper turn, hence the
        // await.
        launch(false);
        AppActivity.showAlertDialog();
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Suggestion!", shadowOf(dialog).getTitle().toString());
        assertEquals("Start Your Internet Connection To Have Extra Benefits In Diamond & Coins!", shadowOf(dialog).getMessage().toString());
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNotNull(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
    }

    @Test
    public void touchLock() {
        launch(true);
        // false sets FLAG_NOT_TOUCHABLE and true clears it; each change shows in the window's
        // flags only after a short idle.
        AppActivity.DeviceTouch(false);
        idleFor(10);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
        AppActivity.DeviceTouch(true);
        idleFor(10);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Test
    public void internetMessage() {
        launch(true);
        AppActivity.showInternetMsg();
        idleFor(10);
        assertEquals("Please Check Your Internet Connection And Start Downloading again!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appUpdate() {
        // The update state is set before launch, because the flow is started by start-up's check
        // within the 2.5 s idled.
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.UPDATE_AVAILABLE);
        launch(true);
        idleFor(2500);
        // The first flow starts as an immediate update with request code 1101.
        assertArrayEquals(new int[]{AppUpdateType.IMMEDIATE, 1101}, AppUpdateManager.getStartedUpdateFlows().get(0));

        // back in the game with the update still in progress: the flow resumes
        AppUpdateManager.setUpdateAvailability(UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS);
        // Pausing and resuming runs onResume again, which starts a second flow while the update is
        // still in progress, and the installed-version check then answers false.
        controller.pause().resume();
        idleFor(10);
        assertEquals(2, AppUpdateManager.getStartedUpdateFlows().size());
        assertFalse(AppActivity.CheckInstalledAppVersion());
    }

    @Test
    public void networkState() {
        launch(true);
        assertTrue(AppActivity.isInternetConnected());
        // isInternetConnected follows the default network as setOnline sets it, with no relaunch
        // needed.
        setOnline(false);
        assertFalse(AppActivity.isInternetConnected());
        setOnline(true);
        assertTrue(AppActivity.isInternetConnected());
    }

    @Test
    public void helpers() {
        launch(true);
        // md5 is checked against a fixed 32-character lowercase hex digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AppActivity.md5("abc"));
        assertFalse(AppActivity.isMailClientPresent(activity));
        installMailApp();
        assertTrue(AppActivity.isMailClientPresent(activity));
        activity.checkPlayServiceUpdate();
        assertTrue(ShadowLog.getLogsForTag("PLayService").stream().anyMatch(item -> item.msg.equals("1 = 0")));
    }

    @Test
    public void offlineBranches() {
        launch(false);
        // Offline, signin shows a toast and never opens the sign-in screen.
        AppActivity.signin();
        idleFor(10);
        assertEquals(CONNECTION_TOAST, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        AppActivity.downloadFilesFromURL("pack1.zip", 1);
        AppActivity.downloadAllFilesFromURL(new String[]{"pack1.zip"});
        AppActivity.addDataToDocumentAll("player@mail.example");
        AppActivity.readDataFromAllDocument("player@mail.example");
        AppActivity.forLeaderBoard("player@mail.example");
        // Each offline call answers at once, in call order: both downloads are cancelled, the save
        // fails, and both reads fail. Index 0 comes from launch.
        assertEquals(Arrays.asList("downLoadCancelCallback", "downLoadCancelCallback", "writeDataCallbackFail",
                "readDataFailCallback", "readDataFailCallback"), AndroidJNI.callNames().subList(1, 6));

        // An offline rewarded-video request shows its own toast text and starts no load.
        AppActivity.showVideoAd();
        idleFor(10);
        assertEquals("Please check your internet connection and try again..!", ShadowToast.getTextOfLatestToast());
        assertFalse(AppActivity.isRewardVideoLoading());
    }
}
