/*
 * Shows the taxi_order_view layout and nothing else; it holds no fields, listeners or state.
 */
package com.renritix.materialmenudrawer.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.renritix.materialmenudrawer.R;

public class TaxiOrderActivity extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.taxi_order_view);


    }
}
