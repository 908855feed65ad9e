/*
 * Base class for Robolectric tests. JUnit runs its @Before ahead of a subclass's, so the server is
 * reset and ApiUrls point at it before any test setup runs. Its @After runs after the subclass's:
 * it closes the screens opened through show, then waits until the server is quiet. waitFor and
 * settle drive the main looper, because replies arrive on other threads and their handlers only
 * run when the looper is idled.
 */
package com.jalvidor.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvidor.base.common.ApiUrls;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: one stand-in server on a free loopback port, its store reset before each
 * test, and ApiUrls pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The field is static, so the server starts once, on a port the system picks, and is reused by
     * every later test.
     */
    protected static StubServer server;
    /**
     * At most one controller per activity class; show replaces the old one and drain closes
     * whatever is left.
     */
    private final Map<Class<?>, ActivityController<?>> screens = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        server.reset();
        // The URLs are pointed again for every test, because a test such as the recognition
        // failure points them at another address.
        point(server.base());
    }

    /**
     * Robolectric gives each test its own storage, while the app's storage paths (static, set by
     * the first test that reads them) and FileProvider's roots (cached) outlive a test: roots the
     * provider at the app's paths.
     */
    protected static void rootFileProvider() throws Exception {
        // The provider's private static cache is cleared so that the next getUriForFile reads its
        // roots again, this time from the wrapper below.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        File base = new File(ApiUrls.StoragePaths.externalDir);
        Context c = new ContextWrapper(ElnApplication.getContext()) {
            @Override
            public File[] getExternalFilesDirs(String type) {
                return new File[]{base};
            }
        };
        // The returned Uri is not used. The call is made only to fill the cache with roots based
        // on the app's external directory.
        FileProvider.getUriForFile(c, c.getPackageName() + ".provider", new File(base, "apk"));
    }

    /** Builds the fragment's view again while the fragment is kept, as a pager does with a far tab. */
    protected static void rebuildView(FragmentManager fm, Fragment f) {
        fm.beginTransaction().detach(f).commitNow();
        fm.beginTransaction().attach(f).commitNow();
    }

    /** Closes the screens show started, and lets replies still on their way land in this test, not in the next one's setup. */
    @After
    public void drain() {
        // A copy of the keys is looped over, because close removes entries from the map.
        for (Class<?> type : new ArrayList<>(screens.keySet())) {
            close(type);
        }
        // Three quiet rounds of 50 ms each, after the screens are closed.
        settle(3);
    }

    /**
     * Starts the screen the intent names, in place of the one of its class that show started
     * before (one at a time, like a single-top screen); the test's end closes it.
     */
    protected <T extends Activity> ActivityController<T> show(Class<T> type, Intent intent) {
        close(type);
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.put(type, screen);
        return screen;
    }

    /** Closes the screen of the class that show started, if it is open. */
    protected void close(Class<?> type) {
        ActivityController<?> screen = screens.remove(type);
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** Idles until the server has had no new request for `rounds` times 50 ms. */
    public static void settle(int rounds) {
        // Starting from -1, the first pass never counts as quiet. With 3 rounds, at least four
        // passes and 200 ms of sleep are needed, and any new request resets the count.
        int seen = -1;
        for (int quiet = 0; quiet < rounds; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = server.received.size() == seen ? quiet + 1 : 0;
            seen = server.received.size();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle runs whatever was posted during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points every base of ApiUrls at the given server root. */
    public static void point(String base) {
        ApiUrls.accountUrl = base + "account/";
        ApiUrls.trainingUrl = base + "training/";
        ApiUrls.colleagueUrl = base + "colleaguecircle/";
        ApiUrls.userSyncUrl = base + "user-sync/";
        ApiUrls.webUrl = base + "web/#/";
        ApiUrls.scormUrl = base + "scorm/wrapper.html";
        ApiUrls.elearningHost = base.substring(0, base.length() - 1);
        ApiUrls.dataPointUrl = base + "datapoint/";
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        // The condition is checked right after each idle and before the deadline, so one that
        // holds in time always returns; otherwise the wait gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The text of the last toast, or null. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
