/*
 * Shows two contact numbers loaded from the server and lets the user call either one. onCreate
 * starts the request through Utils.getEmergencyContact behind a progress dialog. The success
 * callback fills both text views from the first element of "items", and each call button dials
 * whatever number its text view holds.
 */
package com.renritix.materialmenudrawer.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.interfaces.EmergencyContactCallback;
import com.renritix.materialmenudrawer.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the callback for Utils.getEmergencyContact; both callbacks close mDialog.
 */
public class ContactUs extends ActionBarActivity implements EmergencyContactCallback {

    TextView emergencyno, customercareno;
    Button emerbutton, custbutton;
    ProgressDialog mDialog;
    ImageView imgback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_us);

        emergencyno = (TextView) findViewById(R.id.emergencyno);
        customercareno = (TextView) findViewById(R.id.customercareno);


        imgback = (ImageView) findViewById(R.id.imgbackcontact);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        emerbutton = (Button) findViewById(R.id.emerbutton);
        custbutton = (Button) findViewById(R.id.custbutton);
        // Runs in onCreate, so the numbers load once each time the activity is created.
        getContactDetails();
        emerbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phNo = emergencyno.getText().toString().trim();
                // The text stays empty until a successful response fills it, so a tap before then,
                // or after a failed load, starts no call.
                if (phNo.length() > 0) {

                    // ACTION_CALL dials straight away rather than opening the dialer, and Android
                    // requires the CALL_PHONE permission for it.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phNo));
                    startActivity(intent);
                }
            }
        });

        custbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phNo = customercareno.getText().toString().trim();
                if (phNo.length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + phNo));
                    startActivity(intent);
                }
            }
        });
    }

    private void getContactDetails() {
        mDialog = ProgressDialog.show(ContactUs.this, "", "Loading", true, false);
        Utils.getEmergencyContact(ContactUs.this, this);

    }

    @Override
    public void EmergencyContactCallbackSuccess(String success) {
        // Closed before parsing, so the dialog goes away whatever the reply holds.
        mDialog.dismiss();
        try {
            JSONObject jsonObject1 = new JSONObject(success);

            // A missing or non-boolean "status" throws and is caught below, leaving both numbers
            // empty.
            boolean resp = jsonObject1.getBoolean("status");

            if (resp) {

                JSONArray jsonArray = jsonObject1.getJSONArray("items");

                // Only the first entry is read; an empty array throws JSONException and nothing is
                // shown.
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                String emergencyn = jsonObject.getString("emergency_no");
                emergencyno.setText(emergencyn);

                String custcare = jsonObject.getString("admin_no");
                customercareno.setText(custcare);
                Log.v("JsonResponse", "" + jsonObject);
            }

        } catch (JSONException e) {
            Log.e("param eerrrr", "" + e.toString());
            e.printStackTrace();
        }

    }

    @Override
    public void EmergencyContactCallbackError(String error) {
        // On error the numbers stay empty, so both call buttons do nothing.
        mDialog.dismiss();
    }
}
