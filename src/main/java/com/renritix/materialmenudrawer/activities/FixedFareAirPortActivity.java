/*
 * Collects an airport booking: a pickup address typed with place suggestions, an airport chosen
 * from a server list, a vehicle type, a passenger count, a pickup date-time and a note, and sends
 * it as one booking request. On creation a Volley POST fetches the airport names and ids. Each
 * change to the address text starts a chain of two AsyncTasks: one downloads place suggestions and
 * the next parses them into the dropdown adapter. Pressing order validates the fields, geocodes
 * the address and builds the params map. It then hands the map to Utils.AddBooking with this
 * activity as the callback, whose two methods close the loading dialog and show the outcome.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.dialog.Standard_Dialog;
import com.renritix.materialmenudrawer.googleautofilltext.PlaceJSONParser;
import com.renritix.materialmenudrawer.interfaces.AddBookingCallback;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to Utils.AddBooking as its AddBookingCallback. Both callback methods
 * dismiss mDialog, so mDialog must be assigned before that call, as the order handler does.
 */
public class FixedFareAirPortActivity extends AppCompatActivity implements AddBookingCallback {
    /**
     * airportbookingto opens the airport chooser, and the three vehicle buttons set vtid and the
     * seat list. The text on airprttime is what is submitted as the pickup time.
     */
    Button airportbookingto, airportstandard, airportpremium, airportvan, airprttime, airportordertaxi, airportnoofpassenger;
    AutoCompleteTextView airportbookingsource;
    UserSharedPref usershareddata;
    /**
     * vtid and atId stay null until a vehicle or an airport is picked, and getValidation treats
     * null as no choice. getValidation overwrites sourceaddress, bookingdate, notes and
     * noofpassenger with the current field text.
     */
    String userCid, vtid, noofpassenger, bookingdate, sourceaddress, notes, atId;

