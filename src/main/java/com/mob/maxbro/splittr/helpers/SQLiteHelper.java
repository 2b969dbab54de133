/*
 * Defines and creates the app's SQLite schema: a persons table and a history table, each keyed by
 * an autoincrement _id. SQLiteOpenHelper opens splittr.db on first use, calling onCreate for a new
 * file and onUpgrade when the stored version is lower than DATABASE_VERSION. The nested DBHistory
 * and DBPersons classes hold the table and column names that the create statements and the
 * data-access code share.
 */
package com.mob.maxbro.splittr.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

public class SQLiteHelper extends SQLiteOpenHelper {

    // Database name and version
    private static final String DATABASE_NAME = "splittr.db";
    /**
     * Raising this makes existing installs run onUpgrade with their old version on the next open.
     */
    private static final int DATABASE_VERSION = 2;

    // Types
    private static final String TEXT_TYPE = " TEXT";
    /**
     * Each type string starts with a space so it appends straight after a column name, e.g.
     * "people" + INTEGER_TYPE gives "people INTEGER".
     */
    private static final String INTEGER_TYPE = " INTEGER";
    private static final String REAL_TYPE = " REAL";
    private static final String BLOB_TYPE = " BLOB";
    private static final String DATE_TYPE = " DATE";
    private static final String BOOLEAN_TYPE = " BOOLEAN";

    // Separators
    private static final String COMMA_SEP = ",";
    private static final String SEMICOLON_SEP = ";";

    // Create Tables
    private static final String CREATE_PERSONS =
            "CREATE TABLE " + DBPersons.PERSONS + " (" +
                    DBPersons.ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    DBPersons.COLUMN_PERSONS_NAME + TEXT_TYPE +
                    ")";

    /**
     * Dates go in a TEXT column and balance and expenses hold JSON text; HistoryDAO names its
     * columns in queries, so cursor positions follow its allColumns list, not this order.
     */
    private static final String CREATE_HISTORY =
            "CREATE TABLE " + DBHistory.HISTORY + " (" +
                    DBHistory.ID + INTEGER_TYPE + " PRIMARY KEY AUTOINCREMENT" + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_PEOPLE + INTEGER_TYPE + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_TOTAL + REAL_TYPE + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_TIP_TEXT + TEXT_TYPE + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_TOTAL_PLUS_TIP + REAL_TYPE + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_NAMES + TEXT_TYPE + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_BALANCE + TEXT_TYPE + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_EXPENSES + TEXT_TYPE + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_TYPE + TEXT_TYPE + COMMA_SEP +
                    DBHistory.COLUMN_HISTORY_DATE + TEXT_TYPE +
            ")";

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_PERSONS);
        db.execSQL(CREATE_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (oldVersion == 1 && newVersion >= 2) {
            db.execSQL(CREATE_HISTORY);
        }
    }

    /**
     * ID repeats the "_id" value of BaseColumns._ID; the class is abstract, so it serves only as a
     * holder of constants.
     */
    public static abstract class DBHistory implements BaseColumns {
        public static final String HISTORY = "history";
        public static final String ID = "_id";
        public static final String COLUMN_HISTORY_PEOPLE = "people";
        public static final String COLUMN_HISTORY_TOTAL = "total";
        public static final String COLUMN_HISTORY_TIP_TEXT = "tipText";
        public static final String COLUMN_HISTORY_TOTAL_PLUS_TIP = "totalPlusTip";
        public static final String COLUMN_HISTORY_NAMES = "names";
        public static final String COLUMN_HISTORY_BALANCE = "balance";
        public static final String COLUMN_HISTORY_EXPENSES = "expenses";
        public static final String COLUMN_HISTORY_TYPE = "type";
        public static final String COLUMN_HISTORY_DATE = "date";
    }

    public static abstract class DBPersons implements BaseColumns {
        public static final String PERSONS = "persons";
        public static final String ID = "_id";
        public static final String COLUMN_PERSONS_NAME = "name";
    }
}
