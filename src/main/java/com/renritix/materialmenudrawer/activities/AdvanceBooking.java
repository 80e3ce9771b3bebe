/*
 * Collects an advance taxi booking and posts it through Utils.AddBooking. The form takes pickup
 * and drop-off text with place suggestions, a vehicle type, a passenger count, a date and a
 * 24-hour time. The vehicle type sets both the vehicle id and the passenger counts on offer.
 * Typing in either address field starts a PlacesTask, which downloads autocomplete JSON and passes
 * it to a ParserTask, whose result becomes that field's suggestion adapter; the id 1 or 2 carried
 * through both tasks picks the field. The click, text and time listeners write activity fields
 * that the submit handler reads: getValidation checks them in a fixed order, both addresses are
 * geocoded to coordinates, and the booking callbacks close the progress dialog and report through
 * Standard_Dialog via the static showMyDialog.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TimePicker;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.dialog.Standard_Dialog;
import com.renritix.materialmenudrawer.googleautofilltext.PlaceJSONParser;
import com.renritix.materialmenudrawer.interfaces.AddBookingCallback;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CurrentDate;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AddBookingCallback so that Utils.AddBooking can report back through
 * AddBookingCallbackSuccess or AddBookingCallbackError, and both of these close mDialog.
 */
public class AdvanceBooking extends ActionBarActivity implements AddBookingCallback {

    /**
     * Static so the static showMyDialog can reach it; it is reassigned in every onCreate and
     * onResume, so it points at the fragment manager of the instance in front.
     */
    private static FragmentManager mManager;
    private TextView dateView;
    private int year, month, day;
    UserSharedPref usershareddata;
    String userCid;
    AutoCompleteTextView bookingsource, bookingdestination;
    String sourceaddress, destinationaddress, bookingdate, bookingtime;
    TextView bookingdatetext, bookingtimetext;
    Button bookingtoday, bookingtommorow, booktaxiadvance;
    Button bookingdatepicker;

    /**
     * Seat choices for the capacity dialog. It stays null until a vehicle button is pressed, and
     * getValidation treats null as no vehicle chosen. Each vehicle handler points it at one of the
     * two arrays below and compares by reference to tell whether the seat list changed.
     */
    CharSequence[] list_of_van_capacity;

    /**
     * vtid stays null until a vehicle button sets it to "1", "2" or "3", and it is sent unchanged
     * as the booking's vtid.
     */
    String vehicleName = "Van", vtid;
    /**
     * noOfpassenger is set only by a pick in the capacity dialog and is reset to null when the
     * seat list changes, so the count must be chosen after the vehicle.
     */
    String noOfpassenger, booking_count, booking_tbid;

    TimePicker time;

    ProgressDialog mDialog;
    PlacesTask placesTask;
    ParserTask parserTask;
    private Calendar calendar;

    Button premiumvan;
    Button standardvan, van, vancapacity;
    String[] noOfSeatArrayString1 = {"1", "2", "3", "4"};
    String[] noOfSeatArrayString3 = {"5", "6", "7", "8", "9", "10", "11"};
    ArrayList<String> noOfSeatArray;

