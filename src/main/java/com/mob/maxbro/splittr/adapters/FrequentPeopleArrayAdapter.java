/*
 * Backs a list with plain name strings, drawing each name in the platform's built-in single-line
 * text row layout.
 */
package com.mob.maxbro.splittr.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * One row for each frequent person's name.
 */
public class FrequentPeopleArrayAdapter extends ArrayAdapter<String> {
    public FrequentPeopleArrayAdapter(Context context, ArrayList<String> names) {
        super(context, android.R.layout.simple_list_item_1, names);
    }
}
