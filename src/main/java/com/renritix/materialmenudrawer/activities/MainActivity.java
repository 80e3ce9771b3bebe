/*
 * Each tap on a row of the menu list opens the screen stored at the same index of SCREENS. The
 * fare-estimate entry also carries the two typed addresses. The home-and-work entry is started for
 * a result, and on return that result fills the destination field.
 */
package com.renritix.materialmenudrawer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.favourites.FavouriteActivity;
import com.renritix.materialmenudrawer.fragments.Help_fragment;
import com.renritix.materialmenudrawer.prebookinginfo.PreBookingInfoActivity;

/**
 * The app's menu, with a pickup and a destination field for the fare estimate. The entries of
 * the main_menu array open these screens, in this order.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Indexed directly by list position: the first row opens AdvanceBooking and the seventh opens
     * FareEstimateView. A row past the end of this array would throw when tapped, so the array
     * must hold at least as many entries as main_menu.
     */
    static final Class<?>[] SCREENS = {AdvanceBooking.class, FixedFareAirPortActivity.class,
            FromAirportBooking.class, PreBookingInfoActivity.class, CurrentBookingStatus.class,
            FavouriteActivity.class, FareEstimateView.class, AddHomeAndWorkAdd.class, AddPayment.class,
            EditPayment.class, CreditCardList.class, EmailIdForPaypalActivity.class, UserProfileUpdate.class,
            Help_fragment.class, ContactUs.class, TermsAndCondition.class};
    /**
     * The only request code used with startActivityForResult here, and the only one
     * onActivityResult accepts.
     */
    static final int HOME_WORK_ADDRESS = 1;

    EditText pickup, destination;
    ListView menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pickup = (EditText) findViewById(R.id.pickup);
        destination = (EditText) findViewById(R.id.destination);
        menu = (ListView) findViewById(R.id.menulist);
        menu.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.main_menu)));

        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, SCREENS[position]);
                if (SCREENS[position] == FareEstimateView.class) {
                    // Trimmed text that may be empty; nothing here checks that either field is
                    // filled.
                    intent.putExtra("pickupaddress", pickup.getText().toString().trim());
                    intent.putExtra("destinationaddress", destination.getText().toString().trim());
                    // the standard taxi's vehicle type
                    intent.putExtra("did", "2");
                }
                if (SCREENS[position] == AddHomeAndWorkAdd.class) {
                    // Started for a result so that the chosen address can come back to the
                    // destination field.
                    startActivityForResult(intent, HOME_WORK_ADDRESS);
                } else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one with no data, leaves the destination as typed.
        if (requestCode == HOME_WORK_ADDRESS && resultCode == RESULT_OK && data != null) {
            destination.setText(data.getStringExtra("address"));
        }
    }
}
