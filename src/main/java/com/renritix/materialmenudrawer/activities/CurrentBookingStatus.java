/*
 * Lists the customer's current bookings and lets the customer call a driver or cancel a booking.
 * onCreate reads the id stored under "cid", and currentbooking posts it; each returned item
 * becomes a CurrentBookingStatusPojo shown by the inner adapter. A row's cancel button asks
 * getCancellationFee for the fee on that booking and shows a dialog with a reason field. A
 * non-empty reason goes to airportBookingCancel, which posts the booking id, customer id and
 * reason and finishes the activity when the server reports success. The request callbacks share
 * one progress dialog field, and showMyDialog relies on the static mManager set in onCreate and
 * onResume.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.adapter.CurrentBookingStatusPojo;
import com.renritix.materialmenudrawer.dialog.Standard_Dialog;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurrentBookingStatus extends AppCompatActivity {

    UserSharedPref usershareddata;

    ListView currentbookinglist;
    CurentBookingStatus currentbookingadapter;
    String cid;
    /**
     * Replaced by a new list on each currentbooking response and handed to a new adapter, which
     * keeps this same list rather than a copy.
     */
    ArrayList<CurrentBookingStatusPojo> mcurrentbookingPojo;
    /**
     * One field shared by currentbooking and airportBookingCancel, which each assign a new
     * progress dialog. Every response and error callback dismisses it, including
     * getCancellationFee's, which shows no dialog of its own, so the dialog dismissed there is
     * whichever one was assigned last.
     */
    ProgressDialog m_Dialog;
    /**
     * Static so that the static showMyDialog can reach it; it holds the fragment manager of the
     * instance in front, set again in every onCreate and onResume.
     */
    private  static  FragmentManager mManager;
    /**
     * Written by a row's cancel click with only the booking id, then passed to getCancellationFee
     * as its request body.
     */
    HashMap<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.current_booking_status_view);
        // Set before any request starts, so showMyDialog has a manager when fail runs from a
        // callback.
        mManager= getSupportFragmentManager();

        usershareddata = new UserSharedPref(this);
        currentbookinglist = (ListView) findViewById(R.id.currentbookinglist);
        cid = usershareddata.LoadPreferences("cid");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        setSupportActionBar(toolbar);

        // The back arrow runs onBackPressed, which behaves the same as the system back button.
        toolbar.setNavigationIcon(R.drawable.ic_circle_back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The request needs the customer id loaded above. Empty results and errors are handled in
        // its callbacks.
        currentbooking(cid);
    }

    /**
     * Adapter over the list passed to its constructor. Rows are read straight from
     * mPojoCurrentBooking by position, so getItem returns null and getItemId returns 0.
     */
    public class CurentBookingStatus extends BaseAdapter {

        ArrayList<CurrentBookingStatusPojo> mPojoCurrentBooking = new ArrayList<>();
        Context context;

        public CurentBookingStatus(Context mcontext, ArrayList<CurrentBookingStatusPojo> mcurrentBookingPojo) {
            this.mPojoCurrentBooking = mcurrentBookingPojo;
            this.context = mcontext;
        }

        public int getCount() {
            return mPojoCurrentBooking.size();
        }

        public Object getItem(int pos) {
            return null;
        }

        public long getItemId(int pos) {
            return 0;
        }

        /**
         * Each call inflates a new row and fills it from the pojo at pos. Prefixes and suffixes
         * turn raw server strings into labels: a distance of "2.3" shows as "2.3 km away".
         */
        public View getView(final int pos, View v, ViewGroup parent) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.current_booking_status_row, null);

            RatingBar r= (RatingBar)v.findViewById(R.id.currentbookingdrating);
            TextView fromdest = (TextView) v.findViewById(R.id.fromdest);
            TextView todest = (TextView) v.findViewById(R.id.todest);
            TextView bookingtimecurrent = (TextView) v.findViewById(R.id.bookingtimecurrent);
            TextView bookingType = (TextView) v.findViewById(R.id.bookingType);
            TextView driverNAme = (TextView) v.findViewById(R.id.driverNAme);
            TextView driverNo = (TextView) v.findViewById(R.id.driverNo);
            TextView taximodelNO = (TextView) v.findViewById(R.id.taximodelNO);
            TextView taxiNOplate = (TextView) v.findViewById(R.id.taxiNOplate);
            TextView taxiMade = (TextView) v.findViewById(R.id.taxiMade);
            Button currentBookingCancel = (Button) v.findViewById(R.id.currentBookingCancel);
            Button calldriver = (Button) v.findViewById(R.id.calldriver);

            currentBookingCancel.setClickable(true);

            ImageView driverImage = (ImageView) v.findViewById(R.id.deriverImage);

            final CurrentBookingStatusPojo currentPojo = mPojoCurrentBooking.get(pos);
            // Picasso loads the driver photo URL asynchronously and resizes it to 75 by 75 pixels
            // before placing it in the row.
            Picasso.with(context).load(currentPojo.getDriverImage()).resize(75, 75).into(driverImage);

            fromdest.setText(currentPojo.getBookingFrom());//from
            todest.setText(currentPojo.getBookingTo());//to
            bookingtimecurrent.setText(currentPojo.getBookingTime());//booking time
            bookingType.setText(currentPojo.getBookingType());//booking type
            driverNAme.setText("Name: "+currentPojo.getDriverName());//driver name
            driverNo.setText("Contact No: "+currentPojo.getDriverNo());//driver phone
            taximodelNO.setText(currentPojo.getDistance()+ " km away");//distance
            taxiNOplate.setText(currentPojo.getTimeWithoutTraffic()+ " away");//time without traffic
            taxiMade.setText(currentPojo.getTimeWithTraffic()+ " away");//time with traffic
            // The server sends the rating as a string. "4.5" sets 4.5 stars, while a non-numeric
            // or null value throws here and leaves the bar at its layout default.
            try {
                Float d = Float.parseFloat(currentPojo.getRating());
                r.setRating(d);
            } catch (Exception e){}

            calldriver.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the dialer with the driver's number filled in through a tel: URI. With
                    // ACTION_DIAL the user still has to press call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", currentPojo.getDriverNo(), null));
                    startActivity(intent);
                }
            });
            currentBookingCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    // Each click replaces the activity field with a fresh map holding only this
                    // row's booking id. The id is also passed separately so the later cancel
                    // request can use it.
                    params = new HashMap<>();
                    params.put("bid", currentPojo.getBid());

                    getCancellationFee(params, currentPojo.getBid());
                }
            });

            return v;
        }



    }


    /**
     * Shows a non-cancelable Loading spinner, posts the customer id and rebuilds the list from the
     * response.
     */
    public void currentbooking(final String id) {
        m_Dialog = ProgressDialog.show(CurrentBookingStatus.this, "", "Loading", true, false);
        String url = API.GET_CURRENT_BOOKING;
        CustomJsonObjectRequest customRequest = new CustomJsonObjectRequest(Request.Method.POST,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Made before the status check, so a false status still binds an empty list in
                    // place of the old rows.
                    mcurrentbookingPojo = new ArrayList<>();
                    if (response.getBoolean("status")) {

                        JSONArray jsonArray = response.getJSONArray("items");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsondataobj = jsonArray.getJSONObject(i);
                            CurrentBookingStatusPojo pojoData = new CurrentBookingStatusPojo();
                            pojoData.setBookingFrom(jsondataobj.getString("booking_from"));
                            pojoData.setBookingTo(jsondataobj.getString("booking_to"));
                            pojoData.setBookingTime(jsondataobj.getString("booking_time"));
                            pojoData.setBookingType(jsondataobj.getString("booking_type"));
                            // Any missing key throws JSONException, and the catch skips the
                            // adapter, so the list keeps whatever adapter it had. The spinner is
                            // still dismissed after the catch.
                            pojoData.setDriverName(jsondataobj.getString("fname")+" "+jsondataobj.getString("lname"));

                            pojoData.setDriverImage(jsondataobj.getString("photo"));
                            pojoData.setDriverNo(jsondataobj.getString("phone_no"));
                            // Stored in the pojo, but getView does not display it.
                            pojoData.setTimeToReach(jsondataobj.getString("appx_duration"));
                            // This booking id is what the row's cancel button sends as bid.
                            pojoData.setBid(jsondataobj.getString("id"));
                            pojoData.setDistance(jsondataobj.getString("distance_from_driver_to_bookingfrom"));
                            pojoData.setTimeWithTraffic(jsondataobj.getString("duration_in_traffic_from_driver_to_bookingfrom"));
                            pojoData.setTimeWithoutTraffic(jsondataobj.getString("duration_from_driver_to_bookingfrom"));
                            pojoData.setRating(jsondataobj.getString("rating"));
                            mcurrentbookingPojo.add(pojoData);

                        }
                    }


                    currentbookingadapter = new CurentBookingStatus(CurrentBookingStatus.this, mcurrentbookingPojo);
                    currentbookinglist.setAdapter(currentbookingadapter);

                } catch (JSONException e) {
                    Log.e("param eerrrr", "" + e.toString());

                    e.printStackTrace();

                }
                m_Dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Dialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                // Every error closes the spinner; timeouts and no-connection errors show no message.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                    m_Dialog.dismiss();
                } else if (networkResponse != null && networkResponse.data != null) {
                    // Only a 400 with a body calls fail. fail shows the no-booking dialog, whose
                    // OK finishes the activity; other codes just close the spinner.
                    switch (networkResponse.statusCode) {
                        case 400:
                            String json = new String(networkResponse.data);

                            if (json != null) {


                                fail();
                            }
                            Log.e("displayMessage", "json   " + json);
                            break;
                    }

                }
            }
        });
        // Allows 25000 ms per attempt, with Volley's default retry count and backoff.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HashMap<String, String> params = new HashMap<>();
        params.put("cid", id);
        customRequest.setParams(params);

        AppController.getInstance().

                addToRequestQueue(customRequest,
                        "currentbooking");
    }

    /**
     * Dismisses the spinner again before the dialog appears; dismissing a ProgressDialog that is
     * already closed has no effect.
     */
    private void fail() {
        m_Dialog.dismiss();
        showMessage("Alert!", "No current booking is available");
    }
    /**
     * Shows a dialog with one button. Its positive click closes the dialog and finishes the
     * activity, so the user goes back to the previous screen.
     */
    public void showMessage(String title, String Msg) {
        showMyDialog(title, Msg, "ok", new Standard_Dialog.MyDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                dialog.dismiss();
                CurrentBookingStatus.this.finish();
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
        // Keeps the static manager pointing at the instance that most recently came to the front.
        mManager = getSupportFragmentManager();
    }

    /**
     * Because the method is static and reads mManager, it shows the dialog on the manager of the
     * instance last created or resumed, which may not be the caller's. The dialog is made
     * non-cancelable, so only its buttons close it.
     */
    public static void showMyDialog(String title, String message, String positiveBtnText, Standard_Dialog.MyDialogListener listener) {
        Standard_Dialog mDialog = Standard_Dialog.newInstance(title, message, positiveBtnText, listener);

        // Show Dialog
        mDialog.setCancelable(false);
        mDialog.show(mManager,"dialog");
    }
    /**
     * Asks the server for the cancellation fee of one booking, then lets the user confirm with a
     * reason. params must already hold the booking id, and bid is kept separately for the cancel
     * request. Either status outcome shows the same reason dialog. True adds the fee, so a
     * cancel_charges of "5" reads "There is a $5 fee...", and false shows an empty message.
     */
    public void getCancellationFee(HashMap<String, String> params, final String bid) {
        String url = API.GET_CANCELATION_FEE;
        CustomJsonObjectRequest customRequest = new CustomJsonObjectRequest(Request.Method.POST,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("TAG", "Success " + response);
                try {
                    if (response.getBoolean("status")) {
                        JSONObject data = response.getJSONObject("items");

                        AlertDialog.Builder builder = new AlertDialog.Builder(CurrentBookingStatus.this);
                        builder.setTitle("Do you want to cancel this booking ?");
                        builder.setMessage("Please note that: There is a $"+data.getString("cancel_charges")+" fee for the cancelling your booking");
                        // The reason field is built in code with black text and hint and
                        // multi-line text input, and it becomes the whole dialog body.
                        final EditText input = new EditText(CurrentBookingStatus.this);
                        input.setTextColor(Color.parseColor("#000000"));
                        input.setHintTextColor(Color.parseColor("#000000"));
                        input.setHint("Enter reason");
                        input.setInputType( InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        builder.setView(input);

// Set up the buttons
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty reason only shows a toast. Android closes an
                                // AlertDialog on any button click, so the user must tap the row's
                                // cancel button again.
                                String m_Text = input.getText().toString();
                                if (m_Text.length()>0){
                                    airportBookingCancel(bid,m_Text);
                                }else {
                                    Toast.makeText(CurrentBookingStatus.this, "Please enter reason for cancel",Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();



                    }else {
                        // Used when the server reports a false status: the same reason dialog, but
                        // with no fee message.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CurrentBookingStatus.this);
                        builder.setTitle("Do you want to cancel this booking ?");
                        builder.setMessage("");
                        final EditText input = new EditText(CurrentBookingStatus.this);
                        input.setTextColor(Color.parseColor("#000000"));
                        input.setHintTextColor(Color.parseColor("#000000"));
                        input.setHint("Enter reason");
                        input.setInputType( InputType.TYPE_CLASS_TEXT |  InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                        builder.setView(input);

// Set up the buttons
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String m_Text = input.getText().toString();
                                if (m_Text.length()>0){
                                    airportBookingCancel(bid,m_Text);
                                }else {
                                    Toast.makeText(CurrentBookingStatus.this, "Please enter reason for cancel",Toast.LENGTH_SHORT).show();
                                }

                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }

                } catch (Exception ignored) {

                } m_Dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Dialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
                // Only this request shows a toast for timeouts and lost connections. A 400 body is
                // only logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(CurrentBookingStatus.this, "NetWork Error", Toast.LENGTH_SHORT).show();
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
        // 25000 ms per attempt, with Volley's default retry count and backoff.
        customRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Sends the map built by the row click, which holds only bid.
        customRequest.setParams(params);

        AppController.getInstance().addToRequestQueue(customRequest,
                "PaymentMethod");
    }
    /**
     * Posts the cancellation for one booking with the stored customer id and the typed reason. A
     * true status shows a toast and finishes the activity, so the list is not refreshed in place.
     * A false status uses the server's items value as the toast text.
     */
    private void airportBookingCancel(String id, final String cancelReason) {
        m_Dialog = ProgressDialog.show(CurrentBookingStatus.this, "",
                "Loading", true, false);
        String url = API.CANCEL_ADVANCE_BOOKING;

        CustomJsonObjectRequest customRequest = new CustomJsonObjectRequest(Request.Method.POST,
                url, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e("airconfirm", "Success " + response);
                m_Dialog.dismiss();
                try {
                    if (response.getBoolean("status")) {

                        Toast.makeText(CurrentBookingStatus.this, "Booking cancel  done", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // In this case items holds message text. If the key is missing, the catch
                        // only dismisses the spinner.
                        Toast.makeText(CurrentBookingStatus.this, response.getString("items"), Toast.LENGTH_SHORT).show();


                    }
                } catch (Exception e) {
                    m_Dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                m_Dialog.dismiss();
                NetworkResponse networkResponse = error.networkResponse;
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

        customRequest.setRetryPolicy(new DefaultRetryPolicy(25000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The server needs the booking id, the customer id read in onCreate and the reason that
        // the dialog checked was non-empty.
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", id);
        params.put("cid", cid);
        params.put("cancel_reason", cancelReason);
        customRequest.setParams(params);
        AppController.getInstance().addToRequestQueue(customRequest,
                "quequeIN");

    }

}
