/*
 * Drives the frequent-people screens through the shared Screens helpers. On the manage screen,
 * people are added, refused when the name is empty or already saved, renamed and removed. Each
 * change is checked after the screen is started again, and also in the names the meal expense
 * screen's auto-complete field offers. A second test saves a person from the meal expense screen
 * and checks that the auto-complete then offers that person.
 */
package com.mob.maxbro.splittr;

import static com.mob.maxbro.splittr.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.mob.maxbro.splittr.activities.AddMealExpense;
import com.mob.maxbro.splittr.activities.ManageFrequentPeople;
import com.mob.maxbro.splittr.dao.PersonDAO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrequentPeopleTest {

    /**
     * Adds a person through the action bar item and the dialog it opens; the result shows up
     * either as a toast or as a new stored row.
     */
    private static void addPerson(ManageFrequentPeople screen, String name) {
        menu(screen, R.id.action_add_person);
        type(dialog(), R.id.name_add_text, name);
        click(dialog(), R.id.add);
    }

    /**
     * Reads the given suggestion row straight from the auto-complete field's adapter, without
     * typing into the field.
     */
    private static String offered(AddMealExpense add, int row) {
        return (String) ((AutoCompleteTextView) add.findViewById(R.id.personName)).getAdapter().getItem(row);
    }

    @Test
    public void addRenameAndRemoveAreKeptAndOffered() {
        ManageFrequentPeople screen = start(ManageFrequentPeople.class, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_people_message).getVisibility());
        addPerson(screen, "Ann");
        // An empty name is refused with the add error toast, and a repeated name with the
        // already-saved toast.
        addPerson(screen, "");
        assertEquals(screen.getString(R.string.add_person_error), toast());
        addPerson(screen, "Ann");
        assertEquals(screen.getString(R.string.already_saved), toast());
        addPerson(screen, "Bob");

        // A freshly started screen reloads from storage, so the count of 2 reflects the rows
        // saved: Ann and Bob.
        screen = start(ManageFrequentPeople.class, null);
        ListView list = screen.findViewById(R.id.frequent_people_list);
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.no_people_message).getVisibility());
        // The meal expense screen is started with an empty name extra; its second suggestion is
        // Bob, the second person stored.
        assertEquals("Bob", offered(start(AddMealExpense.class, new Intent().putExtra("name", "")), 1));

        // The first context menu item on Ann's row opens the rename dialog, and renaming her to
        // Bob is refused because Bob is already saved.
        contextMenu(list, 0, 0);
        type(dialog(), R.id.name_add_text, "Bob");
        click(dialog(), R.id.add);
        assertEquals(screen.getString(R.string.already_saved), toast());
        contextMenu(list, 0, 0);
        type(dialog(), R.id.name_add_text, "Anna");
        click(dialog(), R.id.add);
        // The second context menu item on Bob's row removes him, so only Anna is left.
        contextMenu(list, 1, 1);

        screen = start(ManageFrequentPeople.class, null);
        list = screen.findViewById(R.id.frequent_people_list);
        assertEquals(1, list.getCount());
        assertEquals("Anna", list.getItemAtPosition(0));
        assertEquals("Anna", offered(start(AddMealExpense.class, new Intent().putExtra("name", "")), 0));
        // Removing the last person brings the empty message back on the same screen, and a fresh
        // screen lists nothing.
        contextMenu(list, 0, 1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_people_message).getVisibility());
        assertEquals(0, start(ManageFrequentPeople.class, null).<ListView>findViewById(R.id.frequent_people_list).getCount());
    }

    @Test
    public void addMealExpenseSavesANewFrequentPersonWhenAsked() {
        AddMealExpense add = start(AddMealExpense.class, new Intent().putExtra("name", ""));
        // With nobody saved, the frequent people button shows only the no-frequent toast.
        click(add, R.id.add_frequent_people);
        assertEquals(add.getString(R.string.no_frequent_alt), toast());
        type(add, R.id.personName, "Carl");
        type(add, R.id.expenseAmountInline, "12");
        click(add, R.id.addExpenseButtonInline);
        // Ticking save-as-frequent before done stores Carl in the persons table, which is then
        // read back through a PersonDAO.
        click(add, R.id.save_as_frequent_person);
        click(add, R.id.doneButton);
        assertEquals(add.getString(R.string.person_saved), toast());
        assertTrue(add.isFinishing());

        PersonDAO dao = new PersonDAO(add);
        dao.open();
        assertEquals("Carl", dao.getAllPersons().get(0).getName());
        dao.close();
        AddMealExpense again = start(AddMealExpense.class, new Intent().putExtra("name", ""));
        assertEquals("Carl", offered(again, 0));
        // Once someone is saved, the same button opens the suggestion popup instead of showing the
        // toast.
        click(again, R.id.add_frequent_people);
        assertTrue(((AutoCompleteTextView) again.findViewById(R.id.personName)).isPopupShowing());
    }
}
