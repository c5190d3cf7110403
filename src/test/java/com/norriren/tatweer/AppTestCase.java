/*
 * Gives each test a fresh server and a clean app state. After the test, the server stops,
 * Firebase's instances are cleared, and the Database singleton is closed and reset, so no test
 * sees another's data or open database. Subclasses reach the server through the server field. They
 * use the helpers to sign in without the UI, launch activities, read the next started Intent and
 * wait for work finished on other threads.
 */
package com.norriren.tatweer;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.Gson;
import com.norriren.tatweer.data.entities.User;
import com.norriren.tatweer.data.local.database.Database;
import com.norriren.tatweer.data.local.preferences.MyPreferences;
import com.norriren.tatweer.data.remote.api.RetrofitWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in with fresh seed data on the port the app's base URL names, and does
 * the host's start-up step (the Firebase init provider) before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected BackendServer server;

    @Before
    public void startHost() {
        // The tatweer.api.url property must be set, since URI.create throws on null; a URL with no
        // explicit port yields -1 here.
        server = new BackendServer(URI.create(System.getProperty("tatweer.api.url")).getPort(),
                Paths.get("stubs/backend/seed.json"));
        server.start();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.norriren.tatweer.firebaseinitprovider");
    }

    @After
    public void stopHost() throws Exception {
        server.stop();
        FirebaseApp.clearInstancesForTest();
        // Reads the static instance field by reflection; closing it releases the open database,
        // and setting it to null makes the next test create a new one.
        Field instance = Database.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null)
            ((Database) instance.get(null)).close();
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Runs at most 500 rounds with a 10 ms sleep each, so the wait gives up after roughly five
        // seconds plus looper work.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Logs in through the app's own service and stores the user as the login screen does. */
    protected static User signIn(String username, String password) throws Exception {
        // The call runs synchronously on the test thread and keeps only the first entry of the
        // login list, together with the given username and password.
        User user = new User(RetrofitWebService.getService().login(username, password, "828").execute()
                .body().getLogin().get(0), username, password);
        new MyPreferences(RuntimeEnvironment.getApplication()).setPreference("user", new Gson().toJson(user));
        return user;
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call removes and returns the oldest started Intent not yet read, or null when there
        // is none.
        return shadowOf(activity).getNextStartedActivity();
    }
}
