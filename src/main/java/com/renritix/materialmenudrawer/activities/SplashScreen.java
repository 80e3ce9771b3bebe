/*
 * Splash screen that waits SPLASH_TIME_OUT milliseconds and then routes on the "isloggedin"
 * preference written by PassengerCustomerLogin. A logged-in user starts GcmIntentService with key
 * "GCM" and goes to MainActivity. Anyone else goes to the landing screen. Both branches finish the
 * splash.
 */
package com.renritix.materialmenudrawer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.gcm.GcmIntentService;
import com.renritix.materialmenudrawer.utils.UserSharedPref;

public class SplashScreen extends AppCompatActivity {

	/**
	 * Delay in milliseconds passed to postDelayed, so 1000 gives one second.
	 */
	private static int SPLASH_TIME_OUT = 1000;
	UserSharedPref mypref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_screen);

		mypref=new UserSharedPref(this);

		// The Handler is created on the main thread in onCreate, so the runnable runs on the UI
		// thread and may start activities.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// This method will be executed once the timer is over
				if (mypref.LoadBooleanPreferences("isloggedin")) {

					Intent intent = new Intent(SplashScreen.this, GcmIntentService.class);
					intent.putExtra("key", "GCM");
					startService(intent);

					Intent i = new Intent(SplashScreen.this, MainActivity.class);
					startActivity(i);
					// close this activity
					finish();
				} else 
				{
					Intent i = new Intent(SplashScreen.this, PassengerDriverLandingScreen.class);
					startActivity(i);
					// close this activity
					finish();
				}
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

}
