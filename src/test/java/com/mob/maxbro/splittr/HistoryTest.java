/*
 * Saves two divisions through HistoryDAO before each test and closes the DAO after it. The tests
 * then drive the history list and detail screens. The list shows the newest division first, and
 * each row opens a detail screen with its fields. Sharing from either screen sends the built
 * message, and deleting one row or all rows updates both the list and the stored data. Every
 * expected number comes from the data saved in @Before.
 */
package com.mob.maxbro.splittr;

import static com.mob.maxbro.splittr.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mob.maxbro.splittr.activities.HistoryActivity;
import com.mob.maxbro.splittr.activities.HistoryDetailActivity;
import com.mob.maxbro.splittr.dao.HistoryDAO;
import com.mob.maxbro.splittr.model.History;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    private HistoryDAO dao;

    /** A check split of 100 with a 15% tip among 4, then a division where Ann and Bob both paid. */
    @Before
    public void saveTwoDivisions() {
        dao = new HistoryDAO(RuntimeEnvironment.getApplication());
        dao.open();
        History check = new History();
        check.setType("check");
        check.setPeople(4);
        check.setTotal(100);
        check.setTipText("%15");
        // 115 is 100 plus the 15% tip, and 28.75 is 115 shared by 4.
        check.setTotalPlusTip(115);
        check.setBalance(new ArrayList<>(Arrays.asList(28.75)));
        // These dates set the list order: 2000 is later than 1000, so the meal shows first.
        check.setDate(new Date(1000));
        dao.createHistory(check);
        History meal = new History();
        meal.setType("mealExpense");
        meal.setPeople(2);
        meal.setTotal(40);
        meal.setNames(new ArrayList<>(Arrays.asList("Ann", "Bob")));
        meal.setBalance(new ArrayList<>(Arrays.asList(-10.0, 10.0)));
        // Ann paid 30 and Bob 10 of the 40, so an even share of 20 each leaves Ann -10 to receive
        // and Bob 10 to pay.
        meal.setExpenses(new ArrayList<>(Arrays.asList(30.0, 10.0)));
        meal.setDate(new Date(2000));
        dao.createHistory(meal);
    }

    @After
    public void close() {
        dao.close();
    }

    @Test
    public void listsNewestFirstAndShowsAndSharesEachType() {
        HistoryActivity history = start(HistoryActivity.class, null);
        ListView list = history.findViewById(R.id.historyList);
        // Each row shows the type label and the total without the tip: the check shows $100, not
        // 115.
        assertEquals("Meal expenses: $40", text(list.getChildAt(0), R.id.total));
        assertEquals("Check: $100", text(list.getChildAt(1), R.id.total));

        HistoryDetailActivity meal = open(history, list, 0);
        ListView rows = meal.findViewById(R.id.expense_list);
        assertEquals("Ann", text(rows.getChildAt(0), R.id.name_list_item));
        assertEquals("Bob", text(rows.getChildAt(1), R.id.name_list_item));
        // Bob's expense shows as a bare 10, with no currency sign and no decimals.
        assertEquals("10", text(rows.getChildAt(1), R.id.money_list_item));
        assertEquals("2", text(meal, R.id.people));
        menu(meal, R.id.action_share);
        assertEquals("Here is how we split the bill\n\nPeople sharing the bill: 2\n\nExpenses:\nAnn: $30\n"
                        + "Bob: $10\n\nResult:\nAnn: receive $10\nBob: pay $10\n\nSplit with Splittr",
                shared(meal));

        HistoryDetailActivity check = open(history, list, 1);
        // Only the per-person amount gets the comma decimal format with a sign; the total with the
        // tip shows as a bare 115.
        String[] expected = {"$100", "%15", "115", "4", "$28,75"};
        int[] ids = {R.id.check, R.id.tip, R.id.total, R.id.people, R.id.each};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(check, ids[i]));
        }
        // The first context menu item on the check row shares it from the list screen, and this
        // message has a tip line because the tip is %15.
        contextMenu(list, 1, 0);
        assertEquals("Here is how we split the bill\n\nPeople paying: 4\n\nCheck amount: $100\nTip: %15\n"
                + "Each person pays:\n$28,75\nSplit with Splittr", shared(history));
    }

    @Test
    public void deletesOneThenAllAndShowsTheEmptyScreen() {
        HistoryActivity history = start(HistoryActivity.class, null);
        ListView list = history.findViewById(R.id.historyList);
        // The second context menu item on row 0 deletes the meal, which is the newest, leaving
        // only the check stored.
        contextMenu(list, 0, 1);
        assertEquals(1, list.getCount());
        assertEquals("check", dao.getAllHistory().get(0).getType());

        // Remove-all asks first, and the answer picked in the following dialog clears the table.
        menu(history, R.id.action_remove_records);
        answer(1);
        assertEquals(0, dao.getAllHistory().size());
        assertEmpty(history);
        // A freshly started history screen on the empty table also shows the nothing-saved text
        // instead of a list.
        assertEmpty(start(HistoryActivity.class, null));
    }

    private static HistoryDetailActivity open(Activity history, ListView list, int row) {
        // Clicking the row makes the list screen start the detail screen; that intent is then
        // started here to get the detail activity.
        list.performItemClick(list.getChildAt(row), row, row);
        return start(HistoryDetailActivity.class, shadowOf(history).getNextStartedActivity());
    }

    private static String shared(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
    }

    private static void assertEmpty(Activity history) {
        // With no history, the content view's first child is a text view holding the empty
        // message, and the remove-all menu item is hidden.
        TextView content = (TextView) ((ViewGroup) history.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(history.getString(R.string.history_nothing), content.getText().toString());
        assertFalse(actionBarMenu(history).findItem(R.id.action_remove_records).isVisible());
    }
}
