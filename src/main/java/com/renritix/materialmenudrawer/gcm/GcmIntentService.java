/*
 * Each start runs onHandleIntent on the service's worker thread. It fetches the instance token for
 * the configured sender id, pairs it with the cid saved in preferences and posts both through
 * Utils.PassengerEditProfile. The "key" extra is never read, so the "GCM" and "register" starts do
 * the same work. Replies and failures are only logged.
 */
package com.renritix.materialmenudrawer.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.interfaces.RegistrationEditCallback;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;

import java.util.HashMap;

/**
 * Started with "key" "register" after login and "GCM" at start: it takes the push token and
 * stores it on the server as the logged-in customer's deviceid.
 */
public class GcmIntentService extends IntentService implements RegistrationEditCallback {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // getToken may block on the network, which is acceptable here because this method runs
            // off the main thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_sender_id), "GCM");
            HashMap<String, String> params = new HashMap<String, String>();
            // Null when no cid has been saved yet.
            params.put("id", new UserSharedPref(this).LoadPreferences("cid"));
            params.put("deviceid", token);
            Utils.PassengerEditProfile(params, this, this);
        } catch (Exception e) {
            // Any failure, including a failed token fetch, is logged and the request is not sent.
            Log.e("GcmIntentService", "" + e);
        }
    }

    @Override
    public void RegistrationEditCallbackSuccess(String success) {
        Log.v("GcmIntentService", "" + success);
    }

    @Override
    public void RegistrationEditCallbackError(String error) {
        Log.e("GcmIntentService", "" + error);
    }
}
