/*
 * Lets the user enter or edit one person's list of expense amounts, keeps a running total on
 * screen, and hands the result back to the calling activity as an Expense in a result intent. In
 * onCreate the "name" extra picks the mode: with a name, the person is being edited, so the name
 * is locked and the amounts come from the "expense" extra; without one, the name field
 * autocompletes from saved frequent people loaded through PersonDAO. The inline add button, the
 * long-press edit dialog and the remove action all change the shared expenseList in place, then
 * refresh the adapter and call setTotalText. Every amount passes isMoneyValid first and is stored
 * rounded to two decimals. The done button leads to addExpenseAndFinish, which builds or refills
 * the Expense, can save the name as a frequent person, and finishes.
 */
package com.mob.maxbro.splittr.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.adapters.PersonExpenseAdapter;
import com.mob.maxbro.splittr.dao.PersonDAO;
import com.mob.maxbro.splittr.helpers.FormattingHelper;
import com.mob.maxbro.splittr.helpers.ToastHelper;
import com.mob.maxbro.splittr.model.Expense;
import com.mob.maxbro.splittr.model.Person;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Activity for adding a person and its related expenses once you've decided to add a person when
 * choosing expenses in the main screen.
 */
public class AddMealExpense extends OnBackActivity {

    /**
     * Checkbox asking to save the typed name as a frequent person; onCreate hides it when the
     * edited person's name is already saved.
     */
    CheckBox saveAsFrequentPerson;
    /**
     * Frequent people read from the database in onCreate and extended in addExpenseAndFinish;
     * personStringArray holds their names in the same order.
     */
    ArrayList<Person> personArrayList;
    /**
     * String array of frequent people, for populating autoTextComplete
     */
    String[] personStringArray;
    /**
     * Total Text View
     */
    TextView totalTextView;
    /**
     * A list of expenses for a person. A person typically has multiple expenses
     */
    private ArrayList<Double> expenseList = new ArrayList<>();
    /**
     * ArrayAdapter to attach to the ListView.
     */
    private ArrayAdapter<Double> expenseListAdapter;
    /**
     * Expense object created for this new person. We add everything up and return it to the calling activity.
     */
    private Expense expense;
    /**
     * Decimal format object
     * */
    private final DecimalFormat decimalFormat = new DecimalFormat("#,##0.00");