    HashMap<String, String> params;
    ProgressDialog mDialog;
    EditText airportnotes;
    /**
     * Static so the static showMyDialog can reach it; it is reassigned in every onCreate and
     * onResume, so it points to the instance of this screen in front.
     */
    private static FragmentManager mManager;
    PlacesTask placesTask;
    ParserTask parserTask;
    Calendar mDateAndTime = Calendar.getInstance();
    /**
     * The vehicle handlers compare these arrays by reference, so list_of_van_capacity must point
     * at these same array objects, never at copies.
     */
    String[] noOfSeatArrayString1 = {"1", "2", "3", "4"};
    String[] noOfSeatArrayString3 = {"5", "6", "7", "8", "9", "10", "11"};
    ProgressDialog pDialog;
    /**
     * These are parallel arrays built from the same server item at the same index, so all_Id[i] is
     * the id of all_airportname[i]. Both stay null until a response with status true arrives.
     */
    String[] all_airportname, all_Id;
    /**
     * Null until a vehicle button is pressed; after that it is one of the two seat arrays.
     */
    CharSequence[] list_of_van_capacity;
    String vehicleName;
    String from;
    String booking_tbid, booking_count;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fixed_fare_airport_xml);
        // Assigned before any dialog can be shown, because showMyDialog reads only this static
        // field.
        mManager = getSupportFragmentManager();
        usershareddata = new UserSharedPref(FixedFareAirPortActivity.this);
        userCid = usershareddata.LoadPreferences("cid");


        addToolBar();

        airportbookingsource = (AutoCompleteTextView) findViewById(R.id.airportbookingsource);
        // With a threshold of 1, the suggestion dropdown can appear after a single typed
        // character.
        airportbookingsource.setThreshold(1);
        airprttime = (Button) findViewById(R.id.airprttime);
        airportbookingto = (Button) findViewById(R.id.airportbookingto);
        airportvan = (Button) findViewById(R.id.airportvan);
        airportstandard = (Button) findViewById(R.id.airportstandard);
        airportpremium = (Button) findViewById(R.id.airportprimium);
        airportnoofpassenger = (Button) findViewById(R.id.airportnoofpassenger);
        airportordertaxi = (Button) findViewById(R.id.airportordertaxi);
        airportnotes = (EditText) findViewById(R.id.airportnotes);

        // The fetch starts before the listeners are attached. The airport chooser reads
        // all_airportname, which is only filled once the response has been handled.
        getAirPortName();

        airportbookingto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final AlertDialog.Builder dialog_area = new AlertDialog.Builder(FixedFareAirPortActivity.this);
                // The checked index 0 is only a highlight. The button text and atId change only
                // when an item is actually tapped.
                dialog_area.setTitle("Select airport").setSingleChoiceItems(all_airportname, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        Log.e("value after select", " : " + all_airportname[item]);

                        airportbookingto.setText(all_airportname[item]);
                        // The same index reads both parallel arrays, which keeps the shown name
                        // and the sent id in step.
                        atId = all_Id[item].toString();

                        dialog.dismiss();
                    }
                });
                dialog_area.show();


            }

        });

        airportordertaxi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getValidation()) {

                    // These stay 0.0 and are sent as is when geocoding throws an IOException or
                    // finds no match.
                    double booking_from_lat = 0.0;
                    double booking_from_lng = 0.0;
                    Geocoder geocoder = new Geocoder(FixedFareAirPortActivity.this);
                    List<Address> addresses = null;
                    Log.e("source address", "src" + sourceaddress);
                    try {
                        // Asks for at most one match and uses that first result's latitude and
                        // longitude. The call runs here, on the click thread.
                        addresses = geocoder.getFromLocationName(sourceaddress, 1);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        booking_from_lat = addresses.get(0).getLatitude();
                        booking_from_lng = addresses.get(0).getLongitude();
                    }

                    params = new HashMap<String, String>();
                    Log.e("Airport Booking Data", "" + userCid + " " + vtid + " " + booking_from_lat + " " + sourceaddress + " " + noofpassenger + " " + bookingdate + " " + notes);
                    params.put("cid", userCid);
                    params.put("vtid", vtid);
                    // The booking type and the "airport" destination are fixed strings; which
                    // airport is meant travels separately as "atid".
                    params.put("booking_type", "AirportToAdvance");
                    params.put("booking_from_lat", "" + booking_from_lat);
                    params.put("booking_from_lng", "" + booking_from_lng);
                    params.put("booking_from", sourceaddress);
                    params.put("booking_to", "airport");
                    params.put("noofpass", noofpassenger);
                    params.put("booking_time", bookingdate);
                    params.put("notes", notes);
                    params.put("atid", atId);
                    // Indeterminate and not cancelable, so it stays up until one of the
                    // AddBookingCallback methods dismisses it.
                    mDialog = ProgressDialog.show(FixedFareAirPortActivity.this, "", "Loading", true, false);
                    Log.e("AddBooking", "AddBooking" + params);
                    Utils.AddBooking(params, FixedFareAirPortActivity.this, FixedFareAirPortActivity.this);


                }

            }

        });


        /*  Vehicle type selection */

        airportstandard.setOnClickListener(new View.OnClickListener() {

            // Standard maps to vtid "2", van to "3" and premium to "1". Each handler also resets
            // the other two buttons' backgrounds so only one looks selected.
            public void onClick(View v) {
                airportpremium.setBackgroundResource(R.drawable.ic_van_off);
                airportvan.setBackgroundResource(R.drawable.ic_van_off);
                airportstandard.setBackgroundResource(R.drawable.ic_standard_taxi_icon_off_white);
                vtid = "2";
                // A passenger count picked from another seat list is cleared.
                if (list_of_van_capacity != noOfSeatArrayString1) {
                    airportnoofpassenger.setText("");
                }
                list_of_van_capacity = noOfSeatArrayString1;

            }
        });
        airportvan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                airportstandard.setBackgroundResource(R.drawable.ic_standard_taxi_icon_off);
                airportvan.setBackgroundResource(R.drawable.ic_van_off_white);
                airportpremium.setBackgroundResource(R.drawable.ic_van_off);
                vtid = "3";
                // Moving to the van seat list from either other list clears the count. For
                // example, a count of 3 picked under standard is cleared by pressing van, because
                // 3 is not a van choice.
                if (list_of_van_capacity != noOfSeatArrayString3) {
                    airportnoofpassenger.setText("");
                }
                list_of_van_capacity = noOfSeatArrayString3;
            }
        });
        airportpremium.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                airportstandard.setBackgroundResource(R.drawable.ic_standard_taxi_icon_off);
                airportvan.setBackgroundResource(R.drawable.ic_van_off);
                airportpremium.setBackgroundResource(R.drawable.ic_premium_taxi_icon_off_white);
                vtid = "1";
                // Standard and premium share noOfSeatArrayString1, so switching between them keeps
                // an already chosen count, such as 3.
                if (list_of_van_capacity != noOfSeatArrayString1) {
                    airportnoofpassenger.setText("");
                }
                list_of_van_capacity = noOfSeatArrayString1;
            }
        });
        airportnoofpassenger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final AlertDialog.Builder dialog_area = new AlertDialog.Builder(FixedFareAirPortActivity.this);
                // The choices follow the last vehicle pressed: 1 to 4 for standard or premium, 5
                // to 11 for van.
                dialog_area.setTitle("Select no of passenger").setSingleChoiceItems(list_of_van_capacity, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        Log.e("value after select", " : " + list_of_van_capacity[item]);

                        airportnoofpassenger.setText(list_of_van_capacity[item]);

                        dialog.dismiss();
                    }
                });
                dialog_area.show();

            }

        });


        // Fills the time button with the current date and time, so the time check in getValidation
        // passes even if the user never opens the picker.
        updateDateAndTimeDisplay();

        airprttime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picking has two steps: the date dialog, then a time dialog opened from its
                // callback. The button text changes only after a time is set, so cancelling the
                // time dialog leaves the new date in mDateAndTime while the old text stays on the
                // button.
                DatePickerDialog.OnDateSetListener mDateListener =
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                mDateAndTime.set(Calendar.YEAR, year);
                                mDateAndTime.set(Calendar.MONTH, monthOfYear);
                                mDateAndTime.set(Calendar.DAY_OF_MONTH,
                                        dayOfMonth);

                                TimePickerDialog.OnTimeSetListener mTimeListener = new TimePickerDialog.OnTimeSetListener() {
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                        mDateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                        mDateAndTime.set(Calendar.MINUTE, minute);

                                        updateDateAndTimeDisplay();
                                    }
                                };

                                // Opens in 24-hour mode, prefilled with the hour and minute
                                // already stored in mDateAndTime.
                                TimePickerDialog t = new TimePickerDialog(FixedFareAirPortActivity.this, mTimeListener,
                                        mDateAndTime.get(Calendar.HOUR_OF_DAY), mDateAndTime.get(Calendar.MINUTE), true);

                                t.show();
                            }
                        };
                try {
                    DatePickerDialog a = new DatePickerDialog(
                            FixedFareAirPortActivity.this, mDateListener,
                            mDateAndTime.get(Calendar.YEAR), mDateAndTime

                            .get(Calendar.MONTH),
                            mDateAndTime.get(Calendar.DAY_OF_MONTH));

                    // The minimum date is set one second before now, so today stays selectable
                    // while earlier days are disabled.
                    a.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                    a.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        airportbookingsource
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemClick(AdapterView<?> adapterView,
                                            View view, int position, long id) {
                        // Each item is one of the HashMaps built by ParserTask; its "description"
                        // entry is also the text shown in the dropdown row.
                        HashMap<String, String> hm = (HashMap<String, String>) adapterView
                                .getItemAtPosition(position);
                        // getValidation later replaces sourceaddress with the trimmed field text,
                        // so what ends up in the box is what gets sent and geocoded.
                        sourceaddress = hm.get("description");
                        Log.e("source selected", "ss" + from);
                    }
                });


        airportbookingsource.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every text change starts a new download. Tasks may finish in any order, and
                // whichever ParserTask finishes last sets the adapter.
                placesTask = new PlacesTask(s.toString());
                placesTask.execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Shows a blocking dialog and posts an empty params map to GET_AIRPORT_NAME. When the response
     * has status true, its "items" array becomes the two parallel arrays. The dialog is dismissed
     * after a successful parse, after a JSONException, and on a Volley error.
     */
    private void getAirPortName() {

        pDialog = ProgressDialog.show(FixedFareAirPortActivity.this, "",
                "Loading", true, false);

        CustomJsonObjectRequest jsonObjReq = new CustomJsonObjectRequest(Request.Method.POST,
                API.GET_AIRPORT_NAME, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                ArrayList<String> stringArrayListID = new ArrayList<String>();
                ArrayList<String> stringArrayListNAME = new ArrayList<String>();

                Log.v("TAG", "Success " + response);

                try {
                    // Parsing json object response
                    // response will be a json object

                    // first boolean object from response.
                    boolean status = response.getBoolean("status");
                    // When status is false the arrays keep their previous values, which are null
                    // on the first load.
                    if (status) {

                        JSONArray jsonArray = response.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject data = jsonArray.getJSONObject(i);

                            // Adding data into arraylist
                            stringArrayListID.add(data.getString("atid"));

                            stringArrayListNAME.add(data.getString("airport_name"));

                        }

                        // Both lists grow in the same loop, so the two arrays always have equal
                        // length.
                        all_airportname = stringArrayListNAME.toArray(new String[stringArrayListNAME.size()]);
                        all_Id = stringArrayListID.toArray(new String[stringArrayListID.size()]);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.dismiss();

                NetworkResponse response = error.networkResponse;
                // Timeouts and connection failures end silently once the dialog is gone; only a
                // 400 response with a body is logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            String json = new String(response.data);
                            if (json != null) {
                                Log.e("displayMessage", "json   " + json);
                            }
                            break;
                    }
                }

            }
        });

        // Each attempt waits up to 25000 ms, with one retry and the default backoff multiplier.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(25000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        HashMap<String, String> params = new HashMap<String, String>();
        jsonObjReq.setParams(params);

        // The tag "getFixedCharge" marks this request in the shared queue.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "getFixedCharge");

    }

    /**
     * Receives the typed text through its constructor rather than through execute's arguments.
     * doInBackground downloads on a worker thread, and onPostExecute, on the UI thread, starts the
     * ParserTask.
     */
    private class PlacesTask extends AsyncTask<String, Void, String> {

        String myplace;

        public PlacesTask(String place) {
            myplace = place;
        }

        @Override
        protected String doInBackground(String... place) {
            // For storing data from web service
            String data = "";
            Log.e("prm Task", "" + myplace.toString());

            try {
                // URLEncoder turns the typed text into query-safe form; for example "Main St"
                // becomes "Main+St". The types=geocode parameter narrows the request to
                // address-like places.
                String gpsurl = API.PLACES_AUTOCOMPLETE + "json?input=" + URLEncoder.encode(myplace, "UTF-8") + "&types=geocode&sensor=false&key=YOUR_GOOGLE_API_KEY";
                data = downloadUrl(gpsurl);

            } catch (Exception e) {
                Log.e("Background Task", "errrrrrrrrrrrrrrrrrrrrr" + e.toString());
            }
            // Stays "" when building the URL or downloading fails, and ParserTask then receives
            // that empty string.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("Background Task", "errrrrrrrrrrrrrrrrrrrrr" + result.toString());
            parserTask = new ParserTask(result);
            parserTask.execute();
        }

    }

    /**
     * Parses the downloaded JSON into one map per suggestion. It returns null on any failure, and
     * a null result leaves the current adapter in place.
     */
    private class ParserTask extends
            AsyncTask<String, Integer, List<HashMap<String, String>>> {
        String data = null;
        JSONObject jObject;

        public ParserTask(String data) {
            this.data = data;
        }

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            List<HashMap<String, String>> places = null;
            PlaceJSONParser placeJsonParser = new PlaceJSONParser();
            try {
                // An empty or non-JSON download throws here, and the catch leaves places null.
                jObject = new JSONObject(data);
                places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.e("Exception", "errrrrrrrrrrrrrrrrrrrrr" + e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> result) {
            // Binds each map's "description" value to the R.id.myloct view inside an R.layout.test
            // row.
            String[] from = new String[]{"description"};
            int[] to = new int[]{R.id.myloct};
            if (result != null) {

                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(),
                        result, R.layout.test, from, to);
                airportbookingsource.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        }
    }


    /**
     * Checks the source, time, vehicle, airport, note, passenger count and seat list in that
     * order, and shows one alert for the first failure only. Along the way it copies the field
     * values into the fields read by the order handler. It returns true only when every check
     * passes.
     */
    private boolean getValidation() {
        boolean validation_var = false;
        sourceaddress = airportbookingsource.getText().toString().trim();

        if (sourceaddress.length() <= 0) {
            showMessage("Alert!", "Please enter source address");
        } else {
            bookingdate = airprttime.getText().toString();
            if (bookingdate.length() <= 0) {
                showMessage("Alert!", "Please the pickup time");
            } else {
                if (vtid == null) {
                    showMessage("Alert!", "Please select the vehicle type");
                } else {
                    if (atId == null) {
                        showMessage("Alert!", "Please select airport type");
                    } else {
                        notes = airportnotes.getText().toString();
                        // The note is required; an empty note stops the booking with an alert.
                        if (notes.length() <= 0) {
                            showMessage("Alert!", "Please enter the note");
                        } else {
                            noofpassenger = airportnoofpassenger.getText().toString();
                            if (noofpassenger.length() <= 0) {
                                showMessage("Alert!", "Please select no of passenger");
                            } else {
                                // Every vehicle button sets this together with vtid, so once a
                                // vehicle is chosen this check passes as well.
                                if (list_of_van_capacity == null) {
                                    showMessage("Alert!", "Please select the vehicle type");
                                } else {
                                    validation_var = true;

                                }
                            }
                        }
                    }
                }
            }
        }

        return validation_var;
    }

    private void updateDateAndTimeDisplay() {
        // "HH" is the 24-hour field, so 14:30 shows as 14:30; the date and time are separated by
        // two spaces. This text is sent as "booking_time".
        String myFormat = "yyyy-MM-dd  HH:mm:ss";
        // The pattern is applied with the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
        airprttime.setText(sdf.format(mDateAndTime.getTimeInMillis()));
    }

    @Override
    public void AddBookingCallbackSuccess(String response) {
        Log.e("Fxd Airprt Bokng Ho gya", "" + response);
        try {
            // The reply is expected to be a JSON object with a boolean "status" field; a missing
            // field or unparsable text lands in the catch.
            JSONObject jsonObject = new JSONObject(response);
            boolean status = jsonObject.getBoolean("status");
            // Any status other than true, including a response that fails to parse, still
            // dismisses the loading dialog; a parse failure shows the failure alert.
            if (status) {
                // showMessageSuccess is used for both outcomes, so pressing OK opens MainActivity
                // whether or not the booking succeeded.
                showMessageSuccess("Alert!", "Booking done");
            } else {
                showMessageSuccess("Alert!", "Something went wrong");
            }
        } catch (Exception e) {
            showMessage("Alert!", "Something went wrong");
        }
        mDialog.dismiss();

    }

    @Override
    public void AddBookingCallbackError(String errorTracker) {
        // Errors close the loading dialog and keep the form open behind an alert.
        mDialog.dismiss();
        showMessage("Alert!", "Something went wrong");
    }

    // Downloads the response body of the given URL as a string
    private String downloadUrl(String strUrl) throws IOException {
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        } catch (Exception e) {
            Log.e("Errror downloading url", e.toString());
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }

    /**
     * Sets this toolbar as the action bar and makes its back arrow call onBackPressed.
     */
    private void addToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_circle_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared manager back at this instance whenever it returns to the front, so
        // dialogs attach to the visible screen.
        mManager = getSupportFragmentManager();
    }

    /**
     * The dialog cannot be cancelled, so only its buttons close it; the listener decides what each
     * button does.
     */
    public static void showMyDialog(String title, String message, String buttonText, Standard_Dialog.MyDialogListener listener) {
        // Create an instance of the dialog fragment and show it
        Standard_Dialog dialog = Standard_Dialog.newInstance(title, message, buttonText, listener);
        dialog.setCancelable(false);
        dialog.show(mManager, "dialog");
    }


    public void showMessage(String title, String Msg) {

        Standard_Dialog.MyDialogListener listener = new Standard_Dialog.MyDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                dialog.dismiss();

            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                dialog.dismiss();

            }
        };


        // Both buttons only dismiss the alert, leaving the form open for correction.
        showMyDialog(title, Msg, "ok", listener);
    }


    public void showMessageSuccess(String title, String Msg) {

        Standard_Dialog.MyDialogListener listener = new Standard_Dialog.MyDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                dialog.dismiss();

                // Starts MainActivity after dismissing; this activity is not finished here.
                Intent myIntent = new Intent(FixedFareAirPortActivity.this, MainActivity.class);
                startActivity(myIntent);

            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                dialog.dismiss();

            }
        };


        showMyDialog(title, Msg, "ok", listener);
    }

}
