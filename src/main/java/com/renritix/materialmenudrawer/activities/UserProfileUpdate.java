/*
 * Loads the stored user's profile from the server, fills the edit form with it, and sends the
 * edited values back. onCreate wires the views and starts getUserProfile, which sends the cid
 * saved in UserSharedPref. Its response goes to parseData, which fills the fields and stores cid
 * and payMethod, two values the form does not show but the update request needs. The update button
 * runs getValidation. Only if that passes does it show a progress dialog and hand the parameter
 * map to Utils.PassengerEditProfile, with this activity as the callback. One of the two
 * RegistrationEdit callback methods then dismisses that dialog.
 */
package com.renritix.materialmenudrawer.activities;

import android.support.v7.app.AppCompatActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.dialog.Standard_Dialog;
import com.renritix.materialmenudrawer.interfaces.RegistrationEditCallback;
import com.renritix.materialmenudrawer.utils.API;
import com.renritix.materialmenudrawer.utils.CustomJsonObjectRequest;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileUpdate extends AppCompatActivity implements RegistrationEditCallback{
    /**
     * Static so that the static showMyDialog can reach it. It is reassigned in onCreate and
     * onResume, so it holds the fragment manager of whichever instance most recently started or
     * resumed.
     */
    private static FragmentManager mManager;
    EditText eUserFirstName,eUserLastName,eUserName,eEmailId,ePhoneNo;
    Button editRegistrationButton;
    ImageView imgback;
    EditText ePassword;
    ProgressDialog mDialog;
    /**
     * getValidation fills the form values, and parseData fills cid and payMethod. cid and
     * payMethod stay null until a successful profile response has been parsed, and they are sent
     * back exactly as received.
     */
    String userFirstName,userLastName,userName,userMailId,userPassword,userPhoneNo,cid,payMethod;
    /**
     * Created once per activity and reused by every update tap, so each put overwrites the
     * previous tap's value for the same key.
     */
    HashMap<String, String> editparams;
    UserSharedPref usershareddata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_update_view);
        mManager = getSupportFragmentManager();
        usershareddata = new UserSharedPref(UserProfileUpdate.this);
        editparams= new HashMap<String, String>();
        eUserFirstName= (EditText)findViewById(R.id.editpfname);
        eUserLastName=(EditText)findViewById(R.id.editplname);
        eUserName=(EditText)findViewById(R.id.editpusername);
        ePassword=(EditText)findViewById(R.id.editppassword);
        eEmailId=(EditText)findViewById(R.id.editpemailid);
        ePhoneNo=(EditText)findViewById(R.id.editpcontactno);
        editRegistrationButton=(Button)findViewById(R.id.updateuser);

        imgback=(ImageView)findViewById(R.id.imgback);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        editRegistrationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getValidation also copies the trimmed field text into the user* fields read
                // below, so it must run before the map is filled.
                if(getValidation()) {
                    // The dialog is indeterminate and not cancelable, and only the two
                    // RegistrationEdit callbacks dismiss it.
                    mDialog = ProgressDialog.show(UserProfileUpdate.this, "", "Updating", true, false);
                    editparams.put("id", cid);
                    editparams.put("fname", userFirstName);
                    editparams.put("lname", userLastName);
                    editparams.put("username", userName);
                    editparams.put("password", userPassword);
                    editparams.put("emailid", userMailId);
                    editparams.put("phone_no", userPhoneNo);
                    editparams.put("device_type", "Android");
                    editparams.put("pay_method", payMethod);
                    editparams.put("device_type", "00");
                    Utils.PassengerEditProfile(editparams, UserProfileUpdate.this, getApplication());
                }
            }
        });
        // Runs on every creation, including recreation after a configuration change, so the form
        // is refilled from the server each time.
        getUserProfile();

    }
/**
 * Posts the stored cid to the profile endpoint. A successful response goes to parseData, while
 * errors only log a 400 body and never reach the user.
 */