    /**
     * Builds the list, the total and the frequent-people data before reading the intent, because
     * edit mode fills expenseList and needs the adapter and total view to exist already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meal_expense);

        // Setup list view with adapter
        ListView expenseListView = findViewById(R.id.expenseList);
        // The adapter is backed by expenseList itself, so each change to the list must be followed
        // by notifyDataSetChanged to show up.
        expenseListAdapter = new PersonExpenseAdapter(this, expenseList);
        expenseListView.setAdapter(expenseListAdapter);
        // Enables the long-press menu built in onCreateContextMenu for editing or removing single
        // amounts.
        registerForContextMenu(expenseListView);

        // Get the total text view
        totalTextView = findViewById(R.id.totalAmout);
        // The list is still empty here, so the label starts at "0".
        setTotalText();

        // Declared final because the done-button lambdas capture it to save a frequent person
        // later; each use opens and closes it around the call.
        final PersonDAO personDAO = new PersonDAO(this);
        personDAO.open();
        personArrayList = personDAO.getAllPersons();
        personStringArray = new String[personArrayList.size()];
        personDAO.close();
        for (Person p : personArrayList) {
            // Writes each name at the index of its Person, so personStringArray[i] matches
            // personArrayList.get(i).
            personStringArray[personArrayList.indexOf(p)] = p.getName();
        }

        // Initialize checkbox
        saveAsFrequentPerson = findViewById(R.id.save_as_frequent_person);

        // A non-empty "name" extra means an existing person is being edited; anything else starts
        // a new person.
        Bundle bundle = getIntent().getExtras();
        final String name = bundle.getString("name");
        AutoCompleteTextView personNameView = findViewById(R.id.personName);
        ImageButton showFrequentPeopleListButton = findViewById(R.id.add_frequent_people);
        if (name != null && !name.isEmpty()) {
            // If it's not null, then we are editing a person so disable the name
            personNameView.setText(name);
            personNameView.setEnabled(false);

            // Kept in the expense field so addExpenseAndFinish refills this object instead of
            // creating a new one; its amounts are copied into expenseList for editing.
            expense = getIntent().getExtras().getParcelable("expense");

            expenseList.addAll(expense.getExpenseList());
            expenseListAdapter.notifyDataSetChanged();
            setTotalText();
            // The name is fixed while editing, so choosing a frequent person makes no sense.
            showFrequentPeopleListButton.setVisibility(View.GONE);

            // Saving again would only produce the "already saved" toast, so the checkbox is hidden
            // for names already stored.
            if (Arrays.asList(personStringArray).contains(name)) {
                saveAsFrequentPerson.setVisibility(View.GONE);
            }
        } else {
            /* Set up auto text complete person name */
            ArrayAdapter<String> adapter =
                    new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, personStringArray);
            // Autocomplete is attached only for a new person, since the name field is disabled in
            // edit mode.
            personNameView.setAdapter(adapter);
        }

        showFrequentPeopleListButton.setOnClickListener(view -> {
            // With no saved people the dropdown would be empty, so a toast explains this instead.
            if (personArrayList.size() == 0) {
                ToastHelper.showLongToast(AddMealExpense.this, getResources().getString(R.string.no_frequent_alt));
            } else {
                personNameView.showDropDown();
            }
        });

        EditText expenseAmountEditText = findViewById(R.id.expenseAmountInline);
        Button expenseAddButton = findViewById(R.id.addExpenseButtonInline);

        // The add and done buttons are wired only when both inline views exist in the layout;
        // otherwise an error is logged and the screen cannot complete.
        if (expenseAmountEditText != null && expenseAddButton != null) {
            expenseAddButton.setOnClickListener(v -> {
                Log.d("AddMealExpense", "Add button clicked");
                String moneyString = expenseAmountEditText.getText().toString();

                if (isMoneyValid(moneyString)) {
                    Log.d("AddMealExpense", "Valid money: " + moneyString);

                    // isMoneyValid already limits input to two decimals, so HALF_UP only
                    // normalises the scale; for example "12.5" becomes 12.50 and is stored as
                    // 12.5.
                    BigDecimal bd = new BigDecimal(moneyString).setScale(2, RoundingMode.HALF_UP);

                    expenseList.add(bd.doubleValue());
                    expenseListAdapter.notifyDataSetChanged();
                    setTotalText();
                    // Clears the field so the next amount can be typed straight away.
                    expenseAmountEditText.setText("");
                } else {
                    Log.d("AddMealExpense", "Invalid money: " + moneyString);
                }
            });

            final ImageButton done = findViewById(R.id.doneButton);
            done.setOnClickListener(view -> {
                String personName = personNameView.getText().toString();
                // A person needs a name. An empty amount list is not rejected here but must be
                // confirmed in the next branch.
                if (personName.isEmpty() || (expenseList == null)) {
                    ToastHelper.showToast(AddMealExpense.this,
                            getResources().getString(R.string.divide_meal_expenses_add_error));
                } else if (expenseList.size() == 0) {
                    // Asks before adding a person with no amounts; Yes proceeds and No, with its
                    // null listener, just closes the dialog.
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(AddMealExpense.this);
                    dialogBuilder.setMessage(getResources().getString(R.string.add_person_no_expense_confirm));
                    dialogBuilder.setPositiveButton(getResources().getString(R.string.yes),
                            (dialog, which) -> {
                                addExpenseAndFinish(personDAO, personNameView, personName);
                            });
                    dialogBuilder.setNegativeButton(getResources().getString(R.string.no), null);
                    dialogBuilder.show();
                } else {
                    addExpenseAndFinish(personDAO, personNameView, personName);
                }
            });
        } else {
            Log.e("AddMealExpense", "Failed to find views");
        }
    }

    /**
     * Adds the expense and finishes the activity.
     *
     * @param personDAO      the person DAO
     * @param personNameView the person name view
     * @param personName     the person name
     */
    private void addExpenseAndFinish(PersonDAO personDAO, AutoCompleteTextView personNameView, String personName) {
        // expense is null only in new-person mode, because onCreate sets it from the intent when
        // editing.
        if (expense == null) {
            //It is a new expense
            expense = new Expense(personNameView.getText().toString(), expenseList);
        } else {
            //We're just editing previous expense. Clean and fill in again with updated information
            expense.getExpenseList().clear();
            // Clears and refills the edited Expense so it carries exactly the amounts now shown,
            // including removals.
            expense.getExpenseList().addAll(expenseList);
        }

        // The duplicate check is an exact, case-sensitive string match against the saved names.
        if (saveAsFrequentPerson.isChecked()) {
            if (Arrays.asList(personStringArray).contains(personName)) {
                ToastHelper.showToast(AddMealExpense.this, getResources().getString(R.string.already_saved));
            } else {
                //Add the person to the data structures
                personDAO.open();
                Person p = personDAO.createPerson(personName);
                personDAO.close();
                personArrayList.add(p);
                // Rebuilds the name array with the new size so it keeps matching personArrayList
                // index for index.
                personStringArray = new String[personArrayList.size()];
                for (Person pInLoop : personArrayList) {
                    personStringArray[personArrayList.indexOf(pInLoop)] = pInLoop.getName();
                }
                //Notify user
                ToastHelper.showToast(AddMealExpense.this, getResources().getString(R.string.person_saved));
            }
        }
        // The caller reads the Expense from the "personExpense" extra together with RESULT_OK.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("personExpense", expense);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Sets the total found to our label.
     */
    private void setTotalText() {
        // An empty list shows "0" rather than a formatted zero.
        if (expenseList == null || expenseList.isEmpty()) {
            totalTextView.setText("0");
        } else {
            BigDecimal total = BigDecimal.ZERO;
            for (Double d : expenseList) {
                // BigDecimal.valueOf goes through the double's shortest decimal form, so 10.1 and
                // 20.25 add to exactly 30.35 without binary rounding noise.
                BigDecimal next = BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP);
                total = total.add(next);
            }

            total = total.setScale(2, RoundingMode.HALF_UP);
            totalTextView.setText(FormattingHelper.formatNumber(total.doubleValue()));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Item ids 0 (edit) and 1 (remove) must match the ids checked in onContextItemSelected.
        if (v.getId() == R.id.expenseList) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            menu.add(0, 0, 0, getResources().getString(R.string.edit_expense));
            menu.add(0, 1, 0, getResources().getString(R.string.remove_expense));
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The adapter is backed by expenseList, so the row position is also the list index.
        int position = info.position;

        if (item.getItemId() == 0) {
            showEditExpenseDialog(position);
        } else if (item.getItemId() == 1) {
            // position is an int, so this removes by index and not by value.
            expenseList.remove(position);
            expenseListAdapter.notifyDataSetChanged();
            setTotalText();
        }
        return true;
    }

    /**
     * Reuses the add-expense dialog layout for one amount, hiding the name row and the
     * frequent-person controls and pre-filling the current value.
     */
    private void showEditExpenseDialog(int position) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(AddMealExpense.this);

        final View addExpenseView = getLayoutInflater().inflate(R.layout.custom_divide_meal_expenses_add, null);

        TextView addTitleTextView = addExpenseView.findViewById(R.id.add_title);
        addTitleTextView.setText(getResources().getString(R.string.divide_meal_expenses_edit_expense));

        TableRow nameTableRow = addExpenseView.findViewById(R.id.tableRow1);
        final EditText moneyEditTextView = addExpenseView.findViewById(R.id.money_add_text);

        nameTableRow.setVisibility(View.GONE);
        // Use a dot as decimal separator so the amount passes isMoneyValid when saved again
        moneyEditTextView.setText(String.format(Locale.ROOT, "%.2f", expenseList.get(position)));

        // Initialize frequent person related buttons
        ImageButton showFrequentPeopleListButton = addExpenseView.findViewById(R.id.add_frequent_people);
        final CheckBox saveAsFrequentPerson = addExpenseView.findViewById(R.id.save_as_frequent_person);
        showFrequentPeopleListButton.setVisibility(View.GONE);
        saveAsFrequentPerson.setVisibility(View.GONE);
        // Editing changes a single amount, so the "add another" control is hidden.
        addExpenseView.findViewById(R.id.add_another_expense).setVisibility(View.GONE);

        dialogBuilder.setView(addExpenseView);
        // The dialog is created before the button listeners so their lambdas can dismiss it.
        final android.app.AlertDialog dialog = dialogBuilder.create();

        Button buttonClose = addExpenseView.findViewById(R.id.close);
        buttonClose.setOnClickListener(v -> {
            dialog.dismiss();
        });

        Button buttonProceed = addExpenseView.findViewById(R.id.add);
        buttonProceed.setOnClickListener(v -> {
            String moneyString = moneyEditTextView.getText().toString();
            // Invalid input leaves the dialog open; isMoneyValid has already shown the reason in a
            // toast.
            if (isMoneyValid(moneyString)) {
                BigDecimal bd = new BigDecimal(moneyEditTextView.getText().toString()).setScale(2, RoundingMode.HALF_UP);
                // Replaces the amount at the same position, so the list order stays the same.
                expenseList.set(position, bd.doubleValue());
                expenseListAdapter.notifyDataSetChanged();
                setTotalText();
                dialog.dismiss();
            }
        });
        // The window exists only after create(); the transparent background lets the custom
        // layout's own background show, and the style supplies the open and close animation.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Shows a toast and returns false for empty or "." input, more than two decimals, text that
     * cannot be parsed, or values of zero or less. For example "12.345" fails on decimals, ".5"
     * and "5." pass, "0" fails, and "1,5" fails to parse.
     */
    private boolean isMoneyValid(String s) {
        boolean valid = true;
        if (s.isEmpty() || s.equals(".")) {
            ToastHelper.showToast(this, getResources().getString(R.string.invalid_amount));
            valid = false;
        } else {
            try {
                if (s.contains(".")) {
                    // The dot is escaped because split takes a regex. Trailing empty parts are
                    // dropped, so "5." yields one part and skips the decimal check.
                    String[] split = s.split("\\.");
                    if (split.length > 1 && split[1].length() > 2) {
                        ToastHelper.showToast(this, getResources().getString(R.string.max_two_decimals));
                        valid = false;
                    }
                }

                // Checking valid first skips parsing after a decimal failure, so only one toast
                // appears.
                if (valid && Double.parseDouble(s) <= 0) {
                    ToastHelper.showToast(this, getResources().getString(R.string.invalid_amount));
                    valid = false;
                }
            } catch (NumberFormatException e) {
                ToastHelper.showToast(this, getResources().getString(R.string.invalid_amount));
                valid = false;
            }
        }
        return valid;
    }

    /**
     * Hides the keyboard for the given views
     *
     * @param view1
     *         The current view
     * @param view2
     *         The current view
     */
    private void hideKeyboard(View view1, View view2) {
        // Hides the soft keyboard for the window of each of the two views; flag 0 means no special
        // hide options.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
    }
}
