/*
 * Android creates this Application before any activity or service starts. Its onCreate stores the
 * instance in a static field and initialises Parse against API.PARSE_SERVER, using the app id from
 * resources. Utils reaches the shared request queue through getInstance, so every request in the
 * app goes through the one queue that getRequestQueue builds on first use.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.parse.Parse;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.utils.API;

/**
 * The application: it holds the one request queue of the app and sets up Parse.
 */
public class AppController extends Application {

    private static AppController mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(API.PARSE_SERVER)
                .build());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Built against the application context, so the queue outlives any single activity.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // The tag only labels the request; adding it to the queue is what schedules it.
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
