/*
 * Lets the user pick a saved home or work address, or search for and save a new one. On start it
 * loads the profile from GET_PROFILE, and parseData shows both address rows; a non-empty stored
 * address is remembered and flagged, so tapping that row returns it at once. Otherwise an add or
 * edit tap sets addressId to 1 (home) or 2 (work) and hides both rows, leaving the autocomplete
 * field. Each text change runs PlacesTask to download suggestions, then ParserTask to turn them
 * into the dropdown adapter. Picking a suggestion posts it to PROFILE_UPDATE under the key that
 * addressId selects and returns it to the caller as the "address" result extra.
 */
package com.renritix.materialmenudrawer.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.googleautofilltext.PlaceJSONParser;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHomeAndWorkAdd extends AppCompatActivity {
    Button addHomeAddressBtn, addOfficeAddressBtn;
    ImageView editHomeAddressBtn, editOfficeAddressBtn;
    LinearLayout homelayout, officelayout;
    /**
     * Stays 0 until an add or edit tap: 1 means home and 2 means work. If a suggestion is picked
     * while it is still 0, the update carries only the user id and no address field.
     */
    int addressId = 0;
    /**
     * These are set to true only by parseData, after it finds a non-empty address. They decide
     * whether an add-button tap returns the stored address or starts a search.
     */
    boolean homeAddressFlag = false, officeAddressFlag = false;
    String homeAddress, officeAddress, userCid;
    UserSharedPref usershareddata;
    ProgressBar progressBar;
    AutoCompleteTextView atvPlaces;
    PlacesTask placesTask;
    ParserTask parserTask;
    HashMap<String, String> editparams;
    String address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_home_addres_view);
        usershareddata = new UserSharedPref(AddHomeAndWorkAdd.this);
        userCid = usershareddata.LoadPreferences("cid");
        setUpActionBar();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        addHomeAddressBtn = (Button) findViewById(R.id.addhomeaddr);
        addOfficeAddressBtn = (Button) findViewById(R.id.addworkaddr);
        editHomeAddressBtn = (ImageView) findViewById(R.id.homeedit);
        editOfficeAddressBtn = (ImageView) findViewById(R.id.workedit);
        homelayout = (LinearLayout) findViewById(R.id.addhomell);
        officelayout = (LinearLayout) findViewById(R.id.addworkll);
        atvPlaces = (AutoCompleteTextView) findViewById(R.id.geteditText);
        // A threshold of 1 lets the suggestion dropdown open after the first typed character.
        atvPlaces.setThreshold(1);
        atvPlaces.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An AsyncTask instance can execute only once, so each change creates a new one.
                // Earlier tasks are not cancelled, so several may finish out of order, and the
                // last ParserTask to finish sets the adapter.
                placesTask = new PlacesTask();
                placesTask.execute(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        addHomeAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A saved home address ends the screen right away with that address as the result,
                // with no search and no server update.
                if (homeAddressFlag) {
                    Intent data = new Intent();
                    data.putExtra("address", homeAddress);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // Hiding both rows leaves the search field for input. addressId records which
                    // profile field the chosen suggestion will update.
                    addressId = 1;
                    homelayout.setVisibility(View.INVISIBLE);
                    officelayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        addOfficeAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (officeAddressFlag) {
                    Intent data = new Intent();
                    data.putExtra("address", officeAddress);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    addressId = 2;
                    homelayout.setVisibility(View.INVISIBLE);
                    officelayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Unlike the add button, edit always enters search mode, even when a home address is
        // already saved.
        editHomeAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressId = 1;
                homelayout.setVisibility(View.INVISIBLE);
                officelayout.setVisibility(View.INVISIBLE);
            }
        });
        editOfficeAddressBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressId = 2;
                homelayout.setVisibility(View.INVISIBLE);
                officelayout.setVisibility(View.INVISIBLE);
            }
        });
        atvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                editparams = new HashMap<String, String>();
                editparams.put("id", userCid);
                // Adapter items are the HashMaps built by ParserTask, so the chosen text is read
                // back from the same "description" key that the dropdown row displays.
                HashMap<String, String> description = (HashMap<String, String>) adapterView.getItemAtPosition(position);
                address = description.get("description");
                if (addressId == 1) {
                    editparams.put("home_address", address);
                } else if (addressId == 2) {
                    editparams.put("office_address", address);
                }


                // The update is only queued. The activity returns the address and finishes without
                // waiting for the reply, so the caller gets the address whether or not the server
                // stores it.
                PassengerEditAddress(editparams);
                Intent data = new Intent();
                data.putExtra("address", address);
                setResult(RESULT_OK, data);
                finish();


            }
        });
        getUserHomeOfficeAddress();
    }

    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Posts the given form params to PROFILE_UPDATE. A success reply goes to parseData, which acts
     * only if it has the same status/items shape as the profile reply. On error, timeouts and lost
     * connections are ignored, a 400 body is logged, and other status codes are dropped.
     */
    public void PassengerEditAddress(HashMap<String, String> param) {


        String PassengerEditAddressurl = API.PROFILE_UPDATE;
        CustomJsonObjectRequest passengerrds = new CustomJsonObjectRequest(Request.Method.POST, PassengerEditAddressurl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject edit) {
                Log.v("TAG", "Success " + edit);
                parseData(edit);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                // Network-level failures carry no usable response body, so they are skipped before
                // the status code is inspected.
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
        passengerrds.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // Params must be set before the request is queued, because the queue may send it at any
        // point after addToRequestQueue.
        passengerrds.setParams(param);
        AppController.getInstance().addToRequestQueue(passengerrds, "PassengerEditProfile");
    }

    /**
     * Fetches the signed-in user's profile by the id stored in preferences under "cid". The
     * progress bar is hidden in both callbacks, so it does not keep spinning after a failure. Rows
     * stay as the layout defines them until parseData runs.
     */
    private void getUserHomeOfficeAddress() {

        String profileUrl = API.GET_PROFILE;
        CustomJsonObjectRequest strReq = new CustomJsonObjectRequest(Request.Method.POST, profileUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject object) {
                Log.v("TAG", "Success " + object);
                progressBar.setVisibility(View.GONE);
                parseData(object);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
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
        // Each attempt may wait 25000 ms, and two retries allow up to three attempts before the
        // error listener runs.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                2,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("id", userCid);
        strReq.setParams(param);
        AppController.getInstance().addToRequestQueue(strReq, "getEmergencyContact");
    }

    /**
     * Acts only when "status" is true. Both rows are made visible in either branch; a stored
     * address also reveals its edit icon and relabels the button "Home" or "Work". For example,
     * items with home_address "" and a non-empty office_address leave homeAddressFlag false and
     * set officeAddressFlag true with officeAddress holding that text. A missing key throws
     * JSONException, which is logged; views changed before the throw keep their new state.
     */
    private void parseData(JSONObject response) {
        try {
            if (response.getBoolean("status")) {
                JSONObject object = response.getJSONObject("items");
                // An empty string means no home address is stored, so the row stays in add mode
                // with its flag cleared.
                if (object.getString("home_address").equals("")) {
                    homelayout.setVisibility(View.VISIBLE);
                    homeAddressFlag = false;
                } else {
                    editHomeAddressBtn.setVisibility(View.VISIBLE);
                    homelayout.setVisibility(View.VISIBLE);
                    addHomeAddressBtn.setText("Home");
                    homeAddressFlag = true;
                    homeAddress = object.getString("home_address");
                }

                if (object.getString("office_address").equals("")) {
                    officelayout.setVisibility(View.VISIBLE);
                    officeAddressFlag = false;
                } else {
                    editOfficeAddressBtn.setVisibility(View.VISIBLE);
                    officelayout.setVisibility(View.VISIBLE);
                    addOfficeAddressBtn.setText("Work");
                    officeAddressFlag = true;
                    officeAddress = object.getString("office_address");
                }
            }

        } catch (JSONException e) {
            Log.e("param eerrrr", "" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole response body as one string. readLine drops line breaks, which does not
     * harm JSON. Any exception while connecting or reading is logged and swallowed, so the caller
     * gets "" and ParserTask later fails to parse it. The stream and connection are released in
     * finally; close can still throw IOException, which is why the method declares it.
     */
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            // Lines are appended without separators, so a multi-line body becomes a single line.
            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        } catch (Exception e) {
            Log.e("Exception  url", e.toString());
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }

    // Fetches all places from GooglePlaces AutoComplete Web Service
    private class PlacesTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... place) {
            // For storing data from web service
            String data = "";

            String key = "key=YOUR_API_KEY";

            // Encodes the typed text for the query string; for example, "a b&c" becomes "a+b%26c".
            String input = "input=" + URLEncoder.encode(place[0]);

            // place type to be searched
            String types = "types=geocode";

            // Sensor disabled
            String sensor = "sensor=false";
            try {
                input = input.replace(" ", "+");
            } catch (Exception e) {

            }

            // Building the parameters to the web service
            String parameters = input + "&" + types + "&" + sensor + "&" + key;

            // Output format
            String output = "json";

            // Building the url to the web service
            String url = API.PLACES_AUTOCOMPLETE + output + "?" + parameters;

            // The URL is PLACES_AUTOCOMPLETE followed by "json?", the encoded input, and then the
            // types, sensor and key parameters joined with "&". A download failure leaves data as
            // "", which is still handed on to the parser.
            try {
                // Fetching the data from web service in background
                data = downloadUrl(url);
            } catch (Exception e) {
                Log.e("Background Task", "errrrrrrrrrrrrrrrrrrrrr" + e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // result is never null here, because doInBackground returns at least the initial "".
            Log.e("Background Task", "errrrrrrrrrrrrrrrrrrrrr" + result.toString());

            // Creating ParserTask
            parserTask = new ParserTask();

            // Starting Parsing the JSON string returned by Web Service
            parserTask.execute(result);
        }
    }

    /**
     * A class to parse the Google Places in JSON format
     */
    private class ParserTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {

        /**
         * Kept as a field only to hold the parsed reply before it is passed to PlaceJSONParser.
         */
        JSONObject jObject;

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            // Stays null if the text is not valid JSON or the parser throws, for example on the ""
            // from a failed download.
            List<HashMap<String, String>> places = null;

            PlaceJSONParser placeJsonParser = new PlaceJSONParser();

            try {
                jObject = new JSONObject(jsonData[0]);

                // Getting the parsed data as a List construct
                places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.e("Exception", "errrrrrrrrrrrrrrrrrrrrr" + e.toString());
            }
            return places;
        }

        /**
         * A null result leaves the existing adapter in place, so the dropdown keeps its earlier
         * suggestions.
         */
        @Override
        protected void onPostExecute(List<HashMap<String, String>> result) {

            // Each place map's "description" value is bound to the view R.id.myloct in every
            // R.layout.test row.
            String[] from = new String[]{"description"};
            int[] to = new int[]{R.id.myloct};

            // Creating a SimpleAdapter for the AutoCompleteTextView
            if (result != null) {
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), result, R.layout.test, from, to);

                // Setting the adapter
                atvPlaces.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
