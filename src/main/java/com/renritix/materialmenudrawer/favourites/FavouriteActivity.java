/*
 * Lists the signed-in user's past bookings and lets them rate a booking's driver. onCreate reads
 * the stored "cid" preference, shows a progress dialog and calls Utils.getPastHistory with this
 * activity as the callback; the success callback parses the JSON "items" array into
 * PastBookingPojo rows and binds them to the list through the inner PastBookingAdapter. A row
 * whose rating flag is "0" shows a rate button, which stores that row's booking id in the
 * bookingId field and opens a rating dialog. Submitting the dialog validates input and posts bid,
 * rating and feedback to API.RATE_DRIVER through Volley. Outcomes are reported with
 * Standard_Dialog fragments, which the static showMyDialog shows through the fragment manager kept
 * in a static field.
 */
package com.renritix.materialmenudrawer.favourites;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.renritix.materialmenudrawer.activities.AppController;
import com.renritix.materialmenudrawer.dialog.Standard_Dialog;
import com.renritix.materialmenudrawer.interfaces.GetPastHistoryCallBack;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;
import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteActivity extends AppCompatActivity implements GetPastHistoryCallBack {


    /**
     * Value of the "cid" preference read in onCreate and passed to Utils.getPastHistory.
     */
    String cid;
    /**
     * Static so the static showMyDialog can reach it; it is reassigned on every onCreate and
     * onResume, so it holds the manager of the instance in front.
     */
    private static FragmentManager mManager;
    ArrayList<FavouritePojo> mFavouritePojo;
    ArrayList<PastBookingPojo> mPastBookingPojo;
    /**
     * Replaced with a new adapter on each successful history callback.
     */
    PastBookingAdapter historyadapter;
    /**
     * Progress dialog shared by the history fetch and the rating request; each show replaces the
     * reference, so later dismiss calls act on the one shown last.
     */
    ProgressDialog mDialog;
    ListView pastListviewPastBooking;
    UserSharedPref usershareddata;

    /**
     * Booking id of the row whose rate button was tapped last; read by getRatingValidation and
     * again when addratings builds its request parameters.
     */
    String bookingId;

    ArrayList<PastBookingPojo> mpastbookingPojo = new ArrayList<>();

    /**
     * Filled from the rating dialog on submit; rating holds the RatingBar value as text, so 4.5f
     * becomes "4.5".
     */
    String rating, ratingComment;

    ProgressDialog mDialog1;
    /**
     * Kept in a field so the submit listener can dismiss the rating dialog it belongs to.
     */
    Dialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favourites_listview_xml);

        usershareddata = new UserSharedPref(this);
        // Set before any dialog can be shown, because showMyDialog reads only this static field.
        mManager = getSupportFragmentManager();
        cid = usershareddata.LoadPreferences("cid");
        // The list view must be looked up before getPastBooking starts, since the success callback
        // sets the adapter on it.
        init();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        //--------------------- Custom toolbar ---------------------
        setSupportActionBar(toolbar);

        //--------------------- Showing back arrow ---------------------
        toolbar.setNavigationIcon(R.drawable.ic_circle_back_arrow); //set custom back arrow
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

        getPastBooking();
    }

    /**
     * Shows an indeterminate, non-cancelable progress dialog, then passes cid to
     * Utils.getPastHistory with this activity as both context and callback; each of the two
     * callbacks dismisses that dialog.
     */
    private void getPastBooking() {
        mDialog = ProgressDialog.show(this, "", "Loading", true, false);
        Utils.getPastHistory(cid, this,this);
    }

    private void init() {
        pastListviewPastBooking = (ListView) findViewById(R.id.listviewPastBooking);
    }

    /**
     * Rebuilds the list from scratch: mPastBookingPojo is replaced before parsing, so a false
     * status or a JSONException part way through still yields an adapter, holding either no rows
     * or the rows parsed before the failure.
     */
    @Override
    public void GetPastHistoryCallBackSuccess(String success) {

        try {
            mPastBookingPojo = new ArrayList<>();
            JSONObject jsonObject1 = new JSONObject(success);
            if (jsonObject1.getBoolean("status")) {
                JSONArray jsonArray = jsonObject1.getJSONArray("items");
                // Every field is read with getString, so an item missing any key throws and stops
                // the loop at that item.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    PastBookingPojo pojo = new PastBookingPojo();
                    pojo.setBookingId(jsonObject.getString("bid"));
                    pojo.setBookingType(jsonObject.getString("booking_type"));
                    pojo.setBookingFrom(jsonObject.getString("booking_from"));
                    pojo.setBookingTime(jsonObject.getString("booking_time"));
                    // The destination comes from "booking_to" and is stored as strAddress.
                    pojo.setStrAddress(jsonObject.getString("booking_to"));
                    pojo.setBookingType(jsonObject.getString("booking_type"));
                    pojo.setDriverImage(jsonObject.getString("photo"));
                    // Joins first and last name with one space, so "A" and "B" give "A B".
                    pojo.setDriverName(jsonObject.getString("fname") + " " + jsonObject.getString("lname"));
                    pojo.setRating(jsonObject.getString("rating"));
                    pojo.setDriverNo(jsonObject.getString("phone_no"));
                    pojo.setFinal_fees(jsonObject.getString("final_fees"));
                    pojo.setRatingFlag(jsonObject.getString("ratingflag"));
                    mPastBookingPojo.add(pojo);
                }
            }else{
                Toast.makeText(this, "No past booking available", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Log.e("param eerrrr", "" + e.toString());
            e.printStackTrace();
        }


        // The application context is used here for row inflation and image loading.
        historyadapter = new PastBookingAdapter(getApplicationContext(), mPastBookingPojo);
        pastListviewPastBooking.setAdapter(historyadapter);

        Log.e("past booking ", "" + success);

        // Reached on every parse outcome, because the JSONException is caught above.
        mDialog.dismiss();
    }

    /**
     * Only closes the progress dialog; the list keeps its current adapter, which is none on the
     * first load.
     */
    @Override
    public void GetPastHistoryCallBackError(String error) {
        mDialog.dismiss();
    }

    /**
     * Renders PastBookingPojo rows from the list reference passed to its constructor; getCount
     * follows that list's size.
     */
    public class PastBookingAdapter extends BaseAdapter {

        Context context;
        ArrayList<PastBookingPojo> mPojoListPastBooking = new ArrayList<>();

        public PastBookingAdapter(Context context, ArrayList<PastBookingPojo> mPojoListPastBooking) {
            this.mPojoListPastBooking = mPojoListPastBooking;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mPojoListPastBooking.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inflates a new row on every call, not reusing the view passed in, then fills it from the
         * pojo at pos.
         */
        @Override
        public View getView(int pos, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.past_favourites_list_row, null);
            final TextView bookingFrom = (TextView) v.findViewById(R.id.bookingFrom);
            final TextView bookingTo = (TextView) v.findViewById(R.id.bookingTo);
            final TextView bookingTime = (TextView) v.findViewById(R.id.bookingTime);
            final TextView bookingHistory = (TextView) v.findViewById(R.id.bookingTypehistory);
            final ImageView driverImage = (ImageView) v.findViewById(R.id.deriverImagehistory);
            final TextView drivername = (TextView) v.findViewById(R.id.driverNAmehistory);
            final TextView phoneNO = (TextView) v.findViewById(R.id.driverNohistory);
            final TextView farepassenger = (TextView) v.findViewById(R.id.farepassenger);
            final Button ratebutton = (Button) v.findViewById(R.id.ratebutton);
            LinearLayout ratell = (LinearLayout) v.findViewById(R.id.ratell);
            RatingBar currentbookingdratinghistory = (RatingBar) v.findViewById(R.id.currentbookingdratinghistory);

            final PastBookingPojo pastPojo = mPojoListPastBooking.get(pos);
            bookingTo.setText(pastPojo.getStrAddress());
            bookingFrom.setText(pastPojo.getBookingFrom());
            bookingTime.setText(pastPojo.getBookingTime());
            bookingHistory.setText(pastPojo.getBookingType());
            // Picasso loads the driver photo URL and scales it to 75 by 75 pixels.
            Picasso.with(context).load(pastPojo.getDriverImage()).resize(75,75).into(driverImage);
            drivername.setText("Name: "+pastPojo.getDriverName());
            phoneNO.setText("Contact No: "+pastPojo.getDriverNo());
            // Flag "0" shows the rate button and hides the rating layout; any other value does the
            // reverse.
            if (pastPojo.getRatingFlag().equalsIgnoreCase("0")) {
                ratebutton.setVisibility(View.VISIBLE);
                ratell.setVisibility(View.GONE);
            }else{
                ratebutton.setVisibility(View.GONE);
                ratell.setVisibility(View.VISIBLE);
            }
            // The fare gets a "$ " prefix, so "12.50" shows as "$ 12.50".
            farepassenger.setText("$ "+pastPojo.getFinal_fees());
            // A rating that does not parse as a float leaves the bar at its layout value, because
            // the exception is swallowed.
            try {
                Float ratingNo = Float.parseFloat(pastPojo.getRating());
                currentbookingdratinghistory.setRating(ratingNo);
            }catch (Exception e){

            }
            ratebutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener captures this row's pojo, so bookingId holds the tapped row's
                    // id before the dialog opens.
                    bookingId = pastPojo.getBookingId();
                    showRatingDialog();
                }
            });

            return v;

        }
    }


    /**
     * Builds a non-cancelable, untitled rating dialog whose submit button is its only way out, and
     * only when validation passes.
     */
    private void showRatingDialog() {
        dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog);
        TextView titleTV = (TextView) dialog.findViewById(R.id.rateHeader);
        Button submitBtn = (Button) dialog.findViewById(R.id.submitRateBtn);
        final RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingsBar);
        final EditText reviewED = (EditText) dialog.findViewById(R.id.reviewED);
        titleTV.setText("Payment done,please rate driver");
        dialog.show();

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rating = "" + ratingBar.getRating();
                ratingComment = reviewED.getText().toString().trim();
                // On failed validation the dialog stays open so the user can correct the input; on
                // success it closes before the request starts.
                if (getRatingValidation()) {
                    dialog.dismiss();
                    addratings(rating, ratingComment);
                }
            }
        });

    }
    /**
     * Checks bookingId, then rating, then that the trimmed comment is non-empty, showing a toast
     * for the first failing check and returning false; for example, feedback made only of spaces
     * trims to "" and gives "Please add feedback".
     */
    private boolean getRatingValidation() {
        boolean isvalid = false;
        if (bookingId == null) {
            Toast.makeText(this, "add rating", Toast.LENGTH_LONG).show();
        } else if (rating == null) {
            Toast.makeText(this, "Please add rating", Toast.LENGTH_LONG).show();
        } else if (ratingComment.length() <= 0) {
            Toast.makeText(this, "Please add feedback", Toast.LENGTH_LONG).show();
        } else
            isvalid = true;

        return isvalid;
    }

    /**
     * Posts bid, rating and feedback as request parameters behind a progress dialog; a "true"
     * status finishes the activity, any other status shows the "items" text in an alert that
     * leaves the activity open.
     */
    private void addratings(String rating, String comment) {
        mDialog = ProgressDialog.show(this, "", "Loading", true, false);
        String url = API.RATE_DRIVER;
        CustomJsonObjectRequest strRequest = new CustomJsonObjectRequest(Request.Method.POST, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Paynow", "Success " + response);
                mDialog.dismiss();
                try {
                    // The status is compared as the text "true", not read as a boolean.
                    if (response.getString("status").equals("true")) {
                        finish();

                    } else {
                        showFailMessage("Alert", response.getString("items"));

                    }
                } catch (Exception ex) {
                    mDialog.dismiss();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();
                NetworkResponse response = error.networkResponse;
                // Every error closes the progress dialog. Timeouts and lost connections get a
                // toast, and only HTTP 400 with a body is handled further.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    mDialog.dismiss();
                    Toast.makeText(FavouriteActivity.this, "NetWork Error", Toast.LENGTH_SHORT).show();
                } else if (response != null && response.data != null) {
                    String json = null;
                    switch (response.statusCode) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            // The body is decoded with the platform default charset; fail then
                            // shows an alert whose OK finishes the activity.
                            json = new String(response.data);
                            if (json != null) {
                                fail();
                            }
                            Log.e("displayMessage", "json   " + json);

                            break;
                    }
                }
            }
        });
        // Allows 25 seconds per attempt, with Volley's default retry count and backoff multiplier.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(25 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        HashMap<String, String> params = new HashMap<>();
        // The booking id comes from the field set by the row click, not from a method parameter.
        params.put("bid", bookingId);
        params.put("rating", rating);
        params.put("feedback", comment);
        strRequest.setParams(params);
        // Queued through AppController under the tag "FaveRate".
        AppController.getInstance().addToRequestQueue(strRequest, "FaveRate");
    }
    /**
     * Closes the progress dialog and shows an alert through showMessage, so pressing OK finishes
     * the activity.
     */
    private void fail() {
        mDialog.dismiss();
        showMessage("Alert!", "No Payment Available");
    }

    /**
     * Closes the progress dialog and shows a "Rating added" alert whose OK finishes the activity.
     */
    private void msg() {
        mDialog.dismiss();
        showRatingMessage("Alert!", "Rating added");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mManager = getSupportFragmentManager();
    }

    /**
     * Builds a non-cancelable Standard_Dialog with the given text and listener and shows it under
     * the tag "dialog"; it relies on mManager having been set by an instance's onCreate or
     * onResume.
     */
    public static void showMyDialog(String title,
                                    String message,
                                    String positiveButton,
                                    Standard_Dialog.MyDialogListener myDialogListener) {
        Standard_Dialog newDialog = Standard_Dialog.newInstance(title, message, positiveButton, myDialogListener);
        newDialog.setCancelable(false);
        newDialog.show(mManager, "dialog");
    }

    /**
     * OK dismisses the alert and finishes the activity; the negative action only dismisses it.
     */
    public void showMessage(String title, String Msg) {

        showMyDialog(title, Msg, "ok", new Standard_Dialog.MyDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                dialog.dismiss();
            }


        });
    }

    /**
     * Both actions only dismiss the alert, leaving the activity open so the user can try again.
     */
    public void showFailMessage(String title, String Msg) {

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
     * Same behaviour as showMessage: OK closes the alert and finishes the activity.
     */
    public void showRatingMessage(String title, String Msg) {

        showMyDialog(title, Msg, "ok", new Standard_Dialog.MyDialogListener() {
            @Override
            public void onDialogPositiveClick(DialogFragment dialog) {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onDialogNegativeClick(DialogFragment dialog) {
                dialog.dismiss();
            }

        });
    }



}
