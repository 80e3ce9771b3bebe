/*
 * Lets the user choose how to pay. Tapping the credit card row opens AddCreaditCardPassenger and
 * closes this screen. Tapping the cash row sends a payment-method update through
 * Utils.PaymentMethod while a progress dialog is shown. The server's answer comes back through the
 * PaymentMethodCallback methods, which close the dialog that the cash handler opened.
 */
package com.renritix.materialmenudrawer.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.interfaces.PaymentMethodCallback;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;

import java.util.HashMap;

@SuppressLint("NewApi")
public class EditPayment extends ActionBarActivity implements PaymentMethodCallback{

	LinearLayout creditCard ,cashbutton;
	/**
	 * Rebuilt from scratch on every cash tap, so no values carry over from an earlier request.
	 */
	HashMap<String, String> params;
	UserSharedPref usershareddata;
	ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_payment_view);
		usershareddata= new UserSharedPref(this);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		toolbar.setNavigationIcon(R.drawable.back_button);
		toolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		getSupportActionBar().setDisplayShowTitleEnabled(false);

		creditCard = (LinearLayout) findViewById(R.id.creditcardbuttonedit);
		cashbutton= (LinearLayout) findViewById(R.id.cashbutton);

		creditCard.setClickable(true);
		cashbutton.setClickable(true);


		// finish() removes this screen from the back stack, so leaving the card screen returns to
		// the screen before this one.
		creditCard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				Intent myintent= new Intent(EditPayment.this, AddCreaditCardPassenger.class);
				startActivity(myintent);
				finish();

			}
		});
		cashbutton.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				// The customer id is read from shared preferences under the key "cid" each time
				// the row is tapped.
				String cid=usershareddata.LoadPreferences("cid");
				params= new HashMap<String, String>();

				// Every one of the seven keys is sent even for cash; the card and PayPal fields go
				// as empty strings, and so does cashstatus.
				params.put("cid", cid);
				params.put("payment_method", "Cash");
				params.put("cashstatus","");
				params.put("credit_card_no", "");
				params.put("exp_date","");
				params.put("cvv","");
				params.put("paypal","");

				// The dialog is indeterminate and not cancelable (true, false), so it stays until
				// a callback dismisses it. mDialog must be assigned before the request starts so
				// that both callbacks can reach it.
				mDialog=ProgressDialog.show(EditPayment.this,"","Loading", true, false);
				Utils.PaymentMethod(params, EditPayment.this, EditPayment.this);

			}
		});

	}
	@Override
	public void PaymentMethodCallbackSuccess(String success) {
		// Success closes the screen. An error only removes the progress dialog and leaves the user
		// here to try again.
		mDialog.dismiss();
		finish();
		
	}
	@Override
	public void PaymentMethodCallbackError(String error) {
		mDialog.dismiss();
		
	}
}
