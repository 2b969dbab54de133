/*
 * Loads one history record by the id passed from the history list and fills one of two layouts
 * depending on its type. A check split shows the amount, tip, total, people and per-person share,
 * while any other type shows the total, people, date and a per-person balance list. The share
 * action builds its text from the same loaded record through ShareHelper.
 */
package com.mob.maxbro.splittr.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.adapters.ExpenseHistoryArrayAdapter;
import com.mob.maxbro.splittr.dao.HistoryDAO;
import com.mob.maxbro.splittr.helpers.FormattingHelper;
import com.mob.maxbro.splittr.helpers.ShareHelper;
import com.mob.maxbro.splittr.model.History;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryDetailActivity extends OnBackActivity {

    History history;
    String shareMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra yields 0, which is then looked up like any other id.
        long id = getIntent().getLongExtra("id", 0);

        HistoryDAO historyDAO = new HistoryDAO(getApplicationContext());
        historyDAO.open();
        history = historyDAO.getHistory(id);
        historyDAO.close();

        // Any type other than the check type falls through to the meal-expense layout.
        if (history.getType().equals(History.HISTORY_TYPE_CHECK)) {
            setContentView(R.layout.activity_history_detail_check);
            getSupportActionBar().setTitle(getResources().getString(R.string.history_check));

            TextView check = findViewById(R.id.check);
            check.setText("$" + FormattingHelper.formatNumber(history.getTotal()));

            TextView tip = findViewById(R.id.tip);
            // The NO_TIP marker stored in the record is replaced by the localized no-tip text; any
            // other value is shown as stored.
            if (history.getTipText().equals(SplitCheck.NO_TIP))
                tip.setText(getResources().getString(R.string.split_check_no_tip));
            else
                tip.setText(history.getTipText());

            TextView total = findViewById(R.id.total);
            total.setText(FormattingHelper.formatNumber(history.getTotalPlusTip()));

            TextView people = findViewById(R.id.people);
            people.setText(String.valueOf(history.getPeople()));

            TextView each = findViewById(R.id.each);
            // For a check, the first balance entry is the per-person amount.
            each.setText("$" + FormattingHelper.formatNumber(history.getBalance().get(0)));

            TextView date = findViewById(R.id.date);
            // The pattern gives abbreviated weekday, day of month, abbreviated month, four-digit
            // year and 24-hour time, with names in the device's default locale.
            DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
            date.setText(df.format(history.getDate()));
        } else {
            setContentView(R.layout.activity_history_detail_meal_expenses);
            getSupportActionBar().setTitle(getResources().getString(R.string.history_meal_expenses));

            TextView total = findViewById(R.id.total);
            total.setText(FormattingHelper.formatNumber(history.getTotal()));

            TextView people = findViewById(R.id.people);
            people.setText(String.valueOf(history.getPeople()));

            TextView date = findViewById(R.id.date);
            DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy HH:mm");
            date.setText(df.format(history.getDate()));

            ArrayList<Map> expenseData = new ArrayList<>();
            // Builds one map per person, pairing names and balances by index under the keys "name"
            // and "balance", so the balance list needs at least as many entries as the names list.
            for (int i = 0; i < history.getNames().size(); i++) {
                Map<String, Object> expenseItem = new HashMap<>();
                expenseItem.put("name", history.getNames().get(i));
                expenseItem.put("balance", history.getBalance().get(i));
                expenseData.add(expenseItem);
            }

            ExpenseHistoryArrayAdapter resultArrayAdapter = new ExpenseHistoryArrayAdapter(this, expenseData);
            ListView resultListView = findViewById(R.id.expense_list);
            resultListView.setAdapter(resultArrayAdapter);

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.action_share) {
            shareMessage = ShareHelper.buildShareMessage(this, history);
            ShareHelper.share(HistoryDetailActivity.this, shareMessage, this.getPackageManager());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
