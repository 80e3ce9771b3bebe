/*
 * Entry screen with two choices: sign in opens PassengerCustomerLogin and register opens
 * PassengerRegistration. Each handler finishes this activity after starting the next one, so Back
 * does not return here. The back images on those two screens start this screen again instead.
 */
package com.renritix.materialmenudrawer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.renritix.materialmenudrawer.R;

public class PassengerDriverLandingScreen extends AppCompatActivity {

	Button register,signInAsPassenger;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.passenger_driver_landing_screen);

		signInAsPassenger=(Button)findViewById(R.id.signInAsPassenger);
		register=(Button)findViewById(R.id.passengerDriverregister);

		signInAsPassenger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent myintent =new Intent(PassengerDriverLandingScreen.this, PassengerCustomerLogin.class);
				startActivity(myintent);
				finish();
			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent myintent =new Intent(PassengerDriverLandingScreen.this, PassengerRegistration.class);
				startActivity(myintent);
				finish();
			}
		});
	}
	
}
