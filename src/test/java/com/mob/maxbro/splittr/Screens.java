package com.mob.maxbro.splittr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mob.maxbro.splittr.activities.AddMealExpense;
import com.mob.maxbro.splittr.activities.MainTabbedActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What a person does on the screens, for the tests.
 */
public class Screens {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T start(Class<T> activity, Intent intent) {
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    public static MainTabbedActivity main() {
        return start(MainTabbedActivity.class, null);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static void menu(Activity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    /** The menu in the action bar that the theme gives a screen. */
    public static Menu actionBarMenu(Activity activity) {
        return ((Toolbar) activity.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Answers the latest dialog with its positive (1) or negative (2) button. */
    public static void answer(int button) {
        click(dialog(), button == 1 ? android.R.id.button1 : android.R.id.button2);
    }

    /** Long-presses a row of a list and picks one item of the context menu that opens. */
    public static void contextMenu(AbsListView list, int row, int item) {
        list.showContextMenuForChild(list.getChildAt(row));
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(null, item, item);
        idle();
    }

    /** Runs the result of the activity started for a result from the given one. */
    public static void returnResult(Activity from, Intent intent, Activity started) {
        shadowOf(from).receiveResult(intent, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        idle();
    }

    /** Adds a person with the given amounts through AddMealExpense, as the add button opens it. */
    public static void addExpense(MainTabbedActivity main, String name, String... amounts) {
        click(main, R.id.add_expense_button);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        AddMealExpense add = start(AddMealExpense.class, intent);
        type(add, R.id.personName, name);
        for (String amount : amounts) {
            type(add, R.id.expenseAmountInline, amount);
            click(add, R.id.addExpenseButtonInline);
        }
        click(add, R.id.doneButton);
        returnResult(main, intent, add);
    }
}
