/*
 * Base for the Robolectric tests. Before each test it clears the singletons and static flags the
 * app keeps. It offers helpers to write and read database paths, start MainActivity with chosen
 * features, register the device, click views and build maps. serve starts a local HTTP server
 * whose answers count up and makes AsyncTasks run inline, so downloads finish within a test. Most
 * helpers end with idle(), which drains the main looper so posted callbacks have run before the
 * test asserts.
 */
package com.alderen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alderen.firebase.FbInstanceIdService;
import com.alderen.helper.Commons;
import com.alderen.helper.PrefManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/** What the tests share: the process state reset before each, and the stand-in database. */
public abstract class AppTestSupport {

    protected static final String ORG = BuildConfig.ORGANIZATION_ID;
    /**
     * Read when each test object is built, which is before resetProcessState runs.
     */
    protected final String token = FirebaseInstanceId.getInstance().getToken();
    protected HttpServer server;
    protected final AtomicInteger downloads = new AtomicInteger();

    /** Robolectric keeps the app's static fields from one test to the next. */
    @Before
    public void resetProcessState() throws Exception {
        // The PrefManager singleton keeps the context it was first given; clearing it lets prefs()
        // bind to this test's application.
        setStatic(PrefManager.class, "instance", null);
        setStatic(FirebaseDatabase.class, "instance", null);
        setStatic(MainActivity.class, "_instance", null);
        // A null features map and a false flag match a fresh process before SplashActivity has
        // run.
        Commons.features = null;
        PrefManager.IS_APP_OPEN = false;
    }

    /**
     * Starts a server on 127.0.0.1 whose nth answer is the body prefix + n, and runs each AsyncTask
     * at once on the calling thread, so a download's result is there after idle().
     */
    protected void serve(final String prefix) throws IOException {
        // Port 0 lets the system choose a free port, and served() reads it back, so no test fixes
        // a port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The counter belongs to the test instance: with prefix "v" the first request gets
                // "v1" and the second "v2", so a test can tell a fresh download from a reused
                // file.
                byte[] body = (prefix + downloads.incrementAndGet()).getBytes(StandardCharsets.UTF_8);
                // The length is known ahead of time and is never zero, because the counter adds at
                // least one digit, so the body goes out with a fixed length.
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        server.start();
        // Replacing the executor makes a task's background work run on the calling thread at
        // execute time; whatever it posts to the main looper waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    protected String served(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @After
    public void stopServer() {
        if (server != null) {
            // A delay of 0 stops the server at once, without waiting for open exchanges.
            server.stop(0);
        }
    }

    /**
     * getDeclaredField finds only fields declared on the given class itself; setAccessible opens
     * private fields, and the null target fits static fields.
     */
    protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static PrefManager prefs() {
        return PrefManager.getInstance(RuntimeEnvironment.getApplication());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void put(String path, Object value) {
        // idle runs whatever the write posted to the main looper before the helper returns.
        AppController.getFBDatabaseReference().child(path).setValue(value);
        idle();
    }

    protected static Object get(String path) {
        // An anonymous class can capture only effectively final locals, so the callback writes
        // into a one-element array; if the callback has not run by the time idle returns, the
        // result is null.
        final Object[] value = new Object[1];
        AppController.getFBDatabaseReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return value[0];
    }

    /** MainActivity with the given features, the push notice already acknowledged. */
    protected static ActivityController<MainActivity> startMain(Map<String, String> features) {
        Commons.features = features;
        prefs().setFirstTimeNotice("com.alderen.highkicktdk.IS_FIRST_TIME_NOTICE", false);
        // setup drives create, start and resume in order, so the activity is fully resumed before
        // idle.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** The device record that FbInstanceIdService writes when Firebase first hands out the token. */
    protected static void registerDevice() {
        // create() attaches the service before get() returns it, so the refresh runs on a created
        // service.
        Robolectric.buildService(FbInstanceIdService.class).create().get().onTokenRefresh();
        idle();
    }

    protected static String shown(MainActivity activity) {
        return activity.get_fragmentManager().getCurrentFragment();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        // Reads arguments two at a time: map("a", 1, "b", 2) gives {a=1, b=2}. An odd count throws
        // on the last key, and a key that is not a String throws ClassCastException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
