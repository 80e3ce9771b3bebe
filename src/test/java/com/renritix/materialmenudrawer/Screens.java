/*
 * Static helpers through which the job tests act as a user. open builds and starts an activity,
 * type and click act on its views, and waitFor repeatedly runs the main looper until a condition
 * holds, failing after 15 seconds. started, alert and the server lookups are built on top of
 * waitFor, so every check runs after the reply has been posted to the UI. record and requests read
 * HostApp.server's lists while holding its lock.
 */
package com.renritix.materialmenudrawer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renritix.materialmenudrawer.utils.UserSharedPref;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * What the job tests do as a user: open screens, type, click, and wait on the main looper until
 * the server's reply has been delivered.
 */
final class Screens {

    private Screens() {
    }

    /**
     * Opens the screen with a plain intent that has no extras.
     */
    static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the activity through create, start and resume and makes it visible, so its
        // first request is already under way on return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The demo customer of the stand-in server, logged in. */
    static void loggedIn() {
        // Writes the same preference keys that mark a logged-in customer: cid "1" and isloggedin
        // true.
        UserSharedPref pref = new UserSharedPref(RuntimeEnvironment.getApplication());
        pref.SavePreferences("cid", "1");
        pref.SaveBooleanPrefrences("isloggedin", true);
    }

    static void waitFor(BooleanSupplier condition) {
        // The deadline is checked before each pass, so a condition that never becomes true fails
        // with "timed out" after about 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Running the main looper delivers replies that background threads have posted; the
            // short sleep gives those threads time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One more pass runs anything posted in the same turn that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to start another one, and returns its intent. */
    static Intent started(Activity activity, Class<?> expected) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Compares class names, so starting an unexpected screen fails here.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for an alert with this message and returns it. */
    static AlertDialog alert(String message) {
        // If waiting times out, the equality assertion below replaces the plain "timed out" with
        // the expected and actual messages.
        try {
            waitFor(() -> message.equals(alertMessage()));
        } catch (AssertionError e) {
            assertEquals(message, alertMessage());
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the alert showing last, progress dialogs aside. */
    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no alert, when the latest one is a progress dialog or when it
        // is no longer showing, so waiting continues in those cases.
        return dialog == null || dialog instanceof ProgressDialog || !dialog.isShowing() ? null
                : String.valueOf(shadowOf(dialog).getMessage());
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick returns false when no listener is attached, so clicking a view with nothing
        // wired to it fails the test.
        assertTrue(activity.findViewById(id).performClick());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static CharSequence error(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getError();
    }

    /**
     * Returns the stored map itself, not a copy, or null when nothing matches; with duplicates,
     * the first one in list order is returned.
     */
    static Map<String, String> record(List<Map<String, String>> records, String key, String value) {
        synchronized (HostApp.server) {
            for (Map<String, String> record : records) {
                if (value.equals(record.get(key))) {
                    return record;
                }
            }
        }
        return null;
    }

    /** How many requests reached the server on this path. */
    static int requests(String path) {
        synchronized (HostApp.server) {
            int n = 0;
            for (String request : HostApp.server.requests) {
                if (request.endsWith("/" + path)) {
                    n++;
                }
            }
            return n;
        }
    }
}
