/*
 * Shows a fare estimate for a trip. The "did", "pickupaddress" and "destinationaddress" extras are
 * read from the launching intent, and the estimate is requested through Utils.GetFareEstimate with
 * a blocking progress dialog shown. The reply fills three labels from its "items" object. If the
 * reply has a missing field or the call fails, the two fare labels show "Not Available". The two
 * address fields only display the trip ends and cannot be edited.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.interfaces.GetFairEstimateCallBack;
import com.renritix.materialmenudrawer.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FareEstimateView extends ActionBarActivity implements GetFairEstimateCallBack{

	TextView fareestimatetext, fareestimatetexttraffic;

	EditText fairsource, fairdestination;
	ProgressDialog mDialog;
	/**
	 * These are set from the intent extras, so they are null when an extra is missing, and they
	 * are passed to the request as they are.
	 */
	String did,pickup,destination;
	TextView price_perkm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fare_estimate_view);
		fareestimatetext=(TextView) findViewById(R.id.fareestimatetext);
		fareestimatetexttraffic=(TextView) findViewById(R.id.fareestimatetexttraffic);
		price_perkm=(TextView) findViewById(R.id.price_perkm);
		fairsource= (EditText) findViewById(R.id.fairsource);
		fairdestination= (EditText) findViewById(R.id.fairdestination);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		setSupportActionBar(toolbar);
		toolbar.setNavigationIcon(R.drawable.back_button);
		toolbar.setNavigationOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		Intent intent=getIntent();
		if(intent !=null){

			did=intent.getStringExtra("did");
			pickup=intent.getStringExtra("pickupaddress");
			destination=intent.getStringExtra("destinationaddress");
			// The request starts before the address fields are filled. Its result arrives later
			// through one of the callbacks.
			getFareEstimate();

		}

		fairsource.setText(pickup);
		fairdestination.setText(destination);
		// A null key listener blocks typing, so the fields show the addresses but the user cannot
		// edit them.
		fairsource.setKeyListener(null);
		fairdestination.setKeyListener(null);


	}


	private void getFareEstimate() {


		// Indeterminate and not cancelable. Both callbacks dismiss it, so mDialog must be set
		// before the request starts.
		mDialog=ProgressDialog.show(this, "", "Loading", true, false);

		Log.e("Fareestimte call","  "+destination +" "+pickup +" " +did);

		Utils.GetFareEstimate(did, pickup, destination, this, this);

	}

	@Override
	public void GetFairEstimateCallBackSuccess(String success) {
		mDialog.dismiss();
		try {

			// Expects a reply like
			// {"items":{"total_fair":"12.50","price_per_km":"1.2","total_traffic_fair":"15.00"}},
			// which shows "Fixed Fare without traffic $12.50", "x 1.2/km" and "Estimated Fare with
			// traffic $15.00". getString throws JSONException when a key is missing.
			JSONObject obj=new JSONObject(success);
			JSONObject dataObj=obj.getJSONObject("items");

			fareestimatetext.setText("Fixed Fare without traffic $"+dataObj.getString("total_fair"));
			price_perkm.setText("x "+dataObj.getString("price_per_km")+"/km");
			fareestimatetexttraffic.setText("Estimated Fare with traffic $"+dataObj.getString("total_traffic_fair"));




		} catch (JSONException e) {
			Log.e("param eerrrr",""+e.toString());
			e.printStackTrace();
			// A reply without these fields reads "Not Available", as an error does.
			GetFairEstimateCallBackError(success);

		}
		// Logs the raw reply, whether the labels were filled or the error path ran.
		Log.e("result", ""+success);

	}



	@Override
	public void GetFairEstimateCallBackError(String error) {
		mDialog.dismiss();
		// Only the two fare labels are reset. The per-km label keeps whatever it showed before.
		fareestimatetext.setText("Not Available");
		fareestimatetexttraffic.setText("Not Available");

	}
}
