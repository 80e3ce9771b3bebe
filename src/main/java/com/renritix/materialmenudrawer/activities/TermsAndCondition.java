/*
 * Loads the terms text when the screen is created. It posts a request with an empty parameter map
 * to API.TERMS_AND_CONDITIONS through AppController's queue while a non-cancellable progress
 * dialog shows. On success, setThedata copies the first item's "cms" string into the text view
 * when "status" is true. Errors only dismiss the dialog, and a 400 body is logged, so the user
 * sees no message. The toolbar back arrow finishes the activity.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TermsAndCondition extends AppCompatActivity {

    TextView termsandcondtext;
    ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.termsandcond);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if(toolbar!=null)
        {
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

        termsandcondtext=(TextView)findViewById(R.id.termsandcondtext);
        getTermsAndCondition();

    }


    public void getTermsAndCondition() {

        // The dialog is not cancellable, so every error dismisses it.
        mDialog = ProgressDialog.show(TermsAndCondition.this, "", "Loading",
                true, false);

        CustomJsonObjectRequest mCustomRequest = new CustomJsonObjectRequest(Request.Method.POST, API.TERMS_AND_CONDITIONS,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.v("TAG", "Success " + response);

                        // setThedata catches its own exceptions, so the dismiss after it runs even
                        // when the response is malformed.
                        setThedata(response);
                        mDialog.dismiss();
                    }
                },
                new Response.ErrorListener() {


                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // The dialog is dismissed first, so the branches below only repeat that
                        // call.
                        mDialog.dismiss();
                        NetworkResponse networkResponse = error.networkResponse;

                        // Timeouts and lost connections get no message beyond closing the dialog.
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                            mDialog.dismiss();


                        } else if (networkResponse != null
                                && networkResponse.data != null) {

                            int statusCode = networkResponse.statusCode;
                            // Only status 400 is handled; any other code with a body does nothing
                            // further.
                            switch (statusCode) {

                                case 400: {

                                    // The body is decoded with the platform default charset and
                                    // only logged.
                                    String jsonError = new String(networkResponse.data);
                                    if (jsonError != null) {

                                        mDialog.dismiss();
                                    }

                                    Log.e("displayMessage", "json   " + jsonError);

                                }
                                break;
                            }

                        }
                    }
                });

        // 25000 ms initial timeout and 2 retries with Volley's default backoff multiplier of 1,
        // giving up to three attempts timing out at 25 s, 50 s and 100 s.
        mCustomRequest.setRetryPolicy(new DefaultRetryPolicy(25000,2,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // An empty map means the POST carries no form fields.
        HashMap<String, String> params = new HashMap<String, String>();

        mCustomRequest.setParams(params);
        // The request is tagged "getTermsAndCondition" in the shared queue.
        AppController.getInstance().addToRequestQueue(mCustomRequest, "getTermsAndCondition");
    }

    /**
     * Reads only the first element of "items". A missing key, an empty array or a false status
     * leaves the text view as the layout set it; exceptions are logged, not shown.
     */
    private void setThedata(JSONObject data)
    {
        try {
            if (data.getBoolean("status"))
            {
                JSONArray jsonArray = data.getJSONArray("items");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                termsandcondtext.setText(jsonObject.getString("cms"));
            }
        } catch (Exception e) {
            Log.e("error",""+e.toString());
        }

    }



}
