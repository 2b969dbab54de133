/*
 * Exercises both DAOs against Robolectric's SQLite. Histories of the check and meal-expense types
 * are written, read back field by field and deleted. Persons are created, renamed and removed, and
 * their order is checked. A database left at schema version 1 with only a persons table is opened
 * to check that its rows survive and that a history table is then readable. Each test opens its
 * DAO before use and closes it at the end.
 */
package com.mob.maxbro.splittr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.mob.maxbro.splittr.dao.HistoryDAO;
import com.mob.maxbro.splittr.dao.PersonDAO;
import com.mob.maxbro.splittr.model.History;
import com.mob.maxbro.splittr.model.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void historiesOfBothTypesRoundTrip() {
        HistoryDAO dao = new HistoryDAO(app);
        dao.open();
        History check = new History();
        check.setType("check");
        check.setPeople(3);
        check.setTotal(90.5);
        check.setTipText("%10");
        check.setTotalPlusTip(99.55f);
        check.setBalance(new ArrayList<>(Arrays.asList(33.18)));
        check.setDate(new Date(1234567));
        check = dao.createHistory(check);
        History meal = new History();
        meal.setType("mealExpense");
        meal.setPeople(3);
        meal.setTotal(40);
        meal.setTipText("ignored");
        meal.setNames(new ArrayList<>(Arrays.asList("Ann", "Bob", "The rest")));
        meal.setBalance(new ArrayList<>(Arrays.asList(-16.67, 3.33, 13.33)));
        meal.setExpenses(new ArrayList<>(Arrays.asList(30.0, 10.0)));
        meal.setDate(new Date(7654321));
        long mealId = dao.createHistory(meal).getId();

        History readCheck = dao.getHistory(check.getId());
        assertEquals(3, readCheck.getPeople());
        assertEquals(90.5, readCheck.getTotal(), 0);
        assertEquals("%10", readCheck.getTipText());
        assertEquals(99.55f, readCheck.getTotalPlusTip(), 0);
        assertEquals(Arrays.asList(33.18), readCheck.getBalance());
        // A check stores no names, so they read back as null rather than as an empty list.
        assertNull(readCheck.getNames());
        assertEquals(1234567, readCheck.getDate().getTime());

        History readMeal = dao.getHistory(mealId);
        // The meal reads back with no tip text and a zero total-plus-tip, even though a tip text
        // was set on it, so the meal type does not keep these fields.
        assertNull(readMeal.getTipText());
        assertEquals(0, readMeal.getTotalPlusTip(), 0);
        assertEquals(meal.getNames(), readMeal.getNames());
        assertEquals(meal.getBalance(), readMeal.getBalance());
        assertEquals(meal.getExpenses(), readMeal.getExpenses());
        assertEquals(7654321, readMeal.getDate().getTime());
        // No row has the id after the last insert, and getHistory answers null for it.
        assertNull(dao.getHistory(mealId + 1));

        dao.deleteHistory(readCheck);
        // With the check deleted, the meal is the only row left and comes first in the full list.
        assertEquals(mealId, dao.getAllHistory().get(0).getId());
        dao.deleteAllHistories();
        assertEquals(0, dao.getAllHistory().size());
        dao.close();
    }

    @Test
    public void personsKeepTheirOrderThroughRenameAndRemove() {
        PersonDAO dao = new PersonDAO(app);
        dao.open();
        Person ann = dao.createPerson("Ann");
        Person bob = dao.createPerson("Bob");
        dao.createPerson("Carl");
        dao.updatePerson(ann, "Anna");
        dao.deletePerson(bob);
        ArrayList<Person> persons = dao.getAllPersons();
        assertEquals(2, persons.size());
        // Renaming keeps the row id, so Ann's row stays first, and deleting Bob leaves Carl
        // second.
        assertEquals(ann.getId(), persons.get(0).getId());
        assertEquals("Anna", persons.get(0).getName());
        assertEquals("Carl", persons.get(1).getName());
        dao.close();
    }

    @Test
    public void upgradeFromVersion1KeepsThePersonsAndAddsTheHistory() {
        // Builds a version-1 file by hand under the name the test expects the helper to open,
        // creating the databases folder first.
        File file = app.getDatabasePath("splittr.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE persons (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        old.execSQL("INSERT INTO persons (name) VALUES ('Ann')");
        // The stored version of 1 makes the helper find an older schema when the DAOs open the
        // file.
        old.setVersion(1);
        old.close();

        PersonDAO persons = new PersonDAO(app);
        persons.open();
        assertEquals("Ann", persons.getAllPersons().get(0).getName());
        persons.close();
        HistoryDAO histories = new HistoryDAO(app);
        histories.open();
        // An empty list, rather than a query error, shows that the history table exists after the
        // upgrade.
        assertEquals(0, histories.getAllHistory().size());
        histories.close();
    }
}
