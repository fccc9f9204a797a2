/*
 * Shows a list of strings in a spinner, using the platform's stock layouts for the closed item and
 * the drop-down rows.
 */
package com.lorlavio.example.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<String> {

    public CustomSpinnerAdapter(Context context, List<String> items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
