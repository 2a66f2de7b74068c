/*
 * Provides the shared harness for the AppActivity tests. It runs one local HTTP server for the
 * whole JVM and resets statics and library state before each test. It also offers a launch that
 * waits out start-up, plus looper helpers that mix real-time sleeps with idling Robolectric's main
 * looper so background threads can post back. Tests call launch first, then drive AppActivity's
 * static entry points, and use await or idleFor before asserting, since results arrive on later
 * looper turns.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.atmarkplant.cocos2dx.jni.AndroidJNI;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;
import com.ironsource.mediationsdk.IronSource;
import com.sun.net.httpserver.HttpServer;

import org.cocos2dx.lib.AISCommon;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Launches AppActivity as Android does, with the game's side played through AndroidJNI. A server on 127.0.0.1
 * answers the country look-up (through the JVM's proxy setting, so nothing leaves this machine) and serves zips, those
 * named "unsized..." with no content length.
 */
public abstract class GameTestBase {

    /**
     * Started once and shared by every test class in the JVM; it is never stopped here.
     */
    static HttpServer server;
    /**
     * The /json handler reads this on every request, so a test sets it before launch; resetState
     * puts it back to "Canada".
     */
    static String country = "Canada";
    /**
     * Zip bodies keyed by file name; tests write them and the server's thread reads them.
     */
    static final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    /**
     * Static field values captured on the first reset and reused for every later one.
     */
    private static final Map<Field, Object> initialStatics = new HashMap<>();

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server != null) {
            return;
        }
        // Port 0 lets the system pick a free port, and the second 0 asks for the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/json", exchange -> {
            byte[] body = ("{\"status\":\"success\",\"country\":\"" + country + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/zips/", exchange -> {
            // The name is the rest of the path after /zips/, so "/zips/pack1.zip" serves the entry
            // "pack1.zip".
            String name = exchange.getRequestURI().getPath().substring("/zips/".length());
            byte[] body = zips.get(name);
            if (body == null) {
                // A length of -1 means the response has no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                // A length of 0 makes the server send the body chunked, with no Content-Length,
                // for "unsized" names.
                exchange.sendResponseHeaders(200, name.startsWith("unsized") ? 0 : body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            // Closing ends the exchange in both branches, including the 404, which opened no body
            // stream.
            exchange.close();
        });
        server.start();
        // These properties reroute plain HTTP only; the zip URL points at this server directly
        // anyway.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    static String serverUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/zips/";
    }

    /** A store product id as AppActivity builds it: the running app's package name, then the item. */
    static String productId(String item) {
        return RuntimeEnvironment.getApplication().getPackageName() + "." + item;
    }

    @Before
    public void resetState() throws Exception {
        // These three classes keep state in statics that would otherwise carry over from one test
        // to the next.
        resetStatics(AppActivity.class, AISCommon.class, org.cocos2dx.lib.Cocos2dxActivity.class);
        AndroidJNI.clear();
        country = "Canada";
        // Each library class's store is emptied, so no purchase, ad, account, document or update
        // state from an earlier test shows up.
        BillingClient.resetStore();
        MobileAds.reset();
        IronSource.reset();
        ConsentInformation.reset();
        GoogleSignIn.reset();
        FirebaseAuth.getInstance().signOut();
        FirebaseFirestore.getInstance().clear();
        FirebaseAnalytics.clearLoggedEvents();
        AppUpdateManager.reset();
    }

    @After
    public void finish() {
        if (controller != null) {
            // Running the activity down to destroy ends its lifecycle before the next test
            // launches a new one.
            controller.pause().stop().destroy();
        }
    }

    // Robolectric keeps one class loader for these tests: each test starts from the classes' first static values
    private static void resetStatics(Class<?>... classes) throws IllegalAccessException {
        // The first call only records values, so it must run before any test changes a static. It
        // does, because resetState runs in @Before ahead of launch.
        boolean first = initialStatics.isEmpty();
        for (Class<?> type : classes) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Finals are skipped because they can't be set back, and instance fields aren't
                // class-wide state.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                    field.setAccessible(true);
                    if (first) {
                        initialStatics.put(field, field.get(null));
                    } else {
                        field.set(null, initialStatics.get(field));
                    }
                }
            }
        }
    }

    /** Starts AppActivity as Android does and lets its start-up run until the network callback is registered. */
    protected AppActivity launch(boolean online) {
        // setup() runs create, start, postCreate, resume and visible, as a real launch does.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // the country look-up goes over the network: let it answer, as it would within the first seconds
        idleFor(600);
        // Start-up stores the looked-up country in the "UCountry" preferences, so the key's
        // presence shows the look-up has answered.
        await(() -> activity.getSharedPreferences("UCountry", Context.MODE_PRIVATE).contains("userCountry"));
        // This adds 4 s of looper time on top of the 600 ms and the await, before the network
        // state is set.
        idleFor(4000);
        setOnline(online);
        return activity;
    }

    protected void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // AppActivity reads an active default network as connected, as networkState in DeviceTest
        // shows.
        shadowOf(connectivity).setDefaultNetworkActive(online);
    }

    /** Runs the main looper for the given time, in small steps, so that background work joins in as it would. */
    protected static void idleFor(long millis) {
        // For example, idleFor(250) runs steps of 100, 100 and 50 ms, settling before each step
        // and once more at the end.
        for (long done = 0; done < millis; done += 100) {
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
        }
        settle();
    }

    /** Runs what is due on the main looper until the condition holds or about five seconds of real time passed. */
    protected static boolean await(BooleanSupplier condition) {
        // 500 tries of about 5 ms sleep each give roughly five seconds, and the last check lets a
        // late success still count.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            settle();
        }
        return condition.getAsBoolean();
    }

    private static void settle() {
        try {
            // The sleep gives background threads real time to run and post to the main looper,
            // which idle() then drains.
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in as the game does: signin(), then the sign-in screen's result with the account the user picks. */
    protected void signIn(String email) {
        // signin needs the sign-in client, so start-up is idled for 2.5 s and then awaited until
        // the client exists.
        idleFor(2500);
        await(() -> signInClientMade());
        AppActivity.signin();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent signInScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The screen is answered with RESULT_OK and an intent naming the account, as if the user
        // had picked it.
        shadowOf(activity).receiveResult(signInScreen, Activity.RESULT_OK, GoogleSignIn.resultFor(email));
        // DBUserName being set shows that AppActivity has finished handling the sign-in result.
        await(() -> AppActivity.DBUserName != null);
    }

    // made off the main thread 3 s after the common start-up
    private boolean signInClientMade() {
        try {
            // mGoogleSignInClient is private, hence the reflection.
            Field client = AppActivity.class.getDeclaredField("mGoogleSignInClient");
            client.setAccessible(true);
            return client.get(activity) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Lets the start-up's Firebase initialisation, which runs off the main thread, finish. */
    protected void awaitFirebase() {
        idleFor(1000);
        await(() -> activity.db != null);
    }

    protected static boolean told(String callback) {
        // True if the callback was called at least once since AndroidJNI was last cleared.
        return !AndroidJNI.callsOf(callback).isEmpty();
    }
}
