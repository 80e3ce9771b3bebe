/*
 * Passenger sign-in screen. A login click validates the trimmed name and password, shows a
 * progress dialog the user cannot cancel, and passes the credentials to Utils.CallLogin with this
 * activity as the CustomerLoginCallback that receives the outcome. If the response's "status" is
 * true, the first item's id is stored as "cid" in preferences and on the Parse installation, the
 * user is marked logged in, GCM registration starts when Play Services is usable, and MainActivity
 * opens. Failures are shown through a Standard_Dialog. Both callbacks end by dismissing mDialog,
 * so they rely on a click having created it.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.dialog.Standard_Dialog;
import com.renritix.materialmenudrawer.gcm.GcmIntentService;
import com.renritix.materialmenudrawer.interfaces.CustomerLoginCallback;
import com.renritix.materialmenudrawer.utils.CurrentDate;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.parse.ParseInstallation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassengerCustomerLogin extends AppCompatActivity implements
		CustomerLoginCallback {

	EditText ePName, ePPassword;
	/**
	 * Written by getValidation and then read by the login click handler.
	 */
	String passengerName, passengerPassword;
	Button passengerLoginButton,facebooklogibbutton;
	/**
	 * Static so the static showMyDialog can reach it; onCreate and onResume set it to this
	 * activity's fragment manager, so it belongs to the instance in front.
	 */
	private static FragmentManager mManager;
	ImageView imgback;
	TextView tforgotPassword;
	/**
	 * Created on each valid login click; only the two callbacks dismiss it.
	 */
	ProgressDialog mDialog;
	/**
	 * Holds the login state; SplashScreen reads the "isloggedin" key written here to skip this
	 * screen on later launches.
	 */
	UserSharedPref mypref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.passenger_login_view);
		mManager = getSupportFragmentManager();

		ePName = (EditText) findViewById(R.id.pPassenegername);
		ePPassword = (EditText) findViewById(R.id.passengerPassword);
		passengerLoginButton = (Button) findViewById(R.id.userLoginButton);
		facebooklogibbutton=(Button)findViewById(R.id.facebooklogibbutton);

		imgback = (ImageView) findViewById(R.id.imgback);

		tforgotPassword = (TextView) findViewById(R.id.tForgetPassword);
		tforgotPassword.setClickable(true);

		mypref = new UserSharedPref(this);

		// Back returns to the landing screen and finishes this one, so the login screen does not
		// stay on the back stack.
		imgback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(PassengerCustomerLogin.this,
						PassengerDriverLandingScreen.class);
				startActivity(i);
				finish();

			}
		});

		tforgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				CustomizeDialogEditTextWithOkCancle customizeDialogEdit = new CustomizeDialogEditTextWithOkCancle(
						PassengerCustomerLogin.this, 1);
				customizeDialogEdit.setTitle("Forgot Password?");
				customizeDialogEdit.show();
			}
		});

		passengerLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (getValidation()) {
					// The last two arguments make the dialog indeterminate and not cancelable, so
					// it stays up until a callback dismisses it.
					mDialog=ProgressDialog.show(PassengerCustomerLogin.this, "", "Loading", true, false);
					// The activity is passed twice after the credentials; it implements
					// CustomerLoginCallback, and the result comes back through
					// LoginCallbackSuccess or LoginCallbackError.
					Utils.CallLogin(passengerName, passengerPassword, PassengerCustomerLogin.this, PassengerCustomerLogin.this);
				}
			}
		});
	}

	/**
	 * Checks the name first and reads the password only when the name is non-empty, so
	 * passengerPassword stays stale when the name is blank. Inputs are trimmed, so whitespace-only
	 * input counts as empty.
	 */
	private boolean getValidation() {

		// Starts false so that every failed check falls through to return false.
		boolean isValidate = false;

		passengerName = ePName.getText().toString().trim();
		if (passengerName.length() <= 0) {
			ePName.requestFocus();
			ePName.setError("Please enter the user name");
		} else {

			passengerPassword = ePPassword.getText().toString().trim();
			if (passengerPassword.length() <= 0) {
				ePPassword.requestFocus();
				ePPassword.setError("Please enter the password");
			} else {
				isValidate = true;
			}
		}
		return isValidate;
	}

	

	/**
	 * Expects a JSON body shaped like {"status":true,"items":[{"id":...}]}. A non-JSON body or a
	 * missing key raises JSONException, which is only logged, so the user stays here after the
	 * dialog closes.
	 */
	@Override
	public void LoginCallbackSuccess(String success) {

		Log.e("ejhbf", "" +success);

        try{
            JSONObject jsonObject1=new JSONObject(success);

            if((jsonObject1.getBoolean("status")))
            {

                JSONArray items =jsonObject1.getJSONArray("items");

                // Only the first item is read; an empty array throws JSONException and takes the
                // catch path.
                JSONObject c = items.getJSONObject(0);

                mypref.SavePreferences("cid", c.getString("id"));

                ParseInstallation inst =ParseInstallation.getCurrentInstallation();

                inst.put("cid",c.getString("id"));

                // saveEventually queues the Parse save so it can complete later without blocking
                // this flow.
                inst.saveEventually();

                Log.v("JsonResponse", "" + c);

                mypref.SaveBooleanPrefrences("isloggedin", true);

                // The raw response is kept alongside the individual keys.
                mypref.SavePreferences("regResponse", success);

                // GCM registration is skipped when Play Services is unavailable, but MainActivity
                // is still started below.
                if (checkPlayServices()) {

                    registerGCM();
                }

                Intent myintent = new Intent(this,MainActivity.class);
                startActivity(myintent);
                finish();
            }
            else
            {

                // A false status shows the text CurrentDate.parseJson builds from the whole
                // response.
                showMessage("Alert!",""+ CurrentDate.parseJson(success));
            }

        }
        catch (JSONException e)
        {
            Log.e("param eerrrr","" +e.toString());
            e.printStackTrace();
        }

        // Runs after success, a false status or a JSON failure alike; on success the activity is
        // already finishing.
        mDialog.dismiss();

		
	}

	/**
	 * Uses the same GcmIntentService as SplashScreen, but with "register" as the "key" extra
	 * instead of "GCM".
	 */
	private void registerGCM() {

		Intent intent = new Intent(this, GcmIntentService.class);
		intent.putExtra("key", "register");
		startService(intent);

	}

	/**
	 * Returns true only when the result is ConnectionResult.SUCCESS. A user-resolvable error shows
	 * Google's error dialog with request code 900. Any other error shows a toast and finishes the
	 * activity. Both failure paths return false.
	 */
	private boolean checkPlayServices() {

		int REQUEST_CODE=900;
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode,REQUEST_CODE)
						.show();
			} else {
				Log.i("",
						"This device is not supported. Google Play Services not installed!");
				Toast.makeText(
						getApplicationContext(),
						"This device is not supported. Google Play Services not installed!",
						Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
		return true;

	}
	
	@Override
	public void LoginCallbackError(String error) {

		// The error string also goes through CurrentDate.parseJson before it is shown.
		showMessage("Alert!",""+ CurrentDate.parseJson(error));

		mDialog.dismiss();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		mManager = getSupportFragmentManager();
	}

	public static void showMyDialog(String headerText, String dialogText,
									String tv_button, Standard_Dialog.MyDialogListener listener) {
		// Create an instance of the dialog fragment and show it
		Standard_Dialog customDialog = Standard_Dialog.newInstance(headerText,
				dialogText, tv_button, listener);
		customDialog.show(mManager, "dialog");
	}

	/**
	 * Both buttons of the dialog only dismiss it, and its single button is labelled "ok".
	 */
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

		PassengerCustomerLogin.showMyDialog(title, Msg, "ok", listener);
	}
	

}
