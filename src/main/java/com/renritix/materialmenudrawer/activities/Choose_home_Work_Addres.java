/*
 * Shows the choose_home_addres_view layout and nothing else; the activity adds no listeners or
 * state.
 */
package com.renritix.materialmenudrawer.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.renritix.materialmenudrawer.R;

public class Choose_home_Work_Addres extends ActionBarActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_home_addres_view);
    }
}
