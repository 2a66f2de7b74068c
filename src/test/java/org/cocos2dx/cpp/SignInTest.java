/*
 * Checks the Google sign-in flow under Robolectric. After signIn, the address must reach the
 * native GetSignedInAccountName call, success and data loading must be reported, and
 * AppActivity.DBUserName and the Firebase user must both carry it. Signing out must clear the
 * Firebase user.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GameTestBase {

    private static final String USER = "player@mail.example";

    @Test
    public void signInWithGoogle() {
        launch(true);
        signIn(USER);
        // get(0) is the first recorded call, and its only argument must be the user's address.
        assertArrayEquals(new Object[]{USER}, AndroidJNI.callsOf("GetSignedInAccountName").get(0));
        assertTrue(told("SignInSuccessfully"));
        assertTrue(await(() -> told("LoadData")));
        assertEquals(USER, AppActivity.DBUserName);
        assertEquals(USER, FirebaseAuth.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void signOut() {
        launch(true);
        signIn(USER);
        AppActivity.signout();
        assertTrue(await(() -> told("SignOutSuccessfully")));
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
    }
}
