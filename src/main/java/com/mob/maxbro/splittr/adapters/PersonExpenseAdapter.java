/*
 * Shows a list of Double amounts, one row each, formatted through FormattingHelper, with
 * backgrounds alternating by position. getView inflates person_expense_list_item itself and does
 * not use the simple_list_item_1 layout passed to the superclass.
 */
package com.mob.maxbro.splittr.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.helpers.FormattingHelper;

import java.util.ArrayList;

public class PersonExpenseAdapter extends ArrayAdapter<Double> {
    public PersonExpenseAdapter(Context context, ArrayList<Double> expenses) {
        super(context, android.R.layout.simple_list_item_1, expenses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        Double money = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.person_expense_list_item, parent, false);
        }

        TextView moneyItem = convertView.findViewById(R.id.money_item);
        moneyItem.setText(FormattingHelper.formatNumber(money));

        RelativeLayout detailContainer = convertView
                .findViewById(R.id.detail_container);

        // Even positions get expense_box_child and odd ones get expense_box_child_odd. Both
        // branches set the background because recycled views keep their previous one.
        if (position % 2 == 0) {
            detailContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.expense_box_child));
        } else {
            detailContainer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.expense_box_child_odd));
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
