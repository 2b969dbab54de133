/*
 * Fragment that splits a bill evenly among a number of people, with no tip, a fixed tip amount or
 * a tip percentage. Three radio buttons select the mode, and this code unchecks the other two by
 * hand. The fragment registers itself as its own OnOperationCalled, so the base class's calculate
 * and clearData reach splitCheckShowResults and the clear-confirm dialog, while addExpense does
 * nothing. splitCheckShowResults checks the inputs, calls doMath to set eachPerson and
 * totalPlusTip, builds the result dialog and the share text, and its save button writes one
 * History record per result, guarded by alreadySaved.
 */
package com.mob.maxbro.splittr.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mob.maxbro.splittr.R;
import com.mob.maxbro.splittr.dao.HistoryDAO;
import com.mob.maxbro.splittr.helpers.FormattingHelper;
import com.mob.maxbro.splittr.helpers.ShareHelper;
import com.mob.maxbro.splittr.helpers.ToastHelper;
import com.mob.maxbro.splittr.model.History;

import java.util.ArrayList;
import java.util.Date;

public class SplitCheck extends OperationFragment implements OperationFragment.OnOperationCalled {

    /**
     * Stored as the History tip text in the no-tip case; the other modes store "$" or "%" followed
     * by the formatted number.
     */
    static public String NO_TIP = "noTip";
    /**
     * Per-person share from the last calculation, read by createResultView, the share text and the
     * save button.
     */
    double eachPerson;
    /**
     * Blocks a second save of the same result; it is reset when a new result is computed and when
     * the dialog is closed with its close button.
     */
    private boolean alreadySaved = false;
    /**
     * Bill plus tip from the last doMath call; with no tip it equals the bill.
     */
    float totalPlusTip;

    RadioButton noTipRadioButton;
    RadioButton tipAmountRadioButton;
    RadioButton tipPercentageRadioButton;

    EditText checkAmountText;
    EditText peoplePayingText;
    EditText tipAmountText;
    EditText tipPercentageText;
    Button button;

    View inflatedView;
    /**
     * shareMessage is rebuilt on each calculation; tipText is the localized label for sharing, and
     * tipTextSave is the short form stored in History.
     */
    String shareMessage = "", tipText, tipTextSave;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        inflatedView = inflater.inflate(R.layout.activity_split_check, container, false);

        noTipRadioButton = inflatedView.findViewById(R.id.no_tip);
        tipAmountRadioButton = inflatedView.findViewById(R.id.tip_amount);
        tipPercentageRadioButton = inflatedView.findViewById(R.id.tip_percentage);

        checkAmountText = inflatedView.findViewById(R.id.check_amount_text);
        peoplePayingText = inflatedView.findViewById(R.id.people_paying_text);
        tipAmountText = inflatedView.findViewById(R.id.tip_amount_text);
        tipPercentageText = inflatedView.findViewById(R.id.tip_percentage_text);

        // No tip is the starting mode, and clearCheckData restores it.
        noTipRadioButton.setChecked(true);

