/*
 * Lets a customer order a taxi from an airport to a typed destination and posts the booking to the
 * server with Volley. onCreate sets up the form: an airport list loaded once by getAirPortName, a
 * passenger count of 1 to 4, a date-then-time picker that writes into the shared Calendar
 * mDateAndTime, and a destination box. Each text change in that box starts a PlacesTask, which
 * downloads suggestions and hands the raw text to a ParserTask, which fills the box's adapter. On
 * the order button, getValidation copies the fields into activity fields, the destination is
 * geocoded, and params is built before airPortBooking sends it. Results are shown through the
 * static showMyDialog, which relies on the FragmentManager kept in mManager.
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
import android.widget.Toast;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FromAirportBooking extends AppCompatActivity {

    /**
     * airportBooking sends the order; the text of airportnoofpassenger is later read back as the
     * passenger count.
     */
    Button airportBooking, airportnoofpassenger;
    Button airprttime;
    EditText fromairportnotes;
    /**
     * Static, so it is shared by every instance of this activity; the static showMyDialog has no
     * other way to reach a FragmentManager.
     */
    private static FragmentManager mManager;
    ProgressDialog mDialog;

    /**
     * Built in the order button's click handler and read by airPortBooking, so it must be filled
     * before that call.
     */
    HashMap<String, String> params;
    ProgressDialog pDialog;
    /**
     * Parallel arrays with matching indexes: all_airportname[i] is the label shown for the id
     * all_Id[i].
     */
    String[] all_airportname;
    String[] all_Id;
    Button bookingfromAirport;
    /**
     * Stays null until an airport is picked from the dialog; getValidation uses that null to
     * detect that no airport was chosen.
     */
    String atId;
    AutoCompleteTextView airportbookingDestination;
    /**
     * These hold only the most recently started tasks; earlier tasks are not cancelled when a new
     * one is assigned.
     */
    PlacesTask placesTask;
    ParserTask parserTask;
    UserSharedPref usershareddata;
    String userCid;
    /**
     * Filled by getValidation just before the booking params are built.
     */
    String destinationAddress, bookingdate, notes;
    String noofpassenger;

    /**
     * Starts at the activity's creation time and is changed in place by the date and time
     * listeners.
     */
    Calendar mDateAndTime = Calendar.getInstance();
    String[] noOfSeatArrayString1 = { "1", "2", "3", "4" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_from_airport_booking);
        usershareddata = new UserSharedPref(this);
        // Read once at creation and sent as cid with the booking.
        userCid = usershareddata.LoadPreferences("cid");
        // Must be set before any dialog is shown through showMyDialog.
        mManager = getSupportFragmentManager();
        airportBooking = (Button) findViewById(R.id.taxiOrderFromAirport);
        airportbookingDestination = (AutoCompleteTextView) findViewById(R.id.bookingDestination);
        fromairportnotes = (EditText) findViewById(R.id.fromairportnotes);
        airprttime = (Button) findViewById(R.id.airprFromtime);
        bookingfromAirport = (Button) findViewById(R.id.bookingfromAirport);
        airportnoofpassenger = (Button) findViewById(R.id.noofpassenger_from_airport);
        // Suggestions are requested from the first typed character.
        airportbookingDestination.setThreshold(1);
        addToolBar();
        bookingfromAirport.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog_area = new AlertDialog.Builder(FromAirportBooking.this);
                // all_airportname and all_Id are filled together in getAirPortName, so index item
                // maps a displayed name to its id. Both stay null until that request succeeds.
                dialog_area.setTitle("Select airport").setSingleChoiceItems(all_airportname, 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                Log.e("value after select", " : " + all_airportname[item]);
                                bookingfromAirport.setText(all_airportname[item]);
                                // Stores the id at the same index as the chosen name; the button
                                // text only changes when an item is clicked.
                                atId = all_Id[item].toString();
                                dialog.dismiss();
                            }
                        });
                dialog_area.show();
            }
        });

        airportnoofpassenger.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog_area = new AlertDialog.Builder(FromAirportBooking.this);
                // Item 0 is only the preselected radio button; the button text changes only when
                // the user clicks an item, and getValidation reads that text as the count.
                dialog_area.setTitle("Select no of passenger").setSingleChoiceItems(noOfSeatArrayString1, 0,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int item) {

                                Log.e("value after select", " : " + noOfSeatArrayString1[item]);
                                airportnoofpassenger.setText(noOfSeatArrayString1[item]);
                                dialog.dismiss();
                            }
                        });
                dialog_area.show();
            }
        });
        /**
         * To pick the pickup date and then the time
         * */
        airprttime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The time dialog is opened from inside onDateSet, so a time can only be picked
                // after a date, and cancelling the date dialog leaves both unchanged.
                DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        mDateAndTime.set(Calendar.YEAR, year);
                        mDateAndTime.set(Calendar.MONTH, monthOfYear);
                        mDateAndTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        TimePickerDialog.OnTimeSetListener mTimeListener = new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                                mDateAndTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                                mDateAndTime.set(Calendar.MINUTE, minute);
                                updateDateAndTimeDisplay();
                            }
                        };
                        // Opens at the hour and minute already held in mDateAndTime, in 24-hour
                        // mode to match the HH display pattern.
                        TimePickerDialog t = new TimePickerDialog(FromAirportBooking.this,
                                mTimeListener, // which listener to invoke when the time is set
                                mDateAndTime.get(Calendar.HOUR_OF_DAY), mDateAndTime.get(Calendar.MINUTE), true);
                        t.show();
                    }
                };
                try {
                    DatePickerDialog a = new DatePickerDialog(FromAirportBooking.this, mDateListener, mDateAndTime.get(Calendar.YEAR),
                            mDateAndTime.get(Calendar.MONTH), mDateAndTime.get(Calendar.DAY_OF_MONTH));
                    // Earlier days cannot be picked. The time picker that follows has no limit, so
                    // a time earlier today can still be set.
                    a.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                    a.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        airportbookingDestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each row is one of the maps that PlaceJSONParser produced for the SimpleAdapter.
                // The value read here is replaced when getValidation re-reads the box text.
                @SuppressWarnings("unchecked")
                HashMap<String, String> hm = (HashMap<String, String>) parent.getItemAtPosition(position);
                destinationAddress = hm.get("description");
            }
        });
        airportbookingDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A new download task starts on every change, so typing "abc" queues three
                // requests, and each finished one replaces the adapter.
                placesTask = new PlacesTask(s.toString());
                placesTask.execute();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        /**
         * Set onclick listener to book the airportBooking
         */
        airportBooking.setOnClickListener(new View.OnClickListener() {
            // These are set back to 0.00 on each booking and stay so when geocoding fails or finds
            // nothing, and that value is then sent as the destination coordinates.
            double booking_to_lat = 0.00;
            double booking_to_lng = 0.00;

            @Override
            public void onClick(View v) {

                // getValidation fills destinationAddress, bookingdate, notes and noofpassenger,
                // which the params below depend on.
                if (getValidation()) {
                    booking_to_lat = 0.00;
                    booking_to_lng = 0.00;
                    Geocoder geocoder = new Geocoder(FromAirportBooking.this);
                    List<Address> addresses = null;
                    try {
                        // Runs on the UI thread and asks for at most one match for the typed
                        // address.
                        addresses = geocoder.getFromLocationName(destinationAddress,
                                1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        booking_to_lat = addresses.get(0).getLatitude();
                        booking_to_lng = addresses.get(0).getLongitude();
                    }
                    params = new HashMap<String, String>();
                    params.put("cid", userCid);
                    // Fixed values sent with every booking made from this screen.
                    params.put("vtid", "2");
                    params.put("booking_type", "StandFromAdvance");
                    // A double joined to "" gives text such as "0.0" when no match was found.
                    params.put("booking_to_lat", booking_to_lat + "");
                    params.put("booking_to_lng", booking_to_lng + "");
                    params.put("booking_to", destinationAddress);
                    // notes is the trimmed notes text; it may be an empty string.
                    params.put("notes", notes + "");
                    params.put("noofpass", noofpassenger);
                    // Sent exactly as shown on the button, in the formatter's "yyyy-MM-dd
                    // HH:mm:ss" form with two spaces.
                    params.put("booking_time", bookingdate);
                    params.put("apgid", atId);
                    airPortBooking();
                }
            }
        });

        // Fills the pickup button with the creation time, so the empty-time check in getValidation
        // passes even if the user never picks a time.
        updateDateAndTimeDisplay();
        // The airport list is requested once, when the activity is created.
        getAirPortName();
    }

    /**
     * To set date with time to the pickup time button
     * */
    private void updateDateAndTimeDisplay() {

        // The pattern uses HH (24-hour), like the picker, so a 14:30 pickup is shown and later sent
        // as "14:30:ss".
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
        // The millisecond value is passed as a Number, which SimpleDateFormat accepts.
        airprttime.setText(formatter.format(mDateAndTime.getTimeInMillis()));
    }

    /**
     * To book the airportBooking @ service
     * */
    private void airPortBooking() {

        // Not cancellable; both the success and error listeners dismiss it.
        mDialog = ProgressDialog.show(FromAirportBooking.this, "", "Loading", true, false);
        String url = API.ADD_BOOKING;
        // Posts the params built by the order click handler to API.ADD_BOOKING.
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e("Paynow", "Success " + response);
                mDialog.dismiss();
                try {
                    // org.json's getString turns a boolean true into "true", so both a boolean and
                    // a string status match here.
                    if (response.getString("status").equals("true")) {
                        showMessageSuccess("Alert!", "Ordered successfully." + "Please Reconfirm Booking Once Ready Via Pre Booking Info Option");
                    } else {
                        // Any other status shows the server's items text. OK on it still opens
                        // MainActivity, because it uses showMessageSuccess.
                        showMessageSuccess("Alert!", response.getString("items"));
                    }

                } catch (Exception e) {
                    // Any exception while reading the response closes the progress dialog and
                    // shows the failure alert.
                    mDialog.dismiss();
                    showMessage("Alert!", "Something went wrong");
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                mDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                // Timeouts and lost connections get a toast; an error status gets the failure
                // alert, and a 400 body is logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    Toast.makeText(FromAirportBooking.this, "NetWork Error", Toast.LENGTH_SHORT).show();

                } else if (networkResponse != null && networkResponse.data != null) {
                    // Shown for every status code that has a body; only a 400 is also logged.
                    showMessage("Alert!", "Something went wrong");
                    switch (networkResponse.statusCode) {

                        case 400:
                            // The body bytes are decoded with the platform's default charset.
                            String json = new String(networkResponse.data);

                            if (json != null) {
                                Log.e("displayMessage", "json   " + json);
                            }
                            break;
                    }
                }
            }
        });

        /*----Request policy----------*/

        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        /*------ Param are pass----*/
        request.setParams(params);
        // Queued on the shared AppController queue under the tag "airportBooking".
        AppController.getInstance().addToRequestQueue(request, "airportBooking");

    }

    /**
     * Validate all the not empty and required field before booking airport
     **/
    private boolean getValidation() {

        // Returns true only when all four checks pass. The first failing check shows its alert and
        // stops, so later fields are not read in that call.
        boolean val = false;

        destinationAddress = airportbookingDestination.getText().toString().trim();
        if (destinationAddress.length() <= 0) {
            showMessage("Alert!", "Please enter destination address");
        } else {

            // The text is not parsed; any non-empty text is accepted as the pickup time.
            bookingdate = airprttime.getText().toString();

            if (bookingdate.length() <= 0) {
                showMessage("Alert!", "Please the pickup time");
            } else {
                notes = fromairportnotes.getText().toString().trim();
                // The airport check uses atId rather than the button text, so the button label
                // alone does not count as a choice.
                if (atId == null) {
                    showMessage("Alert!", "Please select airport type");
                } else {
                    noofpassenger = airportnoofpassenger.getText().toString();
                    if (noofpassenger.length() <= 0) {
                        showMessage("Alert!", "Please select no of passenger");
                    } else {
                        val = true;
                    }
                }
            }
        }
        return val;
    }

    /**
     * Show all alert message in alert dialog
     * */
    public void showMessage(String title, String Msg) {
        // Both buttons only close the dialog, leaving the form as it was.
        showMyDialog(title, Msg, "ok", new Standard_Dialog.MyDialogListener() {

            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {

                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {

                dialog.dismiss();
            }
        });
    }

    /**
     * To get names of the airport name
     * */
    private void getAirPortName() {

        // Not cancellable; both listeners dismiss it, so the form stays blocked until the request
        // ends.
        pDialog = ProgressDialog.show(FromAirportBooking.this, "", "Loading", true, false);
        CustomJsonObjectRequest request = new CustomJsonObjectRequest(Request.Method.POST, API.GET_STAND_NAME, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                ArrayList<String> stringArrayListID = new ArrayList<String>();
                ArrayList<String> stringArrayListNAME = new ArrayList<String>();
                Log.v("TAG", "Success " + response);
                try {
                    // Like getString, getBoolean also accepts the string "true". With a false
                    // status the arrays keep their earlier values, which is null on the first
                    // load.
                    boolean status = response.getBoolean("status");
                    if (status) {
                        JSONArray jsonarray = response.getJSONArray("items");
                        // Every item needs both apgid and group_name. A missing key throws before
                        // the arrays are assigned, so a half-read list is never used.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject StandsObj = jsonarray.getJSONObject(i);
                            stringArrayListID.add(StandsObj.getString("apgid"));
                            stringArrayListNAME.add(StandsObj.getString("group_name"));
                        }

                        all_airportname = stringArrayListNAME.toArray(new String[stringArrayListNAME.size()]);
                        all_Id = stringArrayListID.toArray(new String[stringArrayListID.size()]);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so it runs whether or not parsing succeeded.
                pDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                pDialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                // Timeouts and lost connections are ignored here, which leaves the airport arrays
                // unset.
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

        // Each attempt waits up to 25000 ms, with Volley's default retry count and backoff.
        request.setRetryPolicy(new DefaultRetryPolicy(25000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // No parameters are sent; this local map hides the params field.
        HashMap<String, String> params = new HashMap<String, String>();

        request.setParams(params);

        // Queued under the tag "getFixedCharge".
        AppController.getInstance().addToRequestQueue(request, "getFixedCharge");
    }

    /**
     * set toolbar to the activity, with back navigation
     * */
    private void addToolBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        setSupportActionBar(toolbar);
        // The back arrow calls onBackPressed, the same as the system back key.
        toolbar.setNavigationIcon(R.drawable.ic_circle_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
    }

    /**
     * Show alert message and go to the main screen on confirm
     * */
    public void showMessageSuccess(String title, String Msg) {
        // The positive button opens MainActivity without finishing this activity; the negative
        // button only closes the dialog.
        showMyDialog(title, Msg, "ok", new Standard_Dialog.MyDialogListener() {

            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {

                dialog.dismiss();
                Intent myIntent = new Intent(FromAirportBooking.this, MainActivity.class);
                FromAirportBooking.this.startActivity(myIntent);
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {

                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the static manager to this instance each time it comes to the front, so dialogs
        // are shown on the visible screen.
        mManager = getSupportFragmentManager();
    }

    /**
     * Display alert dialog
     * */
    public static void showMyDialog(String title, String message, String positiveButton, final Standard_Dialog.MyDialogListener myDialogListener) {

        // The dialog cannot be dismissed by back or outside touch, so one of its buttons must
        // close it. It is shown through the static mManager, which onCreate and onResume set to
        // the instance in front.
        Standard_Dialog newDialog = Standard_Dialog.newInstance(title, message, positiveButton, myDialogListener);
        newDialog.setCancelable(false);
        newDialog.show(mManager, "dialog");
    }

    /**
     * For google auto fill in the edit box
     */
    private String downloadUrl(String strUrl) throws IOException {

        // Returns "" when the connection or the read fails, because those exceptions are caught
        // and only logged.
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
            // Lines are joined with no separators, which is enough for JSON text.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            data = sb.toString();
            br.close();

        } catch (Exception e) {
            Log.e("Errror downloading url", e.toString());
        } finally {
            // These closes run on every path. A failing close throws IOException to the caller,
            // which PlacesTask catches.
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }

    // Fetches places from google Places

    private class PlacesTask extends AsyncTask<String, Void, String> {

        /**
         * The query comes from the constructor; execute() is called with no arguments, so the
         * varargs are not used.
         */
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

                // The input is URL-encoded as UTF-8, so spaces and other special characters reach
                // the service intact.
                data = downloadUrl(API.PLACES_AUTOCOMPLETE + "json?input="
                        + URLEncoder.encode(myplace, "UTF-8")
                        + "&types=geocode&sensor=false&key=YOUR_API_KEY");
            } catch (Exception e) {
                Log.e("Background Task", "errrrrrrrrrrrrrrrrrrrrr" + e.toString());
            }
            return data;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // result is never null here, since doInBackground returns at least "".
            Log.e("Background Task", "errrrrrrrrrrrrrrrrrrrrr" + result.toString());
            // The raw response is parsed on a second background task, keeping JSON work off the UI
            // thread.
            parserTask = new ParserTask(result);
            parserTask.execute();

        }
    }

    /** A class, to parse the Google Places in JSON format */
    private class ParserTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {

        JSONObject jObject;
        String data;

        public ParserTask(String data) {

            this.data = data;

        }

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            List<HashMap<String, String>> places = null;

            PlaceJSONParser placeJsonParser = new PlaceJSONParser();

            try {
                // An empty or invalid response throws here, the exception is logged, and null is
                // returned.
                jObject = new JSONObject(data);

                /** Getting the parsed data as a List */
                places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.e("Exception", "errrrrrrrrrrrrrrrrrrrrr" + e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> result) {

            // Each row shows the map's "description" value in the view R.id.myloct of layout
            // R.layout.test.
            String[] from = new String[] { "description"
            };
            int[] to = new int[] { R.id.myloct
            };

            // Creating a SimpleAdapter for the AutoCompleteTextView
            if (result != null) {
                // A null result leaves the previous adapter and its suggestions in place.
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), result, R.layout.test, from, to);

                // Setting the adapter
                airportbookingDestination.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
