/*
 * Shows one row per map in results, each map holding a participant's name under DETAIL_NAME and a
 * Double balance under DETAIL_BALANCE. getView reads both values and picks the text, icon and
 * colours from the sign of the balance. A positive balance gets the red pay style, zero shows "--"
 * in gray, and a negative balance shows its absolute value in the green receive style. Both the
 * ArrayAdapter superclass and the context field use the context wrapped by LanguageHelper.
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
import com.mob.maxbro.splittr.helpers.LanguageHelper;

import java.util.ArrayList;
import java.util.Map;

public class ExpenseHistoryArrayAdapter extends ArrayAdapter<Map> {
    /**
     * These are the keys that callers must use when filling each row map.
     */
    public static final String DETAIL_NAME = "name";
    public static final String DETAIL_BALANCE = "balance";

    Context context;
    ArrayList<Map> results;

    public ExpenseHistoryArrayAdapter(Context context, ArrayList<Map> results) {
        super(LanguageHelper.wrapContext(context), 0, results);
        // The same wrapped context is used for inflation and for resource lookups, so rows are
        // drawn with whatever LanguageHelper.wrapContext applies.
        this.context = LanguageHelper.wrapContext(context);
        this.results = results;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.expense_result_list_item, parent, false);
        }

        TextView showNames = convertView
                .findViewById(R.id.name_list_item);

        ImageView dollarIcon = convertView
                .findViewById(R.id.dollar_icon);

        TextView showBalance = convertView
                .findViewById(R.id.money_list_item);

        ImageView left_decoration = convertView
                .findViewById(R.id.left_decoration);

        // Bold is set on every bind, before the branches below change the text and colour.
        showBalance.setTypeface(null, Typeface.BOLD);

        String name = (String) results.get(position).get(DETAIL_NAME);
        // Unboxing needs the value to be a Double; a missing key gives null and a
        // NullPointerException here.
        double balance = (double) results.get(position).get(DETAIL_BALANCE);

        // A division's "the rest" row is stored under that label already, so each row shows its
        // stored name.
        showNames.setText(name);

        if (balance > 0) {
            showBalance.setText(FormattingHelper.formatNumber(balance));
            dollarIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_monetization_red));
            showBalance.setTextColor(ContextCompat.getColor(this.context, R.color.pay));
            left_decoration.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.left_decoration_red));
        } else if (balance == 0) {
            showBalance.setText("--");
            dollarIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_monetization_gray));
            showBalance.setTextColor(ContextCompat.getColor(this.context, R.color.done));
            left_decoration.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.left_decoration_gray));
        } else {
            // Negative balances are shown without the minus sign, so -7.5 displays as
            // formatNumber(7.5) and only the colour tells paying from receiving.
            showBalance.setText(FormattingHelper.formatNumber(Math.abs(balance)));
            dollarIcon.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_monetization_green));
            showBalance.setTextColor(ContextCompat.getColor(this.context, R.color.receive));
            left_decoration.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.left_decoration_green));
        }

        return convertView;
    }
}
