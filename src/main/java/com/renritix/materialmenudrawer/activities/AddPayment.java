/*
 * Shows the passenger's current payment method and offers the other method as a single tappable
 * option. getUserProfile loads the profile behind a blocking progress dialog, and parseData fills
 * the current-method views. It sets paymentTypeCash to true only when the current method is not
 * cash, which means the offered option is cash. Tapping the option row then either posts a cash
 * selection to SET_PAYMENT_METHOD or opens AddCreaditCardPassenger and closes this screen. mDialog
 * is shared: each request that shows it replaces the reference, and that request's callbacks
 * dismiss it.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.interfaces.PaymentMethodCallback;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddPayment extends AppCompatActivity implements PaymentMethodCallback{
    LinearLayout btnPaymentMethod;
    TextView textTiltle, cardNo, cardname, cardoptionname;
    ImageView cardimage, cardoptionimg;
    String userCid;
    UserSharedPref usershareddata;
    String cid,fourDigitCreditCardNO;
    ProgressDialog mDialog;
    /**
     * True means the option row currently offers cash, because the stored method is a card. It is
     * only set by parseData, so it stays false until the profile reply arrives.
     */
    boolean paymentTypeCash = false;

    HashMap<String, String> params;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_payment_view);
        usershareddata = new UserSharedPref(AddPayment.this);
        userCid = usershareddata.LoadPreferences("cid");
        textTiltle = (TextView) findViewById(R.id.textTiltle);
        cardimage = (ImageView) findViewById(R.id.card_img);
        cardname = (TextView) findViewById(R.id.card_text);
        cid = usershareddata.LoadPreferences("cid");
        cardNo = (TextView) findViewById(R.id.card_no);
        cardoptionimg = (ImageView) findViewById(R.id.card_ddimg);
        cardoptionname = (TextView) findViewById(R.id.caddrd_text);
        btnPaymentMethod = (LinearLayout) findViewById(R.id.btnpaymentmethod);
        btnPaymentMethod.setClickable(true);
        textTiltle.setText("Your payment method:");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_custom);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnPaymentMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In cash mode the switch happens on the server from this screen. In card mode
                // card entry is handed to AddCreaditCardPassenger, which receives the
                // fourDigitCreditCardNO extra.
                if(paymentTypeCash == true){
                    params = new HashMap<String, String>();
                    params.put("cid", cid);
                    params.put("pay_method", "Cash");
                    params.put("payid", "0");
                    // Indeterminate and not cancelable, so the user cannot act until one of
                    // setCashMethod's callbacks dismisses it.
                    mDialog = ProgressDialog.show(AddPayment.this, "", "Loading", true, false);
                    setCashMethod(params);
                } else {
                    final Intent myintent = new Intent(AddPayment.this, AddCreaditCardPassenger.class);
                    myintent.putExtra("fourDigitCreditCardNO", fourDigitCreditCardNO);
                    startActivity(myintent);
                    finish();
                }

            }
        });
        getUserProfile();
    }


    /**
     * Posts cid, pay_method "Cash" and payid "0" to SET_PAYMENT_METHOD. A true status shows a
     * toast and finishes the activity. A false status, or a reply without "status" (whose
     * exception is swallowed), keeps the screen open. The dialog is dismissed in every outcome.
     */
    public void setCashMethod(HashMap<String, String> param) {
        String url = API.SET_PAYMENT_METHOD;
        CustomJsonObjectRequest req = new CustomJsonObjectRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("TAG", "Success " + response);

                try {
                    if (response.getBoolean("status")) {
                            Toast.makeText(AddPayment.this,"Payment Changed to cash", 1000).show();
                            finish();
                    }
                } catch (Exception e) {
                }
                // This runs after finish() as well. Dismissing here covers the success path, the
                // false-status path and the swallowed-exception path alike.
                mDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;

                // Timeouts and lost connections only close the dialog; a 400 body is logged, and
                // any other status is ignored.
                if ((error instanceof TimeoutError) || (error instanceof com.android.volley.NoConnectionError)) {

                } else if (networkResponse != null && networkResponse.data != null) {

                    switch (networkResponse.statusCode) {

                        case 400:
                            String json = new String(networkResponse.data);

                            if (json != null) {
                                Log.e("displayMessage", "json   " + json);
                            }
                            break;

                    }
                }
            }
        });
        // 25000 ms timeout, one retry, backoff multiplier 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        req.setParams(param);
        AppController.getInstance().addToRequestQueue(req, "PaymentMethod");
    }

    /**
     * Shows the loading dialog before queuing, so the screen is blocked until either callback
     * dismisses it. The request sends the stored "cid" preference as "id".
     */
    private void getUserProfile(){
        mDialog = ProgressDialog.show(AddPayment.this, "", "Loading", true, false);
       String profileUrl = API.GET_PROFILE;
        CustomJsonObjectRequest strReq = new CustomJsonObjectRequest(Request.Method.POST, profileUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Log.v("TAG", "Success " + object);
                mDialog.dismiss();
                parseData(object);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;

                if ((error instanceof TimeoutError) || (error instanceof com.android.volley.NoConnectionError)) {

                } else if (networkResponse != null && networkResponse.data != null) {

                    switch (networkResponse.statusCode) {

                        case 400:
                            String json = new String(networkResponse.data);

                            if (json != null) {
                                Log.e("displayMessage", "json   " + json);
                            }
                            break;

                    }
                }

            }
        });
        // 25000 ms per attempt with two retries, giving up to three attempts.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", usershareddata.LoadPreferences("cid"));
        strReq.setParams(param);
        AppController.getInstance().addToRequestQueue(strReq, "getEmergencyContact");
    }

    /**
     * pay_method is compared ignoring case, so "Cash" or "cash" shows cash as current, offers
     * Credit Card, clears the flag and hides the card number. Any other value is treated as a
     * card. For example, credic_card_no_lastdigits "1234" shows "XXXX-1234" and sets the flag so
     * the option offers cash. A missing key throws JSONException, which is logged; views set
     * before the throw keep their values.
     */
    private void parseData(JSONObject response) {
        try {
            if (response.getBoolean("status")) {
                JSONObject object = response.getJSONObject("items");
                if(object.getString("pay_method").equalsIgnoreCase("Cash")) {
                    cardname.setText("Cash(Eftpos,Cash,Approved taxi chit)");
                    cardimage.setImageResource(R.drawable.cash_icon);
                    cardoptionimg.setImageResource(R.drawable.credit_card_icon);
                    cardoptionname.setText("Credit Card");
                    paymentTypeCash = false;
                    cardNo.setVisibility(View.GONE);
                } else {
                    cardNo.setVisibility(View.VISIBLE);
                    cardname.setText("Credit Card");
                    cardimage.setImageResource(R.drawable.credit_card_icon);
                    cardNo.setText("XXXX-"+object.getString("credic_card_no_lastdigits"));
                    cardoptionimg.setImageResource(R.drawable.cash_icon);
                    cardoptionname.setText("Cash");
                    paymentTypeCash = true;
                }
            }

        } catch (JSONException e) {
            Log.e("param eerrrr", "" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Posts a card selection as a form-encoded StringRequest, with its params built in getParams,
     * and parses the string reply itself. Either status value opens AddCreaditCardPassenger and
     * finishes. An unparseable reply shows a toast with the JSON error, and a network error shows
     * a toast with Volley's message. It neither shows nor dismisses mDialog.
     */
    private void updatePaymentCard() {

        String tag_string_req = "updatePayment";

        StringRequest strReq = new StringRequest(Request.Method.POST,
                API.SET_PAYMENT_METHOD, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("updatePayment", "updatePayment Response: " + response.toString());
                try {
                    JSONObject jObj = new JSONObject(response);

                    boolean status = jObj.getBoolean("status");

                    if (status) {

                        Log.e("updatePayment", "updatePayment Response: " + response.toString());
                        final Intent myintent = new Intent(AddPayment.this, AddCreaditCardPassenger.class);
                        myintent.putExtra("fourDigitCreditCardNO", fourDigitCreditCardNO);
                        startActivity(myintent);
                        finish();
                    } else {
                        final Intent myintent = new Intent(AddPayment.this, AddCreaditCardPassenger.class);
                        myintent.putExtra("fourDigitCreditCardNO", fourDigitCreditCardNO);
                        startActivity(myintent);
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();


                    Toast.makeText(AddPayment.this,
                            "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("updatePayment", "updatePayment Error: " + error.getMessage());
                Toast.makeText(AddPayment.this,
                        error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            // Volley calls this when it builds the POST body, so cid is read at send time. The key
            // here is payment_method, whereas setCashMethod sends pay_method.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("cid", cid);
                params.put("payment_method", "Credit Card");
                return params;
            }

        };
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Both callbacks expect mDialog to have been created by an earlier ProgressDialog.show;
     * otherwise the dismiss call throws NullPointerException. Success also closes the screen,
     * while an error keeps it open.
     */
    @Override
    public void PaymentMethodCallbackSuccess(String success) {
        mDialog.dismiss();
        finish();
    }

    @Override
    public void PaymentMethodCallbackError(String error) {
        mDialog.dismiss();

    }
}
