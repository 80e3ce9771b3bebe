/*
 * A submit click runs getValidation, builds one form map from the cleaned card fields and,
 * depending on the regis flag read at creation, posts it through Utils either as a registration or
 * as a payment-method change. A progress dialog that cannot be cancelled blocks the screen until a
 * reply arrives. The activity is its own callback for both calls: each callback first dismisses
 * that dialog, then either moves on or shows the server's message through showMessage. showMessage
 * and the static showMyDialog share the static mManager, which onCreate and onResume point at this
 * activity's fragment manager.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.dialog.Standard_Dialog;
import com.renritix.materialmenudrawer.gcm.GcmIntentService;
import com.renritix.materialmenudrawer.interfaces.CustomerLoginCallback;
import com.renritix.materialmenudrawer.interfaces.PaymentMethodCallback;
import com.renritix.materialmenudrawer.utils.CurrentDate;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.parse.ParseInstallation;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Card entry. With "regis" it registers the customer from the received fields and this card and
 * logs in; without it the card becomes the customer's payment method.
 */
public class AddCreaditCardPassenger extends AppCompatActivity implements CustomerLoginCallback,
        PaymentMethodCallback {

    /**
     * Static so that showMyDialog can be static; it holds the fragment manager of the instance
     * created or resumed last.
     */
    private static FragmentManager mManager;
    EditText eCardNumber, eExpiryDate, eCvv;
    Button cardSubmit;
    String cardNumber, expiryDate, cvv;
    boolean regis;
    UserSharedPref usershareddata;
    ProgressDialog mDialog;
    /**
     * Rebuilt on each valid submit, so a retry after an error sends the fields as they are typed
     * at that moment.
     */
    HashMap<String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_credit_card_view);
        mManager = getSupportFragmentManager();
        usershareddata = new UserSharedPref(this);
        // Read once; for the life of this screen it decides which of the two requests a submit
        // sends.
        regis = getIntent().getBooleanExtra("regis", false);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        eCardNumber = (EditText) findViewById(R.id.cardnumber);
        eExpiryDate = (EditText) findViewById(R.id.expirydate);
        eCvv = (EditText) findViewById(R.id.cvv);
        cardSubmit = (Button) findViewById(R.id.cardsubmit);

        cardSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getValidation()) {
                    params = new HashMap<String, String>();
                    params.put("credit_card_no", cardNumber);
                    params.put("exp_date", expiryDate);
                    params.put("cvv", cvv);
                    // Not cancelable, so the screen stays blocked until one of the four callbacks
                    // dismisses it.
                    mDialog = ProgressDialog.show(AddCreaditCardPassenger.this, "", "Loading", true, false);
                    if (regis) {
                        // Not null here, because the true regis flag came from these same extras;
                        // a key missing from them is put into params as null.
                        Bundle extras = getIntent().getExtras();
                        for (String key : new String[]{"fname", "lname", "username", "password", "emailid",
                                "phone_no", "deviceid", "tc"}) {
                            params.put(key, extras.getString(key));
                        }
                        Utils.CallRegistration(params, AddCreaditCardPassenger.this, AddCreaditCardPassenger.this);
                    } else {
                        // Relies on a cid saved by an earlier login or registration; with none
                        // saved, LoadPreferences gives null and that goes into the map.
                        params.put("cid", usershareddata.LoadPreferences("cid"));
                        params.put("payment_method", "CreditCard");
                        params.put("cashstatus", "0");
                        params.put("paypal", "");
                        Utils.PaymentMethod(params, AddCreaditCardPassenger.this, AddCreaditCardPassenger.this);
                    }
                }
            }
        });
    }

    /**
     * Checks the fields in order and stops at the first bad one, which gets focus and an error
     * text; it returns true only when all three pass. It also stores the cleaned values in
     * cardNumber, expiryDate and cvv, which the submit handler reads, so it must run before the
     * map is built.
     */
    private boolean getValidation() {
        boolean isValidate = false;
        // Spaces are removed everywhere, not just trimmed: "5555 4444 3333 1111" becomes the 16
        // digits "5555444433331111" and passes the 13 to 19 digit check, while "4111" has only 4
        // digits and fails.
        cardNumber = eCardNumber.getText().toString().replace(" ", "");
        expiryDate = eExpiryDate.getText().toString().trim();
        cvv = eCvv.getText().toString().trim();
        if (!cardNumber.matches("[0-9]{13,19}")) {
            eCardNumber.requestFocus();
            eCardNumber.setError("Please enter a valid card number");
        } else if (!expiryDate.matches("(0[1-9]|1[0-2])/[0-9]{2}")) {
            eExpiryDate.requestFocus();
            eExpiryDate.setError("Please enter the expiry date as MM/YY");
        } else if (!cvv.matches("[0-9]{3,4}")) {
            eCvv.requestFocus();
            eCvv.setError("Please enter the CVV");
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    @Override
    public void LoginCallbackSuccess(String success) {
        mDialog.dismiss();
        try {
            JSONObject reply = new JSONObject(success);
            // Success needs status true and at least one entry in items; a missing key or an empty
            // array throws and lands in the catch, which shows the reply's message instead.
            if (reply.getBoolean("status")) {
                String cid = reply.getJSONArray("items").getJSONObject(0).getString("id");
                // Saved before the service is started, because GcmIntentService reads cid from
                // these preferences to build its request.
                usershareddata.SavePreferences("cid", cid);
                // As after a login: the Parse installation gets "cid" and, with Play Services,
                // the push token is registered.
                ParseInstallation inst = ParseInstallation.getCurrentInstallation();
                inst.put("cid", cid);
                // saveEventually does not wait for the network, so the installation may reach the
                // server after MainActivity is already open.
                inst.saveEventually();
                usershareddata.SaveBooleanPrefrences("isloggedin", true);
                usershareddata.SavePreferences("regResponse", success);
                // Without Play Services the login still completes; only the push-token step is
                // skipped.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                    startService(new Intent(this, GcmIntentService.class).putExtra("key", "register"));
                }
                startActivity(new Intent(this, MainActivity.class));
                // Finishing removes this form, so Back from the main menu does not return to it.
                finish();
            } else {
                showMessage("Alert!", CurrentDate.parseJson(success));
            }
        } catch (Exception e) {
            showMessage("Alert!", CurrentDate.parseJson(success));
        }
    }

    @Override
    public void LoginCallbackError(String error) {
        mDialog.dismiss();
        showMessage("Alert!", CurrentDate.parseJson(error));
    }

    @Override
    public void PaymentMethodCallbackSuccess(String success) {
        mDialog.dismiss();
        try {
            // Only status true closes the screen; a false status, a reply without it, or text that
            // is not JSON all fall through to the message below.
            if (new JSONObject(success).getBoolean("status")) {
                finish();
                return;
            }
        } catch (Exception ignored) {
        }
        showMessage("Alert!", CurrentDate.parseJson(success));
    }

    @Override
    public void PaymentMethodCallbackError(String error) {
        mDialog.dismiss();
        showMessage("Alert!", CurrentDate.parseJson(error));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-pointed on resume because mManager is static and another instance of this activity
        // may have set it in the meantime.
        mManager = getSupportFragmentManager();
    }

    /**
     * Uses whichever manager mManager holds, so it must not be called before some instance's
     * onCreate has run.
     */
    public static void showMyDialog(String title, String message, String positiveButton,
                                    Standard_Dialog.MyDialogListener listener) {
        Standard_Dialog.newInstance(title, message, positiveButton, listener).show(mManager, "dialog");
    }

    /**
     * Both listener methods only close the dialog, so the message leads to no further action.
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
}
