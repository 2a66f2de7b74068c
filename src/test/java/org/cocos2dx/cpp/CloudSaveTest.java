/*
 * Checks AppActivity's Firestore saving and reading for one user. Each test launches online and
 * signs in through GameTestBase where needed. It then seeds or reads documents under
 * collection/user/Data/name and checks both the stored data and the AndroidJNI callbacks the game
 * receives. Without sign-in, every save or read answers with a fail callback.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest extends GameTestBase {

    private static final String USER = "player@mail.example";

    /**
     * A document path is the collection, then the user's id, then Data, then the name. The tests
     * read "users", except saveOneDocument, which reads "Testusers".
     */
    private static DocumentReference document(String collection, String name) {
        return FirebaseFirestore.getInstance().collection(collection).document(USER).collection("Data").document(name);
    }

    private static void store(String name, String key, int value) {
        // Seeds a one-field document under "users" for the read tests.
        document("users", name).set(Collections.singletonMap(key, value));
    }

    private static Map<String, Object> stored(String collection, String name) {
        // getData() is null for a document that was never written, which saveEverything relies on
        // for Truck2.
        return document(collection, name).get().getResult().getData();
    }

    @Test
    public void saveOneDocument() {
        launch(true);
        // This save needs only the db that start-up fills off the main thread, not a sign-in.
        awaitFirebase();
        AppActivity.addDataToDocument(USER, "TestingDocument", new String[]{"Coins", "Level"}, new int[]{40, 3});
        // This single-document save goes to "Testusers", not "users".
        assertTrue(await(() -> stored("Testusers", "TestingDocument") != null));
        // Firestore returns whole numbers as Long, so 40 compares as 40L.
        assertEquals(40L, stored("Testusers", "TestingDocument").get("Coins"));
        assertEquals(3L, stored("Testusers", "TestingDocument").get("Level"));
    }

    @Test
    public void readOneDocument() {
        launch(true);
        signIn(USER);
        store("Truck1", "Coins", 5);
        AppActivity.readDataFromDocument(USER, "Truck1", new String[]{"Coins"});
        assertTrue(await(() -> told("readDataCallback")));
        Object[] args = AndroidJNI.callsOf("readDataCallback").get(0);
        // readDataCallback gets the user, the document, the keys asked for, and their int values
        // in the same order.
        assertArrayEquals(new Object[]{USER, "Truck1", new String[]{"Coins"}, new int[]{5}}, args);

        AppActivity.readDataFromDocument(USER, "Truck2", new String[]{"Coins"});
        assertTrue(await(() -> told("readDataFailNoDocCallback")));
        // A missing document is told twice: once by readDataFailNoDocCallback and once by a second
        // readDataCallback with empty arrays.
        assertArrayEquals(new Object[]{USER, "Truck2", new String[0], new int[0]}, AndroidJNI.callsOf("readDataCallback").get(1));
    }

    @Test
    public void saveEverything() {
        launch(true);
        signIn(USER);
        AndroidJNI.addTruck("Truck1", true, new String[]{"Coins"}, new int[]{5});
        // Truck2 is added with false and ends up unsaved, while Truck1 (true) and Global are
        // written.
        AndroidJNI.addTruck("Truck2", false, new String[]{"Coins"}, new int[]{9});
        AndroidJNI.setGlobal("Global", new String[]{"Diamonds"}, new int[]{7});
        AppActivity.addDataToDocumentAll(USER);
        assertTrue(await(() -> told("writeDataCallbackDone")));
        assertEquals(5L, stored("users", "Truck1").get("Coins"));
        assertEquals(null, stored("users", "Truck2"));
        assertEquals(7L, stored("users", "Global").get("Diamonds"));
    }

    @Test
    public void readEverything() {
        launch(true);
        signIn(USER);
        store("Truck1", "Coins", 5);
        store("Global", "Diamonds", 7);

        AppActivity.readDataFromAllDocument(USER);
        assertTrue(await(() -> told("readDataAllDoneCallback")));
        List<String> calls = AndroidJNI.callNames();
        // Only calls from the first readDataCallback on are compared, so callbacks from start-up
        // don't count.
        List<String> reads = calls.subList(calls.indexOf("readDataCallback"), calls.size());
        // Two documents were seeded, so two reads come before the one done callback.
        assertEquals(Arrays.asList("readDataCallback", "readDataCallback", "readDataAllDoneCallback"), reads);
    }

    @Test
    public void leaderboard() {
        launch(true);
        signIn(USER);
        AppActivity.forLeaderBoard(USER);
        // The leaderboard read gives nothing to wait for here, so the test idles 500 ms and checks
        // only that it didn't fail.
        idleFor(500);
        assertFalse(told("readDataFailCallback"));
    }

    @Test
    public void notSignedInSavesAndReadsFail() {
        launch(true);
        AppActivity.addDataToDocumentAll(USER);
        AppActivity.readDataFromAllDocument(USER);
        AppActivity.forLeaderBoard(USER);
        // subList(1, 4) skips the call recorded at index 0 during launch and keeps the three
        // answers in call order.
        assertEquals(Arrays.asList("writeDataCallbackFail", "readDataFailCallback", "readDataFailCallback"),
                AndroidJNI.callNames().subList(1, 4));
    }
}
