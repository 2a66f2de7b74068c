// Stand-in for the game's native side (stubs/): in the game these are native methods of the C++ game.
// It records every callback with its arguments, so that a run can read what the game was told, and answers
// the save-data getters from the game state that a run or test hands it (none by default).
package com.atmarkplant.cocos2dx.jni;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AndroidJNI {

    private static final String TAG = "AndroidJNI";

    private static final List<String> names = new ArrayList<>();
    private static final List<Object[]> arguments = new ArrayList<>();

    private static final List<String> truckDocuments = new ArrayList<>();
    private static final List<Boolean> truckLoaded = new ArrayList<>();
    private static final List<String[]> truckKeys = new ArrayList<>();
    private static final List<int[]> truckValues = new ArrayList<>();
    private static String globalDocument = null;
    private static String[] globalKeys = new String[0];
    private static int[] globalValues = new int[0];

    private static synchronized void told(String name, Object... args) {
        names.add(name);
        arguments.add(args);
        Log.i(TAG, name + Arrays.deepToString(args));
    }

    // the arguments of each call of the callback `name`, in order
    public static synchronized List<Object[]> callsOf(String name) {
        List<Object[]> calls = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                calls.add(arguments.get(i));
            }
        }
        return calls;
    }

    // every callback's name, in the order the game was told
    public static synchronized List<String> callNames() {
        return new ArrayList<>(names);
    }

    public static synchronized void clear() {
        names.clear();
        arguments.clear();
        truckDocuments.clear();
        truckLoaded.clear();
        truckKeys.clear();
        truckValues.clear();
        globalDocument = null;
        globalKeys = new String[0];
        globalValues = new int[0];
    }

    // game state for the save-data getters
    public static synchronized void addTruck(String documentName, boolean loadedOnce, String[] keys, int[] values) {
        truckDocuments.add(documentName);
        truckLoaded.add(loadedOnce);
        truckKeys.add(keys);
        truckValues.add(values);
    }

    public static synchronized void setGlobal(String documentName, String[] keys, int[] values) {
        globalDocument = documentName;
        globalKeys = keys;
        globalValues = values;
    }

    public static void GetCurrentVersion(String version) { told("GetCurrentVersion", version); }

    public static void InAppPriceListCallback(String[] ids, String[] prices) { told("InAppPriceListCallback", ids, prices); }

    public static void InAppPurchased(String id) { told("InAppPurchased", id); }

    public static void IsSubscription(boolean subscribed) { told("IsSubscription", subscribed); }

    public static void isIntertialAdReadyToDisplay(boolean ready) { told("isIntertialAdReadyToDisplay", ready); }

    public static void FullAdClosedCallback(boolean closed) { told("FullAdClosedCallback", closed); }

    public static void getReward(int amount) { told("getReward", amount); }

    public static void videoFailCallback() { told("videoFailCallback"); }

    public static void GetSignedInAccountName(String name) { told("GetSignedInAccountName", name); }

    public static void SignInSuccessfully() { told("SignInSuccessfully"); }

    public static void SignOutSuccessfully() { told("SignOutSuccessfully"); }

    public static void LoadData() { told("LoadData"); }

    public static void readDataCallback(String user, String document, String[] keys, int[] values) {
        told("readDataCallback", user, document, keys, values);
    }

    public static void readDataFailNoDocCallback(String document) { told("readDataFailNoDocCallback", document); }

    public static void readDataFailCallback() { told("readDataFailCallback"); }

    public static void readDataAllDoneCallback() { told("readDataAllDoneCallback"); }

    public static void writeDataCallbackDone() { told("writeDataCallbackDone"); }

    public static void writeDataCallbackFail() { told("writeDataCallbackFail"); }

    public static void getDownloadPercentage(String percentage) { told("getDownloadPercentage", percentage); }

    public static void downLoadCancelCallback(boolean cancelled) { told("downLoadCancelCallback", cancelled); }

    public static void DownloadFinishCallback() { told("DownloadFinishCallback"); }

    public static synchronized int getTotalTrucksNum() { return truckDocuments.size(); }

    public static synchronized boolean checkTruckLoadedOnce(int truck) { return truckLoaded.get(truck); }

    public static synchronized String getTruckDocumentName(int truck) { return truckDocuments.get(truck); }

    public static synchronized String[] getKeyName(int truck) { return truckKeys.get(truck); }

    public static synchronized int[] getKeyValue(int truck) { return truckValues.get(truck); }

    public static synchronized String getGlobalDocumentName() { return globalDocument; }

    public static synchronized String[] getGlobalKeyName() { return globalKeys; }

    public static synchronized int[] getGlobalKeyValue() { return globalValues; }
}