        // Every radio button goes through onRadioButtonClicked, which unchecks the others so that
        // only one mode stays selected.
        noTipRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRadioButtonClicked(v);
            }
        });

        tipAmountRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRadioButtonClicked(v);
            }
        });

        tipPercentageRadioButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onRadioButtonClicked(v);
            }
        });

        // Focusing a tip field selects that field's mode, so typing a tip amount switches to the
        // tip-amount mode without a radio tap.
        inflatedView.findViewById(R.id.tip_amount_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onEditTextClicked(0);
                }
            }
        });

        inflatedView.findViewById(R.id.tip_percentage_text).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onEditTextClicked(1);
                }
            }
        });

        // Registers this fragment as the target of the base class's forwarding methods; calculate
        // and clearData depend on it.
        super.setOperationsCalled(this);

        return inflatedView;
    }

    public void splitCheckShowResults() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        final String checkAmountString = ((EditText) inflatedView.findViewById(R.id.check_amount_text)).getText().toString();
        final String peoplePayingString = ((EditText) inflatedView.findViewById(R.id.people_paying_text)).getText().toString();
        final String tipAmountString = ((EditText) inflatedView.findViewById(R.id.tip_amount_text)).getText().toString();
        final String tipPercentageString = ((EditText) inflatedView.findViewById(R.id.tip_percentage_text)).getText().toString();

        // The tip field is required only for the selected tip mode. A lone "." is no number.
        if (checkAmountString.equals("") || checkAmountString.equals(".") || peoplePayingString.equals("")
                || (((RadioButton) inflatedView.findViewById(R.id.tip_amount)).isChecked() && (tipAmountString.equals("") || tipAmountString.equals(".")))
                || (((RadioButton) inflatedView.findViewById(R.id.tip_percentage)).isChecked() && (tipPercentageString.equals("") || tipPercentageString.equals(".")))) {
            hideKeyboard();
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.split_check_error));
        } else if (Integer.parseInt(peoplePayingString) == 0) {
            hideKeyboard();
            ToastHelper.showToast(getActivity(), getResources().getString(R.string.people_paying_zero_error));
        } else {
            final float checkAmount;
            final int peoplePaying;
            // The check amount is parsed as a float and the people count as an int, and both are
            // captured by the save listener below.
            checkAmount = Float.parseFloat(checkAmountString);
            peoplePaying = Integer.parseInt(peoplePayingString);

            // Must run before createResultView, which reads eachPerson. It also sets totalPlusTip
            // for saving.
            eachPerson = doMath(checkAmount, peoplePaying);
            // each new result starts unsaved
            alreadySaved = false;

            final View resultSplitCheckPopupView = createResultView();
            // Cleared so that text from a previous calculation is not appended to.
            shareMessage = "";

            shareMessage += getResources().getString(R.string.split_check_people_paying) + ": " + peoplePayingString + "\n\n";
            shareMessage += getResources().getString(R.string.split_check_check_amount) + ": $" + FormattingHelper.formatNumber(checkAmount) + "\n";

            // Exactly one branch sets the tip texts; for a 15 percent tip the stored form is "%"
            // followed by the number, with the sign in front.
            if (((RadioButton) inflatedView.findViewById(R.id.no_tip)).isChecked()) {
                tipText = getResources().getString(R.string.split_check_no_tip);
                tipTextSave = NO_TIP;
            } else if (((RadioButton) inflatedView.findViewById(R.id.tip_amount)).isChecked()) {
                tipText = getResources().getString(R.string.split_check_tip_amount) + ": $" +
                        FormattingHelper.formatNumber(Float.parseFloat(tipAmountString));
                tipTextSave = "$" + FormattingHelper.formatNumber(Float.parseFloat(tipAmountString));
            } else if (((RadioButton) inflatedView.findViewById(R.id.tip_percentage)).isChecked()) {
                tipText = getResources().getString(R.string.split_check_tip_percentage) + ": %" +
                        FormattingHelper.formatNumber(Float.parseFloat(tipPercentageString));
                tipTextSave = "%" + FormattingHelper.formatNumber(Float.parseFloat(tipPercentageString));
            }

            // The share text ends with the per-person amount, the same value the dialog shows.
            shareMessage += tipText + ".\n\n";
            shareMessage += getResources().getString(R.string.result_each_person) + "\n";
            shareMessage += "$" + FormattingHelper.formatNumber(eachPerson) + "\n";

            dialogBuilder.setView(getActivity().getLayoutInflater().inflate(R.layout.custom_split_check_results, null));
            // This second setView replaces the first, so the dialog shows the view built by
            // createResultView.
            dialogBuilder.setView(resultSplitCheckPopupView);
            final AlertDialog dialog = dialogBuilder.create();

            // The share, close and save buttons come from the view built by createResultView,
            // which is the one the dialog shows.
            ImageButton shareButton = resultSplitCheckPopupView.findViewById(R.id.share);
            ImageButton closeButton = resultSplitCheckPopupView.findViewById(R.id.close);

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The share text is wrapped between the intro and closing strings before it
                    // goes to ShareHelper.
                    String message = getResources().getString(R.string.share_intro) + ":" + "\n\n"
                            + shareMessage + "\n" + getResources().getString(R.string.share_finish);
                    ShareHelper.share(getActivity(), message, getActivity().getPackageManager());
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing clears the save guard, but each new calculation clears it anyway.
                    alreadySaved = false;
                    dialog.dismiss();
                }
            });

            final ImageButton saveButton = resultSplitCheckPopupView.findViewById(R.id.saveButton);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on save for the same result only shows the already-saved toast.
                    if (!alreadySaved) {
                        alreadySaved = true;
                        HistoryDAO historyDAO = new HistoryDAO(getActivity());
                        History history = new History();
                        history.setPeople(peoplePaying);
                        history.setTotal(checkAmount);
                        history.setTipText(tipTextSave);
                        history.setTotalPlusTip(totalPlusTip);
                        // For a check split the balance list holds a single entry, the per-person
                        // amount.
                        ArrayList<Double> balance = new ArrayList<>();
                        balance.add(eachPerson);
                        history.setBalance(balance);
                        history.setType(History.HISTORY_TYPE_CHECK);
                        // The date records when the result was saved, not when it was calculated.
                        history.setDate(new Date());
                        // The DAO is open only around the single insert.
                        historyDAO.open();
                        historyDAO.createHistory(history);
                        historyDAO.close();
                        ToastHelper.showToast(getActivity(), getResources().getString(R.string.history_division_saved));
                    } else {
                        ToastHelper.showToast(getActivity(), getResources().getString(R.string.history_division_already_saved));
                    }
                }
            });

            // A transparent window background leaves only the inflated result layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        }
    }

    /**
     * Reads eachPerson, so it must run after doMath; the result text uses "$ " with a space,
     * unlike the share text.
     */
    private View createResultView() {
        //INIT LAYOUT AND SET TEXT
        LayoutInflater li = getActivity().getLayoutInflater();
        View dialogView = li.inflate(R.layout.custom_split_check_results, null);
        TextView eachPersonResultText = dialogView.findViewById(R.id.result);
        eachPersonResultText.setText("$ " + FormattingHelper.formatNumber(eachPerson));
        return dialogView;
    }

    /**
     * Reads the tip again from whichever tip field is selected, and in each branch stores the bill
     * plus tip in the totalPlusTip field; the local variable of the same name only holds it along
     * the way. The float result is widened to double when it is assigned to eachPerson, so 100
     * split among 3 with no tip gives 33.333332f.
     */
    private float doMath(float totalBill, int numParticipant) {
        float totalPlusTip;
        float result;
        if (((RadioButton) inflatedView.findViewById(R.id.tip_amount)).isChecked()) {
            float tipAmount = Float.parseFloat(((EditText) inflatedView.findViewById(R.id.tip_amount_text)).getText().toString());
            // A tip of 12 on a bill of 90 for 3 people gives 102, then 34 each.
            totalPlusTip = totalBill + (tipAmount);//Add the tip to the bill total
            result = totalPlusTip / numParticipant;
            this.totalPlusTip = totalPlusTip;

        } else if (((RadioButton) inflatedView.findViewById(R.id.tip_percentage)).isChecked()) {
            float tipPercentage = Float.parseFloat(((EditText) inflatedView.findViewById(R.id.tip_percentage_text)).getText().toString());

            //Adds the tip to the billtotal
            totalPlusTip = totalBill + ((tipPercentage / 100) * totalBill);//total x the percentage of tip

            result = totalPlusTip / numParticipant;
            this.totalPlusTip = totalPlusTip;
        } else {
            // Without a tip the bill is divided as is, and the total stored for History is the
            // bill itself.
            result = totalBill / numParticipant;
            this.totalPlusTip = totalBill;
        }
        return result;
    }

    public void onEditTextClicked(int textField) {
        // Called when one of the tip texts gains focus
        // 0 means the tipAmountText has focus
        // 1 means the tipPercentageText has focus
        if (textField == 0) {
            ((RadioButton) inflatedView.findViewById(R.id.tip_amount)).setChecked(true);
            // Also unchecks the other modes and requests focus on this same field, which already
            // holds it.
            onRadioButtonClicked(inflatedView.findViewById(R.id.tip_amount));
        } else if (textField == 1) {
            ((RadioButton) inflatedView.findViewById(R.id.tip_percentage)).setChecked(true);
            onRadioButtonClicked(inflatedView.findViewById(R.id.tip_percentage));
        }
    }

    /**
     * Runs after the tap has changed the button's state; it unchecks the other modes and moves
     * focus to the field that belongs to the chosen one.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        int id = view.getId();
        if (id == R.id.no_tip) {
            // With no_tip, the other options are unchecked and the check amount gets focus
            if (checked) {
                ((RadioButton) inflatedView.findViewById(R.id.tip_amount)).setChecked(false);
            }
            ((RadioButton) inflatedView.findViewById(R.id.tip_percentage)).setChecked(false);
            // With no tip there is no tip field, so focus goes to the check amount.
            inflatedView.findViewById(R.id.check_amount_text).requestFocus();
        } else if (id == R.id.tip_amount) {
            // With tip_amount, the other options are unchecked and tip_amount_text gets focus
            if (checked) {
                ((RadioButton) inflatedView.findViewById(R.id.no_tip)).setChecked(false);
            }
            ((RadioButton) inflatedView.findViewById(R.id.tip_percentage)).setChecked(false);
            inflatedView.findViewById(R.id.tip_amount_text).requestFocus();
        } else if (id == R.id.tip_percentage) {
            // With tip_percentage, the other options are unchecked and tip_percentage_text gets focus
            if (checked) {
                ((RadioButton) inflatedView.findViewById(R.id.no_tip)).setChecked(false);
            }
            ((RadioButton) inflatedView.findViewById(R.id.tip_amount)).setChecked(false);
            inflatedView.findViewById(R.id.tip_percentage_text).requestFocus();
        }
    }

    /**
     * Uses the host activity's focused view and input service, since a fragment has neither of its
     * own.
     */
    private void hideKeyboard() {

        // Check if a view has focus:
        View view = this.getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    @Override
    public void onAddExpense() {
        // nothing to add when splitting a check
    }

    @Override
    public void onCalculate() {
        // calculate on the base class reaches this method through the listener registered in
        // onCreateView.
        splitCheckShowResults();
    }

    @Override
    public void onClearData() {
        showClearDialog();
    }

    /**
     * Asks for confirmation before clearing; the negative button only closes the dialog.
     */
    private void showClearDialog() {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(getResources().getString(R.string.clear_data_title));
        dialogBuilder.setMessage(getResources().getString(R.string.clear_data_message));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.clear_data_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clearCheckData();
            }
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // nothing to do
            }
        });
        dialogBuilder.create().show();
    }

    /**
     * Puts the form back in its starting state: no-tip mode with all four fields empty. eachPerson
     * and alreadySaved are left as they are until the next calculation replaces them.
     */
    private void clearCheckData() {
        checkAmountText.requestFocus();
        noTipRadioButton.setChecked(true);
        tipPercentageRadioButton.setChecked(false);
        tipAmountRadioButton.setChecked(false);
        checkAmountText.setText("");
        peoplePayingText.setText("");
        tipAmountText.setText("");
        tipPercentageText.setText("");
    }
}
