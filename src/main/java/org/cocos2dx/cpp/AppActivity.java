/*
 * Hosts the Cocos2d-x game activity and the Java side of its native bridge: native code calls the
 * static methods here, and results go back through AndroidJNI callbacks. Startup is staggered with
 * delayed handlers. onCreate schedules a version report and a country lookup, then loadCommonData
 * sets up billing, connectivity tracking, Firebase, app updates, ad consent and Google sign-in,
 * and consent leads into furtherProcess, which chooses between AdMob and IronSource. Almost every
 * static entry point reaches the live instance through testActivity, so onCreate must have run as
 * task root first. Cloud saves go to Firestore under the signed-in email, and zip downloads are
 * saved to internal storage and extracted there.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ais.constants.Config;
import com.ais.constants.Constants;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.gameicreate.mycafeexpressrestaurantchefcookinggame.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.common.collect.ImmutableList;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.WriteBatch;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.cocos2dx.cpp.async.AsyncTask;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AsyncExtractor;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the purchase listener for the price-query billing client and as IronSource's
 * interstitial listener; AdMob and IronSource rewarded callbacks are anonymous classes created
 * inside. Static fields hold state that native calls and SDK callbacks share, so most of it
 * outlives any one callback chain.
 */
public class AppActivity extends Cocos2dxActivity implements PurchasesUpdatedListener, InterstitialListener {

