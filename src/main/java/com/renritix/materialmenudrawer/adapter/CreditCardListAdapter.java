/*
 * Lists saved cards as rows showing their masked last digits, and a tapped row becomes the user's
 * payment method on the server. The constructor reads the user's cid once. Each tap shows a
 * progress dialog and calls setCreditCard with that row's card id, and the response handlers
 * dismiss the dialog. A true status shows a toast and finishes the hosting screen, so the context
 * passed in must be an Activity.
 */
package com.renritix.materialmenudrawer.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.activities.AppController;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CreditCardListAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and show dialogs and toasts, and cast to Activity when a change
     * succeeds.
     */
    Context context;
    ArrayList<CreditPojo> data;
    UserSharedPref usershareddata;
    String userCid;
    /**
     * Shared by all rows. Each tap replaces it, and the handlers dismiss whichever dialog was
     * shown last.
     */
    ProgressDialog mDialog;

    public CreditCardListAdapter(Context mcontext,ArrayList<CreditPojo> mdata)
    {
        this.data=mdata;
        context=mcontext;
        // data must not be null, because its size is read here and by getCount.
        Log.e("TAG", "Success " + data.size());
        usershareddata=new UserSharedPref(context);
        userCid=usershareddata.LoadPreferences("cid");
    }
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, and convertView is never reused.
        LayoutInflater inflater = LayoutInflater.from(context);
        final View myview = inflater.inflate(R.layout.redit_card_list_row, parent,
                false);
        TextView lastDigittext=(TextView)myview.findViewById(R.id.textlastdgit);
        LinearLayout setpaymentll=(LinearLayout)myview.findViewById(R.id.setpaymentll);
        setpaymentll.setClickable(true);
        final CreditPojo pojo=data.get(position);

        // For example, a last digit value of "4242" shows as "XXXX-4242".
        lastDigittext.setText("XXXX-"+pojo.getLastDigit());
        setpaymentll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog = ProgressDialog.show(context, "", "Loading", true, false);

                setCreditCard(pojo.getId());
            }
        });
        return myview;
    }
    /**
     * Posts the card id as payid, the stored cid, and the fixed pay_method "CreditCard" to the
     * set-payment endpoint.
     */
    public void setCreditCard(final String id)
    {

        String USER_URL = API.SET_PAYMENT_METHOD;
        CustomJsonObjectRequest sr = new CustomJsonObjectRequest(Request.Method.POST,USER_URL,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("ADD_PAYMENT_METHOD", "Success " + response);
                        // A false status or any exception leaves the screen open with no message,
                        // and the dialog is still dismissed below.
                        try {
                            if (response.getBoolean("status")) {
                                Toast.makeText(context, "Payment Changed", 1000).show();
                                ((Activity)context).finish();
                            }
                        }
                        catch (Exception ex)
                        {

                        }
                        mDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Dismissed before the error is inspected, so the dialog closes on every failure,
                // including the ignored timeouts.
                mDialog.dismiss();
                NetworkResponse networkError = error.networkResponse;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    // timeouts and missing connections are ignored
                } else if (networkError != null && networkError.data != null) {
                    switch (networkError.statusCode) {
                        case 400:
                            String json = new String(networkError.data);
                            if (json != null) {
                                Log.e("displayMessage", "json   " + json);
                            }
                            break;
                    }
                }
            }
        }
        );
        // 25 s timeout with one retry, which waits 50 s under the default backoff multiplier.
        RetryPolicy policy = new DefaultRetryPolicy(25000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        sr.setRetryPolicy(policy);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("payid",id);
        params.put("cid",userCid);
        params.put("pay_method","CreditCard");

        sr.setParams(params);

        AppController.getInstance().addToRequestQueue(sr, "PaymentMethod");

    }
}
