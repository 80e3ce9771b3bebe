/*
 * Passenger registration form. It makes no network call: a click validates six fields and the
 * terms checkbox in a fixed order, stopping at the first failure. On success it packs the values
 * into a Bundle and starts PaymentMethodView, which forwards them to the card screen. The terms
 * link opens TermsAndCondition, and the back image returns to the landing screen.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.dialog.Standard_Dialog;
import com.renritix.materialmenudrawer.utils.UserSharedPref;

import java.util.HashMap;

public class PassengerRegistration extends AppCompatActivity {

	EditText eUserFirstName, eUserLastName, eUserName, ePassword, eEmailId,
			ePhoneNo;
	String userFirstName, userLastName, userName, userMailId, userPassword,
			userPhoneNo;
	ImageView imgback;
	Button passengerRegistrationButton;
	CheckBox chktermscond;

	ProgressDialog mDialog;
	UserSharedPref usershareddata;
	/**
	 * Static for the static showMyDialog; onCreate and onResume reassign it.
	 */
	private static FragmentManager mManager;
	TextView termsandcond;
	HashMap<String, String> params;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.passenger_registration);
		mManager = getSupportFragmentManager();

		usershareddata = new UserSharedPref(this);

		chktermscond = (CheckBox) findViewById(R.id.termcheckBox);

		eUserFirstName = (EditText) findViewById(R.id.eUserFirstName);
		eUserLastName = (EditText) findViewById(R.id.eUserLastName);
		eUserName = (EditText) findViewById(R.id.eUserName);
		ePassword = (EditText) findViewById(R.id.ePassword);
		eEmailId = (EditText) findViewById(R.id.eEmailId);
		ePhoneNo = (EditText) findViewById(R.id.ePhoneNo);
		imgback = (ImageView) findViewById(R.id.imgback);

		termsandcond = (TextView) findViewById(R.id.termsandcond);
		// The anchor only gives the text link styling; navigation comes from the click listener
		// below.
		termsandcond
				.setText(Html
						.fromHtml("<a href=\"Terms and conditions\">Terms and conditions</a> "));

		termsandcond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(PassengerRegistration.this,
						TermsAndCondition.class);
				// This activity is not finished, so Back returns to the form with its input still
				// there.
				startActivity(i);
			}
		});

		imgback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent i = new Intent(PassengerRegistration.this,
						PassengerDriverLandingScreen.class);
				startActivity(i);
				finish();

			}
		});
		passengerRegistrationButton = (Button) findViewById(R.id.passengerRegistrationButton);
		
		passengerRegistrationButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (getValidation()) {

							Bundle bundle = new Bundle();
							bundle.putString("fname", userFirstName);
							bundle.putString("lname", userLastName);
							bundle.putString("username", userName);
							bundle.putString("password", userPassword);
							bundle.putString("emailid",userMailId);
							bundle.putString("phone_no",userPhoneNo);
							// deviceid is always "000", and tc is always "1" because getValidation
							// only passes when the checkbox is ticked.
							bundle.putString("deviceid","000");
							bundle.putString("tc","1");

							// This screen is not finished, so Back from the payment screen returns
							// here.
							Intent intent=new Intent(getApplicationContext(),PaymentMethodView.class);
							intent.putExtras(bundle);
							startActivity(intent);
							
						}
					}
				});

	}

	/**
	 * The checks are nested in this order: first name, last name, user name, email, password,
	 * phone, then the checkbox. A field is read only after all earlier ones pass, so later String
	 * fields keep stale values when validation stops early. All names must match [a-zA-Z ]+: "Mary
	 * Ann" passes, while "Ann-Marie" and "john2" fail. The password is only checked for being
	 * non-empty.
	 */
	private boolean getValidation() {

		boolean isValidate = false;

		userFirstName = eUserFirstName.getText().toString().trim();

		if (userFirstName.length() <= 0) {

			eUserFirstName.requestFocus();
			eUserFirstName.setError("Please enter the first name");

		} else if (!userFirstName.matches("[a-zA-Z ]+")) {

			eUserFirstName.requestFocus();
			eUserFirstName.setError("Please enter only alphabetical character");

		} else {

			userLastName = eUserLastName.getText().toString().trim();
			if (userLastName.length() <= 0) {

				eUserLastName.requestFocus();
				eUserLastName.setError("Please enter the last name");

			} else if (!userLastName.matches("[a-zA-Z ]+")) {

				eUserLastName.requestFocus();
				eUserLastName
						.setError("Please enter only alphabetical character");

			} else {

				userName = eUserName.getText().toString().trim();
				if (userName.length() <= 0) {

					eUserName.requestFocus();
					eUserName.setError("Please enter the user name");

				} else if (!userName.matches("[a-zA-Z ]+")) {

					eUserName.requestFocus();
					eUserName
							.setError("Please enter only alphabetical character");

				} else {

					userMailId = eEmailId.getText().toString().trim();

					if (userMailId.length() <= 0) {

						eEmailId.requestFocus();
						eEmailId.setError("Please enter the email");

					} else if (!isValidEmail(userMailId)) {

						eEmailId.requestFocus();
						eEmailId.setError("Please enter the valid  email");

					} else {

						userPassword = ePassword.getText().toString().trim();
						if (userPassword.length() <= 0) {

							ePassword.requestFocus();
							ePassword.setError("Please enter the password");

						} else {

							userPhoneNo = ePhoneNo.getText().toString().trim();
							if (userPhoneNo.length() <= 0) {

								ePhoneNo.requestFocus();
								ePhoneNo.setError("Please enter the mobile no");

							} else if (!userPhoneNo.matches("[0-9 ]+")) {

								ePhoneNo.requestFocus();
								ePhoneNo
										.setError("Please enter only number only");

							} else if (!chktermscond.isChecked()) {
								// A missing checkbox is reported through a dialog, because the
								// checkbox has no field error to set.
								showMessage("Alert!","Please accept terms and conditions");
							} else {

								isValidate = true;
							}

						}

					}

				}

			}
		}
		return isValidate;
	}

	// validating email id
	public boolean isValidEmail(CharSequence target) {
		// TextUtils.isEmpty is true for both null and "", so the pattern is only run on non-empty
		// input.
		return !TextUtils.isEmpty(target)
				&& Patterns.EMAIL_ADDRESS.matcher(target).matches();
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
	 * Both dialog buttons only dismiss it.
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

		PassengerRegistration.showMyDialog(title, Msg, "ok", listener);
	}

}
