/*
 * Shows the customer's advance bookings in a list and lets the user cancel any of them, or confirm
 * those of one booking type. onCreate loads the customer id and calls getData, which asks Utils to
 * fetch the bookings with this activity as both callbacks. PreBookingInfoCallbackSuccess parses
 * the reply into datapojo and binds a new PreBookingInfoAdapter. Row buttons start Volley POST
 * requests: cancel first looks up a fee, then asks for a reason and sends the cancel, while
 * confirm removes its row once the server agrees. getData, airportBookingCancel and
 * airportBookingConfirm each open a progress dialog in mDialog, and their reply handlers dismiss
 * it.
 */
package com.renritix.materialmenudrawer.prebookinginfo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import com.renritix.materialmenudrawer.interfaces.PreBookingCancelCallback;
import com.renritix.materialmenudrawer.interfaces.PreBookingInfoCallback;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreBookingInfoActivity extends ActionBarActivity implements PreBookingInfoCallback
,PreBookingCancelCallback {

    ListView mFavouritesListView;
    /**
     * Rows shown in the list. getData replaces it with a new empty list, the fetch reply fills it,
     * and a confirmed booking is removed from it.
     */
    ArrayList<PreBookingInfoPojo> datapojo;
    /**
     * Kept static so that the static showMyDialog can show fragments. It is reassigned in every
     * onCreate and onResume, so it points at the instance in front.
     */
    private static FragmentManager mManager;
    /**
     * Reads stored preferences; onCreate uses it once to load the customer id.
     */
    UserSharedPref usershareddata;
    /**
     * Customer id stored under the key "cid". It is passed to the booking fetch and sent as "cid"
     * with the cancel and confirm requests.
     */
    String cid;
    /**
     * Latest progress dialog. Each new request that shows one overwrites this field, so reply
     * handlers dismiss whichever dialog was opened last.
     */
    ProgressDialog mDialog;

    /**
     * Recreated each time a fetch or cancel reply binds the list. The confirm reply calls
     * notifyDataSetChanged on it after removing a row.
     */
    PreBookingInfoAdapter mfavouritesAdapter;
    /**
     * Set to the row being bound on every getView call, so it only holds the most recently drawn
     * row.
     */
    PreBookingInfoPojo pojo;

    /**
     * Set by the confirm reply: true when the server accepts the booking, false when it refuses.
     * Being static, it is shared by every instance of this screen.
     */
    private static  boolean bookingdoneFlag=false;
    /**
     * Set by the cancel reply in the same way as bookingdoneFlag.
     */
    private static  boolean bookingcancelFlag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The list view is found in this layout, so init must run after this line.
        setContentView(R.layout.favourites_xml);
        usershareddata=new UserSharedPref(PreBookingInfoActivity.this);
        cid=usershareddata.LoadPreferences("cid");
        init();
        // Set here so a dialog can be shown even before onResume runs.
        mManager = getSupportFragmentManager();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_circle_back_arrow);
        // The navigation icon acts like the system back button.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Loads the list as soon as the screen is built. The reply arrives later through the
        // PreBookingInfoCallback methods.
        getData();

    }

    /**
     * Starts a fresh fetch of the customer's bookings. datapojo is reset before the request, so
     * the success callback appends to an empty list and never duplicates old rows. The progress
     * dialog is created non-cancellable, so it stays up until a callback dismisses it.
     */
    private void getData() {
        datapojo = new ArrayList<PreBookingInfoPojo>();
        mDialog = ProgressDialog.show(PreBookingInfoActivity.this, "", "Loading", true, false);
        Utils.GetAdvanceBookingbyPassenger(cid, PreBookingInfoActivity.this, PreBookingInfoActivity.this);
    }

    private void init() {
        mFavouritesListView = (ListView) findViewById(R.id.listviewfavourites);
    }


    /**
     * Binds PreBookingInfoPojo items to list rows. It keeps the very list object it is given, so
     * removing an item from datapojo and then calling notifyDataSetChanged removes that row.
     */
    public class PreBookingInfoAdapter extends BaseAdapter {

        Context context;

        ArrayList<PreBookingInfoPojo> mArr = new ArrayList<PreBookingInfoPojo>();


        public PreBookingInfoAdapter(Context context, ArrayList<PreBookingInfoPojo> data) {
            this.context = context;
            this.mArr = data;
        }


        @Override
        public int getCount() {
            // The row count follows the shared list, so it drops by one after a confirmed booking
            // is removed.
            return mArr.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each row gets its own Holder. The click listeners below read the booking id from it
            // rather than from the shared pojo field, which later rows overwrite.
            final Holder holder = new Holder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // A new row is inflated on every call and convertView is not reused, so each row's
            // listeners are attached to its own views.
            final View v = inflater.inflate(R.layout.prebookin_list_row, null);

            TextView txtDestinationName = (TextView) v.findViewById(R.id.prebookingdestination);

            TextView txtsource = (TextView) v.findViewById(R.id.prebookingsource);
            TextView txtdate = (TextView) v.findViewById(R.id.prebookingdate);

            Button pre_booking_cancelTXT= (Button) v.findViewById(R.id.pre_booking_cancel);
            Button   pre_booking_bookingTXT= (Button) v.findViewById(R.id.pre_booking_accept);
            TextView  prebookingTypeTXT= (TextView) v.findViewById(R.id.prebookingType);

            pojo = mArr.get(position);

            txtsource.setText(pojo.getBooking_from());
            txtDestinationName.setText(pojo.getBooking_to());
            txtdate.setText(pojo.getBooking_time());
            prebookingTypeTXT.setText(pojo.getBookingType());

            // Captures this row's booking id at bind time for use in later clicks.
            holder.table_id=pojo.getTable_id();

            // Only bookings of type "StandFromAdvance" can be confirmed from here. INVISIBLE hides
            // the button for other types but keeps its space, so rows stay aligned.
            if(pojo.getBookingType().equals("StandFromAdvance")){
                pre_booking_bookingTXT.setVisibility(View.VISIBLE);
            }
            else{
                pre_booking_bookingTXT.setVisibility(View.INVISIBLE);
            }
            // Cancelling starts with a fee lookup for this booking id. The reason prompt is shown
            // later by getCancellationFee's reply.
            pre_booking_cancelTXT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("bid", holder.table_id);
                    getCancellationFee(params,holder.table_id);
                }
            });
            pre_booking_bookingTXT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks before confirming. The negative button has an empty handler, so
                    // choosing it only closes the prompt.
                    AlertDialog.Builder showPlace = new AlertDialog.Builder(PreBookingInfoActivity.this);

                    showPlace.setMessage("Book now ?");

                    showPlace.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts an asynchronous confirm request. Its reply removes this row
                            // when the server confirms the booking.
                            airportBookingConfirm(holder.table_id,cid,position);

                        }
                    });

                    showPlace.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });

                    showPlace.show();
                }
            });

            return v;
        }

        /**
         * Per-row container for the booking id used by that row's button listeners.
         */
        public class Holder {
            String table_id;
        }

    }



    @Override
    public void PreBookingInfoCallbackSuccess(String success) {
        Log.e("PreBkngInfoSuccess", "" + success);
        try {

            JSONObject jsonObj = new JSONObject(success);

            boolean status = jsonObj.getBoolean("status");
            if (status) {
                JSONArray data = jsonObj.getJSONArray("items");

                // Each item needs booking_from, booking_to, booking_time, id and booking_type. For
                // example, if the third of three items lacks "id", getString throws and only the
                // first two rows are shown.
                for (int i = 0; i < data.length(); i++) {
                    JSONObject obj = data.getJSONObject(i);
                    String booking_from = obj.getString("booking_from");
                    String booking_to = obj.getString("booking_to");
                    String booking_time = obj.getString("booking_time");
                    String table_id = obj.getString("id");
                    String bookingType = obj.getString("booking_type");

                    PreBookingInfoPojo mObj = new PreBookingInfoPojo(booking_from, booking_to, booking_time, table_id, bookingType);
                    datapojo.add(mObj);
                }

            }
        } catch (JSONException e1) {
            Log.e("param eerrrr", "" + e1.toString());
            e1.printStackTrace();
        }
        // Runs after both the parsed and the failed paths, so the dialog always closes and the
        // list is always rebound.
        mDialog.dismiss();
       mfavouritesAdapter = new PreBookingInfoAdapter(getApplicationContext(), datapojo);
        mFavouritesListView.setAdapter(mfavouritesAdapter);
        mfavouritesAdapter.notifyDataSetChanged();
    }


    @Override
    public void PreBookingInfoCallbackError(String error) {
        mDialog.dismiss();
        Log.e("PreBookingInfoError", "" + error);
        mfavouritesAdapter = new PreBookingInfoAdapter(getApplicationContext(), datapojo);
        mFavouritesListView.setAdapter(mfavouritesAdapter);
        mfavouritesAdapter.notifyDataSetChanged();
    }

    @Override
    public void PreBookingCancelCallbackSuccess(String success) {
        mDialog.dismiss();
        getData();
    }

    @Override
    public void PreBookingCancelCallbackError(String error) {
        mDialog.dismiss();
        mfavouritesAdapter = new PreBookingInfoAdapter(getApplicationContext(), datapojo);
        mFavouritesListView.setAdapter(mfavouritesAdapter);
        mfavouritesAdapter.notifyDataSetChanged();
        Log.e("PreBookingCancelError ", "" + error);
    }

    /**
     * Looks up the fee for cancelling booking bid, then shows a dialog that asks for a reason.
     * When status is true, the message names the fee from items.cancel_charges; when it is false,
     * the same dialog has an empty message. In both cases, OK sends airportBookingCancel only if a
     * reason was typed. Any exception while reading the reply is caught and ignored, so no dialog
     * appears.
     */
    public void getCancellationFee(final HashMap<String, String> params, final String bid) {
        String url = API.GET_CANCELATION_FEE;
        CustomJsonObjectRequest JsonObjReq = new CustomJsonObjectRequest(Request.Method.POST, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("TAG", "Success " + response);

                        try {
                            boolean status=response.getBoolean("status");
                            if(status) {
                                JSONObject data=response.getJSONObject("items");
                                AlertDialog.Builder builder = new AlertDialog.Builder(PreBookingInfoActivity.this);
                                builder.setTitle("Do you want to cancel this booking ?");
                                // For example, cancel_charges "5" gives "There is a $5 fee for the
                                // cancelling your booking".
                                builder.setMessage( "Please note that: There is a $"+data.getString("cancel_charges")+" fee for the cancelling your booking");

                                // Free-text, multi-line field for the cancellation reason, placed
                                // inside the dialog.
                                final EditText input = new EditText(PreBookingInfoActivity.this);
                                input.setTextColor(Color.parseColor("#000000"));
                                input.setHintTextColor(Color.parseColor("#000000"));
                                input.setHint("Enter reason");
                                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                builder.setView(input);
                                // Set up the buttons
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String m_Text = input.getText().toString();
                                        // An empty reason sends nothing and shows a toast. The
                                        // dialog still closes, so the user must tap cancel again.
                                        if(m_Text.length()>0){
                                            airportBookingCancel(bid, m_Text);
                                        }
                                        else{
                                            Toast.makeText(PreBookingInfoActivity.this,"Please enter reason for cancel",1000).show();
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

                            else {

                                // The server reported no fee data, so the dialog asks for a reason
                                // without mentioning a charge.
                                AlertDialog.Builder builder = new AlertDialog.Builder(PreBookingInfoActivity.this);
                                builder.setTitle("Do you want to cancel this booking ?");
                                builder.setMessage( "");

                                final EditText input = new EditText(PreBookingInfoActivity.this);
                                input.setTextColor(Color.parseColor("#000000"));
                                input.setHintTextColor(Color.parseColor("#000000"));
                                input.setHint("Enter reason");
                                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                                builder.setView(input);
                                // Set up the buttons
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String m_Text = input.getText().toString();
                                        // Same empty-reason rule as in the fee branch.
                                        if(m_Text.length()>0){
                                            airportBookingCancel(bid, m_Text);
                                        }
                                        else{
                                            Toast.makeText(PreBookingInfoActivity.this,"Please enter reason for cancel",1000).show();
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
                        } catch (Exception e) {


                        }
                        // Runs after any outcome of the success branch, including a swallowed
                        // exception.
                        mDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();

                NetworkResponse response = error.networkResponse;
                // Timeouts and connection loss get a toast. For other errors, only a 400 body is
                // logged.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(PreBookingInfoActivity.this, "NetWork Error", Toast.LENGTH_SHORT).show();
                } else if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            // The response bytes are decoded with the platform's default charset.
                            String json = new String(response.data);

                            if (json != null)
                                Log.e("displayMessage", "json   " + json);
                            break;
                    }

                }
            }
        });
        // 25000 ms timeout, with one retry allowed.
        JsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Only "bid" is sent; the caller builds the map.
        JsonObjReq.setParams(params);
        // Queued with the tag "PaymentMethod".
        AppController.getInstance().addToRequestQueue(JsonObjReq, "PaymentMethod");
    }

    /**
     * Sends the cancel request for booking id with the customer's cid and the typed cancellation
     * reason. Status true shows a toast and closes the screen. Status false shows a toast and
     * keeps the screen open.
     */
    private void airportBookingCancel(String id,String cancelReason) {
        mDialog = ProgressDialog.show(PreBookingInfoActivity.this, "", "Loading", true, false);
        String url = API.CANCEL_ADVANCE_BOOKING;

        CustomJsonObjectRequest JsonObjReq = new CustomJsonObjectRequest(Request.Method.POST, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("airconfirm", "Success " + response);

                        // Dismissed before parsing, so the dialog closes even if reading status
                        // throws.
                        mDialog.dismiss();
                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                bookingcancelFlag=true;
                                Toast.makeText(PreBookingInfoActivity.this,"Booking cancel  done",1000).show();
                                // A successful cancel closes the screen instead of refreshing the
                                // list.
                                finish();
                            } else {
                                bookingcancelFlag=false;
                                Toast.makeText(PreBookingInfoActivity.this,"Booking cancel not done",1000).show();
                            }
                        } catch (Exception e) {
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();

                NetworkResponse response = error.networkResponse;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(PreBookingInfoActivity.this, "NetWork Error", Toast.LENGTH_SHORT).show();
                } else if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            String json = new String(response.data);

                            if (json != null)
                                Log.e("displayMessage", "json   " + json);
                            break;
                    }

                }
            }
        });
        JsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Sends the booking id, the customer id and the typed reason.
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", id);
       params.put("cid", cid);
        params.put("cancel_reason", cancelReason);

        JsonObjReq.setParams(params);
        AppController.getInstance().addToRequestQueue(JsonObjReq, "quequeIN");
    }
    /**
     * Confirms booking id for customer cid. The outcome is stored in bookingdoneFlag and shown in
     * a Standard_Dialog; on success the row at position leaves the list. On failure, the server's
     * "items" string is shown as the message.
     */
    private void airportBookingConfirm(String id,String cid,final int position) {
        mDialog = ProgressDialog.show(PreBookingInfoActivity.this, "", "Loading", true, false);
        String url = API.CONFIRM_ADVANCE_BOOKING;

        CustomJsonObjectRequest JsonObjReq = new CustomJsonObjectRequest(Request.Method.POST, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e("airconfirm", "Success " + response);

                        mDialog.dismiss();
                        try {
                            boolean status = response.getBoolean("status");
                            if (status) {
                                bookingdoneFlag=true;
                                // The position was captured when the row was bound. For example,
                                // confirming the row at position 1 of three rows leaves two,
                                // because the adapter shares this list.
                                datapojo.remove(position);
                                mfavouritesAdapter.notifyDataSetChanged();
                                showMessageSuccess("Alert!", "Booking done");
                            } else {
                                bookingdoneFlag=false;
                                // Shows the server's failure text. If "items" is missing,
                                // getString throws, the catch only dismisses, and no message
                                // appears.
                                showMessageSuccess("Alert!", response.getString("items"));
                            }
                        } catch (Exception e) {
                            mDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mDialog.dismiss();

                NetworkResponse response = error.networkResponse;
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                    Toast.makeText(PreBookingInfoActivity.this, "NetWork Error", Toast.LENGTH_SHORT).show();
                } else if (response != null && response.data != null) {
                    switch (response.statusCode) {
                        case 400:
                            String json = new String(response.data);

                            if (json != null)
                                Log.e("displayMessage", "json   " + json);
                            break;
                    }

                }
            }
        });
        JsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                25000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Sends only the booking id and the customer id passed in.
        HashMap<String, String> params = new HashMap<>();
        params.put("bid", id);
        params.put("cid", cid);

        JsonObjReq.setParams(params);
        AppController.getInstance().addToRequestQueue(JsonObjReq, "quequeIN");
    }
    /**
     * Shows a one-button Standard_Dialog. Both listener methods just dismiss it, so the dialog
     * only informs the user.
     */
    public void showMessageSuccess(String title, String Msg) {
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
    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the static manager so showMyDialog shows dialogs on the activity now in front.
        mManager = getSupportFragmentManager();
    }

    /**
     * Static, so it depends on mManager having been set by onCreate or onResume. The dialog is
     * non-cancellable, so only its button closes it. Each call adds a fragment with the tag
     * "dialog".
     */
    public static void showMyDialog(String title, String message, String positiveButton, Standard_Dialog.MyDialogListener myDialogListener) {
        Standard_Dialog newDialog = Standard_Dialog.newInstance(title, message, positiveButton, myDialogListener);
        newDialog.setCancelable(false);
        newDialog.show(mManager, "dialog");
    }

}
