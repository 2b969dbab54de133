/*
 * Wraps the SQLite helper's writable database to insert, rename, delete and list person rows,
 * turning each row into a Person. The constructor only builds the helper, so open() has to run
 * before any query, and close() closes the helper and the database it gave out. Updates and
 * deletes match rows on the id column, so a Person passed in needs an id that createPerson or
 * getAllPersons set.
 */
package com.mob.maxbro.splittr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.mob.maxbro.splittr.helpers.SQLiteHelper;
import com.mob.maxbro.splittr.model.Person;

import java.util.ArrayList;

/**
 * Data access for the persons table. Call open() before any other method, since the database field
 * is only assigned there.
 */
public class PersonDAO {

    // Database fields
    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;

    /**
     * The order of this array fixes the cursor indexes read in getAllPersons: index 0 is the id
     * and index 1 is the name.
     */
    private String[] allColumns = { SQLiteHelper.DBPersons.ID,
            SQLiteHelper.DBPersons.COLUMN_PERSONS_NAME};

    public PersonDAO(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    public Person createPerson(String name) {
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.DBPersons.COLUMN_PERSONS_NAME, name);

        Person person = new Person();
        // insert returns the new row id, or -1 when SQLite fails to insert, and that value becomes
        // the person's id.
        person.setId(database.insert(SQLiteHelper.DBPersons.PERSONS, null, values));
        person.setName(name);
        return person;
    }

    public void updatePerson(Person person, String newName) {
        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.DBPersons.COLUMN_PERSONS_NAME, newName);
        // Matches the row by id only, and the Person passed in keeps its old name in memory.
        database.update(SQLiteHelper.DBPersons.PERSONS, values, SQLiteHelper.DBPersons.ID + " = ?",
                new String[]{String.valueOf(person.getId())});
    }

    public void deletePerson(Person person) {
        database.delete(SQLiteHelper.DBPersons.PERSONS, SQLiteHelper.DBPersons.ID + " = ?",
                new String[]{String.valueOf(person.getId())});
    }

    /**
     * The persons in the order they were stored.
     */
    public ArrayList<Person> getAllPersons() {
        ArrayList<Person> persons = new ArrayList<>();

        // Sorting on the id column gives insertion order for these growing row ids, so a renamed
        // person keeps their place.
        Cursor cursor = database.query(SQLiteHelper.DBPersons.PERSONS,
                allColumns, null, null, null, null, SQLiteHelper.DBPersons.ID);

        while (cursor.moveToNext()) {
            Person person = new Person();
            person.setId(cursor.getLong(0));
            person.setName(cursor.getString(1));
            persons.add(person);
        }
        cursor.close();
        return persons;
    }
}
