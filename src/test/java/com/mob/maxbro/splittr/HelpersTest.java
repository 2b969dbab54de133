/*
 * Tests helpers that have no screen of their own. One shares to a messaging app, but only when
 * that app's package is installed. One builds the share text for both history types. One formats
 * numbers with a comma for decimals and dots for thousands. The last is the Expense total, checked
 * after changes and after a Parcel round trip.
 */
package com.mob.maxbro.splittr;

import static com.mob.maxbro.splittr.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.mob.maxbro.splittr.helpers.FormattingHelper;
import com.mob.maxbro.splittr.helpers.ShareHelper;
import com.mob.maxbro.splittr.model.Expense;
import com.mob.maxbro.splittr.model.History;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareWhatsAppSendsOnlyWhenWhatsAppIsInstalled() {
        // Nothing is installed under the target package yet, so the helper only shows a toast and
        // starts no activity.
        ShareHelper.shareWhatsApp(app, "Split", app.getPackageManager());
        assertEquals(app.getString(R.string.whatsapp_not_installed), toast());
        assertNull(shadowOf(app).getNextStartedActivity());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Installing a package of that name in the shadow package manager is enough for the helper
        // to send an intent aimed at it, carrying the text as EXTRA_TEXT.
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        ShareHelper.shareWhatsApp(app, "Split", app.getPackageManager());
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals("Split", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareMessageLeavesOutNoTipAndTheRestsExpense() {
        History check = new History();
        check.setType(History.HISTORY_TYPE_CHECK);
        check.setPeople(2);
        check.setTotal(50);
        // With the noTip tip text, the check message has no tip line and goes straight from the
        // check amount to the per-person share.
        check.setTipText("noTip");
        check.setBalance(new ArrayList<>(Arrays.asList(25.0)));
        assertEquals("Here is how we split the bill\n\nPeople paying: 2\n\nCheck amount: $50\n"
                + "Each person pays:\n$25\nSplit with Splittr", ShareHelper.buildShareMessage(app, check));

        History meal = new History();
        meal.setType(History.HISTORY_TYPE_MEAL_EXPENSE);
        meal.setPeople(2);
        // Two names but one expense: The rest gets no expense line, yet still gets a result line.
        meal.setNames(new ArrayList<>(Arrays.asList("Ann", "The rest")));
        meal.setExpenses(new ArrayList<>(Arrays.asList(30.0)));
        // A negative balance reads as receive and a positive one as pay, so -15 gives "Ann:
        // receive $15" and 15 gives "The rest: pay $15".
        meal.setBalance(new ArrayList<>(Arrays.asList(-15.0, 15.0)));
        assertEquals("Here is how we split the bill\n\nPeople sharing the bill: 2\n\nExpenses:\nAnn: $30\n\n"
                        + "Result:\nAnn: receive $15\nThe rest: pay $15\n\nSplit with Splittr",
                ShareHelper.buildShareMessage(app, meal));
    }

    @Test
    public void formattingUsesACommaForDecimalsAndDotsForThousands() {
        // Two decimals are shown only when there is a fraction: 1234.5 gives 1.234,50, while
        // 1234.0 gives 1.234.
        assertEquals("1.234,50", FormattingHelper.formatNumber(1234.5));
        assertEquals("1.234", FormattingHelper.formatNumber(1234.0));
        assertEquals("0,50", FormattingHelper.formatNumber(0.5));
        // A string is trimmed and loses its dollar sign before formatting, and text that is not a
        // number comes back unchanged.
        assertEquals("12,50", FormattingHelper.formatNumber(" $12.5 "));
        assertEquals("n/a", FormattingHelper.formatNumber("n/a"));
    }

    @Test
    public void expenseTotalRoundsEachAmountAndFollowsChanges() {
        // Each amount is rounded to cents before summing, so two amounts of 0.105 total 0.22,
        // which means each counts as 0.11.
        Expense expense = new Expense("Ann", new ArrayList<>(Arrays.asList(0.105, 0.105)));
        assertEquals(0.22, expense.getMoney(), 0);
        expense.addMoney(1);
        assertEquals(1.22, expense.getMoney(), 0);
        // The total follows the list that getExpenseList returns, so removing the first 0.105
        // takes 1.22 down to 1.11.
        expense.getExpenseList().remove(0);
        assertEquals(1.11, expense.getMoney(), 0);
        assertEquals(0, new Expense().getMoney(), 0);

        Parcel parcel = Parcel.obtain();
        expense.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end, so it is rewound to 0 before reading.
        parcel.setDataPosition(0);
        Expense read = Expense.CREATOR.createFromParcel(parcel);
        assertEquals("Ann", read.getName());
        assertEquals(1.11, read.getMoney(), 0);
    }
}
