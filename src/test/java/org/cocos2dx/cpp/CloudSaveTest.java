package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudSaveTest extends GameTestBase {

    private static final String USER = "player@mail.example";

    private static void store(String document, String key, int value) {
        FirebaseFirestore.getInstance().collection("users").document(USER).collection("Data").document(document)
                .set(Collections.singletonMap(key, value));
    }

    @Test
    public void job15_readEverything() {
        launch(true);
        signIn(USER);
        store("Truck1", "Coins", 5);
        store("Global", "Diamonds", 7);

        AppActivity.readDataFromAllDocument(USER);
        assertTrue(await(() -> told("readDataAllDoneCallback")));
        List<String> calls = AndroidJNI.callNames();
        List<String> reads = calls.subList(calls.indexOf("readDataCallback"), calls.size());
        assertEquals(Arrays.asList("readDataCallback", "readDataCallback", "readDataAllDoneCallback"), reads);
    }
}
