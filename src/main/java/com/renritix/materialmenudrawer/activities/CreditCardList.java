/*
 * Shows the signed-in customer's saved payment cards in a list. onCreate reads the id stored under
 * "cid" and calls getAllPaymentMethod, which posts that id. The response handler turns each
 * returned item into a CreditPojo holding its id and last digits, then binds arrayData to
 * lvCardList through CreditCardListAdapter. The floating button starts a fresh instance of this
 * same activity and finishes the current one, so the list is loaded again from the server.
 */
package com.renritix.materialmenudrawer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.adapter.CreditCardListAdapter;
import com.renritix.materialmenudrawer.adapter.CreditPojo;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditCardList extends AppCompatActivity {

    ListView lvCardList;
    CreditCardListAdapter adapter;
    String userCid;
    ArrayList<String> data;
    UserSharedPref usershareddata;
    /**
     * Created empty in onCreate before the request is sent, so the response handler never sees
     * null; only that handler adds to it.
     */
    ArrayList<CreditPojo> arrayData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        usershareddata = new UserSharedPref(this);
        userCid = usershareddata.LoadPreferences("cid");
        lvCardList = (ListView) findViewById(R.id.provider_service_list);
        FloatingActionButton fab =  findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new onCreate runs in the fresh instance, which builds a new list and sends a
                // new request.
                Intent myintent = new Intent(CreditCardList.this, CreditCardList.class);
                startActivity(myintent);
                finish();
            }
        });

        arrayData = new ArrayList<>();
        getAllPaymentMethod();
    }

    private void getAllPaymentMethod() {
        String url = API.GET_ALL_PAYMENT;
        CustomJsonObjectRequest customRequest = new CustomJsonObjectRequest(Request.Method.POST,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("TAG", "Success " + response);
                try {
                // A false status adds nothing, and the list is still bound below with zero rows.
                // Any JSON error stops the loop and keeps only the cards parsed before it: if item
                // 2 of 3 lacks the last-digits key, one row is shown.
                if (response.getBoolean("status")){
                    JSONArray jsonArray=response.getJSONArray("items");
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject jsondata=jsonArray.getJSONObject(i);
                        CreditPojo pojo = new CreditPojo();
                        pojo.setId(jsondata.getString("id"));
                        pojo.setLastDigit(jsondata.getString("credic_card_no_lastdigits"));
                        arrayData.add(pojo);
                    }
                }
                } catch (Exception ignored) {

                }
                // Runs whether parsing succeeded or failed, so every response gives the list an
                // adapter. A network error reaches only the error listener, where no adapter is
                // set.
                adapter = new CreditCardListAdapter(CreditCardList.this, arrayData);
                lvCardList.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              NetworkResponse networkResponse = error.networkResponse;
                // Timeouts and lost connections show nothing. A 400 with a body only logs that
                // body, and other status codes are ignored.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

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
        // Allows 25000 ms for the first attempt and up to 2 retries, so at most three attempts,
        // each timeout grown by Volley's default backoff multiplier.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The server selects the cards by the customer id read from preferences in onCreate.
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", userCid);
        customRequest.setParams(params);

        AppController.getInstance().addToRequestQueue(customRequest,
                "getEmergencyContact");
    }
}
