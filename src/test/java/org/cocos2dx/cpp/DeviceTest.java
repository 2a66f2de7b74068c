package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest extends GameTestBase {

    @Test
    public void job21_internetSuggestionDialog() {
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
}
