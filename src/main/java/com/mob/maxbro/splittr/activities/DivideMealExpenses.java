/*
 * Fragment screen that records what each named person paid toward a shared meal and splits the
 * total evenly among a chosen head count. Amounts live in a static list of Expense groups shown in
 * an expandable list. New or edited groups come back from AddMealExpense through an
 * activity-result launcher, single amounts are edited in a dialog, and context-menu items remove
 * groups or amounts. The host reaches onAddExpense, onCalculate and onClearData through the
 * OperationFragment callback registered in onCreateView. calculateMealExpenses validates the
 * inputs, computes each payer's difference from the even share and hands an eight-entry result
 * list to DivideMealExpensesResultActivity.
 */
package com.mob.maxbro.splittr.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.adapters.ExpenseArrayAdapter;
import com.mob.maxbro.splittr.adapters.ExpenseResultArrayAdapter;
import com.mob.maxbro.splittr.dao.PersonDAO;
import com.mob.maxbro.splittr.helpers.FormattingHelper;
import com.mob.maxbro.splittr.helpers.ToastHelper;
import com.mob.maxbro.splittr.model.Expense;
import com.mob.maxbro.splittr.model.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.IntStream;

public class DivideMealExpenses extends OperationFragment implements OperationFragment.OnOperationCalled {

    EditText peopleAmountText;
    View inflatedView;
    static ExpandableListView expenseList;
    /**
     * Static, so it is shared by every instance of this fragment. onCreateView replaces it with a
     * new empty list each time the view is built, which drops any earlier entries.
     */
    static ArrayList<Expense> list;
    static ExpenseArrayAdapter customAdapter;
    TextView noExpensesText;
    /**
     * Filled in onCreateContextMenu and read back in onContextItemSelected, so the menu callback
     * knows which row was long-pressed and whether it was a group or a child.
     */
    int expenseListItemPosition, expenseListItemType;
    ExpenseResultArrayAdapter resultArrayAdapter;
    List<String> resultArrayList;
    static View globalView;
    Uri recordingUri;
    MediaRecorder recorder;
    TextView recordingTimeTextView;
    ImageButton addPeople, subtractPeople, recordButton;
    ActivityResultLauncher<Intent> addExpenseResultLauncher;
    String shareMessage = "";
    String[] personStringArray;
    ArrayList<Person> personArrayList;
    /**
     * Name of the group being edited. When it is empty, the next result from AddMealExpense is
     * treated as a new entry. It is set before showAddExpenseView and reset to empty once an
     * edited result has been applied.
     */
    public String editedExpenseName = "";
    /**
     * Holds the people count as it was when the field was tapped. The text watcher uses it so that
     * the next keystroke replaces that value instead of appending to it.
     */
    String textToDelete = "";
    Button expandAllButton;
    /**
     * Mirrors whether every group is open. The expand-all button reads it to decide its next
     * action, and updateExpandAllButton recomputes it.
     */
    Boolean allGroupsExpanded;
    private AlertDialog loadingDialog;
    
    private ActivityResultLauncher<String[]> requestMultiplePermissionsLauncher;
    boolean recording = false;
    private Handler handler = new Handler();
    private int milis = 0;
    private long startTime = 0;
    /**
     * Updates recordingTimeTextView with the time elapsed since startTime and reposts itself every
     * 100 ms. It stops rescheduling only once it runs while startTime is 0.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Check if start time is initialized
            if (startTime != 0) {
                // Get the elapsed time
                long millis = System.currentTimeMillis() - startTime;
                // Example: 125430 ms elapsed gives 125430/60000 = 2 minutes, 125430/1000 % 60 = 5
                // seconds and 430 ms, shown as 02:05.430.
                int minutes = (int) (millis / 60000) % 60; // Chunk for minutes
                int seconds = (int) (millis / 1000) % 60; // Chunk for seconds
                // This local milis hides the milis field, so the field is not updated here.
                int milis = (int) millis % 1000; // Chunk for milliseconds

                // Format the elapsed time as mm:ss.SSS
                String time = String.format("%02d:%02d.%03d", minutes, seconds, milis);
                recordingTimeTextView.setText(time); // Update the TextView

                // Schedule the next update after 100 milliseconds
                handler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Untyped bundle sent to the result activity. Its entries can be told apart only by their
     * position, in the order set at the end of calculateMealExpenses.
     */
    ArrayList<Object> resultsList;
    ArrayList<String> namesResultsList;
    ArrayList<String> actionResultsList;
    ArrayList<String> moneyResultsList;
    ArrayList<Double> moneyFloatResultsList;
    ArrayList<Double> expenseFloatResultsList;
    private boolean alreadySaved = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Initializing the view
        inflatedView = inflater.inflate(R.layout.activity_divide_meal_expenses, container, false);
        // A fresh list per view, wrapped by a fresh adapter on the next lines, so the adapter and
        // the static list always refer to the same object.
        list = new ArrayList<>();

