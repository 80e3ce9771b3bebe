/*
 * Each public method either fills a params map or takes one, then hands it to post along with the
 * endpoint from API, the callback's two methods as listeners and its own name as the tag. post
 * builds a Volley POST StringRequest whose getParams returns that map, then queues it on
 * AppController's shared queue. Volley delivers both outcomes on the main thread, so callbacks may
 * update views directly.
 */
package com.renritix.materialmenudrawer.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renritix.materialmenudrawer.activities.AppController;
import com.renritix.materialmenudrawer.interfaces.AddBookingCallback;
import com.renritix.materialmenudrawer.interfaces.CustomerForgetPasswordCallback;
import com.renritix.materialmenudrawer.interfaces.CustomerLoginCallback;
import com.renritix.materialmenudrawer.interfaces.EmergencyContactCallback;
import com.renritix.materialmenudrawer.interfaces.GetFairEstimateCallBack;
import com.renritix.materialmenudrawer.interfaces.GetPastHistoryCallBack;
import com.renritix.materialmenudrawer.interfaces.PaymentMethodCallback;
import com.renritix.materialmenudrawer.interfaces.PreBookingInfoCallback;
import com.renritix.materialmenudrawer.interfaces.RegistrationEditCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The server calls the screens make. Each posts its params as a form; the reply text goes to the
 * callback's Success method, and an error (the body of an error reply, else the error's message)
 * to its Error method.
 */
public class Utils {

    /**
     * errorListener takes a String, so the error path gives callbacks text just as the success
     * path does. The map is returned as given rather than copied, so a change the caller makes
     * before the body is built changes what is posted.
     */
    private static void post(String url, final Map<String, String> params, Response.Listener<String> listener,
                             final Response.Listener<String> errorListener, String tag) {
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An HTTP error that has a body passes that body, decoded in the platform's
                // default charset. A timeout or a lost connection has no networkResponse and
                // passes the message instead, or the text "null" when the message is null.
                errorListener.onResponse(error.networkResponse != null && error.networkResponse.data != null
                        ? new String(error.networkResponse.data) : "" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // getInstance depends on the Application's onCreate having run, which Android guarantees
        // before any activity or service starts.
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    public static void PaymentMethod(HashMap<String, String> params, Context context, PaymentMethodCallback callback) {
        // The method references adapt the callback's two methods into Volley listeners; the
        // caller's map is posted unchanged.
        post(API.PAYMENT_METHOD, params, callback::PaymentMethodCallbackSuccess, callback::PaymentMethodCallbackError, "PaymentMethod");
    }

    public static void GetFareEstimate(String did, String pickup, String destination, Context context,
                                       GetFairEstimateCallBack callback) {
        // did, pickup and destination are posted as given, with no checks, so empty addresses are
        // sent as they are.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("did", did);
        params.put("pickup", pickup);
        params.put("destination", destination);
        post(API.FARE_ESTIMATE, params, callback::GetFairEstimateCallBackSuccess, callback::GetFairEstimateCallBackError, "GetFareEstimate");
    }

    public static void getEmergencyContact(Context context, EmergencyContactCallback callback) {
        // Posts a form with no fields.
        post(API.EMERGENCY_CONTACT, new HashMap<String, String>(), callback::EmergencyContactCallbackSuccess,
                callback::EmergencyContactCallbackError, "getEmergencyContact");
    }

    /**
     * Takes the callback before the context, unlike most methods here.
     */
    public static void CallForgetPassword(String email, CustomerForgetPasswordCallback callback, Context context) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("emailid", email);
        post(API.FORGOT_PASSWORD, params, callback::ForgetCallbackSuccess, callback::ForgetCallbackError, "CallForgetPassword");
    }

    public static void CallLogin(String name, String password, Context context, CustomerLoginCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", name);
        params.put("password", password);
        // The user name and password are posted exactly as the caller passes them.
        post(API.LOGIN, params, callback::LoginCallbackSuccess, callback::LoginCallbackError, "CallLogin");
    }

    /**
     * Creates the customer from the registration fields and the card; the reply is like login's.
     */
    public static void CallRegistration(HashMap<String, String> params, Context context, CustomerLoginCallback callback) {
        // Reports through the same two methods as CallLogin, so one implementer receives both
        // kinds of reply in the same place.
        post(API.REGISTRATION, params, callback::LoginCallbackSuccess, callback::LoginCallbackError, "CallRegistration");
    }

    /**
     * Also takes the callback before the context; GcmIntentService calls it with only id and
     * deviceid.
     */
    public static void PassengerEditProfile(HashMap<String, String> params, RegistrationEditCallback callback, Context context) {
        post(API.PROFILE_UPDATE, params, callback::RegistrationEditCallbackSuccess, callback::RegistrationEditCallbackError, "PassengerEditProfile");
    }

    public static void getPastHistory(String cid, Context context, GetPastHistoryCallBack callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        // Posts only cid.
        post(API.PAST_HISTORY, params, callback::GetPastHistoryCallBackSuccess, callback::GetPastHistoryCallBackError, "getPastHistory");
    }

    public static void AddBooking(HashMap<String, String> params, Context context, AddBookingCallback callback) {
        // The booking map is posted exactly as the caller built it.
        post(API.ADD_BOOKING, params, callback::AddBookingCallbackSuccess, callback::AddBookingCallbackError, "AddBooking");
    }

    public static void GetAdvanceBookingbyPassenger(String cid, Context context, PreBookingInfoCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("cid", cid);
        // Posts only cid, like getPastHistory, but to the advance-booking endpoint.
        post(API.GET_ADVANCE_BOOKING, params, callback::PreBookingInfoCallbackSuccess, callback::PreBookingInfoCallbackError, "GetAdvanceBookingbyPassenger");
    }
}