private void getUserProfile()
{
    String USER_URL = API.GET_PROFILE;
    CustomJsonObjectRequest sr = new CustomJsonObjectRequest(Request.Method.POST,USER_URL,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // the profile response carries the password, so it is not logged
                    Log.v("TAG", "Success");
                    parseData(response);
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            NetworkResponse networkError = error.networkResponse;
            // Timeouts and lost connections fall into this empty branch, so the form simply stays
            // blank.
            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                // timeouts and missing connections are ignored
            } else if (networkError != null && networkError.data != null) {
                // Only status 400 is handled; every other status code is dropped without any log.
                switch (networkError.statusCode) {
                    case 400:
                        // Decodes the body with the platform default charset. The result is never
                        // null, so the check below always passes.
                        String json = new String(networkError.data);
                        if (json != null) {
                            Log.e("displayMessage", "json   " + json);
                        }
                        break;
                }
            }
        }
    }
    );
    int socketTimeout = 25000;
    // 25 s timeout with up to 2 retries. With the default backoff multiplier of 1, each retry
    // doubles the timeout, so the attempts wait 25 s, 50 s and 100 s.
    RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
    sr.setRetryPolicy(policy);

    HashMap<String, String> params = new HashMap<String, String>();
    params.put("id", usershareddata.LoadPreferences("cid"));
    sr.setParams(params);

    AppController.getInstance().addToRequestQueue(sr, "getEmergencyContact");

}
    private void parseData(JSONObject response)
    {
        try {
            // A false status shows the alert and leaves cid and payMethod unset.
            if (response.getBoolean("status")) {
                // A missing key throws JSONException, which is only logged. Fields set before the
                // missing key stay filled, and the rest stay empty.
                JSONObject obj=response.getJSONObject("items");
                eUserFirstName.setText(obj.getString("fname"));
                eUserLastName.setText(obj.getString("lname"));
                eUserName.setText(obj.getString("username"));
                // Removing the key listener stops keyboard edits while the name still displays,
                // and getValidation still reads and checks it.
                eUserName.setKeyListener(null);
                ePassword.setText(obj.getString("password"));
                eEmailId.setText(obj.getString("emailid"));
                ePhoneNo.setText(obj.getString("phone_no"));
                // Kept for the update request, which sends them back unchanged.
                cid=obj.getString("id");
                payMethod=obj.getString("pay_method");
            }
            else
            {
                showMessage("Alert !","No profile find");
            }
        } catch (JSONException e) {
            Log.e("param eerrrr",""+e.toString());
            e.printStackTrace();
        }

    }
    /**
     * Checks first name, last name, user name, email, password and phone, in that order, and stops
     * at the first failure, focusing that field and setting its error text. Each value is copied
     * into its user* member only when its check is reached, so after a failure the later members
     * keep older values. For example, a blank first name returns false without reading any other
     * field.
     */
    private boolean getValidation() {
       boolean valid = false;
        userFirstName=eUserFirstName.getText().toString().trim();
        if(userFirstName.length()<=0){
            eUserFirstName.requestFocus();
            eUserFirstName.setError("Please enter the first name");
        }
        else
        {
            userLastName=eUserLastName.getText().toString().trim();
            if(userLastName.length()<=0)
            {
                eUserLastName.requestFocus();
                eUserLastName.setError("Please enter the last name");
            }
            else
            {
                userName=eUserName.getText().toString().trim();
                if(userName.length()<=0)
                {
                    eUserName.requestFocus();
                    eUserName.setError("Please enter  the user name");
                }
                else
                {

                // An empty email gets its own message before the format check, even though
                // isValidEmail would also reject it.
                userMailId=eEmailId.getText().toString().trim();
                if(userMailId.length()<=0)
                {
                    eEmailId.requestFocus();
                    eEmailId.setError("Please enter the email");

                }
                else if(!isValidEmail(userMailId))
                {
                    eEmailId.requestFocus();
                    eEmailId.setError("Please enter  the valid  email");
                }
                    else
                {
                    userPassword=ePassword.getText().toString().trim();
                    if(userPassword.length()<=0){
                        ePassword.requestFocus();
                        ePassword.setError("Please enter the password");
                    }
                    else
                    {


                        userPhoneNo=ePhoneNo.getText().toString().trim();
                        if(userPhoneNo.length()<=0)
                        {
                            ePhoneNo.requestFocus();
                            ePhoneNo.setError("Please enter the mobile no");
                            // Only the phone check adds a dialog on top of the field error.
                            showMessage("Alert !","Please enter the mobile no");
                        }
                        else
                        {
                            valid=true;
                        }

                    }}
                }
            }
        }
                return valid;
    }
    @Override
    protected void onResume() {
        super.onResume();
        mManager = getSupportFragmentManager();
    }

    /**
     * Uses mManager from the latest onCreate or onResume and shows the dialog under the tag
     * "dialog".
     */
    public static void showMyDialog(String title, String message,String positiveButton, Standard_Dialog.MyDialogListener listener) {
        Standard_Dialog.newInstance(title, message, positiveButton, listener).show(mManager, "dialog");
    }

    /**
     * Both dialog buttons only dismiss it. msginfo becomes the title and msgdata the body.
     */
    public void showMessage(String msginfo,String msgdata)
    {
        showMyDialog(msginfo, msgdata,"ok", new Standard_Dialog.MyDialogListener() {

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
     * Receives the raw update response as a string, and its status decides the outcome. True opens
     * MainActivity without finishing this screen. False, or a body that cannot be parsed, shows an
     * error dialog. The progress dialog is dismissed in all three cases.
     */
    @Override
    public void RegistrationEditCallbackSuccess(String response) {
        Log.e("param success",""+response);
        try {
            JSONObject obj=new JSONObject(response);
            if (obj.getBoolean("status")) {
                Intent myintent = new Intent(UserProfileUpdate.this, MainActivity.class);
                startActivity(myintent);
            }
            else
            {
                showMessage("Error !","profile didn't updated");
            }


        } catch (Exception e) {
            showMessage("Error !","profile didn't updated");
        }
        mDialog.dismiss();

    }
    public boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
    /**
     * Only logs the error and dismisses the progress dialog; the user gets no message.
     */
    @Override
    public void RegistrationEditCallbackError(String obj) {
        Log.e("param eerrrr",""+obj);
        mDialog.dismiss();
    }
}
