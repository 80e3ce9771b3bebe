package com.renritix.materialmenudrawer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.parse.ParseHost;
import com.renritix.materialmenudrawer.activities.AppController;

import standin.StandInServer;

/**
 * The host's part of a run under Robolectric: the stand-in server (started once per JVM, fresh
 * data for each app), the app's settings pointed at it, and the manifest's permissions granted.
 */
public class HostApp extends AppController {

    public static StandInServer server;

    @Override
    public void onCreate() {
        // The server is static, so it outlives each test's app: the first app starts it on a free
        // port (0) and points the URLs at it, and later apps only clear its data and ParseHost's.
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("taxi.api.url", "http://127.0.0.1:" + server.port() + "/api/");
            System.setProperty("taxi.places.url", "http://127.0.0.1:" + server.port() + "/places/");
        } else {
            server.reset();
            ParseHost.reset();
        }
        // Granted before super.onCreate(), so the permissions are already held when the app's own
        // start-up runs.
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.CALL_PHONE);
        super.onCreate();
    }
}