        allGroupsExpanded = false;
        peopleAmountText = inflatedView.findViewById(R.id.people_amount_text);
        customAdapter = new ExpenseArrayAdapter(getActivity(), list);
        expenseList = inflatedView.findViewById(R.id.expense_list);
        expenseList.setAdapter(customAdapter);
        // A tap on a group expands or collapses it without reaching an item click listener.
        expenseList.setOnGroupExpandListener(groupPosition -> updateExpandAllButton());
        expenseList.setOnGroupCollapseListener(groupPosition -> updateExpandAllButton());
        registerForContextMenu(expenseList);
        // Registers this fragment as the receiver of the host's add, calculate and clear actions.
        super.setOperationsCalled(this);

        expandAllButton = inflatedView.findViewById(R.id.expand_all);
        // Toggles between opening and closing every group. Each expand or collapse also fires the
        // group listeners, which recompute the same flag through updateExpandAllButton.
        expandAllButton.setOnClickListener(v -> {
            if (allGroupsExpanded) {
                allGroupsExpanded = false;
                expandAllButton.setText("Expand All");
                for (int i = 0; i < customAdapter.getGroupCount(); i++) {
                    expenseList.collapseGroup(i);
                }
            } else {
                allGroupsExpanded = true;
                expandAllButton.setText("Collapse All");
                for (int i = 0; i < customAdapter.getGroupCount(); i++) {
                    expenseList.expandGroup(i);
                }
            }
        });
        noExpensesText = inflatedView.findViewById(R.id.no_expenses_message);
        noExpensesText.setVisibility(View.VISIBLE);
        addPeople = inflatedView.findViewById(R.id.add_people);
        addPeople.setOnClickListener(v -> {
            textToDelete = "";
            // The count can reach at most 99 here because the text watcher cuts any third digit.
            // Clearing textToDelete first keeps the watcher from treating this programmatic change
            // as the keystroke that replaces a tapped value.
            int num = Integer.valueOf(peopleAmountText.getText().toString());
            if (num < 99)
                peopleAmountText.setText(String.valueOf(++num));
        });
        subtractPeople = inflatedView.findViewById(R.id.subtract_people);
        subtractPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textToDelete = "";
                int num = Integer.valueOf(peopleAmountText.getText().toString());
                // The count never goes below 0.
                if (num > 0)
                    peopleAmountText.setText(String.valueOf(--num));
            }
        });
        peopleAmountText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                // When focus leaves the field, an empty field falls back to 0, so later Integer
                // parsing of the field always has a number to read.
                if (!focused) {
                    if (peopleAmountText.getText().toString().isEmpty()) {
                        peopleAmountText.setText("0");
                    }
                }
            }
        });
        peopleAmountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembers the current count, except 0, so the next typed digit replaces it. The
                // cursor is then moved to the end.
                if (!peopleAmountText.getText().toString().equals("0"))
                    textToDelete = peopleAmountText.getText().toString();
                peopleAmountText.setSelection(peopleAmountText.getText().length());
            }
        });
        peopleAmountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each setText below fires this method again. Every branch rewrites the text so
                // that the repeated call matches no branch and the loop ends.
                peopleAmountText.setSelection(peopleAmountText.getText().length());
                // Removes a leading zero once a digit has been typed after it. Example: typing 5
                // after "0" gives "05", which becomes "5".
                if (s.toString().startsWith("0") && s.toString().length() > 1) {
                    peopleAmountText.setText(s.toString().replaceFirst("0", ""));
                } else if (!textToDelete.isEmpty()) {
                    // Keeps only what was typed after the remembered value. Example: the field was
                    // "12" when tapped, typing 3 gives "123", index 0, so the field becomes "3".
                    int index = s.toString().indexOf(textToDelete);
                    // Text that no longer holds the remembered value (a digit or all deleted) stays.
                    String substring = index == -1 ? s.toString() : s.toString().substring(index + textToDelete.length());
                    textToDelete = "";
                    peopleAmountText.setText(substring);
                } else if (s.length() == 0) {
                    peopleAmountText.setText("0");
                } else if (s.length() == 3) {
                    peopleAmountText.setText(s.toString().substring(0, 2));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        addExpenseResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Results other than RESULT_OK, or results without data, leave the list
                    // unchanged.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Expense expense = data.getParcelableExtra("personExpense");
                            // An empty editedExpenseName means a new entry. If a person with the
                            // same name already exists, the returned amounts are appended to that
                            // person's group, so one name never appears twice in the list.
                            if (editedExpenseName.isEmpty()) {
                                boolean nameExists = false;
                                for (Expense existingExpense : list) {
                                    if (Objects.equals(existingExpense.getName(), expense.getName())) {
                                        existingExpense.getExpenseList().addAll(expense.getExpenseList());
                                        nameExists = true;
                                        break;
                                    }
                                }
                                if (!nameExists) {
                                    list.add(expense);
                                }
                            } else {
                                // Finds the first group whose name matches the one being edited.
                                // The returned Expense then replaces that group as a whole,
                                // amounts included.
                                int index = IntStream.range(0, list.size()).filter(i -> list.get(i).getName().equals(editedExpenseName)).findFirst().orElse(-1);

                                list.set(index, expense);
                                editedExpenseName = "";
                            }
                            // The adapter reads the shared list directly, so notifying it is
                            // enough for the view to show the change.
                            customAdapter.notifyDataSetChanged();
                            noExpensesText.setVisibility(View.GONE);
                        }
                    }
                }
        );

        createLoadingDialog();
        return inflatedView;
    }

    /**
     * Sets the flag to true only if every group is open. An empty list therefore counts as all
     * expanded and shows "Collapse All".
     */
    private void updateExpandAllButton() {
        boolean allExpanded = true;
        for (int i = 0; i < customAdapter.getGroupCount(); i++) {
            if (!expenseList.isGroupExpanded(i)) {
                allExpanded = false;
            }
        }
        allGroupsExpanded = allExpanded;
        if(allGroupsExpanded)
            expandAllButton.setText("Collapse All");
        else
            expandAllButton.setText("Expand All");
    }

    /**
     * Always sends the edited name to AddMealExpense. The matching Expense is added as an extra
     * only when a listed group has exactly that name, so the other screen can prefill its amounts.
     */
    public void showAddExpenseView() {
        Intent addExpenseIntent = new Intent(getActivity(), AddMealExpense.class);
        addExpenseIntent.putExtra("name", editedExpenseName);
        for (Expense expense : list) {
            if (Objects.equals(expense.getName(), editedExpenseName)) {
                addExpenseIntent.putExtra("expense", expense);
                break;
            }
        }
        addExpenseResultLauncher.launch(addExpenseIntent);
    }

    /**
     * Edits a single amount, selected by its group and child position, in place. The layout used
     * for adding is reused, with the name locked and the frequent-person and add-another controls
     * hidden.
     */
    private void showEditExpenseDialog(int parentPosition, int childPosition) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View editExpenseDialogView = getActivity().getLayoutInflater().inflate(R.layout.custom_divide_meal_expenses_add, null);

        TextView title = editExpenseDialogView.findViewById(R.id.add_title);
        title.setText(getResources().getString(R.string.divide_meal_expenses_edit_expense));

        EditText nameText = editExpenseDialogView.findViewById(R.id.name_add_text);
        EditText moneyText = editExpenseDialogView.findViewById(R.id.money_add_text);
        nameText.setText(list.get(parentPosition).getName());
        nameText.setEnabled(false);
        // Shows the single amount being edited with two decimals and a dot, so it passes
        // isMoneyValid when saved again. The name is locked, so only the amount can change.
        moneyText.setText(String.format(Locale.ROOT, "%.2f", list.get(parentPosition).getExpenseList().get(childPosition)));

        ImageButton addFrequentPeople = editExpenseDialogView.findViewById(R.id.add_frequent_people);
        CheckBox saveFrequentPerson = editExpenseDialogView.findViewById(R.id.save_as_frequent_person);
        addFrequentPeople.setVisibility(View.GONE);
        saveFrequentPerson.setVisibility(View.GONE);

        CheckBox addAnother = editExpenseDialogView.findViewById(R.id.add_another_expense);
        addAnother.setVisibility(View.GONE);

        builder.setView(editExpenseDialogView);
        AlertDialog alertDialog = builder.create();

        Button closeAddMoney = editExpenseDialogView.findViewById(R.id.close);
        closeAddMoney.setOnClickListener(v -> {
            alertDialog.dismiss();
        });

        Button addMoney = editExpenseDialogView.findViewById(R.id.add);
        addMoney.setOnClickListener(v -> {
            // Invalid input keeps the dialog open. isMoneyValid has already shown the reason as a
            // toast.
            if (isMoneyValid(moneyText.getText().toString())) {
                double amount = Double.parseDouble(moneyText.getText().toString());

                // Removing the old amount and inserting the new one at the same index keeps the
                // order of the group's amounts.
                list.get(parentPosition).getExpenseList().remove(childPosition);
                list.get(parentPosition).getExpenseList().add(childPosition, amount);

                customAdapter.notifyDataSetChanged();
                alertDialog.dismiss();

            }
        });

        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        alertDialog.show();
    }

    /**
     * Accepts only positive numbers with at most two decimals, and shows a toast for each
     * rejection. Examples: "12.5" passes, "12.345" fails the decimals check, "0" fails as not
     * positive, and "abc" fails through NumberFormatException.
     */
    private boolean isMoneyValid(String money) {
        if (money.isEmpty() || money.equals(".")) {
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.invalid_amount));
            return false;
        }
        try {
            if (money.contains(".")) {
                // The dot is escaped because split takes a regex. For "3." the array has one part,
                // so the decimals check is skipped and the value parses as 3.
                String[] parts = money.split("\\.");
                if (parts.length > 1 && parts[1].length() > 2) {
                    ToastHelper.showToast(getActivity(), getResources().getString(R.string.max_two_decimals));
                    return false;
                }
            }
            float moneyFloat = Float.parseFloat(money);
            if (moneyFloat <= 0) {
                ToastHelper.showToast(getActivity(), getResources().getString(R.string.invalid_amount));
                return false;
            } else {
                return true;
            }
        } catch (NumberFormatException e) {
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.invalid_amount));
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the saved frequent people on every resume, so changes made in
        // ManageFrequentPeople show up on return. The DAO is closed before the name array is
        // filled, which needs only the list already read.
        PersonDAO personDAO = new PersonDAO(getActivity());
        personDAO.open();
        personArrayList = personDAO.getAllPersons();
        personStringArray = new String[personArrayList.size()];
        personDAO.close();
        for (Person item : personArrayList) {
            personStringArray[personArrayList.indexOf(item)] = item.getName();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_frequent_people) {
            startActivity(new Intent(getActivity(), ManageFrequentPeople.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void calculateMealExpenses() {
        // Order of the checks: no expenses or empty count, then a count of zero, then more named
        // payers than people. Only input that passes all three is calculated.
        if (list == null || list.size() == 0 || peopleAmountText.getText().toString().equals("")) {
            hideKeyboard();
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.divide_meal_expenses_error));
        } else if (Integer.parseInt(peopleAmountText.getText().toString()) == 0) {
            hideKeyboard();
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.people_paying_zero_error));
        } else if (list.size() > Integer.parseInt(peopleAmountText.getText().toString())) {
            hideKeyboard();
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.divide_meal_expenses_error_2));
        } else {
            int totalPeople = Integer.parseInt(peopleAmountText.getText().toString());
            double totalExpenses = 0;
            resultArrayList = new ArrayList<>();

            resultsList = new ArrayList<>();
            namesResultsList = new ArrayList<>();
            actionResultsList = new ArrayList<>();
            moneyResultsList = new ArrayList<>();
            moneyFloatResultsList = new ArrayList<>();
            expenseFloatResultsList = new ArrayList<>();

            for (Expense expense : list) {
                totalExpenses += expense.getMoney();
            }
            // Example: A paid 60 and B paid 30 with 3 people, so the total is 90 and each share is
            // 30. A gets 30 - 60 = -30 and receives 30, B gets 0 and pays nothing, and the
            // remaining person pays 30.
            double spentForEach = totalExpenses / totalPeople;

            shareMessage = "";
            shareMessage += getResources().getString(R.string.divide_meal_expenses_total) + ": " + peopleAmountText.getText().toString() + "\n\n";

            shareMessage += getResources().getString(R.string.expenses) + ": " + "\n";

            for (Expense expense : list) {
                shareMessage += expense.getName() + ": $" + FormattingHelper.formatNumber(expense.getMoney()) + "\n";
                expenseFloatResultsList.add(expense.getMoney());
            }
            shareMessage += "\n" + getResources().getString(R.string.result) + ":" + "\n";

            for (int i = 0; i < list.size(); i++) {
                // A positive result means the person paid less than the share and owes the
                // difference. A negative result means they are owed it.
                double result = spentForEach - list.get(i).getMoney();
                moneyFloatResultsList.add(result);
                if (result > 0) {
                    String resultRow = list.get(i).getName() + ": " + getResources().getString(R.string.pay) + " $" + FormattingHelper.formatNumber(result);
                    resultArrayList.add(resultRow);
                    shareMessage += resultRow + "\n";
                    namesResultsList.add(list.get(i).getName());
                    actionResultsList.add(getResources().getString(R.string.pay_capitals));
                    // The stored string drops the minus sign. The sign is kept only in
                    // moneyFloatResultsList.
                    moneyResultsList.add(String.format("%.2f", result).replace("-", ""));
                } else if (result == 0) {
                    String resultRow = list.get(i).getName() + ": " + getResources().getString(R.string.doesnt_pay);
                    resultArrayList.add(resultRow);
                    shareMessage += resultRow + "\n";
                    namesResultsList.add(list.get(i).getName());
                    actionResultsList.add(getResources().getString(R.string.doesnt_pay_capitals));
                    moneyResultsList.add("---");
                } else {
                    String resultRow = list.get(i).getName() + ": " + getResources().getString(R.string.receive) + " $" + FormattingHelper.formatNumber(Math.abs(result));
                    resultArrayList.add(resultRow);
                    shareMessage += resultRow + "\n";
                    namesResultsList.add(list.get(i).getName());
                    actionResultsList.add(getResources().getString(R.string.receive_capitals));
                    moneyResultsList.add(String.format("%.2f", result).replace("-", ""));
                }
            }
            // People without an entry are grouped as one "the rest" row owing a full share. That
            // row adds one element to the name, action and money lists but none to
            // expenseFloatResultsList.
            if (totalPeople > list.size()) {
                String resultRow = getResources().getString(R.string.the_rest) + " " + getResources().getString(R.string.pay) + " $" + FormattingHelper.formatNumber(spentForEach);
                resultArrayList.add(resultRow);
                shareMessage += resultRow + "\n";
                namesResultsList.add(getResources().getString(R.string.the_rest_no_dots));
                actionResultsList.add(getResources().getString(R.string.pay_capitals));
                moneyResultsList.add(String.format("%.2f", spentForEach).replace("-", ""));
                moneyFloatResultsList.add(spentForEach);
            }
            // Fixed order: names, actions, money strings, signed money values, amounts paid, head
            // count, total and share text.
            resultsList.add(namesResultsList);
            resultsList.add(actionResultsList);
            resultsList.add(moneyResultsList);
            resultsList.add(moneyFloatResultsList);
            resultsList.add(expenseFloatResultsList);
            resultsList.add(totalPeople);
            resultsList.add(totalExpenses);
            resultsList.add(shareMessage);
            
            Log.d("DivideMealExpenses", "resultsList size: " + resultsList.size());
            Log.d("DivideMealExpenses", "Lists sizes - names: " + namesResultsList.size() + 
                    ", actions: " + actionResultsList.size() + 
                    ", money: " + moneyResultsList.size());

            showResults();

        }
    }

    private void showResults() {
        Intent intent = new Intent(getActivity(), DivideMealExpensesResultActivity.class);
        // The list is passed as a Serializable extra, so every element placed in it must be
        // serializable.
        intent.putExtra("RESULT_LIST", resultsList);
        startActivity(intent);
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.expense_list) {
            ExpandableListView.ExpandableListContextMenuInfo info =
                    (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;

            // The packed position is saved so onContextItemSelected knows whether a group or a
            // child was pressed. Groups get item ids 0 and 1 and children get 2 and 3.
            int type = ExpandableListView.getPackedPositionType(info.packedPosition);
            expenseListItemType = type;
            // The adapter's id for the row is taken as the index into the list when a group is
            // edited or removed.
            expenseListItemPosition = (int) info.id;

            // Determine the option added on click, depending if it's a group or child.
            if (type == ExpandableListView.PACKED_POSITION_TYPE_GROUP) {
                menu.add(0, 0, 0, getResources().getString(R.string.edit_expense));
                menu.add(0, 1, 0, getResources().getString(R.string.remove_expense));
            } else {
                menu.add(0, 2, 0, getResources().getString(R.string.edit_expense));
                menu.add(0, 3, 0, getResources().getString(R.string.remove_expense));
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        ExpandableListView.ExpandableListContextMenuInfo selectedListItem = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int groupPosition = ExpandableListView.getPackedPositionGroup(selectedListItem.packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(selectedListItem.packedPosition);

        // Child actions use the group and child positions unpacked from the menu info. Group
        // actions use the position saved when the menu was built.
        if (item.getItemId() == 2) { // Edit expense (child)
            showEditExpenseDialog(groupPosition, childPosition);
        } else if (item.getItemId() == 1) { // Remove expense
            // Removes the whole group with all its amounts.
            list.remove(expenseListItemPosition);
            customAdapter.notifyDataSetChanged();
            if (list.size() == 0)
                noExpensesText.setVisibility(View.VISIBLE);
        } else if (item.getItemId() == 0) { // Edit expense (group)
            editedExpenseName = list.get(expenseListItemPosition).getName();
            showAddExpenseView();
        } else if (item.getItemId() == 3) { // Remove expense (child)
            // Removing the last amount of a group also removes the group, so no group is left
            // without amounts.
            list.get(groupPosition).getExpenseList().remove(childPosition);
            if (list.get(groupPosition).getExpenseList().size() == 0) {
                list.remove(groupPosition);
                if (list.size() == 0)
                    noExpensesText.setVisibility(View.VISIBLE);
            }
            customAdapter.notifyDataSetChanged();
        }
        return true;
    }


    /**
     * Hides the keyboard for two given views in turn, using each view's window token.
     */
    private void hideKeyboard(View view1, View view2) {
        // Hiding keyboard when the method is called
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view1.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to pass.
     */
    private void hideKeyboard() {
        // Hiding keyboard when the method is called
        if (getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(
                    getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onAddExpense() {
        // Clears any pending edit name so the returned entry is added, or merged by name, rather
        // than replacing a group.
        editedExpenseName = "";
        showAddExpenseView();
    }

    @Override
    public void onCalculate() {
        calculateMealExpenses();
    }

    @Override
    public void onClearData() {
        showClearDialog();
    }

    /**
     * Asks for confirmation first. Only the positive button clears the data, and cancel just
     * closes the dialog.
     */
    private void showClearDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getResources().getString(R.string.clear_data_title));
        builder.setMessage(getResources().getString(R.string.clear_data_message));

        builder.setPositiveButton(getResources().getString(R.string.clear_data_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearMealExpensesData();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();

    }

    /**
     * Resets the list, the view, the people count and the empty message together, returning the
     * screen to its first state.
     */
    private void clearMealExpensesData() {
        list.clear();
        customAdapter.notifyDataSetChanged();
        peopleAmountText.setText("0");
        noExpensesText.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a non-cancelable loading dialog once per view, so displayProgressBar only shows or
     * dismisses the same instance.
     */
    private void createLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.loading_dialog, null);
        builder.setView(dialogView);
        loadingDialog = builder.create();
        loadingDialog.setCancelable(false);

        TextView textView = dialogView.findViewById(R.id.loading_description);
        textView.setText("Sending Audio...");
    }

    private void displayProgressBar(boolean display) {
        if (display) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }
}
