/*
 * Stores split-bill History records in the SQLite history table and reads them back. open() must
 * run before any create, read or delete, since each one uses the database field it sets.
 * createHistory flattens a History into columns (lists as JSON or comma-joined text, the date as a
 * millisecond string), inserts it and re-reads the stored row. Every read path builds objects
 * through cursorToHistory, which reads columns by position in allColumns.
 */
package com.mob.maxbro.splittr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mob.maxbro.splittr.helpers.SQLiteHelper;
import com.mob.maxbro.splittr.model.History;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class HistoryDAO {

    // Database fields
    private SQLiteDatabase database;
    private SQLiteHelper dbHelper;

    /**
     * These three names equal the matching DBHistory column constants, so either spelling
     * addresses the same column.
     */
    private static final String COLUMN_TOTAL = "total";
    private static final String COLUMN_EXPENSES = "expenses";
    private static final String COLUMN_BALANCE = "balance";

    /**
     * cursorToHistory reads columns by index in this order (0 id, 8 type, 9 date, with balance at
     * 6 before expenses at 7), so reordering or inserting entries here breaks every read.
     */
    private String[] allColumns = { SQLiteHelper.DBHistory.ID,
            SQLiteHelper.DBHistory.COLUMN_HISTORY_PEOPLE,
            COLUMN_TOTAL,
            SQLiteHelper.DBHistory.COLUMN_HISTORY_TIP_TEXT,
            SQLiteHelper.DBHistory.COLUMN_HISTORY_TOTAL_PLUS_TIP,
            SQLiteHelper.DBHistory.COLUMN_HISTORY_NAMES,
            COLUMN_BALANCE, COLUMN_EXPENSES,
            SQLiteHelper.DBHistory.COLUMN_HISTORY_TYPE,
            SQLiteHelper.DBHistory.COLUMN_HISTORY_DATE};

    public HistoryDAO(Context context) {
        dbHelper = new SQLiteHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the row as stored, carrying the generated id, rather than the passed object;
     * getType() must be non-null or the type check throws.
     */
    public History createHistory(History history) {

        ContentValues values = new ContentValues();

        values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_PEOPLE, history.getPeople());
        values.put(COLUMN_TOTAL, history.getTotal());

        // Only check records keep tip data; every other type stores an empty tip text, 0 and the
        // joined names, so cursorToHistory can choose fields by type alone.
        if (history.getType().equals(History.HISTORY_TYPE_CHECK)) {
            values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_TIP_TEXT, history.getTipText());
            values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_TOTAL_PLUS_TIP, history.getTotalPlusTip());
            values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_NAMES, "");
        } else {
            values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_TIP_TEXT, "");
            values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_TOTAL_PLUS_TIP, 0);
            // Names are joined with commas and split on commas when read, e.g. [Ana, Ben] is
            // stored as "Ana,Ben".
            values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_NAMES, TextUtils.join(",", history.getNames()));
        }

        Gson gson = new Gson();
        values.put(COLUMN_BALANCE, gson.toJson(history.getBalance()));
        values.put(COLUMN_EXPENSES, gson.toJson(history.getExpenses()));
        values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_TYPE, history.getType());
        // Stored as epoch milliseconds in a TEXT column; cursorToHistory parses it back with
        // Long.valueOf.
        values.put(SQLiteHelper.DBHistory.COLUMN_HISTORY_DATE, String.valueOf(history.getDate().getTime()));

        // insert returns the new row id, or -1 if the insert fails, and the query below uses it to
        // fetch exactly that row.
        long insertId = database.insert(SQLiteHelper.DBHistory.HISTORY, null, values);
        Cursor cursor = database.query(SQLiteHelper.DBHistory.HISTORY,
                allColumns, SQLiteHelper.DBHistory.ID + " = " + insertId, null,
                null, null, null);
        cursor.moveToFirst();
        History newHistory = cursorToHistory(cursor);
        cursor.close();
        return newHistory;
    }

    public void deleteHistory(History history) {
        long id = history.getId();
        System.out.println("History deleted with id: " + id);
        database.delete(SQLiteHelper.DBHistory.HISTORY, SQLiteHelper.DBHistory.ID
                + " = " + id, null);
    }

    /**
     * A null where clause makes SQLite delete every row in the table.
     */
    public void deleteAllHistories() {
        System.out.println("All records deleted");
        database.delete(SQLiteHelper.DBHistory.HISTORY, null, null);
    }

    /**
     * The cursor must already sit on a row. The type at index 8 is read first to decide which
     * columns matter; for an expense row with an empty names column, split yields a list holding
     * one empty string.
     */
    private History cursorToHistory(Cursor cursor) {
        History history = new History();
        history.setId(cursor.getLong(0));
        history.setPeople(cursor.getInt(1));
        history.setTotal(cursor.getDouble(2));

        // If it's a check
        if (cursor.getString(8).equals(History.HISTORY_TYPE_CHECK)) {
            history.setTipText(cursor.getString(3));
            history.setTotalPlusTip(cursor.getFloat(4));
            history.setNames(null);
        } else {  // If it's an expense
            history.setTipText(null);
            history.setTotalPlusTip(0);
            history.setNames(new ArrayList<>(Arrays.asList(cursor.getString(5).split(","))));
        }

        Gson gson = new Gson();
        // The TypeToken keeps the generic ArrayList<Double> type that erasure would drop, so
        // balance and expenses decode as Double lists.
        Type type = new TypeToken<ArrayList<Double>>() {}.getType();
        history.setBalance(gson.fromJson(cursor.getString(6), type));
        history.setExpenses(gson.fromJson(cursor.getString(7), type));
        history.setType(cursor.getString(8));
        history.setDate(new Date(Long.valueOf(cursor.getString(9))));
        return history;
    }

    /**
     * Returns an empty list when the table has no rows, since isAfterLast is then already true.
     */
    public ArrayList<History> getAllHistory() {
        ArrayList<History> histories = new ArrayList<>();

        Cursor cursor = database.query(SQLiteHelper.DBHistory.HISTORY,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            History history = cursorToHistory(cursor);
            histories.add(history);
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return histories;
    }

    /**
     * Converts rows one by one until one matches id, returning null when none does; the cursor is
     * closed on both exits.
     */
    public History getHistory(long id) {
        Cursor cursor = database.query(SQLiteHelper.DBHistory.HISTORY,
                allColumns, null, null, null, null, null);

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            History history = cursorToHistory(cursor);

            if (history.getId() == id) {
                cursor.close();
                return history;
            }

            cursor.moveToNext();
        }
        cursor.close();
        return null;
    }
}