    boolean noOfseatFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advance_booking);

        mManager = getSupportFragmentManager();

        usershareddata = new UserSharedPref(AdvanceBooking.this);
        userCid = usershareddata.LoadPreferences("cid");

        time = (TimePicker) findViewById(R.id.timePicker1); // initiate a time picker
        time.setIs24HourView(true); // Set false if you want 12 hour view
        bookingtimetext = (TextView) findViewById(R.id.bookingtime);
        bookingdatetext = (TextView) findViewById(R.id.bookingdatetext);


        bookingsource = (AutoCompleteTextView)
                findViewById(R.id.bookingsource);

        bookingdestination = (AutoCompleteTextView)
                findViewById(R.id.bookingdestination);

        // Suggestions drop down after one typed character; each character also starts a PlacesTask
        // through the watchers below.
        bookingsource.setThreshold(1);
        bookingdestination.setThreshold(1);


        standardvan = (Button) findViewById(R.id.buttonStandard);
        van = (Button) findViewById(R.id.buttonVan);

        premiumvan = (Button) findViewById(R.id.buttonPremium);
        vancapacity = (Button) findViewById(R.id.vancapacity);


        bookingtoday = (Button) findViewById(R.id.bookingtoday);
        bookingtommorow = (Button) findViewById(R.id.bookingtommorow);

        bookingdatepicker = (Button) findViewById(R.id.bookingdatepicker);


        booktaxiadvance = (Button) findViewById(R.id.booktaxiadvance);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // Calendar months run from 0, hence the +1. This pre-fills the date label with today,
        // which is what getValidation reads if no other date is chosen.
        showDate(year, month + 1, day);


        booktaxiadvance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Coordinates stay 0.0 when a geocoder lookup throws or matches nothing, and are
                // then sent as "0.0".
                double booking_from_lat = 0.0, booking_from_lng = 0.0, booking_to_lat = 0.0, booking_to_lng = 0.0;
                if (getValidation()) {
                    Geocoder geocoder = new Geocoder(AdvanceBooking.this);
                    List<Address> addresses = null;
                    Log.e("source address", "src" + sourceaddress);
                    try {
                        // Takes the single best match for the source text, which getValidation has
                        // just refreshed from the field.
                        addresses = geocoder.getFromLocationName(sourceaddress, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        booking_from_lat = addresses.get(0).getLatitude();
                        booking_from_lng = addresses.get(0).getLongitude();
                    }

                    // Cleared first, so a failed destination lookup cannot reuse the source's result.
                    addresses = null;
                    try {
                        addresses = geocoder.getFromLocationName(destinationaddress, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (addresses != null && addresses.size() > 0) {
                        booking_to_lat = addresses.get(0).getLatitude();
                        booking_to_lng = addresses.get(0).getLongitude();
                    }

                    Log.e("Airport Booking Data", "" + userCid + " "+vtid+" " +booking_from_lat + " " + sourceaddress + " " + destinationaddress + " " + noOfpassenger + " " + bookingdate + " " + bookingtime);

                    // params is a field rebuilt on every submit; every value goes as a string.
                    params = new HashMap<String, String>();

                    params.put("cid", userCid);

                    params.put("vtid", vtid);
                    params.put("booking_type", "Advance");
                    params.put("booking_from_lat", "" + booking_from_lat);
                    params.put("booking_from_lng", "" + booking_from_lng);
                    params.put("booking_from", sourceaddress);
                    params.put("booking_to_lat", "" + booking_to_lat);
                    params.put("booking_to_lng", "" + booking_to_lng);
                    params.put("booking_to", destinationaddress);
                    params.put("noofpass", noOfpassenger);
                    // Date and time are joined by one space. Neither part is zero-padded, so a
                    // picker set to 09:05 contributes "9:5" after the date text.
                    params.put("booking_time", bookingdate+ " " +bookingtime);
                    params.put("notes", "");
                    params.put("fixedfare", "");

                    // Shown as non-cancelable before the request; both booking callbacks dismiss
                    // it.
                    mDialog = ProgressDialog.show(AdvanceBooking.this, "", "Loading", true, false);
                    Utils.AddBooking(params, AdvanceBooking.this, AdvanceBooking.this);
                }


            }
        });

        bookingdatepicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDate();
            }
        });


        vancapacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder dialog_area = new AlertDialog.Builder(AdvanceBooking.this);
                // Lists whichever seat array the last vehicle button chose, with the first entry
                // marked. The count is stored only when an item is tapped.
                dialog_area.setTitle("Select no of passenger")
                        .setSingleChoiceItems(list_of_van_capacity, 0, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int item) {
                                Log.e("value after select", " : " + list_of_van_capacity[item]);
                                vancapacity.setText(list_of_van_capacity[item]);
                                noOfpassenger = list_of_van_capacity[item].toString();
                                dialog.dismiss();
                            }
                        });
                dialog_area.show();

            }

        });


        bookingtommorow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the field and the label together; getValidation re-reads the label, so the
                // label text is what gets sent.
                bookingdate = CurrentDate.tommorowDate();
                bookingdatetext.setText(bookingdate);
            }
        });


        bookingtoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as tomorrow but with today's date; the date picker route writes the label
                // only.
                bookingdate = CurrentDate.getCurrentDatewithoutTime();
                bookingdatetext.setText(bookingdate);
            }
        });


        standardvan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pressed button takes its white icon and the other two take their off icons,
                // marking one active choice.
                standardvan.setBackgroundResource(R.drawable.ic_standard_taxi_icon_off_white);
                van.setBackgroundResource(R.drawable.ic_van_off);
                premiumvan.setBackgroundResource(R.drawable.ic_van_off);
                // Standard uses vtid "2" with seats 1 to 4.
                vtid = "2";
                // Picking a vehicle sets both the id sent as vtid and the seat list offered in the
                // capacity dialog; these two must stay in step, and a count from another seat list
                // is cleared.
                if (list_of_van_capacity != noOfSeatArrayString1) {
                    noOfpassenger = null;
                    vancapacity.setText("");
                }
                list_of_van_capacity = noOfSeatArrayString1;
            }
        });
        van.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                standardvan.setBackgroundResource(R.drawable.ic_standard_taxi_icon_off);
                van.setBackgroundResource(R.drawable.ic_van_off_white);
                premiumvan.setBackgroundResource(R.drawable.ic_van_off);

                // Van uses vtid "3" with seats 5 to 11; coming from either other type, this always
                // clears the count.
                vtid = "3";
                if (list_of_van_capacity != noOfSeatArrayString3) {
                    noOfpassenger = null;
                    vancapacity.setText("");
                }
                list_of_van_capacity = noOfSeatArrayString3;
            }
        });
        premiumvan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                standardvan.setBackgroundResource(R.drawable.ic_standard_taxi_icon_off);
                van.setBackgroundResource(R.drawable.ic_van_off);
                premiumvan.setBackgroundResource(R.drawable.ic_premium_taxi_icon_off_white);

                // Premium uses vtid "1" and shares the 1 to 4 array with standard, so switching
                // between them keeps a chosen count. For example, after standard with "3" picked,
                // the references match and "3" stays.
                vtid = "1";
                if (list_of_van_capacity != noOfSeatArrayString1) {
                    noOfpassenger = null;
                    vancapacity.setText("");
                }
                list_of_van_capacity = noOfSeatArrayString1;
            }
        });


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        /** Setup the back button for toolbar */
        toolbar.setNavigationIcon(R.drawable.back_button);
        // The toolbar back arrow behaves like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bookingsource.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> hm = (HashMap<String, String>) parent.getItemAtPosition(position);
                // The tapped suggestion is one of ParserTask's maps and its "description" is
                // stored, though getValidation replaces sourceaddress with the field text at
                // submit.
                sourceaddress = hm.get("description");

                Log.e("source selected", "ss" + sourceaddress);
            }
        });

        bookingdestination.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                @SuppressWarnings("unchecked")
                HashMap<String, String> hm = (HashMap<String, String>) parent.getItemAtPosition(position);
                // Like the source handler; getValidation also overwrites this value with the field
                // text.
                destinationaddress = hm.get("description");

            }
        });


        bookingsource.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new task per keystroke; id 1 routes its parsed suggestions back to the source
                // field.
                placesTask = new PlacesTask(s.toString(), 1);
                placesTask.execute();


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bookingdestination.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // id 2 sends the suggestions to the destination field.
                placesTask = new PlacesTask(s.toString(), 2);
                placesTask.execute();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Fires only when the picker value changes, so bookingtime stays null, and
                // validation fails, until the user moves the picker; 14 and 5 give "14:5".
                bookingtime = hourOfDay + ":" + minute;
                bookingtimetext.setText(bookingtime);

            }
        });


    }


    /**
     * Checks, in this order, the source, destination, vehicle, passenger count, date text, time
     * and vtid. It shows one alert for the first check that fails and returns false, and returns
     * true only when all of them pass. Along the way it copies the trimmed address fields into
     * sourceaddress and destinationaddress and the date label into bookingdate.
     */
    private boolean getValidation() {

        boolean result = false;
        sourceaddress = bookingsource.getText().toString().trim();
        if (sourceaddress.length() > 0) {
            destinationaddress = bookingdestination.getText().toString().trim();
            if (destinationaddress.length() > 0) {

                if (list_of_van_capacity == null) {
                    showMessage("Alert!", "Please select the vehicle type");
                } else {
                    if (noOfpassenger == null) {
                        showMessage("Alert!", "Please select no of passenger");
                    } else {
                        bookingdate = bookingdatetext.getText().toString().trim();
                        if (bookingdate.length() > 0) {
                            if (bookingtime == null) {
                                showMessage("Alert!", "Please select booking time");

                            } else {
                                if (vtid == null) {
                                    showMessage("Alert!", "Something went wrong");

                                } else {
                                    result = true;
                                }
                            }
                        }else {
                            showMessage("Alert!", "Please select booking date");

                        }
                    }
                }
            } else {
                showMessage("Alert!", "Please enter the destination address");
            }
        } else {
            showMessage("Alert!", "Please enter source address");
        }
        return result;
    }


    public void setDate() {
        // Activity.showDialog builds the dialog through onCreateDialog the first time id 999 is
        // used and reuses it after that.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 999) {
            DatePickerDialog datePicker = new DatePickerDialog(this, myDateListener, year, month, day);
            // The earliest selectable day is the current one, so past dates cannot be picked.
            datePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            return datePicker;
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int day) {
            // Only the label is updated; the year, month and day fields keep the values from
            // onCreate.
            showDate(year, month + 1, day);
        }
    };


    private void showDate(int year, int month, int day) {

        // Writes year-month-day without padding, so month 3 and day 9 appear as "-3-9" after the
        // year.
        bookingdatetext.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));

    }


    @Override
    public void AddBookingCallbackSuccess(String success) {

        try {
            JSONObject jsonObject = new JSONObject(success);
            // getBoolean throws if "status" is missing or not a boolean; the catch then shows the
            // failure alert.
            boolean status = jsonObject.getBoolean("status");
            if (status) {
                showMessageSuccess("Alert!", "Booking done");
            } else {
                showMessageSuccess("Alert!", "Something went wrong");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showMessage("Alert!", "Something went wrong");
        }
        mDialog.dismiss();
    }

    @Override
    public void AddBookingCallbackError(String error) {
        // On a network or server error the dialog closes and a generic alert shows; no booking
        // state changes.
        Log.e("Advance Booking error", "adb s" + error);
        mDialog.dismiss();
        showMessage("Alert!", "Something went wrong");
    }


    HashMap<String, String> params;


    /**
     * Reads the whole body and returns it, joining lines without separators. A failure while
     * connecting or reading is logged and leaves the result as "", so only closing the stream can
     * throw.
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

            StringBuffer sb = new StringBuffer();

            String line = "";
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

            data = sb.toString();

            br.close();
        } catch (Exception e) {
            Log.e("Exception nloading url", e.toString());
        } finally {
            // Either is still null if the URL or the connection failed before it was assigned.
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }


    /**
     * Fetches place suggestions off the UI thread. The query and target field come from the
     * constructor, not from execute's arguments.
     */
    private class PlacesTask extends AsyncTask<String, Void, String> {

        String myplace;
        int id;

        public PlacesTask(String place, int idm) {
            myplace = place;
            id = idm;
        }

        @Override
        protected String doInBackground(String... place) {
            // For storing data from web service
            String data = "";

            Log.e("prm Task", "" + myplace.toString());

            String key = "key=YOUR_API_KEY";

            // place type to be searched
            String types = "types=geocode";

            // Sensor enabled
            String sensor = "sensor=false";

            // Output format
            String output = "json";

            try {
                // URL encoding keeps spaces and symbols valid in the query; for example, "Main St"
                // becomes "Main+St".
                String input = "input=" + URLEncoder.encode(myplace, "UTF-8");

                // Building the url to the web service
                String url = API.PLACES_AUTOCOMPLETE + output + "?" + input + "&" + types + "&" + sensor + "&" + key;

                // Fetching the data from we service
                data = downloadUrl(url);

            } catch (Exception e) {
                Log.e("Background Task", "errrrrrrrrrrrrrrrrrrrrr" + e.toString());
            }
            // Returns "" when building the URL or downloading fails; ParserTask then fails to
            // parse that and sets no adapter.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("Background Task", "errrrrrrrrrrrrrrrrrrrrr" + result.toString());

            // Parsing runs in a second background task, which carries the same id to pick the
            // field.
            parserTask = new ParserTask(result, id);

            // Starting Parsing the JSON string returned by Web Service
            parserTask.execute();

        }

    }

    /**
     * A class to parse the Google Places in JSON format
     */
    private class ParserTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {

        JSONObject jObject;
        String data;
        int id;

        public ParserTask(String place, int idm) {
            data = place;
            id = idm;
        }

        @Override
        protected List<HashMap<String, String>> doInBackground(String... jsonData) {

            List<HashMap<String, String>> places = null;

            PlaceJSONParser placeJsonParser = new PlaceJSONParser();

            try {
                // A blank or malformed reply throws here, places stays null, and onPostExecute
                // leaves the field's current adapter in place.
                jObject = new JSONObject(data);

                /** Getting the parsed data as a List construct */
                places = placeJsonParser.parse(jObject);

            } catch (Exception e) {
                Log.e("Exception", "errrrrrrrrrrrrrrrrrrrrr" + e.toString());
            }
            return places;
        }

        @Override
        protected void onPostExecute(List<HashMap<String, String>> result) {

            // Each suggestion row shows a map's "description" in R.id.myloct of the test layout.
            String[] from = new String[]{"description"};
            int[] to = new int[]{R.id.myloct};


            // Creating a SimpleAdapter for the AutoCompleteTextView

            if (result != null) {
                SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), result, R.layout.test, from, to);
                // id 1 is the source field; any other id, 2 in the calls above, is the
                // destination.
                if (id == 1) {
                    bookingsource.setAdapter(adapter);
                } else {
                    bookingdestination.setAdapter(adapter);
                }
                adapter.notifyDataSetChanged();
            }


        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        mManager = getSupportFragmentManager();
    }

    /**
     * Static so it can be called without an instance; it uses whichever fragment manager onCreate
     * or onResume stored last. With setCancelable(false), back presses and outside taps do not
     * close the dialog.
     */
    public static void showMyDialog(String title, String message, String positiveButton, Standard_Dialog.MyDialogListener myDialogListener) {
        Standard_Dialog newDialog = Standard_Dialog.newInstance(title, message, positiveButton, myDialogListener);
        newDialog.setCancelable(false);
        newDialog.show(mManager, "dialog");
    }


    /**
     * An informational alert where both buttons only dismiss it.
     */
    public void showMessage(String title, String Msg) {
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


    public void showMessageSuccess(String title, String Msg) {
        showMyDialog(title, Msg, "ok", new Standard_Dialog.MyDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                // OK dismisses the dialog and opens MainActivity; this activity is not finished
                // here.
                dialog.dismiss();
                Intent myIntent = new Intent(AdvanceBooking.this, MainActivity.class);
                startActivity(myIntent);
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                dialog.dismiss();
            }


        });
    }

}
