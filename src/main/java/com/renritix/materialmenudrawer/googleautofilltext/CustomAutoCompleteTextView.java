package com.renritix.materialmenudrawer.googleautofilltext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import java.util.HashMap;

/**
 * The place fields of the booking forms. Their suggestions are the maps PlaceJSONParser builds, so
 * a picked one is written into the field as its "description" rather than as the map's text.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        // The cast only holds when the adapter's items are String maps. A map without
        // "description" puts null in the field.
        @SuppressWarnings("unchecked")
        HashMap<String, String> place = (HashMap<String, String>) selectedItem;
        return place.get("description");
    }
}
