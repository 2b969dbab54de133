/*
 * Drives the meal-expenses tab and the result screen through the Screens helpers, the way a user
 * would, and checks what the lists, dialogs, toasts and saved history show. Each test builds a
 * fresh main screen and adds people through AddMealExpense, whose result is fed back to the main
 * screen before anything is read. Rows of the expandable list are found by their position among
 * the visible children. Collapsed, each person is one row; expanded, that person's amounts follow
 * as rows under it.
 */
package com.mob.maxbro.splittr;

import static com.mob.maxbro.splittr.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mob.maxbro.splittr.activities.AddMealExpense;
import com.mob.maxbro.splittr.activities.DivideMealExpensesResultActivity;
import com.mob.maxbro.splittr.activities.MainTabbedActivity;
import com.mob.maxbro.splittr.dao.HistoryDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/**
 * The fixed tall screen size is there so every row of the expanded list is laid out, because the
 * tests read rows with getChildAt by position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h900dp")
public class MealExpensesTest {

    @Test
    public void addMergeEditRemoveExpandAndClear() {
        Locale.setDefault(Locale.ITALY); // a decimal comma must not break editing
        MainTabbedActivity main = main();
        ExpandableListView list = main.findViewById(R.id.expense_list);
        addExpense(main, "Ann", "10");
        addExpense(main, "Bob", "20", "2.5");
        addExpense(main, "Ann", "5");
        // Adding Ann a second time joins her existing group rather than making a new one: 10 + 5
        // gives one Ann row reading 15.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(View.GONE, main.findViewById(R.id.no_expenses_message).getVisibility());
        assertEquals("15", text(list.getChildAt(0), R.id.money_list_item));

        // The same button both expands and collapses all groups, and its label shows which action
        // comes next.
        click(main, R.id.expand_all);
        assertEquals("Collapse All", text(main, R.id.expand_all));
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // rows: Ann, 10, 5, Bob, 20, 2.5
        contextMenu(list, 2, 0);
        assertEquals("5.00", text(dialog(), R.id.money_add_text));
        type(dialog(), R.id.money_add_text, "7.5");
        click(dialog(), R.id.add);
        assertEquals("17,50", text(list.getChildAt(0), R.id.money_list_item));
        // Item 1 on row 5 removes Bob's 2.5, leaving his group total at 20 with a single child.
        contextMenu(list, 5, 1);
        assertEquals("20", text(list.getChildAt(3), R.id.money_list_item));
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
        // Item 0 on a group row starts AddMealExpense for a result, with the name locked. The 5
        // added there brings Bob to 25 in the same group.
        contextMenu(list, 3, 0); // edit Bob in AddMealExpense
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        AddMealExpense edit = start(AddMealExpense.class, intent);
        assertFalse(edit.findViewById(R.id.personName).isEnabled());
        type(edit, R.id.expenseAmountInline, "5");
        click(edit, R.id.addExpenseButtonInline);
        click(edit, R.id.doneButton);
        returnResult(main, intent, edit);
        assertEquals("25", text(list.getChildAt(3), R.id.money_list_item));
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Item 1 on a group row removes the whole person.
        contextMenu(list, 0, 1); // remove Ann
        assertEquals("Bob", text(list.getChildAt(0), R.id.name_list_item));

        // Clicking a group by hand resets the button label to Expand All. After that, the next two
        // presses of the button expand and then collapse.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("Expand All", text(main, R.id.expand_all));
        click(main, R.id.expand_all);
        assertEquals("Collapse All", text(main, R.id.expand_all));
        click(main, R.id.expand_all);
        assertEquals("Expand All", text(main, R.id.expand_all));
        assertFalse(list.isGroupExpanded(0) || list.isGroupExpanded(1));

        // Clearing asks for confirmation first. The positive answer empties the list, sets the
        // people count back to 0 and shows the empty message again.
        click(main, R.id.clearButton);
        answer(1);
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        assertEquals("0", text(main, R.id.people_amount_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_expenses_message).getVisibility());
    }

    @Test
    public void divisionShowsWhoPaysReceivesAndTheRestThenSavesAndShares() {
        MainTabbedActivity main = main();
        addExpense(main, "Ann", "25");
        addExpense(main, "Bob", "10");
        addExpense(main, "Ann", "5");
        // The people count starts at 0 here, so four presses give 4.
        click(main, R.id.add_people);
        click(main, R.id.add_people);
        click(main, R.id.add_people);
        click(main, R.id.add_people);
        assertEquals("4", text(main, R.id.people_amount_text));
        click(main, R.id.calculateButton);

        DivideMealExpensesResultActivity result = start(DivideMealExpensesResultActivity.class,
                shadowOf(main).getNextStartedActivity());
        ListView rows = result.findViewById(R.id.result_list_view);
        // Ann paid 30 against a share of 10, so she receives 20. Bob paid exactly his share. The
        // two people with no expenses are grouped as The rest, and each pays 10. Each row's amount
        // is coloured for receive, done or pay.
        String[][] expected = {{"Ann", "20"}, {"Bob", "0"}, {"The rest", "10"}};
        int[] colors = {R.color.receive, R.color.done, R.color.pay};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], text(rows.getChildAt(i), R.id.name_list_item));
            assertEquals(expected[i][1], text(rows.getChildAt(i), R.id.money_list_item));
            assertEquals(result.getColor(colors[i]),
                    ((TextView) rows.getChildAt(i).findViewById(R.id.money_list_item)).getCurrentTextColor());
        }

        menu(result, R.id.action_save);
        assertEquals(result.getString(R.string.history_division_saved), toast());
        // A second save of the same division is refused with a toast, so only one history entry
        // exists.
        menu(result, R.id.action_save);
        assertEquals(result.getString(R.string.history_division_already_saved), toast());
        HistoryDAO dao = new HistoryDAO(result);
        dao.open();
        assertEquals(1, dao.getAllHistory().size());
        // The first saved expense is Ann's merged 30, not the 25 she entered first.
        assertEquals(30, dao.getAllHistory().get(0).getExpenses().get(0), 0);
        dao.close();

        // Sharing starts an activity whose text lists the people count, each person's expenses and
        // each result line.
        menu(result, R.id.action_share);
        assertEquals("Here is how we split the bill:\n\nPeople sharing the bill: 4\n\nExpenses: \n"
                        + "Ann: $30\nBob: $10\n\nResult:\nAnn: receive $20\nBob: doesn't pay\n"
                        + "The rest: pay $10\n\nSplit with Splittr",
                shadowOf(result).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void divisionRefusesNoExpensesZeroPeopleAndMorePayersThanPeople() {
        MainTabbedActivity main = main();
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.divide_meal_expenses_error), toast());
        addExpense(main, "Ann", "10");
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.people_paying_zero_error), toast());
        addExpense(main, "Bob", "10");
        click(main, R.id.add_people);
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.divide_meal_expenses_error_2), toast());
        // Typing 12 into the people field and then deleting one digit leaves 1. Emptying the field
        // shows 0 instead of a blank.
        type(main, R.id.people_amount_text, "12");
        click(main, R.id.people_amount_text);
        type(main, R.id.people_amount_text, "1"); // one digit deleted
        assertEquals("1", text(main, R.id.people_amount_text));
        click(main, R.id.people_amount_text);
        type(main, R.id.people_amount_text, "");
        assertEquals("0", text(main, R.id.people_amount_text));
    }

    @Test
    public void amountChecksOfBothScreens() {
        String invalid = "Invalid amount";
        String decimals = "Use at most two decimals";
        // Each entry pairs an input with the toast it must raise. Three decimals get their own
        // message; empty, a lone dot, zero, a negative number and letters are all invalid.
        String[][] refused = {{"", invalid}, {".", invalid}, {"1.234", decimals}, {"0", invalid},
                {"-5", invalid}, {"abc", invalid}};

        AddMealExpense add = start(AddMealExpense.class, new Intent().putExtra("name", ""));
        ListView amounts = add.findViewById(R.id.expenseList);
        for (String[] amount : refused) {
            ShadowToast.reset();
            type(add, R.id.expenseAmountInline, amount[0]);
            click(add, R.id.addExpenseButtonInline);
            // The input is passed as the assertion message, so a failure names the amount that was
            // wrongly handled.
            assertEquals(amount[0], amount[1], toast());
        }
        assertEquals(0, amounts.getCount());
        // A trailing dot is accepted as a whole number: 1. plus 2.25 gives a total of 3,25.
        type(add, R.id.expenseAmountInline, "1.");
        click(add, R.id.addExpenseButtonInline);
        type(add, R.id.expenseAmountInline, "2.25");
        click(add, R.id.addExpenseButtonInline);
        assertEquals("3,25", text(add, R.id.totalAmout));

        MainTabbedActivity main = main();
        ExpandableListView list = main.findViewById(R.id.expense_list);
        addExpense(main, "Ann", "10");
        click(main, R.id.expand_all);
        // Row 1 is Ann's single 10 once expanded. Item 0 opens the edit dialog, which is then fed
        // the same refused inputs.
        contextMenu(list, 1, 0);
        View dialog = dialog();
        for (String[] amount : refused) {
            ShadowToast.reset();
            type(dialog, R.id.money_add_text, amount[0]);
            click(dialog, R.id.add);
            assertEquals(amount[0], amount[1], toast());
        }
        // A refused amount leaves the dialog open and the row unchanged at 10.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("10", text(list.getChildAt(1), R.id.money_item));
    }
}
