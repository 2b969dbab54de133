/*
 * Renders one result row per name from a list of parallel lists. results.get(0) holds the names
 * and also backs the ArrayAdapter, so it sets the row count; results.get(1) holds a status label
 * per row, and results.get(3) holds each row's balance. getView shows the name and the absolute
 * balance in bold. It then picks the icon and colour by comparing the status label with the
 * localized pay and doesn't-pay strings, falling back to the green receive style.
 */
package com.mob.maxbro.splittr.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.helpers.FormattingHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ExpenseResultArrayAdapter extends ArrayAdapter<String> {

    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");
    Context context;
    ArrayList<Object> results;

    public ExpenseResultArrayAdapter(Context context, ArrayList<Object> results) {
        // The superclass gets the names list, so getCount is its size, and the lists at indexes 1
        // and 3 need at least as many entries.
        super(context, 0, (ArrayList<String>) results.get(0));
        this.context = context;
        this.results = results;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.expense_result_list_item, parent, false);
        }

        TextView showNames = convertView
                .findViewById(R.id.name_list_item);

        ImageView dollarIcon = convertView
                .findViewById(R.id.dollar_icon);

        TextView showBalance = convertView
                .findViewById(R.id.money_list_item);

        ImageView left_decoration = convertView
                .findViewById(R.id.left_decoration);

        showNames.setText(((ArrayList<String>) results.get(0)).get(position));

        // All three branches print a non-negative amount: 12.5 and -12.5 both show
        // formatNumber(12.5), and 0 shows formatNumber(0).
        double balance = ((ArrayList<Double>) results.get(3)).get(position);
        if (balance > 0) {
            showBalance.setText(FormattingHelper.formatNumber(balance));
        } else if (balance == 0) {
            showBalance.setText(FormattingHelper.formatNumber(0));
        } else {
            showBalance.setText(FormattingHelper.formatNumber(Math.abs(balance)));
        }

        showBalance.setTypeface(null, Typeface.BOLD);

        // Colour follows the status label, not the sign of the balance. Matching uses the current
        // resources, so the labels must have been built from the same strings in the same locale.
        if (((ArrayList<String>) results.get(1)).get(position).equals(getContext().getResources().getString(R.string.pay_capitals))) {
            dollarIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_monetization_red));
            showBalance.setTextColor(ContextCompat.getColor(this.context, R.color.pay));
            left_decoration.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.left_decoration_red));
        } else if (((ArrayList<String>) results.get(1)).get(position).equals(getContext().getResources().getString(R.string.doesnt_pay_capitals))) {
            dollarIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_monetization_gray));
            showBalance.setTextColor(ContextCompat.getColor(this.context, R.color.done));
            left_decoration.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.left_decoration_gray));
        } else {
            dollarIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_monetization_green));
            showBalance.setTextColor(ContextCompat.getColor(this.context, R.color.receive));
            left_decoration.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.left_decoration_green));
        }

        return convertView;
    }
}
