/*
 * Drives the split-check page of the main screen's pager: it fills in the check amount, the number
 * of people paying and an optional tip, then reads the result dialog. Calculate either raises an
 * error toast or opens that dialog. The dialog's save, share and close buttons act on the split it
 * shows. The tests reuse the Screens helpers, so each action runs the main looper before anything
 * is checked.
 */
package com.mob.maxbro.splittr;

import static com.mob.maxbro.splittr.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.mob.maxbro.splittr.activities.MainTabbedActivity;
import com.mob.maxbro.splittr.dao.HistoryDAO;
import com.mob.maxbro.splittr.model.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplitCheckTest {

    /**
     * The split-check form is page 1 of the pager. The looper must run after switching pages so
     * that its views are ready.
     */
    private static MainTabbedActivity checkTab() {
        MainTabbedActivity main = main();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(1);
        idle();
        return main;
    }

    /** Fills in a check of 100 among 4 with the given tip. */
    private static void fill(MainTabbedActivity main, int tipOption, int tipField, String tip) {
        // The tip option is clicked before its field is typed, so the amount goes into the field
        // of the selected tip kind.
        type(main, R.id.check_amount_text, "100");
        type(main, R.id.people_paying_text, "4");
        click(main, tipOption);
        type(main, tipField, tip);
    }

    /**
     * Reads the per-person amount from the dialog that a successful calculate opens. Without a
     * dialog, reading the result would fail.
     */
    private static String split(MainTabbedActivity main) {
        click(main, R.id.calculateButton);
        return text(dialog(), R.id.result);
    }

    @Test
    public void splitsWithNoTipATipAmountAndATipPercentage() {
        MainTabbedActivity main = checkTab();
        // An empty form, zero people and an amount of just a dot each raise a toast instead of a
        // result.
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.split_check_error), toast());
        type(main, R.id.check_amount_text, "100");
        type(main, R.id.people_paying_text, "0");
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.people_paying_zero_error), toast());
        type(main, R.id.check_amount_text, ".");
        type(main, R.id.people_paying_text, "4");
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.split_check_error), toast());

        type(main, R.id.check_amount_text, "100");
        // 100 split among 4 with no tip gives 25. The dialog is closed before the form changes.
        assertEquals("$ 25", split(main));
        click(dialog(), R.id.close);
        // Picking tip amount unchecks no tip. Calculating with the tip field empty or a lone dot
        // is refused.
        click(main, R.id.tip_amount);
        assertFalse(((RadioButton) main.findViewById(R.id.no_tip)).isChecked());
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.split_check_error), toast());
        type(main, R.id.tip_amount_text, ".");
        click(main, R.id.calculateButton);
        assertEquals(main.getString(R.string.split_check_error), toast());
        type(main, R.id.tip_amount_text, "10");
        // A tip of 10 makes 110, and split among 4 that is 27,50.
        assertEquals("$ 27,50", split(main));
        click(main, R.id.tip_percentage);
        assertFalse(((RadioButton) main.findViewById(R.id.tip_amount)).isChecked());
        // A tip of 15 percent on 100 makes 115, and split among 4 that is 28,75.
        type(main, R.id.tip_percentage_text, "15");
        assertEquals("$ 28,75", split(main));
    }

    @Test
    public void savesTheResultOnceAndSharesIt() {
        MainTabbedActivity main = checkTab();
        fill(main, R.id.tip_amount, R.id.tip_amount_text, "10");
        split(main);
        click(dialog(), R.id.saveButton);
        assertEquals(main.getString(R.string.history_division_saved), toast());
        // The same result is saved only once. The entry keeps the tip text, the total with tip and
        // each person's share.
        click(dialog(), R.id.saveButton);
        assertEquals(main.getString(R.string.history_division_already_saved), toast());
        HistoryDAO dao = new HistoryDAO(main);
        dao.open();
        assertEquals(1, dao.getAllHistory().size());
        History saved = dao.getAllHistory().get(0);
        dao.close();
        assertEquals("$10", saved.getTipText());
        assertEquals(110, saved.getTotalPlusTip(), 0);
        assertEquals(27.5, saved.getBalance().get(0), 0);

        click(dialog(), R.id.share);
        assertEquals("Here is how we split the bill:\n\nPeople paying: 4\n\nCheck amount: $100\n"
                        + "Tip amount: $10.\n\nEach person pays:\n$27,50\n\nSplit with Splittr",
                shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void clearsTheFormAfterConfirming() {
        MainTabbedActivity main = checkTab();
        fill(main, R.id.tip_percentage, R.id.tip_percentage_text, "15");
        click(main, R.id.clearButton);
        // The negative answer keeps the form. The positive one empties every field and selects no
        // tip again.
        answer(2);
        assertEquals("100", text(main, R.id.check_amount_text));
        click(main, R.id.clearButton);
        answer(1);
        for (int id : new int[]{R.id.check_amount_text, R.id.people_paying_text, R.id.tip_percentage_text}) {
            assertEquals("", text(main, id));
        }
        assertTrue(((RadioButton) main.findViewById(R.id.no_tip)).isChecked());
        assertFalse(((RadioButton) main.findViewById(R.id.tip_percentage)).isChecked());
    }
}
