/*
 * Lists saved History entries, one row each, showing a typed label with the total and a formatted
 * date. getView picks the receipt icon and the check label when the entry's type equals
 * History.HISTORY_TYPE_CHECK. Every other type gets the barbecue icon and the meal-expenses label.
 * Strings and inflation go through the context wrapped by LanguageHelper.
 */
package com.mob.maxbro.splittr.adapters;

import android.content.Context;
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
import com.mob.maxbro.splittr.model.History;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryArrayAdapter extends ArrayAdapter<History> {

    Context context;
    ArrayList<History> histories;

    public HistoryArrayAdapter(Context context, ArrayList<History> histories) {
        super(LanguageHelper.wrapContext(context), 0, histories);
        this.context = LanguageHelper.wrapContext(context);
        this.histories = histories;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.history_list_item, parent, false);
        }

        TextView total = convertView
                .findViewById(R.id.total);

        ImageView logo = convertView
                .findViewById(R.id.logo);

        // getType() must not be null, since equals is called on it; any type other than the check
        // constant falls into the meal branch.
        if (histories.get(position).getType().equals(History.HISTORY_TYPE_CHECK)) {
            total.
                    setText(context.getResources().getString(R.string.history_check) + ": $"
                            + FormattingHelper.formatNumber(histories.get(position).getTotal()));
            logo.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_receipt));
        } else {
            total.
                    setText(context.getResources().getString(R.string.history_meal_expenses) + ": $"
                            + FormattingHelper.formatNumber(histories.get(position).getTotal()));
            logo.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.ic_barbecue));
        }

        TextView date = convertView
                .findViewById(R.id.date);

        // The pattern gives the abbreviated weekday, the day, the abbreviated month, a four-digit
        // year and 24-hour time. Because no Locale is passed, the names come from the JVM default
        // locale rather than the wrapped context.
        date.setText(new SimpleDateFormat("EEE, d MMM yyyy HH:mm")
                .format(histories.get(position).getDate()));

        return convertView;
    }
}
