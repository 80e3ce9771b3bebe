/*
 * Payment-method step between registration and card entry. It keeps the registration extras it was
 * started with. Tapping the credit-card row starts AddCreaditCardPassenger with "regis" set to
 * true plus those extras, then finishes. The toolbar back arrow just finishes, which returns to
 * PassengerRegistration.
 */
package com.renritix.materialmenudrawer.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.renritix.materialmenudrawer.R;

public class PaymentMethodView extends AppCompatActivity {

    Bundle extras;
    LinearLayout creditCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment_method_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hides the action bar title so only the back icon shows.
        getSupportActionBar().setDisplayShowTitleEnabled(false);


        extras = getIntent().getExtras();

        creditCard = (LinearLayout) findViewById(R.id.creditcardbutton);
        creditCard.setClickable(true);

        creditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myintent = new Intent(PaymentMethodView.this, AddCreaditCardPassenger.class);
                // This flag is set before the registration extras are copied into the same intent.
                myintent.putExtra("regis", true);
                // extras is null if this screen was started without extras.
                myintent.putExtras(extras);
                startActivity(myintent);
                // Because this screen finishes, Back from the card screen goes straight to the
                // registration form.
                finish();
            }
        });
    }

}
