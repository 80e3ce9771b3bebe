/*
 * Collects a PayPal e-mail address, checks it, and sends it to the server as the customer's
 * payment method through Utils.PaymentMethod. The "regis" extra from the launching intent decides
 * where the user goes after success: true opens MainActivity, and false closes this screen. The
 * click handler, the validation and the callbacks share the email, params and mDialog fields.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.interfaces.PaymentMethodCallback;
import com.renritix.materialmenudrawer.utils.UserSharedPref;
import com.renritix.materialmenudrawer.utils.Utils;

import java.util.HashMap;

public class EmailIdForPaypalActivity extends ActionBarActivity implements PaymentMethodCallback{

	Button emailSubmit;
	HashMap<String, String> params;
	UserSharedPref usershareddata;
	EditText edit_email;
	ProgressDialog mDialog;
	String email;
	/**
	 * Holds the "regis" intent extra. It defaults to false when the extra is absent.
	 */
	boolean flag=false; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_id_for_paypal_view);
		flag=getIntent().getBooleanExtra("regis", false);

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


		emailSubmit=(Button) findViewById(R.id.emailSubmit);
		edit_email=(EditText) findViewById(R.id.emailpaypal);
		usershareddata= new UserSharedPref(this);

		emailSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The request goes out only when validation passes. Validation also fills the
				// email field that is sent under "paypal".
				if(getValidation()){
					String cid=usershareddata.LoadPreferences("cid");
					params= new HashMap<String, String>();

					params.put("cid", cid);
					params.put("payment_method", "Paypal");
					// Unlike the cash screen, cashstatus is sent as "0" here.
					params.put("cashstatus","0");
					params.put("credit_card_no", "");
					params.put("exp_date","");
					params.put("cvv","");
					params.put("paypal",email);

					mDialog=ProgressDialog.show(EmailIdForPaypalActivity.this,"","Loading", true, false);
					Utils.PaymentMethod(params, EmailIdForPaypalActivity.this, EmailIdForPaypalActivity.this);

				}

			}
		});

	}

	private boolean getValidation() {

		boolean flag=false;

		email=edit_email.getText().toString().trim();
		
		if(email.length()>0){


			if(isValidEmail(email)){


				flag=true;

			}else{

				edit_email.requestFocus();
				edit_email.setError("Please enter the valid  email");

			}



		}else{

			edit_email.requestFocus();
			edit_email.setError("Please Enter Email");

		}

		return flag;
	}
	/**
	 * Returns false for null or empty input; otherwise the input must fully match Android's
	 * Patterns.EMAIL_ADDRESS.
	 */
	public boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}


	@Override
	public void PaymentMethodCallbackSuccess(String success) {
		Log.e("papyakl",""+success);
		mDialog.dismiss();
		// When launched with regis set to true, success leads on to MainActivity. Otherwise the
		// screen closes and control returns to the caller.
		if(flag){

			Intent myintent= new Intent(this, MainActivity.class);
			startActivity(myintent);
		}
		else{
			finish();
		}


	}
	@Override
	public void PaymentMethodCallbackError(String error) {
		// Only the progress dialog is removed. The typed address stays in the field so it can be
		// submitted again.
		mDialog.dismiss();
		
	}
}
