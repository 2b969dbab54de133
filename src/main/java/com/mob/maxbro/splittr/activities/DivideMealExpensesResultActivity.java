/*
 * Displays a meal-expense split that arrives in the intent as one serialized list under
 * "RESULT_LIST", and lets the user save it to history or share it from the action bar. The list is
 * positional: onCreate reads element 7 as the share text and hands the whole list to the adapter,
 * while the save action copies elements 0 and 3 to 6 into a History record. The alreadySaved flag
 * lets the save path write at most once per activity instance.
 */
package com.mob.maxbro.splittr.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.adapters.ExpenseResultArrayAdapter;
import com.mob.maxbro.splittr.dao.HistoryDAO;
import com.mob.maxbro.splittr.helpers.LanguageHelper;
import com.mob.maxbro.splittr.helpers.ShareHelper;
import com.mob.maxbro.splittr.helpers.ToastHelper;
import com.mob.maxbro.splittr.model.History;

import java.util.ArrayList;
import java.util.Date;

public class DivideMealExpensesResultActivity extends OnBackActivity {

    /**
     * Positional payload from the intent; the casts in this class rely on each index holding the
     * type they assume, so any change to its layout must be matched by whoever fills it.
     */
    ArrayList<Object> resultsList;
    ExpenseResultArrayAdapter resultArrayAdapter;
    String resultMessage;
    String shareMessage;
    /**
     * Set on the first save so a later tap shows the already-saved toast instead of inserting a
     * second row.
     */
    boolean alreadySaved = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divide_meal_expenses_results);
        getSupportActionBar().setTitle(LanguageHelper.wrapContext(this).getString(R.string.result));

        Intent intent = getIntent();
        resultsList = (ArrayList) intent.getSerializableExtra("RESULT_LIST");
        // Read once here and reused unchanged by the share action.
        resultMessage = (String) resultsList.get(7);

        ListView resultListView = findViewById(R.id.result_list_view);
        resultArrayAdapter = new ExpenseResultArrayAdapter(this, resultsList);
        resultListView.setAdapter(resultArrayAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_meal_expenses_result, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_save) {
            if (!alreadySaved) {
                alreadySaved = true;
                HistoryDAO historyDao = new HistoryDAO(DivideMealExpensesResultActivity.this);
                History newHistory = new History();
                // Element 5 must unbox as Integer and element 6 as Double; names come from element
                // 0 and the two per-person lists from elements 3 and 4.
                newHistory.setPeople((int) resultsList.get(5));
                newHistory.setTotal((double) resultsList.get(6));
                newHistory.setNames((ArrayList<String>) resultsList.get(0));
                newHistory.setBalance((ArrayList<Double>) resultsList.get(3));
                newHistory.setExpenses((ArrayList<Double>) resultsList.get(4));
                newHistory.setType(History.HISTORY_TYPE_MEAL_EXPENSE);
                newHistory.setDate(new Date());
                // The DAO is opened only for this insert and closed right after it.
                historyDao.open();
                historyDao.createHistory(newHistory);
                historyDao.close();
                ToastHelper.showToast(DivideMealExpensesResultActivity.this,
                        getResources().getString(R.string.history_division_saved));
            } else {
                ToastHelper.showToast(DivideMealExpensesResultActivity.this,
                        getResources().getString(R.string.history_division_already_saved));
            }
        } else if (id == R.id.action_share) {
            String introMessage = getResources().getString(R.string.share_intro);
            String finishedMessage = getResources().getString(R.string.share_finish);
            // Joins the intro, a colon and a blank line, the result text, a newline and the
            // closing line into one message.
            shareMessage = introMessage + ":\n\n" + resultMessage + "\n" + finishedMessage;
            ShareHelper.share(DivideMealExpensesResultActivity.this, shareMessage, this.getPackageManager());
        }

        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