    /**
     * One log tag shared by Firestore, sign-in and ad logging, not only database code.
     */
    private static final String TAG = "Database";
    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the sign-in result
     * from the leaderboard result by these values, so they must stay distinct from each other and
     * from AppUpdateRequestCode.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_LEADERBOARD_UI = 9004;
    /**
     * Created lazily by GoogleSignInSetup or GoogleSignInAsync and null until one of them runs;
     * firebaseAuthWithGoogle, signOut and isSignedIn all check for that.
     */
    private static FirebaseAuth mAuth;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Holds the account from the last successful silent sign-in; only signInSilently writes it.
     */
    static GoogleSignInAccount signedInAccount;
    /**
     * Null until FireBaseInit finishes; sendFirebaseEventStar returns without logging while it is
     * null.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned only in onCreate when this activity is the task root, and read by getStaticRef;
     * every static entry point depends on it, so a call made before that onCreate gets a null
     * reference.
     */
    public static Activity testActivity;
    /**
     * Firestore handle filled in by FireBaseInit; addDataToDocument and readDataFromDocument
     * return early while it is null.
     */
    FirebaseFirestore db;
    /**
     * Whatever handler was installed before ours, kept so every crash still reaches it after the
     * out-of-memory flag is written.
     */
    private static Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;
    private static Thread.UncaughtExceptionHandler mCaughtExceptionHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            // Crashes whose message mentions OutOfMemory leave a persistent isCrashOccurred flag
            // in the package-named preferences. commit writes synchronously, which matters because
            // the process is about to die and an asynchronous apply could be lost.
            if (e.getMessage() != null && e.getMessage().contains("OutOfMemory")) {
                getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("isCrashOccurred", true).commit();
                Log.d("uncaughtException ", "1");
            }
            Log.d("uncaughtException ", "2");
            // Passing the throwable on keeps the platform's normal crash handling; without this
            // call the crash would end here with only a log line.
            if (mDefaultUncaughtExceptionHandler != null) {
                mDefaultUncaughtExceptionHandler.uncaughtException(t, e);
            }
        }
    };
    /**
     * issignin turns true after a successful silent sign-in. DBUserName is the Firebase user's
     * email and gates every cloud read and write, which return or report failure while it is null.
     */
    public static boolean issignin = false;
    public static boolean success = false;
    public static String DBUserName = null;
    public DownloadFileFromURL downloadFileFromURL;
    /**
     * nameOfFile records the last single-file request. filename is overwritten by both download
     * tasks and is the name DownloadFileFromURL.onPostExecute unzips, so two downloads running
     * together would share it.
     */
    static String nameOfFile;
    /**
     * Base addresses for zip downloads. The single-file task uses LocalURL when isAisInstalled is
     * true and LiveURL otherwise, while the multi-file task always uses LiveURL. The file name is
     * appended directly, so each base must end with a slash.
     */
    static String LiveURL = "https://downloads.example/zips/";
    static String LocalURL = "https://downloads.example/zips/";
    static String filename = null;
    static boolean IsNewVersionAvailable = false;
    String currentVersion;

    /**
     * Consent form built in loadCommonData; its load callback shows it, so it must be assigned
     * before the consent update listener calls form.load.
     */
    ConsentForm form = null;
    /**
     * Consent handling can reach furtherProcess from several callbacks; this flag makes the ad
     * setup inside it run once per instance.
     */
    boolean IsFurtherProcessCalled = false;

    /**
     * Two billing clients. billingClient, whose purchase listener is this activity, queries prices
     * and acknowledges or consumes. billingClient_Subs, built in setupSubscription about a minute
     * after startup, runs purchase flows and subscription queries; OpenSubscription and
     * checkPurchase do nothing while it is null.
     */
    private static BillingClient billingClient_Subs = null;
    private BillingClient billingClient;

    /**
     * The three subscription product ids, filled by setupSubscription; handlePurchase and
     * OpenSubscription index positions 0 to 2, so they depend on setupSubscription having run.
     */
    public List<String> inAppSubList = null;
    /**
     * Makes loadCommonData run once even if the delayed call fires again.
     */
    public boolean IsFireBaseInitOnce = false;

    /**
     * Product id of the subscription most recently acknowledged, set from the acknowledge callback
     * in handlePurchase.
     */
    static String ActiveSubcriptionID = null;
    /**
     * AdMob ad unit ids, null until initializeAdmob picks the sample ids or the resource ids;
     * every loader checks for null first, so no AdMob request goes out before that.
     */
    static String ADMOB_INTERSTITIAL_ID = null;
    static String ADMOB_REWARDVIDEO_ID = null;
    static String ADMOB_REWARDINTERSTITIAL_ID = null;

    /**
     * Wall-clock milliseconds of the last interstitial shown by either network; showInterstitialAd
     * compares it with the interval to space ads out.
     */
    private static long PrevAdsDisplayTime = 0;

    /**
     * Casts the stored activity; the static methods reach instance state through this rather than
     * through a bound receiver.
     */
    public static AppActivity getStaticRef() {
        return (AppActivity) testActivity;
    }

    /**
     * Reads the isAdPurchased flag that hideAd writes to the package-named preferences; true
     * suppresses interstitials in showInterstitialAd. The default is false, so a fresh install
     * shows ads.
     */
    public static boolean checkAd() {
        return me.getSharedPreferences(me.getPackageName(), Context.MODE_PRIVATE).getBoolean("isAdPurchased", false);
    }

    /**
     * Filled half a second after onCreate from isAisStoreInstalled; true switches AdMob to test
     * mode, keeps the literal APP_KEY and sends single downloads to LocalURL.
     */
    private boolean isAisInstalled = false;
    /**
     * Shared by the AdMob and IronSource rewarded paths and reported by isRewardVideoAvailable;
     * loadRewardedVideoAd refuses to start while it is true.
     */
    private static boolean isRewardLoaded = false;

    /**
     * The loaded AdMob rewarded and rewarded-interstitial ads; each is set on load and cleared
     * when dismissed or when showing fails, and a null value is what permits the next load.
     */
    private RewardedAd rewardedAd;
    private RewardedInterstitialAd mRewardInterstitialAd;

    /**
     * Request code for the immediate in-app update flow, used by both AppUpdateAvailable and
     * onResume.
     */
    private static final int AppUpdateRequestCode = 1101;
    static AppUpdateManager appUpdateManager;

    /**
     * Latest multi-file download task; isDownloadAllRunning reads its TotalDownload counter.
     */
    private DownloadMultipleFileFromURL DownloadAllTask = null;

    private String DeviceBrand = "";
    private boolean isEligibleForAds = true;

    /**
     * Key passed to IronSource.init. furtherProcess replaces it with the isAppkey string resource
     * unless isAisInstalled is true, and it must hold its final value before setupISInterstitialAd
     * or setupISVideoAd first runs, because each unit is initialized only once.
     */
    private static String APP_KEY = "YOUR_IRONSOURCE_APP_KEY";

    /**
     * The two init flags keep each IronSource unit to one initialization and gate the lifecycle
     * calls in onPause and onResume. isOnlyIronSource routes interstitial and rewarded requests to
     * IronSource; furtherProcess sets it from the stored country, and a run of AdMob interstitial
     * load failures also sets it.
     */
    public static boolean isIronSourceRewardInit = false;
    public static boolean isIronSourceFullAdInit = false;
    public static boolean isOnlyIronSource = false;

    /**
     * True from a successful rewarded-interstitial load until it is shown, dismissed or fails;
     * isRewardInterstitialAvailable reports it.
     */
    private static boolean isRewardInterstitialLoaded = false;

    /**
     * Keeps the first frame fast: only window settings and the crash handler run at once, the
     * version report and country lookup wait 500 ms, and the rest of startup waits four seconds in
     * loadCommonData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setEnableVirtualButton(false);
        // The AdMob app id from resources is handed to AISCommon before super.onCreate runs.
        AISCommon.ADMOB_APP_ID = getString(R.string.admob_App_id);
        super.onCreate(savedInstanceState);

        // When another activity already roots this task, all setup is skipped, so testActivity and
        // every static service keep pointing at the first instance.
        if (!isTaskRoot()) {
            return;
        }

        testActivity = this;

        // If onCreate runs again, the current default is already our handler; saving it would make
        // mCaughtExceptionHandler forward to itself and recurse forever, so only a foreign handler
        // is kept.
        if (Thread.getDefaultUncaughtExceptionHandler() != mCaughtExceptionHandler) {
            mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(mCaughtExceptionHandler);

        Log.d("isEligibleForAds ", "" + isEligibleForAds);

        try {
            // On API 28 and above the window never extends into a display cutout, so the game
            // surface is laid out clear of it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            try {
                // UnsatisfiedLinkError is caught together with ordinary exceptions, so a native
                // method that cannot be linked does not stop the country lookup below.
                isAisInstalled = isAisStoreInstalled(getStaticRef());
                currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                AndroidJNI.GetCurrentVersion(currentVersion);
            } catch (UnsatisfiedLinkError | Exception e) {

                e.printStackTrace();
            }

            // The literal temp marks that no country is stored yet; the lookup starts only then,
            // so a stored country is never fetched again.
            SharedPreferences preferences = testActivity.getSharedPreferences("UCountry", MODE_PRIVATE);
            String storedCountry = preferences.getString("userCountry", "temp");
            if (storedCountry != null && storedCountry.equals("temp")) {
                readUserCountry readUserCountry = new readUserCountry();
                readUserCountry.execute();
            }
        }, 500);


        try {
            // loadCommonData waits four seconds; its own guard keeps it to a single run.
            new Handler().postDelayed(() -> {
                Log.e("loadCommonData", "loadCommonData Calling");
                loadCommonData();
            }, 4000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up services with staggered delays: billing (prices two seconds after it connects),
     * connectivity tracking and Firebase at 500 ms, store config, the update check at two seconds,
     * ad consent, Google sign-in at three seconds and subscriptions at sixty seconds. Each block
     * has its own try, so one failing service does not stop the others.
     */
    protected void loadCommonData() {
        Log.e("loadCommonData", "loadCommonData Called");
        if (IsFireBaseInitOnce) {
            return;
        }
        IsFireBaseInitOnce = true;

        try {
            // This client's purchase listener is this activity. When setup reports OK, prices are
            // fetched two seconds later through getInAppData; a disconnect only logs, and a failed
            // setup means no price list reaches native code.
            billingClient = BillingClient.newBuilder(testActivity).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.d("Billing", "Billing Setup Done");
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getInAppData();
                            }
                        }, 2000);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.d("Billing", "Billing Service Disconnected");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // isInternetConnected only returns the flag kept by the callback or receiver
            // registered here; until one of them updates it, the flag keeps whatever AISCommon
            // starts with.
            new Handler().postDelayed(() -> {
                registerNetworkCallback();
                new FireBaseInit().execute();

                if (isInternetConnected()) {
                    try {
                        currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // The store comes from Constants.STORE before identifyAccount and Config.init run;
            // Facebook ads stay enabled only for store value 2.
            AISCommon.MyStore = Constants.STORE;
            AISCommon.identifyAccount();
            Config.init();
            if (!AISCommon.MyStore.equals("2"))
                AISCommon.enableFacebookAd = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Stored statically because onResume also uses it to resume an update already in
            // progress.
            appUpdateManager = AppUpdateManagerFactory.create(testActivity);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUpdateAvailable();
                }
            }, 2000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            // Requests from outside the EEA skip the form and go straight to furtherProcess.
            // Otherwise the form is built first, consent info is requested, and only an UNKNOWN
            // status loads and shows the form; a known status or a failed request goes to
            // furtherProcess directly.
            ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            if (!consentInformation.isRequestLocationInEeaOrUnknown()) {
                furtherProcess();
            } else {
                URL privacyUrl = new URL(getString(R.string.privacy_url));
                form = new ConsentForm.Builder(this, privacyUrl)
                        .withListener(new ConsentFormListener() {
                            @Override
                            public void onConsentFormLoaded() {
                                // Shows the form as soon as it loads, right after form.load in the
                                // update listener.
                                form.show();
                            }

                            @Override
                            public void onConsentFormOpened() {
                                // Consent form was displayed.
                            }

                            @Override
                            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {

                                // Choosing non-personalized ads sets UserNPAResponse to 1 before
                                // furtherProcess starts ad setup.
                                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                    AISCommon.UserNPAResponse = 1;
                                }
                                furtherProcess();
                            }

                            @Override
                            public void onConsentFormError(String errorDescription) {

                            }
                        })
                        .withPersonalizedAdsOption()
                        .withNonPersonalizedAdsOption()
                        .build();


                // With enableGDPR set, the test device and forced EEA geography apply to the
                // consent request below; the location check above has already run without them.
                if (AISCommon.enableGDPR) {
                    ConsentInformation.getInstance(this).addTestDevice("PUT TEST DEVISE ID HERE");
                    ConsentInformation.getInstance(this).setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
                }


                ConsentInformation.getInstance(this).requestConsentInfoUpdate(
                        new String[]{getString(R.string.pubId)},
                        new ConsentInfoUpdateListener() {
                            @Override
                            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                                ConsentInformation consentInformation = ConsentInformation.getInstance(getContext());

                                // The location check is repeated with fresh consent info; every
                                // branch ends in furtherProcess except the UNKNOWN one, where the
                                // form's close callback calls it.
                                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                                    if (consentStatus == (ConsentStatus.UNKNOWN)) {
                                        form.load();
                                    } else {
                                        // User's consent status successfully updated.
                                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                            //Non personalised adds will be loaded
                                            AISCommon.UserNPAResponse = 1;
                                        }
                                        furtherProcess();
                                    }
                                } else {
                                    furtherProcess();
                                }
                            }

                            @Override
                            public void onFailedToUpdateConsentInfo(String errorDescription) {
                                // A failed consent request still continues to ad setup, with
                                // UserNPAResponse left unchanged.
                                furtherProcess();
                            }
                        });
            }
        } catch (MalformedURLException | RuntimeException e) {
            Log.e(TAG, "ConsentInformation Exception");
            e.printStackTrace();
        }

        try {
            new Handler().postDelayed(() -> {
                // Sign-in client setup runs three seconds after the handler is posted and has its
                // own ten-second timeout.
                new GoogleSignInSetupAsync().execute();
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Subscriptions are set up a full minute later; until then OpenSubscription and
            // checkPurchase return at once because billingClient_Subs is still null.
            new Handler().postDelayed(this::setupSubscription, 60000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the ad network from the stored country and starts AdMob when allowed. IsOnlyISAds is
     * reset and set again on every run, so a changed stored country takes effect; with the temp
     * marker still stored, no name matches and AdMob is used.
     */
    void furtherProcess() {
        if (IsFurtherProcessCalled) {
            return;
        }
        IsFurtherProcessCalled = true;

        Cocos2dxHelper.setBoolForKey("IsOnlyISAds", false);
        String Userlocation = getSharedPreferences("UCountry", MODE_PRIVATE).getString("userCountry", "temp");

        // Plain substring matches on the stored country name; for example a stored value of Russia
        // sets IsOnlyISAds and leaves AdMob uninitialized.
        if (Userlocation.contains("Iran") || Userlocation.contains("North Korea") || Userlocation.contains("Syria") || Userlocation.contains("Cuba") || Userlocation.contains("Russia")) {
            Cocos2dxHelper.setBoolForKey("IsOnlyISAds", true);
        }
        Cocos2dxHelper.commitAll();

        // Starts in IronSource mode and switches to AdMob only when the country flag is clear, in
        // which case AdMob is initialized one second later on the main looper.
        isOnlyIronSource = true;

        if (!Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false)) {
            isOnlyIronSource = false;
            try {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        initializeAdmob(80, getStaticRef().getString(R.string.admob_id), getStaticRef().getString(R.string.intersttial_start_id), getStaticRef().getString(R.string.rewardvideo_id), getStaticRef().getString(R.string.rewardvideo_intersttial));
                    } catch (Exception e) {
                        Log.d(TAG, "mobileads Exception 2");
                        e.printStackTrace();

                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();


            }
        }

        Log.d(TAG, "isads init 1.0");
        // The key is set after the network choice; IronSource itself is initialized later, on the
        // first interstitial or rewarded request routed to it.
        APP_KEY = testActivity.getString(R.string.isAppkey);
        if (isAisInstalled) {
            APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
        }
    }

    /**
     * Checks Play for an update only when online and on API 21 or newer, and starts an immediate
     * update when one is available and allowed. The answer arrives through a success listener
     * attached inside the task, so doInBackground returns before Play replies.
     */
    public static void AppUpdateAvailable() {
        if (!isInternetConnected() || Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            return;
        }
        Log.d("AppUpdate===", "AppUpdate Available Method Called ");
        AsyncTask<Integer[], Integer, Void> asyncTask = new AsyncTask<Integer[], Integer, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    // After seven seconds cancelAfterTimeout logs and calls onCancelled; the
                    // listener attached to Play is not removed, so a late reply can still start
                    // the flow.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelAfterTimeout();
                        }
                    }, 7000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected Void doInBackground(Integer[] params) {
                try {
                    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                        @Override
                        public void onSuccess(AppUpdateInfo info) {
                            // Only an available update that Play allows as IMMEDIATE starts the
                            // flow; updates offered only as flexible are ignored.
                            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                                Log.d("AppUpdate===", "AppUpdate Request Start ");
                                try {
                                    appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, testActivity, AppUpdateRequestCode);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                onCancelled();
            }
        };

        asyncTask.execute();
    }

    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Keeps AISCommon.IsInternetConnectedOrNot current. On API 24 and above a default-network
     * callback sets it on availability and clears it on loss; older devices get a
     * CONNECTIVITY_CHANGE receiver that recomputes it. onDestroy undoes either registration, and
     * an exception here leaves the flag false, which blocks downloads, cloud saves and ad loads.
     */
    public void registerNetworkCallback() {
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            Log.e("Check Internet", "registerNetworkCallback");
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(@NonNull Network network) {
                            AISCommon.IsInternetConnectedOrNot = true;
                        }

                        @Override
                        public void onLost(@NonNull Network network) {
                            AISCommon.IsInternetConnectedOrNot = false;
                        }
                    };
                    // Tracks the system default network: onAvailable fires when a network becomes
                    // the default and onLost when it goes away.
                    Objects.requireNonNull(connectivityManager).registerDefaultNetworkCallback(networkCallback);
                } else {
                    final IntentFilter filter = new IntentFilter();
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

                    // Legacy path: every connectivity broadcast re-queries the active network, and
                    // intents without an action are ignored.
                    receiver = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {

                            Log.e("Check Internet", "registerNetworkCallback 1.0");

                            String action = null;

                            if (intent != null) {
                                action = intent.getAction();
                            }
                            if (action == null) {
                                return;
                            }

                            Log.e("Check Internet", "registerNetworkCallback 1.0.0");
                            try {
                                if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {

                                    if (context != null) {

                                        isInternetConnectedBrodCastReceiver(getContext());
                                        Log.e("Check Internet", "registerNetworkCallback 1.1.0");
                                        Log.e("Check Internet", "registerNetworkCallback" + AISCommon.IsInternetConnectedOrNot);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    registerReceiver(receiver, filter);
                }
            }
        } catch (Exception e) {
            AISCommon.IsInternetConnectedOrNot = false;
        }
    }


    /**
     * Runs GoogleSignInSetup inside the project's AsyncTask with a ten-second timeout that calls
     * cancel.
     */
    private static class GoogleSignInSetupAsync extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler().postDelayed(() -> {
                    cancelAfterTimeout();
                }, 10000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Integer[] params) {
            try {
                GoogleSignInSetup();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        private void cancelAfterTimeout() {
            cancel();
        }
    }

    /**
     * Used by signIn. When the Google client exists it opens the sign-in screen with RC_SIGN_IN;
     * when it is still null this run only builds the client, so the sign-in screen appears on the
     * next call. The client asks for an ID token, which firebaseAuthWithGoogle needs to build the
     * Firebase credential.
     */
    private static class GoogleSignInAsync extends AsyncTask<Integer[], Integer, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Integer[] params) {

            if (mAuth == null) {
                mAuth = FirebaseAuth.getInstance();
            }
            if (getStaticRef().mGoogleSignInClient != null) {
                try {
                    Intent signInIntent = getStaticRef().mGoogleSignInClient.getSignInIntent();
                    getStaticRef().startActivityForResult(signInIntent, RC_SIGN_IN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getStaticRef().getString(R.string.default_web_client_id)).requestEmail().requestScopes(new Scope("email")).build();
                    getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }
    }

    /**
     * Initializes Firebase, analytics and Firestore, filling mFirebaseAnalytics and db; a
     * fifteen-second timeout cancels the task, and an exception during setup cancels it at once.
     */
    private static class FireBaseInit extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                new Handler().postDelayed(this::cancel, 15000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String s) {
            try {
                // FirebaseApp is initialized before analytics and Firestore are fetched, because
                // both instances come from the default app.
                FirebaseApp.initializeApp(AppActivity.getContext());
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
                getStaticRef().db = FirebaseFirestore.getInstance();
            } catch (Exception e) {
                e.printStackTrace();
                cancel();
            }

            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }

        @Override
        protected void onPostExecute(String s) {
            Log.e("Firebase Init", "Firebase Init Complete");
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Fills the UCountry preference once, first from the country field of an IP-lookup JSON reply
     * and, if that fails, from the device locale; furtherProcess later matches the stored name
     * against a few country names.
     */
    private static class readUserCountry extends AsyncTask<Void, JSONObject, JSONObject> {

        @Override
        protected JSONObject doInBackground(Void v) {
            // Create a client to perform requests.
            OkHttpClient client = new OkHttpClient();
            // Build a request to retrieve the user location.
            Request request = new Request.Builder()
                    .url("http://ip-api.com/json")
                    .build();

            try {
                // Any network or JSON error returns null, which sends onPostExecute to the locale
                // fallback.
                Response response = client.newCall(request).execute();
                // Parse the response body into a JSONObject.
                return new JSONObject(response.body().string());
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            try {
                Log.e("loadCommonData", "loadCommonData readUserCountry onPostExecute");
                SharedPreferences preferences = testActivity.getSharedPreferences("UCountry", MODE_PRIVATE);
                String storedCountry = preferences.getString("userCountry", "temp");
                // Checked again so a country stored by another run in the meantime is not
                // overwritten.
                if (storedCountry != null && storedCountry.equals("temp")) {
                    if (response != null && response.length() > 0 && response.has("country") && !response.isNull("country")) {
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("userCountry", response.getString("country"));
                        editor.apply();

                    } else {
                        // Fallback: the locale's two-letter region is matched against the ISO
                        // country list and that country's display name is stored. If the region is
                        // empty or unknown nothing is stored, temp stays, and the lookup repeats
                        // on the next launch.
                        String loc = testActivity.getResources().getConfiguration().locale.getCountry();
                        for (String iso : Locale.getISOCountries()) {
                            Locale l = new Locale("en_UK", iso);
                            if (loc.equals(l.getCountry())) {
                                SharedPreferences.Editor editor = preferences.edit();
                                editor.putString("userCountry", l.getDisplayCountry());
                                editor.apply();
                                break;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }
    }

    /**
     * Reports readDataFailCallback at once when offline or not signed in to Firebase; otherwise
     * the task only logs the user name and sends no callback afterwards.
     */
    public static void forLeaderBoard(String Name) {

        Log.d(TAG, " readDataFromAllDocument " + Name);

        if (!isInternetConnected()) {
            AndroidJNI.readDataFailCallback();
            return;
        }
        if (DBUserName == null) {
            AndroidJNI.readDataFailCallback();
            return;
        }

        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String Name) {

                try {

                    Log.d(TAG, "readDataFromDocument UserName : " + DBUserName);
                } catch (Exception e) {
                    Log.d(TAG, "get failed ");
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                Log.d(TAG, "onCancelled ");
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d(TAG, "readDataFromDocument cancelAfterTimeout ");
                cancel();
            }
        };
        asyncTask.execute();
    }

    /**
     * Logs an analytics event whose single Value parameter is the integer as text, so 5 is sent as
     * the string 5; does nothing before FireBaseInit has set mFirebaseAnalytics.
     */
    public static void sendFirebaseEventStar(final String EventName, final int EventData) {
        Log.d(TAG, "sendFirebaseEventStart: start");
        if (mFirebaseAnalytics == null) {
            return;
        }

        try {
            Log.d(TAG, "sendFirebaseEventStart: " + EventName);
            Bundle bundle = new Bundle();
            bundle.putString("Value", String.valueOf(EventData));
            mFirebaseAnalytics.logEvent(EventName, bundle);
        } catch (Exception e) {
            Log.d(TAG, "sendFirebaseEventStart: Exception" + EventName);
            e.printStackTrace();
        }


    }

    /**
     * Runs initializeAdmob with the resource ids inside the project's AsyncTask; furtherProcess
     * reaches the same call through a main-looper handler instead.
     */
    private class mobileads extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String s) {
            try {

                //------------ADS------------
                initializeAdmob(80, getStaticRef().getString(R.string.admob_id), getStaticRef().getString(R.string.intersttial_start_id), getStaticRef().getString(R.string.rewardvideo_id), getStaticRef().getString(R.string.rewardvideo_intersttial));

            } catch (Exception e) {
                Log.d(TAG, "mobileads Exception 2");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI resolves only to email apps; when none resolves, or building
     * the intent throws, OpenChooser offers every app that accepts a send.
     */
    public static void OpenEmailComposer() {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking Express1 : ");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            emailIntent.putExtra(Intent.EXTRA_CC, "");
            if (emailIntent.resolveActivity(testActivity.getPackageManager()) != null) {
                getStaticRef().startActivity(emailIntent);
            } else {
                OpenChooser();
            }

        } catch (Exception ex) {
            OpenChooser();
        }

    }

    public static void OpenChooser() {
        Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
        sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@studio.example"});
        sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, "Cooking Express1 : ");
        sendEmailIntent.putExtra(Intent.EXTRA_TEXT, "");
        sendEmailIntent.putExtra(Intent.EXTRA_CC, "");
        sendEmailIntent.setType("*/*");
        getStaticRef().startActivity(Intent.createChooser(sendEmailIntent, "Sending Email"));
    }

    /**
     * True when the package manager knows the package name, false on NameNotFoundException.
     */
    private static boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getStaticRef().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Log.e("Check Gmail", "Check Gmail return");
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Check Gmail", "Check Gmail Exception");
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * True when at least one activity handles a text/html ACTION_SEND intent.
     */
    public static boolean isMailClientPresent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        final PackageManager packageManager = context.getPackageManager();
        final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        if (list.size() == 0) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * When Play services are missing, outdated or disabled, asks GoogleApiAvailability 100 ms
     * later to make them available, which can prompt the user; skipped when offline.
     */
    public void checkPlayServiceUpdate() {
        if (!isInternetConnected()) {
            return;
        }

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(AppActivity.this);
        Log.e("PLayService", "1 = " + resultCode);
        if (resultCode != ConnectionResult.SUCCESS) {
            Log.e("PLayService", "2 = " + resultCode);
            new Handler().postDelayed(() -> googleApiAvailability.makeGooglePlayServicesAvailable(AppActivity.getStaticRef()), 100);
        }
    }

    /**
     * Starts DownloadFileFromURL for one zip. Offline it toasts on the UI thread and sends
     * downLoadCancelCallback(true) at once, and a failure to start the task sends the same
     * callback, so native code always gets an answer on these paths.
     */
    public static void downloadFilesFromURL(String FileName, int version) {
        if (!isInternetConnected()) {
            getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show());
            AndroidJNI.downLoadCancelCallback(true);
            return;
        }
        nameOfFile = FileName;

        try {
            try {
                new DownloadFileFromURL().execute(FileName);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                AndroidJNI.downLoadCancelCallback(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AndroidJNI.downLoadCancelCallback(true);
        }

    }

    /**
     * Extracts the zip into the internal files directory through AsyncExtractor; the completion
     * listener attached here is empty.
     */
    public static void unzippingFile(String ZippedFilePath, String ZippedFileName) {
        try {
            File externalFilesDirectory = getStaticRef().getFilesDir();
            String internalPath = externalFilesDirectory.toString();

            AsyncExtractor extractor = new AsyncExtractor(ZippedFilePath, internalPath, getStaticRef(), ZippedFileName);
            extractor.setOnCompletedListner(new AsyncExtractor.OnCompleted() {
                @Override
                public void onComplete() {
                }
            });
            extractor.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a sequential multi-file download and keeps the task so isDownloadAllRunning can see
     * it; offline, or when execute throws IllegalStateException, native code gets
     * downLoadCancelCallback(true) instead.
     */
    public static void downloadAllFilesFromURL(String[] FileList) {
        if (!isInternetConnected()) {
            Log.d("File Download", "File Download downLoadCancelCallback isInternetConnected");
            AndroidJNI.downLoadCancelCallback(true);
            getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show());
            return;
        }

        try {
            getStaticRef().DownloadAllTask = (DownloadMultipleFileFromURL) new DownloadMultipleFileFromURL().execute(FileList);

        } catch (IllegalStateException e) {
            e.printStackTrace();

            Log.d("File Download", "File Download downLoadCancelCallback IllegalStateException");
            AndroidJNI.downLoadCancelCallback(true);
        }

    }

    /**
     * True while a multi-file task has set TotalDownload and has not yet reached onPostExecute,
     * which resets it to zero.
     */
    private static boolean isDownloadAllRunning() {
        return getStaticRef().DownloadAllTask != null && getStaticRef().DownloadAllTask.TotalDownload != 0;
    }

    /**
     * Returns the cached flag kept by registerNetworkCallback rather than querying the system, so
     * it is only as fresh as the last callback or broadcast.
     */
    public static boolean isInternetConnected() {
        return AISCommon.IsInternetConnectedOrNot;
    }

    private BroadcastReceiver receiver;

    /**
     * On API 23 and above the device counts as online when the active network has capabilities;
     * older versions check for active network info. A missing ConnectivityManager leaves the flag
     * unchanged.
     */
    private static void isInternetConnectedBrodCastReceiver(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getStaticRef().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (connectivityManager != null) {
                    AISCommon.IsInternetConnectedOrNot = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()) != null;
                }
            } else {
                if (connectivityManager != null) {
                    AISCommon.IsInternetConnectedOrNot = connectivityManager.getActiveNetworkInfo() != null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the internet suggestion dialog inside the task and posts show to the UI thread; both
     * buttons only dismiss. A five-second timeout cancels the task.
     */
    public static void showAlertDialog() {

        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler().postDelayed(() -> cancelAfterTimeout(), 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String s) {

                AlertDialog.Builder builder = null;
                try {

                    builder = new AlertDialog.Builder(getStaticRef());
                    builder.setTitle("Suggestion!");
                    builder.setMessage("Start Your Internet Connection To Have Extra Benefits In Diamond & Coins!");
                    builder.setPositiveButton("Ok", (di, i) -> {
                        di.dismiss();
                    });

                    builder.setNegativeButton("Cancel", (di, i) -> {
                        di.dismiss();
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (builder != null) {
                    getStaticRef().runOnUiThread(builder::show);
                }

                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d("AppUpdate===", "AppUpdate Request cancelAfterTimeout ");
                cancel();
            }
        };

        asyncTask.execute();
    }

    /**
     * Writes one document at UserName/Data/checkDoc under users, or under Testusers when checkDoc
     * is TestingDocument. set replaces the whole document, so fields missing from this call are
     * dropped. Returns silently when Firestore is not ready, offline or UserName is empty, and
     * reports no result to native code.
     */
    public static void addDataToDocument(final String UserName, String checkDoc, String[] key, int[] value) {
        Log.e("Data", "Doc Name " + checkDoc);
        if (getStaticRef().db == null || !isInternetConnected()) {
            return;
        }
        if (UserName.isEmpty()) {
            return;
        }

        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String s) {
                try {

                    String DocumentName = "users";

                    //---------checking testing or live ----------
                    if (checkDoc.equals("TestingDocument")) {
                        DocumentName = "Testusers";
                    }
                    Map<String, Object> items = new HashMap<>();
                    // Pairs key[i] with value[i]: keys coins and gems with values 100 and 5 give
                    // the map coins=100, gems=5. value must be at least as long as key; a shorter
                    // array throws inside the try and nothing is written.
                    for (int BDcount = 0; BDcount < key.length; BDcount++) {
                        items.put(key[BDcount], value[BDcount]);
                        Log.e("Data", "Data " + key[BDcount] + " = " + value[BDcount]);
                    }


                    // The write completes asynchronously, and both outcomes only log.
                    getStaticRef().db.collection(DocumentName).document(UserName).collection("Data").document(checkDoc).set(items).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Log.d(TAG, "DocumentSnapshot successfully written!");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Log.w(TAG, "Error writing document", e);
                        }
                    });
                    Log.d("newusers Doc", "Add Data Document===" + checkDoc + "==checkDoc===" + DocumentName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        };
        asyncTask.execute();
    }

    /**
     * Reads one document and passes its fields to readDataCallback as parallel name and int
     * arrays. A missing document sends empty arrays followed by readDataFailNoDocCallback, and a
     * failed read only logs. Returns silently when Firestore is not ready, offline or not signed
     * in; a seven-second timeout cancels the task.
     */
    public static void readDataFromDocument(final String UserName, final String checkDoc, String[] key) {
        if (getStaticRef().db == null || !isInternetConnected()) {
            return;
        }

        if (DBUserName == null) {
            return;
        }

        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                try {
                    new Handler().postDelayed(() -> {
                        cancelAfterTimeout();
                    }, 7000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected String doInBackground(String Name) {

                try {
                    // The path is built from DBUserName, the Firebase email, under users.
                    DocumentReference docRef = getStaticRef().db.collection("users").document(DBUserName).collection("Data").document(checkDoc);
                    docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                            if (task.isSuccessful()) {
                                DocumentSnapshot document = task.getResult();
                                if (document != null && document.exists()) {
                                    Map<String, Object> Data = document.getData();

                                    // Keys and values come from two views of the same map, and the
                                    // loop relies on them iterating in matching order so
                                    // KeyName[i] names Integervalues[i]. Each value goes through
                                    // toString and Integer.valueOf, so a stored 100 arrives as
                                    // 100.
                                    Object[] Values = Data.values().toArray();
                                    Object[] Keys = Data.keySet().toArray();
                                    int[] Integervalues = new int[Values.length];
                                    String[] KeyName = new String[Values.length];
                                    for (int i = 0; i < Values.length; i++) {
                                        Integervalues[i] = Integer.valueOf(Values[i].toString());
                                        KeyName[i] = Keys[i].toString();
                                    }

                                    AndroidJNI.readDataCallback(DBUserName, checkDoc, KeyName, Integervalues);
                                    Log.d(TAG, "DocumentSnapshot data: " + document.getData().values());
                                } else {
                                    int[] Integervalues = new int[0];
                                    String[] KeyName = new String[0];
                                    AndroidJNI.readDataCallback(DBUserName, checkDoc, KeyName, Integervalues);
                                    AndroidJNI.readDataFailNoDocCallback(checkDoc);
                                    Log.d(TAG, "No such document");
                                }
                            } else {
                                Log.d(TAG, "get failed with ", task.getException());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                cancel();
            }
        };

        asyncTask.execute();
    }


    /**
     * Saves all game data in one Firestore batch: a document per truck index that
     * checkTruckLoadedOnce accepts, plus the global document, all under users/DBUserName/Data. The
     * commit is atomic, so either every document is written and writeDataCallbackDone follows, or
     * none is and writeDataCallbackFail follows. Offline or signed out it fails at once, with a
     * toast when offline.
     */
    public static void addDataToDocumentAll(String TestUserName) {
        Log.d(TAG, " addDataToDocumentAll " + TestUserName);
        if (!isInternetConnected()) {
            getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show());
            AndroidJNI.writeDataCallbackFail();
            return;
        }
        if (DBUserName == null) {
            AndroidJNI.writeDataCallbackFail();
            return;
        }

        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String Name) {

                try {
                    WriteBatch batch = getStaticRef().db.batch();

                    String checkDoc = "";
                    DocumentReference docRef;
                    // With three trucks where only indices 0 and 2 were loaded, the batch gets two
                    // truck documents plus the global one; each is a full set that replaces the
                    // older fields.
                    for (int i = 0; i < AndroidJNI.getTotalTrucksNum(); i++) {
                        if (AndroidJNI.checkTruckLoadedOnce(i)) {
                            checkDoc = AndroidJNI.getTruckDocumentName(i);
                            docRef = getStaticRef().db.collection("users").document(DBUserName).collection("Data").document(checkDoc);
                            String[] KeyName = AndroidJNI.getKeyName(i);
                            int[] Values = AndroidJNI.getKeyValue(i);
                            Map<String, Object> items = new HashMap<>();
                            for (int j = 0; j < KeyName.length; j++) {
                                items.put(KeyName[j], Values[j]);
                            }
                            batch.set(docRef, items);
                        }
                    }

                    // The global document is written every time, even when no truck index
                    // qualified.
                    checkDoc = AndroidJNI.getGlobalDocumentName();
                    docRef = getStaticRef().db.collection("users").document(DBUserName).collection("Data").document(checkDoc);
                    String[] KeyName = AndroidJNI.getGlobalKeyName();
                    int[] Values = AndroidJNI.getGlobalKeyValue();
                    Map<String, Object> items = new HashMap<>();
                    for (int j = 0; j < KeyName.length; j++) {
                        items.put(KeyName[j], Values[j]);
                    }
                    batch.set(docRef, items);

                    batch.commit().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Log.d(TAG, " addDataToDocumentAll Done");
                            AndroidJNI.writeDataCallbackDone();
                        } else {
                            Log.d(TAG, " addDataToDocumentAll Fail 3");
                            AndroidJNI.writeDataCallbackFail();
                        }
                    });

                } catch (Exception e) {
                    Log.d(TAG, " addDataToDocumentAll Fail 4");
                    AndroidJNI.writeDataCallbackFail();
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            private void cancelAfterTimeout() {
                cancel();
            }
        };

        asyncTask.execute();
    }


    /**
     * Reads every document under users/DBUserName/Data, sends each to readDataCallback with its
     * id, then sends a single readDataAllDoneCallback. Offline, signed out, a null result, a
     * failed query or an exception report readDataFailCallback instead.
     */
    public static void readDataFromAllDocument(String TestUserName) {

        Log.d(TAG, " readDataFromAllDocument " + TestUserName);

        if (!isInternetConnected()) {
            AndroidJNI.readDataFailCallback();
            return;
        }
        if (DBUserName == null) {
            AndroidJNI.readDataFailCallback();
            return;
        }

        AsyncTask<String, Integer, String> asyncTask = new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(String Name) {

                try {

                    Log.d(TAG, "readDataFromDocument UserName : " + DBUserName);
                    CollectionReference docRef = getStaticRef().db.collection("users").document(DBUserName).collection("Data");
                    Log.d(TAG, "readDataFromDocument Path : " + docRef.getPath());
                    docRef.get().addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Map<String, Object> Data = new HashMap<>();
                            if (task.getResult() != null) {
                                Log.d(TAG, "task.getResult() Size: " + task.getResult().size());
                                int count = 0;
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Log.d(TAG, document.getId() + " => " + document.getData());
                                    if (document.exists()) {
                                        Data = document.getData();

                                        Object[] Values = Data.values().toArray();
                                        Object[] Keys = Data.keySet().toArray();
                                        int[] IntegerValues = new int[Values.length];
                                        String[] KeyName = new String[Values.length];
                                        for (int i = 0; i < Keys.length; i++) {
                                            KeyName[i] = Keys[i].toString();
                                            // UDUserName and UDUserEmail hold text, so they are
                                            // reported as 1 instead of being parsed; every other
                                            // value must parse as an int.
                                            if (Keys[i].toString().equals("UDUserName") || Keys[i].toString().equals("UDUserEmail")) {
                                                IntegerValues[i] = 1;
                                            } else
                                                IntegerValues[i] = Integer.valueOf(Values[i].toString());
                                        }
                                        count++;
                                        AndroidJNI.readDataCallback(DBUserName, document.getId(), KeyName, IntegerValues);
                                        // Query results contain only existing documents, so count
                                        // reaches the result size on the last one: with three
                                        // documents, the done callback fires right after the third
                                        // readDataCallback. An empty collection skips the loop and
                                        // is answered by the count check after it.
                                        if (count >= task.getResult().size()) {
                                            Log.d(TAG, "count: " + count);
                                            AndroidJNI.readDataAllDoneCallback();
                                        }
                                    }
                                }
                                Log.d(TAG, "readAllDataDone: Done");
                                if (count <= 0) {
                                    AndroidJNI.readDataAllDoneCallback();
                                }
                            } else {
                                AndroidJNI.readDataFailCallback();
                            }
                        } else {
                            AndroidJNI.readDataFailCallback();
                            Log.d(TAG, "Error getting documents: ", task.getException());
                        }
                    });
                } catch (Exception e) {
                    Log.d(TAG, "get failed ");
                    AndroidJNI.readDataFailCallback();
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onBackgroundError(Exception e) {
            }

            // A cancelled read is reported to native code as a failure.
            @Override
            protected void onCancelled() {
                Log.d(TAG, "onCancelled ");
                AndroidJNI.readDataFailCallback();
                super.onCancelled();
            }

            private void cancelAfterTimeout() {
                Log.d(TAG, "readDataFromDocument cancelAfterTimeout ");
                AndroidJNI.readDataFailCallback();
                cancel();
            }
        };

        asyncTask.execute();
    }

    public static boolean CheckInstalledAppVersion() {
        return IsNewVersionAvailable;
    }


    /**
     * IronSource lifecycle calls are made only once one of its units has been initialized.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isIronSourceRewardInit || isIronSourceFullAdInit)
            IronSource.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isIronSourceRewardInit || isIronSourceFullAdInit)
            IronSource.onResume(this);
        // Resumes an immediate update the user left: when Play reports a developer-triggered
        // update in progress, the same flow starts again with AppUpdateRequestCode.
        if (appUpdateManager != null && isInternetConnected() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {

            try {
                appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
                    @Override
                    public void onSuccess(AppUpdateInfo info) {
                        if (info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            try {
                                appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, testActivity, AppUpdateRequestCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Unregisters whichever connectivity listener registerNetworkCallback created and nulls the
     * field, so each registration is undone once.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds the Google sign-in client once, asking for an ID token for the web client id and the
     * email scope, and fetches the FirebaseAuth instance with it. Skipped when offline or when a
     * client already exists; a VerifyError is caught instead of crashing.
     */
    public static void GoogleSignInSetup() {
        if (!isInternetConnected()) {
            return;
        }
        try {
            if (getStaticRef().mGoogleSignInClient == null) {
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(testActivity.getString(R.string.default_web_client_id)).requestEmail().requestScopes(new Scope("email")).build();

                getStaticRef().mGoogleSignInClient = GoogleSignIn.getClient(getStaticRef(), gso);
                mAuth = FirebaseAuth.getInstance();
            }
        } catch (VerifyError e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a Google account's ID token into a Firebase credential and signs in. On success it
     * toasts after 100 ms, stores the Firebase user's email in DBUserName, which unlocks cloud
     * reads and writes, and calls AndroidJNI.LoadData; a failed task sends nothing to native code.
     * The listener is bound to this activity.
     */
    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {

        Log.d(TAG, "firebaseAuthWithGoogle:" + acct.getId());
        if (!isInternetConnected()) {
            return;
        }

        try {
            AuthCredential authCredential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            if (mAuth != null) {
                mAuth.signInWithCredential(authCredential).addOnCompleteListener(this, task -> {
                    if (task.isSuccessful()) {
                        Log.d(TAG, "signInWithCredential:success");


                        new Handler().postDelayed(() -> {
                            Toast toast = Toast.makeText(getStaticRef(), "Signin Success!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 30);
                            toast.show();
                        }, 100);

                        FirebaseUser firebaseUser = mAuth.getCurrentUser();
                        if (firebaseUser != null) {
                            DBUserName = firebaseUser.getEmail();

                            Log.e("DBUserName", "DBUserName====" + DBUserName);
                            AndroidJNI.LoadData();
                        } else {
                            Log.w(TAG, "signInWithCredential:failure", task.getException());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Offline it toasts and returns; online it runs GoogleSignInAsync, which needs a second call
     * if the client was not built yet.
     */
    private static void signIn() {
        if (!isInternetConnected()) {
            Log.e("SignIn", "signIn1");
            try {
                getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Check Your Internet Connection", Toast.LENGTH_SHORT).show());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            return;
        } else {
            Log.e("SignIn", "signIn2");
            try {
                new GoogleSignInAsync().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Static entry points for native code that forward to the instance sign-in and sign-out
     * methods.
     */
    public static void signin() {
        signIn();
    }

    public static void signout() {
        getStaticRef().signOut();
        Log.e("sign out:", " ");
    }

    /**
     * Signs out of Firebase, then Google; SignOutSuccessfully is sent when the Google sign-out
     * task completes, whatever its outcome, and never when no Google client exists.
     */
    private void signOut() {
        try {
            // Firebase sign out
            if (mAuth != null) {
                mAuth.signOut();
            }
            // Google sign out
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.signOut().addOnCompleteListener(AppActivity.getStaticRef(), task -> AndroidJNI.SignOutSuccessfully());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Signs out of Firebase and revokes the Google grant, so the next sign-in asks for consent
     * again; completion is ignored.
     */
    private void revokeAccess() {
        try {
            // Firebase sign out
            if (mAuth != null) {
                mAuth.signOut();
            }
            // Google revoke access
            if (mGoogleSignInClient != null) {
                mGoogleSignInClient.revokeAccess().addOnCompleteListener(AppActivity.this, task -> {
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * True only when FirebaseAuth exists and has a current user.
     */
    private static boolean isSignedIn() {
        return mAuth != null && mAuth.getCurrentUser() != null;
    }

    /**
     * Tries a silent Google sign-in with the existing client. On success it stores the account,
     * sends the email to native code, signs in to Firebase with it, calls SignInSuccessfully and
     * sets issignin; offline, without a client, or on failure nothing happens.
     */
    private static void signInSilently() {
        if (isInternetConnected()) {
            Log.e(TAG, "signInSilently: ");
            try {
                if (getStaticRef().mGoogleSignInClient == null) {
                    return;
                }
                getStaticRef().mGoogleSignInClient.silentSignIn().addOnCompleteListener(getStaticRef(), task -> {
                    if (task.isSuccessful()) {
                        try {
                            signedInAccount = task.getResult();
                            Log.e(TAG, "signInSilently: Sucuessed");
                            String accountDisplayName = signedInAccount.getEmail();
                            Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
                            if (accountDisplayName != null) {
                                AndroidJNI.GetSignedInAccountName(accountDisplayName);
                            }
                            if (signedInAccount != null) {
                                getStaticRef().firebaseAuthWithGoogle(signedInAccount);
                            }
                            AndroidJNI.SignInSuccessfully();
                            issignin = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "signInSilently: Exception");
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the sign-in screen with default options when no Firebase user is signed in and the
     * device is online; these options carry no ID-token request.
     */
    private static void startSignInIntent() {
        if (!isSignedIn() && isInternetConnected()) {
            try {
                GoogleSignInClient signInClient = GoogleSignIn.getClient(getStaticRef(), GoogleSignInOptions.DEFAULT_SIGN_IN);
                getStaticRef().startActivityForResult(signInClient.getSignInIntent(), RC_SIGN_IN);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For RC_SIGN_IN, a returned account goes to firebaseAuthWithGoogle and its email to native
     * code, and SignInSuccessfully fires even when the account is null; an ApiException only logs.
     * For RC_LEADERBOARD_UI the intent is parsed and the result dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from the Google sign-in intent
        if (requestCode == RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount acct = task.getResult(ApiException.class);
                if (acct != null) {
                    firebaseAuthWithGoogle(acct);
                    String accountDisplayName = acct.getEmail();
                    Log.e("accountDisplayName", "accountDisplayName====" + accountDisplayName);
                    if (accountDisplayName != null) {
                        AndroidJNI.GetSignedInAccountName(accountDisplayName);
                    }
                }


                AndroidJNI.SignInSuccessfully();
            } catch (ApiException e) {
                Log.w(TAG, "Google sign in failed", e);
            }
        } else if (requestCode == RC_LEADERBOARD_UI) {
            try {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //subsriction code

    private Map<String, ProductDetails> mSkuDetailsMap_subs;
    /**
     * Blocks a second OpenSubscription while a product query or purchase flow is open; the
     * subscription purchase listener and a failed query clear it.
     */
    boolean isInAppRunning = false;

    /**
     * Purchase listener of billingClient; purchases launched through billingClient_Subs arrive in
     * the listener built in setupSubscription instead, and this one does nothing.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
    }

    /**
     * Builds billingClient_Subs with its own purchase listener, fills inAppSubList and connects; a
     * failed connection or a disconnect is not retried here.
     */
    public void setupSubscription() {
        try {
            PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {

                isInAppRunning = false;

                // Each purchased item is acknowledged or consumed and its quantity saved, then
                // native code gets YES followed by the first product id, then purchaseSucceed; a
                // d250 purchase sends YES and the full d250 id. Code 7 is logged as already owned
                // and 1 as user cancel, neither reaching native code; any other failure sends
                // purchaseFailed.
                if ((billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        && purchases != null) {
                    Log.e("Subscription", "purchasesUpdatedListener purchases: " + "OK ");
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                        Cocos2dxHelper.setIntegerForKey("InAppQuantity", purchase.getQuantity());
                        AndroidJNI.InAppPurchased("YES" + purchase.getProducts().get(0));
                        AndroidJNI.InAppPurchased("purchaseSucceed");
                    }
                } else if (billingResult.getResponseCode() == 7) {
                    Log.e("Subscription", "already own Response : ");
                } else if (billingResult.getResponseCode() == 1) {
                    Log.e("Subscription", "user cancel Response : " + billingResult.getResponseCode());
                } else {
                    AndroidJNI.InAppPurchased("purchaseFailed");
                    Log.e("Subscription", "responseCode lst Response : " + billingResult.getResponseCode());
                }
            };

            billingClient_Subs = BillingClient.newBuilder(testActivity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
            inAppSubList = new ArrayList<>();
            inAppSubList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.subscription1");
            inAppSubList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.subscription2");
            inAppSubList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.subscription3");
            mSkuDetailsMap_subs = new HashMap<>();
            BillingClientStateListener listener = new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Log.e("Subscription", "BillingClient is ready : ");
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            };
            billingClient_Subs.startConnection(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queries active subscriptions and tells native code true when the list has any entry, false
     * otherwise; does nothing before setupSubscription has built billingClient_Subs.
     */
    private static void checkPurchase() {

        if (billingClient_Subs == null) {
            return;
        }
        QueryPurchasesParams activePurchase = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build();
        billingClient_Subs.queryPurchasesAsync(activePurchase, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                Log.e("Subscription", "Subscription QueryPurchasesResponse 1.0");
                if (list.size() > 0) {
                    Log.e("Subscription", "Subscription QueryPurchasesResponse ID: " + list.get(0).toString());
                    AndroidJNI.IsSubscription(true);
                } else {
                    Log.e("Subscription", "Subscription QueryPurchasesResponse 1.2");
                    AndroidJNI.IsSubscription(false);
                }
            }

        });

    }

    /**
     * Only PURCHASED items are handled, so pending ones wait for a later update. Subscription ids
     * are acknowledged once; the acknowledge callback records ActiveSubcriptionID and re-queries
     * active subscriptions whatever the result code. Every other product is consumed so it can be
     * bought again.
     */
    void handlePurchase(Purchase purchases) {
        if (purchases.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (purchases.getProducts().get(0).equals(inAppSubList.get(0)) || purchases.getProducts().get(0).equals(inAppSubList.get(1)) || purchases.getProducts().get(0).equals(inAppSubList.get(2))) {
                if (!purchases.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchases.getPurchaseToken()).build();
                    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            ActiveSubcriptionID = purchases.getProducts().get(0);
                            Log.e("Subscription", "Subscription AcknowledgePurchase ActiveSubcriptionID =" + ActiveSubcriptionID);
                            checkPurchase();
                        }
                    };
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
                }
            } else {
                // Consume one-time in-app purchases so they can be bought again.
                ConsumeParams consumeParams =
                        ConsumeParams
                                .newBuilder()
                                .setPurchaseToken(purchases.getPurchaseToken())
                                .build();

                ConsumeResponseListener listener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String s) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            Log.e("Subscription", "Subscription onConsumeResponse ActiveSubcriptionID =" + purchases.getProducts().get(0));
                        }
                    }
                };

                billingClient.consumeAsync(consumeParams, listener);
            }
        }

    }


    /**
     * Static wrapper so native code can open a purchase flow by product id.
     */
    public static void OpenSubscriptionStore(String Sub_ID) {
        Log.e("Subscription", "Subs 0.0");

        AppActivity.getStaticRef().OpenSubscription(Sub_ID);
    }

    /**
     * Opens a purchase flow for one product. A leading Yes or No in any letter case is stripped,
     * and the id is queried as SUBS when it contains a subscription id and as INAPP otherwise.
     * isInAppRunning is set before the query and stays set until a purchase result or a failed
     * query arrives.
     */
    public void OpenSubscription(String Subs_Id) {

        Log.e("Subscription", "Subs 1.0 " + Subs_Id);

        if (billingClient_Subs == null) {
            return;
        }

        if (isInAppRunning) {
            return;
        }

        // Subs_Id needs at least three characters or substring(0, 3) throws. YES followed by a
        // subscription id leaves just that id, and No followed by a product id leaves that id.
        if (Subs_Id.substring(0, 3).equalsIgnoreCase("Yes")) {
            Subs_Id = Subs_Id.substring(3);
        } else if (Subs_Id.substring(0, 2).equalsIgnoreCase("No")) {
            Subs_Id = Subs_Id.substring(2);
        }

        Log.e("Subscription", "Subs 1.1 " + Subs_Id);

        QueryProductDetailsParams.Product products;
        if (Subs_Id.contains(inAppSubList.get(0)) || Subs_Id.contains(inAppSubList.get(1)) || Subs_Id.contains(inAppSubList.get(2))) {
            products = QueryProductDetailsParams.Product.newBuilder().setProductId(Subs_Id).setProductType(BillingClient.ProductType.SUBS).build();
        } else {
            products = QueryProductDetailsParams.Product.newBuilder().setProductId(Subs_Id).setProductType(BillingClient.ProductType.INAPP).build();
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder().
                        setProductList(
                                ImmutableList.of(products))
                        .build();

        isInAppRunning = true;

        billingClient_Subs.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, List<ProductDetails> productDetailsList) {
                Log.e("Subscription", "productDetailsList 1.0");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("Subscription", "productDetailsList 1.1");
                    if (productDetailsList != null) {
                        for (ProductDetails productDetails : productDetailsList) {
                            mSkuDetailsMap_subs.put(productDetails.getProductId(), productDetails);
                            Log.e("Subscription", "productDetailsList 1.4-- " + productDetails.getProductId());
                            String offerToken = null;
                            // Subscriptions need an offer token and the first offer is used;
                            // one-time products have no subscription offers, so they launch
                            // without one.
                            if (productDetails.getSubscriptionOfferDetails() != null) {
                                offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                            }

                            ImmutableList productDetailsParamsList = null;
                            if (offerToken == null) {
                                productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .build()
                                        );
                            } else {
                                productDetailsParamsList =
                                        ImmutableList.of(
                                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                                        .setProductDetails(productDetails)
                                                        .setOfferToken(Objects.requireNonNull(offerToken))
                                                        .build()
                                        );
                            }

                            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

                            billingClient_Subs.launchBillingFlow(testActivity, billingFlowParams);
                        }
                    }
                } else {
                    Log.d("Subscription", " Billing Error");
                    AndroidJNI.InAppPurchased("purchaseFailed");
                    isInAppRunning = false;
                }
            }
        });
    }


    /**
     * Asks the price-query client for the one-time products below and passes ids and formatted
     * prices to InAppPriceListCallback as parallel arrays. The arrays are sized to the request
     * list, so if Play returns 17 of the 19 ids, slots 17 and 18 stay null. An empty or failed
     * answer sends nothing.
     */
    public void getInAppData() {
        Log.d("Billing", "Billing getInAppData 1.0");
        try {
            Log.d("Billing", "Billing getInAppData 1.1");

            List<String> InApp_itemList = new ArrayList<>();
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.d250");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.d800");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.d1500");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.d15000");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.d5000");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.d40000");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.d500000");

            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.offer1");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.offer2");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.offer3");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.offer4");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.offer5");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.offer6");

            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.specialoffer1");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.specialoffer2");

            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.secondchance1");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.secondchance2");
            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.secondchance3");

            InApp_itemList.add("com.gameicreate.mycafeexpressrestaurantchefcookinggame.heartpopup1");

            Log.d("Billing", "Billing getInAppData 1.2");

            // Filled in the order Play returns the details, not the order of InApp_itemList.
            final String[] InAppId = new String[InApp_itemList.size()];
            final String[] Price = new String[InApp_itemList.size()];

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

            params.setSkusList(InApp_itemList).setType(BillingClient.SkuType.INAPP);
            Log.d("Billing", "Billing getInAppData 1.3");

            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                    Log.d("Billing", " " + list);
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list != null) {
                            int count = 0;
                            for (SkuDetails skuDetails : list) {

                                final String InAppItemId = skuDetails.getSku();
                                final String InAppPrice = skuDetails.getPrice();

                                InAppId[count] = InAppItemId;
                                Price[count] = InAppPrice;
                                count++;
                                Log.d("Billing", "ID : " + InAppItemId + "   Price : " + InAppPrice);
                            }
                            if (count == 0) {
                                return;
                            }
                            AndroidJNI.InAppPriceListCallback(InAppId, Price);
                        }
                    } else {
                        Log.d("Billing", "Error");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up AdMob unless it is disabled or the store value is 7. With isAisInstalled true, the
     * device is registered as a test device and Google's sample ad units are used; otherwise an
     * empty configuration replaces any test list and the resource ids are used. Then the
     * interstitial callback is built and a rewarded interstitial load starts; interstitials and
     * rewarded videos load only on request.
     */
    public void initializeAdmob(int i, String admobAppID, String InterstitialID, String VideoID, String VideoInterstitialID) {
        if (!AISCommon.enableAdmob) {
            return;
        }
        if (AISCommon.MyStore.equals("7")) {
            return;
        }
        if (isAisInstalled) {

            // register this device as an AdMob test device and use the sample ad units
            try {
                String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The test device id is the upper-case MD5 hex of ANDROID_ID.
                List<String> testDevices = Arrays.asList(md5(deviceId).toUpperCase());
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDevices).build();
                MobileAds.setRequestConfiguration(requestConfiguration);
            } catch (Exception e) {
                e.printStackTrace();
            }


            ADMOB_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
            ADMOB_REWARDVIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
            ADMOB_REWARDINTERSTITIAL_ID = "ca-app-pub-3940256099942544/5354046379";


        } else {
            MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
            ADMOB_INTERSTITIAL_ID = InterstitialID;
            ADMOB_REWARDVIDEO_ID = VideoID;
            ADMOB_REWARDINTERSTITIAL_ID = VideoInterstitialID;
        }
        setupGoogleAdmobInterstital();
        setupRewardInterstitialAd();
    }

    /**
     * Hex MD5 of the string's bytes in the platform default charset: 16 digest bytes become 32
     * lower-case hex characters, each byte masked to 0 to 255 and padded, so a byte of 10 becomes
     * 0a. Returns an empty string if MD5 is unavailable.
     */
    public static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    private InterstitialAdLoadCallback FullAdLoadCallBack;
    private boolean IsInterstialLoadingDisplay;

    /**
     * Only builds the load callback; no request is sent here, and loadInterstitialAd must run
     * later because it hands this callback to InterstitialAd.load.
     */
    void setupGoogleAdmobInterstital() {
        FullAdLoadCallBack = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // A successful load resets the failure counter and clears the loading flag, so the
                // next loadInterstitialAd can start once this ad is used.
                adsInterstitialFailCounter = 0;
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                isInterstitialAdLoading = false;
                Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
                Log.i(TAG, "INTERSTITIAL onAdLoaded");
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad was dismissed.");
                        IsInterstialLoadingDisplay = false;

                        try {
                            // The next interstitial is requested 840,000 ms (14 minutes) after
                            // dismissal, only a minute shorter than the 900,000 ms spacing that
                            // showInterstitialAd counts from the last show.
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                loadInterstitialAd();
                            }, 840000);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Native code is told the ad closed only on dismissal, not when showing
                        // fails.
                        AndroidJNI.FullAdClosedCallback(true);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        Log.d("TAG", "The ad failed to show.");

                        try {
                            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                                loadInterstitialAd();
                            }, 840000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        Log.d("TAG", "The ad was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                Log.i(TAG, loadAdError.getMessage());
                mInterstitialAd = null;
                isInterstitialAdLoading = false;


                // Each failure retries straight away until the counter reaches 3: counts 0, 1 and
                // 2 each retry, and the fourth failure in a row turns on isOnlyIronSource and asks
                // IronSource for an interstitial instead.
                if (adsInterstitialFailCounter < 3) {
                    adsInterstitialFailCounter++;
                    loadInterstitialAd();
                } else {
                    isOnlyIronSource = true;
                    loadISInterstitialWhenNeeded();
                }
            }
        };
    }

    public static void loadInterstitialWhenNeeded() {
        getStaticRef().loadInterstitialAd();
    }

    /**
     * Despite the name it returns milliseconds since the epoch; PrevAdsDisplayTime is only the
     * fallback.
     */
    public static long getCurrentSecond() {
        long time = PrevAdsDisplayTime;
        try {
            time = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Records the ad purchase in the package-named preferences that checkAd reads; a second call
     * finds it set and returns.
     */
    public static void hideAd() {
        if (checkAd()) {
            return;
        }
        getStaticRef().getSharedPreferences(getStaticRef().getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("isAdPurchased", true).apply();
    }

    private InterstitialAd mInterstitialAd;

    boolean isInterstitialAdLoading = false;

    /**
     * Requests an AdMob interstitial only when online, none is held, none is loading and
     * initializeAdmob has set the unit id. The loading flag is set before posting, so calls made
     * before the UI thread runs do not start a second request.
     */
    public void loadInterstitialAd() {
        if (!isInternetConnected()) {
            return;
        }
        if (mInterstitialAd == null && !isInterstitialAdLoading && ADMOB_INTERSTITIAL_ID != null) {
            isInterstitialAdLoading = true;
            try {
                runOnUiThread(() -> {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    InterstitialAd.load(testActivity, ADMOB_INTERSTITIAL_ID, adRequest, FullAdLoadCallBack);
                });
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows at most one interstitial per 15 minutes, skipped after the ad purchase or for store
     * value 7. Last shown at 1,000,000 ms and now 1,600,000 ms gives a gap of 600,000, under
     * 900,000, so nothing shows; the first call passes because PrevAdsDisplayTime starts at zero.
     * A held AdMob ad is shown, otherwise IronSource is tried, which shows only in IronSource
     * mode.
     */
    public static void showInterstitialAd() {
        if (checkAd() || AISCommon.MyStore.equals("7")) {
            return;
        }

        AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS = 900000;
        long Currenttime = getCurrentSecond();
        try {
            if (Currenttime - PrevAdsDisplayTime < AISCommon.INTERSTITIAL_INTERVAL_IN_MILLISECONDS) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //================Admob================
        if (getStaticRef().mInterstitialAd != null) {
            try {
                // The time is recorded before showing, so the spacing starts from this attempt
                // even if the show later fails.
                PrevAdsDisplayTime = Currenttime;
                AndroidJNI.isIntertialAdReadyToDisplay(true);
                getStaticRef().showInterstitialAdd();
            } catch (Exception ex) {
                Log.d(TAG, "showInterstitialAd Exception");
                ex.printStackTrace();
            }
        } else {
            Log.d(TAG, "interstitialAd Null");
            showISInterstitialAd();
        }
    }

    int adsInterstitialFailCounter = 0;

    /**
     * Resets the AdMob failure counter and shows on the UI thread; the caller has already checked
     * that an ad is held.
     */
    private void showInterstitialAdd() {
        runOnUiThread(() -> {
            try {
                adsInterstitialFailCounter = 0;
                mInterstitialAd.show(testActivity);
            } catch (Exception e) {
                Log.d(TAG, "showInterstitialAdd Exception");
            }
        });
    }

    public static void showInternetMsg() {
        getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Please Check Your Internet Connection And Start Downloading again!", Toast.LENGTH_SHORT).show());
    }

    private void setupGoogleVideoAd() {

        Log.d(TAG, "loadRewardedVideoAd Call");
        loadRewardedVideoAd();
    }

    public static void loadRewardedAdWhenNeeded(){
         getStaticRef().loadRewardedVideoAd();
    }

    boolean isRewardVideoLoading = false;
    /**
     * Requests an AdMob rewarded ad when online, enabled, not loaded or loading, and after
     * initializeAdmob has set the unit id. A failed load adds one to the persistent
     * AdmobFailedcounter and is not retried here, and a successful load resets it to zero.
     * Dismissal clears the ad and loads the next one.
     */
    public void loadRewardedVideoAd() {

        if(!isInternetConnected())
            return;

        if (!AISCommon.enableRewardVideo || isRewardLoaded)
            return;
        if (rewardedAd != null || ADMOB_REWARDVIDEO_ID == null || isRewardVideoLoading) {
            Log.d(TAG, "isRewardVideoLoading running");
            return;
        }

        Log.d(TAG, "loadRewardedVideoAd Called");
        try {
            // Both flags are set before posting to the UI thread, so repeat calls in between
            // return early.
            isRewardVideoLoading = true;
            isRewardLoaded = false;

            runOnUiThread(() -> {
            AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(testActivity, ADMOB_REWARDVIDEO_ID,
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error.
                                Log.d(TAG, loadAdError.getMessage());
                                rewardedAd = null;
                                isRewardLoaded = false;
                                isRewardVideoLoading = false;
                                Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter", Cocos2dxHelper.getIntegerForKey("AdmobFailedcounter", 0) + 1);
                                Cocos2dxHelper.commitAll();
                            }

                            @Override
                            public void onAdLoaded(@NonNull RewardedAd rewardedAd1) {
                                rewardedAd = rewardedAd1;
                                Log.d(TAG, "Video onAdLoaded");
                                isRewardLoaded = true;
                                isRewardVideoLoading = false;
                                Cocos2dxHelper.setIntegerForKey("AdmobFailedcounter", 0);
                                Cocos2dxHelper.commitAll();
                                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                                    @Override
                                    public void onAdShowedFullScreenContent() {
                                        // Called when ad is shown.
                                        Log.d(TAG, "onAdShowedFullScreenContent");
                                        isRewardLoaded = false;
                                    }

                                    @Override
                                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                                        // Called when ad fails to show.
                                        Log.d(TAG, "onAdFailedToShowFullScreenContent");
                                        rewardedAd = null;
                                        isRewardLoaded = false;

                                    }

                                    @Override
                                    public void onAdDismissedFullScreenContent() {
                                        // Called when ad is dismissed.
                                        // Don't forget to set the ad reference to null so you
                                        // don't show the ad a second time.
                                        rewardedAd = null;
                                        isRewardLoaded = false;
                                        Log.d(TAG, "onAdDismissedFullScreenContent");
                                        loadRewardedVideoAd();
                                    }
                                });
                            }
                        });
            });
        } catch (OutOfMemoryError OOM) {
            OOM.printStackTrace();
            Log.d(TAG, "loadRewardedVideoAd Called Exception");
        }

    }


    public static void showVideoAd() {
        AppActivity.getStaticRef().showVideoAdd();
    }

    private void showVideoAdd() {
        // Offline or with rewarded video disabled, only the toast shows; store value 7 returns
        // silently.
        if (!AISCommon.enableRewardVideo || !AISCommon.IsInternetConnectedOrNot) {
            showAdToast();
            return;
        }
        if (AISCommon.MyStore.equals("7")) {
            return;
        }
        if (rewardedAd == null) {
            Log.d("TAG", "The rewarded ad wasn't ready yet.");

            // Reduces to loading or not in IronSource mode, which gives a toast and an AdMob load
            // request. Only when nothing is loading and IronSource mode is on does IronSource show
            // a ready video or start loading one.
            if (isRewardVideoLoading || (!isRewardVideoLoading && !isOnlyIronSource)) {
                showAdToast();
                loadRewardedVideoAd();
            } else {

                if (!IronSource.isRewardedVideoAvailable()) {
                    setupISVideoAd();
                } else {
                    showISVideoAd();
                }
            }
            return;
        }
        try {
            runOnUiThread(() -> {

                try {
                    // The reward amount comes from the ad and goes to native code through
                    // getReward.
                    rewardedAd.show(testActivity,
                            rewardItem -> {
                                // Handle the reward.
                                Log.d("TAG", "The user earned the reward.");
                                isRewardLoaded = false;
                                isRewardVideoLoading = false;
                                AndroidJNI.getReward(rewardItem.getAmount());
                            });

                } catch (Exception e) {
                    Log.d("Check -", "Exception");
                    e.printStackTrace();
                } finally {
                    Log.d("Check -", "Finally");
                }

            });
        } catch (Exception | OutOfMemoryError e) {
            // An exception while posting the show sends videoFailCallback, starts a new load and
            // toasts.
            AndroidJNI.videoFailCallback();
            loadRewardedVideoAd();
            showAdToast();
            e.printStackTrace();
        }
    }

    public static boolean isRewardVideoAvailable() {
        return isRewardLoaded;
    }

    public static boolean isRewardVideoLoading() {
        return getStaticRef().isRewardVideoLoading;
    }


    private void setupRewardInterstitialAd() {
        Log.d(TAG, "loadRewardInterstitial Call");
        loadRewardInterstitialAd();
    }

    /**
     * Loads a rewarded interstitial when online, none is held and the unit id is set. Dismissal
     * clears it and loads the next; a failed load or show only clears it, with no retry here.
     */
    public void loadRewardInterstitialAd() {
        Log.e("RewardInterstitial", "Setup");
        if (!isInternetConnected() || mRewardInterstitialAd != null || ADMOB_REWARDINTERSTITIAL_ID == null) {
            return;
        }
        runOnUiThread(() -> RewardedInterstitialAd.load(testActivity, ADMOB_REWARDINTERSTITIAL_ID, new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.d(TAG, loadAdError.getMessage());
                mRewardInterstitialAd = null;
                isRewardInterstitialLoaded = false;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                mRewardInterstitialAd = rewardedInterstitialAd;
                isRewardInterstitialLoaded = true;
                mRewardInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        mRewardInterstitialAd = null;
                        isRewardInterstitialLoaded = false;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        mRewardInterstitialAd = null;
                        isRewardInterstitialLoaded = false;
                        loadRewardInterstitialAd();
                    }
                });
            }
        }));
    }

    public static void showRewardInterstitialAd() {
        AppActivity.getStaticRef().showRewardInterstitialAdd();
    }

    public static boolean isRewardInterstitialAvailable() {
        return isRewardInterstitialLoaded;
    }

    /**
     * With no ad held it starts a load and returns without telling native code; otherwise the
     * reward amount from the ad goes to getReward.
     */
    private void showRewardInterstitialAdd() {
        if (mRewardInterstitialAd == null) {
            loadRewardInterstitialAd();
            return;
        }
        runOnUiThread(() -> mRewardInterstitialAd.show(testActivity, rewardItem -> {
            isRewardInterstitialLoaded = false;
            AndroidJNI.getReward(rewardItem.getAmount());
        }));
    }


    /**
     * Initializes the IronSource interstitial unit once, with this activity as its listener and
     * whatever APP_KEY holds at that moment.
     */
    public void setupISInterstitialAd() {
        if (!isIronSourceFullAdInit) {
            isIronSourceFullAdInit = true;
            IronSource.setInterstitialListener(this);
            IronSource.init(this, APP_KEY, IronSource.AD_UNIT.INTERSTITIAL);
        }
    }

    /**
     * Loads an IronSource interstitial only when online, in IronSource mode, with none ready and
     * nothing loading. It shares isInterstitialAdLoading and adsInterstitialFailCounter with the
     * AdMob path and resets the counter on each request; onInterstitialAdReady and
     * onInterstitialAdLoadFailed clear the loading flag.
     */
    public static void loadISInterstitialWhenNeeded() {
        Log.d("isads", "isads loadISInterstitialWhenNeeded 1.0");
        if ((AISCommon.IsInternetConnectedOrNot) && !IronSource.isInterstitialReady() && !getStaticRef().isInterstitialAdLoading && isOnlyIronSource) {
            getStaticRef().adsInterstitialFailCounter = 0;
            getStaticRef().isInterstitialAdLoading = true;
            getStaticRef().setupISInterstitialAd();
            IronSource.loadInterstitial();
        }
    }

    /**
     * Shows a ready IronSource interstitial only in IronSource mode and records the time for the
     * 15-minute spacing; when none is ready it does nothing.
     */
    public static void showISInterstitialAd() {
        if (!isOnlyIronSource) {
            return;
        }
        try {

            Log.e("isads", "showISInterstitialAd 1.0===");
            if (IronSource.isInterstitialReady()) {
                PrevAdsDisplayTime = getCurrentSecond();
                AndroidJNI.isIntertialAdReadyToDisplay(true);
                IronSource.showInterstitial();

            }
        } catch (Exception ex) {
            Log.e("isads", "showISInterstitialAd 1.6===");
            ex.printStackTrace();
        }
    }

    /**
     * Loads an IronSource rewarded video in IronSource mode when no load is running; an already
     * available video only sets isRewardLoaded. The first call registers the manual-load listener,
     * initializes the rewarded unit with APP_KEY and loads, and later calls only load.
     * IsironsourceRewardLoaded is stored false before loading and true when a video is ready.
     */
    public static void setupISVideoAd() {
        if (!AISCommon.enableRewardVideo || getStaticRef().isRewardVideoLoading || !isOnlyIronSource) {
            return;
        }
        Log.d("isads", "isads setupISVideoAd 1.0");
        if (isIronSourceRewardInit && IronSource.isRewardedVideoAvailable()) {
            isRewardLoaded = true;
            return;
        }
        Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded", false);
        Cocos2dxHelper.commitAll();

        getStaticRef().isRewardVideoLoading = true;
        Log.d("isads", "isads setupISVideoAd 1.1");
        try {

            if (!isIronSourceRewardInit) {
                IronSource.setManualLoadRewardedVideo(new RewardedVideoManualListener() {

                    @Override
                    public void onRewardedVideoAdReady() {
                        Log.d("isads", "isads onRewardedVideoAdReady 1.0");
                        isRewardLoaded = true;
                        getStaticRef().isRewardVideoLoading = false;
                        Cocos2dxHelper.setBoolForKey("IsironsourceRewardLoaded", true);
                        Cocos2dxHelper.commitAll();


                    }

                    @Override
                    public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
                        Log.d("isads", "isads onRewardedVideoAdLoadFailed 1.0 --" + ironSourceError);
                        getStaticRef().isRewardVideoLoading = false;

                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        Log.d("isads", "isads onRewardedVideoAdOpened 1.0");
                        isRewardLoaded = false;
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        Log.d("isads", "isads onRewardedVideoAdClosed 1.0");
                        isRewardLoaded = false;

                        // After a close or failed show, a new video loads automatically only when
                        // the stored country set IronSource-only mode; a switch caused by AdMob
                        // failures waits for the next request.
                        if (Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false)) {
                            setupISVideoAd();
                        }

                    }

                    @Override
                    public void onRewardedVideoAvailabilityChanged(boolean b) {
                        Log.d("isads", "isads onRewardedVideoAvailabilityChanged 1.0 --" + b);


                    }

                    @Override
                    public void onRewardedVideoAdRewarded(Placement placement) {
                        Log.d("isads", "isads onRewardedVideoAdRewarded 1.0");
                        isRewardLoaded = false;
                        // IronSource rewards are always reported as 100, whatever the placement
                        // carries.
                        AndroidJNI.getReward(100);
                    }

                    @Override
                    public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
                        Log.d("isads", "isads onRewardedVideoAdShowFailed 1.0 --" + ironSourceError);
                        isRewardLoaded = false;
                        if (Cocos2dxHelper.getBoolForKey("IsOnlyISAds", false)) {
                            setupISVideoAd();
                        }

                    }

                    @Override
                    public void onRewardedVideoAdClicked(Placement placement) {
                        Log.d("isads", "isads onRewardedVideoAdClicked 1.0");

                    }

                    @Override
                    public void onRewardedVideoAdStarted() {
                        Log.d("isads", "isads onRewardedVideoAdStarted 1.0");

                    }

                    @Override
                    public void onRewardedVideoAdEnded() {
                        Log.d("isads", "isads onRewardedVideoAdEnded 1.0");

                    }

                });
                IronSource.init(testActivity, APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
                IronSource.loadRewardedVideo();
                isIronSourceRewardInit = true;
            } else IronSource.loadRewardedVideo();
        } catch (OutOfMemoryError OOM) {
            getStaticRef().isRewardVideoLoading = false;
            OOM.printStackTrace();
            Log.d("isads", "isads setupISVideoAd Exception Called");
        }
    }

    public static void showISVideoAd() {
        // Shows a ready IronSource rewarded video in IronSource mode; otherwise toasts and starts
        // a load. A thrown show sends videoFailCallback, loads again and toasts.
        if (!AISCommon.enableRewardVideo || !isOnlyIronSource) {
            return;
        }
        if (AISCommon.MyStore.equals("7")) {
            return;
        }
        if (!IronSource.isRewardedVideoAvailable()) {
            Log.d("isads", "The rewarded ad wasn't ready yet.");

            getStaticRef().showAdToast();
            setupISVideoAd();
            return;
        }
        try {
            IronSource.showRewardedVideo();
        } catch (Exception e) {
            AndroidJNI.videoFailCallback();
            setupISVideoAd();
            getStaticRef().showAdToast();
            e.printStackTrace();
        }
    }

    /**
     * A ready IronSource interstitial clears the shared loading flag so
     * loadISInterstitialWhenNeeded can run again once the ad is used.
     */
    @Override
    public void onInterstitialAdReady() {
        Log.d("isads", "isads onInterstitialAdReady 1.0");
        Cocos2dxHelper.setBoolForKey("IsAdLoadReqFirstTime", true);
        isInterstitialAdLoading = false;
    }

    @Override
    public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
        Log.d("isads", "isads onInterstitialAdLoadFailed 1.0");
        if (adsInterstitialFailCounter < 2) {
            adsInterstitialFailCounter++;
            loadISInterstitialWhenNeeded();
        }

        isInterstitialAdLoading = false;
    }

    @Override
    public void onInterstitialAdOpened() {
        Log.d("isads", "isads onInterstitialAdOpened 1.0");
    }

    /**
     * As on the AdMob path, the next interstitial is requested 14 minutes after closing and native
     * code gets FullAdClosedCallback.
     */
    @Override
    public void onInterstitialAdClosed() {
        // Called when fullscreen content is dismissed.
        Log.d("isads", "The ad was dismissed.");

        try {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                loadISInterstitialWhenNeeded();
            }, 840000);

        } catch (Exception e) {
            e.printStackTrace();
        }

        AndroidJNI.FullAdClosedCallback(true);
    }

    @Override
    public void onInterstitialAdShowSucceeded() {
        Log.d("isads", "isads onInterstitialAdShowSucceeded 1.0");
    }

    /**
     * A failed show schedules the same 14-minute reload but sends no close callback.
     */
    @Override
    public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
        Log.d("isads", "isads onInterstitialAdShowFailed 1.0 --" + ironSourceError);

        try {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                loadISInterstitialWhenNeeded();
            }, 840000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInterstitialAdClicked() {
        Log.d("isads", "isads onInterstitialAdClicked 1.0");
    }


    boolean isToastDisplayed = false;

    /**
     * Shows at most one ad toast per three seconds: the flag is set now and cleared by a delayed
     * task. The message depends on the cached connectivity flag.
     */
    private void showAdToast() {
        if (!isToastDisplayed) {
            Log.d(TAG, "showAdToast");
            new Handler(Looper.getMainLooper()).postDelayed(() -> isToastDisplayed = false, 3000);
            isToastDisplayed = true;
            Log.d(TAG, "showAdToast 2");
            AppActivity.this.runOnUiThread(() -> {
                if (AISCommon.IsInternetConnectedOrNot) {
                    Toast.makeText(AppActivity.this, "Ads Not Available, Please Try After Sometime!", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(AppActivity.this, "Please check your internet connection and try again..!", Toast.LENGTH_SHORT).show();
            });
        }
    }

    /**
     * True when either of two app-data paths under /storage for the named package exists; the
     * result switches AdMob to test ads, keeps the literal APP_KEY and sends single downloads to
     * LocalURL. Any exception gives false.
     */
    private boolean isAisStoreInstalled(Context context) {

        try {
            File externalStorage = new File("/storage", "self/primary/Android/data/com.gameimax.gameimaxStore");
            File emulatedExternalStorage = new File("/storage", "sdcard0/Android/data/com.gameimax.gameimaxStore");
            return externalStorage.exists() || emulatedExternalStorage.exists();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    int AdLoadFailCount = 0;
    int AdLoadDelay = 1;

    /**
     * ================================================================================
     * Download Zip Section
     * ================================================================================
     */
    private static class DownloadFileFromURL extends AsyncTask<String, String, String> {
        String saveLocation;

        @Override
        protected void onProgress(String progress) {
            // Forwards each percent string unchanged to native code.
            AndroidJNI.getDownloadPercentage(progress);
        }

        @Override
        protected void onPreExecute() {

            Log.e("File Download Step3", "File Download Step3");
            super.onPreExecute();

            Log.e("File Download Step4.0", "File Download Step4.0");
        }

        @Override
        protected String doInBackground(String f_url) {
            Log.e("File Download Step4.1", "File Download Step4.1");
            int count;
            filename = f_url;
            File fileTemp = new File(getStaticRef().getFilesDir(), "");
            fileTemp.mkdirs();
            // The file is saved under its own name in getFilesDir, so a FileOutputStream on that
            // path replaces an older copy.
            saveLocation = fileTemp.getAbsolutePath() + File.separator + filename;
            Log.e("File Download", "PATH : " + saveLocation);
            HttpURLConnection myConnection = null;
            InputStream input = null;
            OutputStream output = null;
            int value = 0;
            try {
                String baseUrl = getStaticRef().isAisInstalled ? LocalURL : LiveURL;
                URL url = new URL(baseUrl + filename);
                myConnection = (HttpURLConnection) url.openConnection();
                myConnection.connect();
                int lenghtOfFile = myConnection.getContentLength();
                if (myConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    input = myConnection.getInputStream();
                    output = new FileOutputStream(saveLocation);

                    byte[] data = new byte[10240];
                    long total = 0;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent is bytes so far times 100 over the content length: after
                        // 1,000,000 of 2,000,000 bytes it is 50. total is a long, so the
                        // multiplication cannot overflow for large files, and with no length the
                        // value stays 0 until the end.
                        value = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
                        publishProgress("" + value);
                        output.write(data, 0, count);
                    }
                    // with no content length the end of the stream is the end of the file
                    if (lenghtOfFile < 0) {
                        value = 100;
                        publishProgress("" + value);
                    }
                } else {
                    cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                onCancelled();
            } finally {
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    cancel();
                }

                if (myConnection != null) {
                    myConnection.disconnect();
                }
                // an incomplete download or a lost connection reports a cancellation
                if ((!isInternetConnected() || value < 100) && !isCancelled()) {
                    onCancelled();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Tells native code the single download was cancelled; the incomplete-download check
            // in finally reaches this too.
            AndroidJNI.downLoadCancelCallback(true);

        }

        @Override
        protected void onBackgroundError(Exception e) {
        }


        @Override
        protected void onPostExecute(String file_url) {
            try {
                // Unzips the file at saveLocation under the shared filename.
                unzippingFile(saveLocation, filename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Downloads a list of zips one after another from LiveURL, unzipping each as soon as it is
     * saved, and reports overall progress. The first non-OK response or exception cancels the
     * rest; onPostExecute sends DownloadFinishCallback.
     */
    private static class DownloadMultipleFileFromURL extends AsyncTask<String[], String, String> {
        String saveLocation;
        /**
         * TotalDownload is the list size and RunningDownload counts files started with an OK
         * response; progressSent is the highest overall percent already sent.
         */
        int TotalDownload = 0;
        int RunningDownload = 0;
        int progressTotal = 0;
        int progressSent = 0;

        @Override
        protected String doInBackground(String[] f_url) {

            int count;
            File fileTemp = new File(getStaticRef().getFilesDir(), "");
            HttpURLConnection connection = null;
            InputStream input = null;
            OutputStream output = null;
            TotalDownload = f_url.length;
            Log.d("File Download", "File Download Step4.0.1");
            try {
                for (String s : f_url) {
                    filename = s;
                    URL url = new URL(LiveURL + filename);
                    saveLocation = fileTemp.getAbsolutePath() + File.separator + filename;
                    connection = (HttpURLConnection) url.openConnection();
                    connection.connect();
                    int lenghtOfFile = connection.getContentLength();
                    Log.d("File Download", "File Download Step4.0.2 : " + saveLocation);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                        RunningDownload++;

                        input = connection.getInputStream();
                        output = new FileOutputStream(saveLocation);

                        byte[] data = new byte[10240];
                        long total = 0;
                        int value = 0;
                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // Percent of the current file only; onProgress scales it into an
                            // overall figure.
                            value = (int) (total * 100 / lenghtOfFile);
                            publishProgress("" + value);
                            output.write(data, 0, count);
                        }
                        output.close();
                        input.close();
                        connection.disconnect();

                        Log.d("File Download", "File Download Step4.0.5");
                        // Each zip is extracted before the next download begins.
                        unzippingFile(saveLocation, filename);
                        Log.d("File Download", "File Download Step4.0.6");
                    } else {
                        Log.d("File Download", "File Download Step4.0.4");
                        cancel();
                        break;
                    }
                }
            } catch (Exception e) {

                Log.d("File Download", "File Download Step4.0.66");
                e.printStackTrace();
                cancel();
            } finally {
                try {
                    Log.d("File Download", "File Download Step4.0.7");
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    Log.d("File Download", "File Download Step4.0.8");
                    e.printStackTrace();
                    cancel();
                }

                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onProgress(String progress) {
            super.onProgress(progress);

            // Overall percent is files started times the current file's percent over the file
            // count. With four files, the first at 100 gives 25, the second at 50 gives 2 times 50
            // over 4, also 25, and the second at 100 gives 50. Only values above progressSent are
            // sent, so native code sees a rising percentage without repeats.
            progressTotal = (RunningDownload * Integer.parseInt(progress)) / TotalDownload;

            if (progressSent < progressTotal) {
                progressSent = progressTotal;
                AndroidJNI.getDownloadPercentage("" + progressSent);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled batch sends downLoadCancelCallback(true) and asks the user to check the
            // connection.
            AndroidJNI.downLoadCancelCallback(true);

            getStaticRef().runOnUiThread(() -> Toast.makeText(getStaticRef(), "Please Check Your Internet Connection And Start Downloading again!", Toast.LENGTH_SHORT).show());
        }

        @Override
        protected void onBackgroundError(Exception e) {
        }


        @Override
        protected void onPostExecute(String file_url) {
            try {
                Log.d("File Download", "onPostExecute");
                // Resetting TotalDownload makes isDownloadAllRunning report false again.
                TotalDownload = 0;
                AndroidJNI.DownloadFinishCallback();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Lets native code block or restore touch input on the whole window.
     */
    public static void DeviceTouch(boolean IsEnable) {
        Log.d("setDeviceTouchEnable", "setDeviceTouchEnable DeviceTouch==");
        getStaticRef().setDeviceTouchEnable(IsEnable);
    }

    /**
     * FLAG_NOT_TOUCHABLE stops this window from receiving touches and clearing it restores input;
     * window flags are changed on the UI thread, hence runOnUiThread.
     */
    public void setDeviceTouchEnable(boolean IsEnable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!IsEnable) {
                    Log.d("setDeviceTouchEnable", "setDeviceTouchEnable False");
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                } else {
                    Log.d("setDeviceTouchEnable", "setDeviceTouchEnable True");
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            }
        });

    }
}
