/*
 * Activity that loads help text from a server and shows it in a text view. onCreate sets up the
 * layout and toolbar, finds helpText and then calls GetHelp, which shows a progress dialog and
 * queues a POST request. On success, setThedata puts the "term" of the first entry in the
 * response's "items" array into helpText. On failure, the dialog is dismissed and only a 400
 * response body is logged.
 */
package com.renritix.materialmenudrawer.fragments;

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
import com.renritix.materialmenudrawer.activities.AppController;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Help_fragment extends AppCompatActivity {

    /**
     * Assigned in onCreate before GetHelp runs, so the success callback finds it set.
     */
    TextView helpText;
    /**
     * Shown by GetHelp and dismissed by both callbacks; it is not cancelable, so it blocks the
     * screen until one of them runs.
     */
    ProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_blog);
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

        helpText=(TextView) findViewById(R.id.helpText);

        // Called last so helpText is already assigned when the response arrives.
        GetHelp();
    }
    public void GetHelp() {
        mDialog = ProgressDialog.show(this, "", "Loading", true, false);

        CustomJsonObjectRequest customJsonObjectRequest = new CustomJsonObjectRequest(Request.Method.POST, API.HELP_API, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                Log.v("TAG", "Success " + response);

                // Parse errors are caught inside setThedata, so the dismiss below still runs.
                setThedata(response);
                mDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                String displayMessage = "";
                // Dismissed at once for every error type; the branches below only decide what gets
                // logged.
                mDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    mDialog.dismiss();
                } else if (networkResponse != null && networkResponse.data != null) {
                    // Only status 400 is handled: its body is decoded with the platform default
                    // charset and logged. Other statuses are ignored.
                    switch (networkResponse.statusCode) {
                        case 400:
                            displayMessage = new String(networkResponse.data);
                            if(displayMessage != null){
                                mDialog.dismiss();
                            }
                            Log.e("displayMessage", "json   " + displayMessage);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        // 25000 ms initial timeout and 2 retries; with the default multiplier of 1, the attempts
        // time out at 25000, 50000 and 100000 ms.
        customJsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("", "");

        customJsonObjectRequest.setParams(param);
        AppController.getInstance().addToRequestQueue(customJsonObjectRequest, "getTermsAndCondition");
    }
    private void setThedata(JSONObject response) {
        try {
            // Only index 0 is read. A missing key or an empty array throws, and the exception is
            // caught below, leaving helpText unchanged.
            JSONArray items = response.getJSONArray("items");
            JSONObject obj = items.getJSONObject(0);

            helpText.setText(obj.getString("term"));
        } catch (Exception ex) {
            Log.e("error", "" + ex.toString());

        }
    }
}
