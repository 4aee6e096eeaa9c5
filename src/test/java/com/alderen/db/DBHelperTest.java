/*
 * Tests the app's SQLite helper. Each test clears the helper's cached instance, opens the database
 * through DBHelper.getHelper and lists its TBL tables. A new install must get five tables. A
 * database left at version 11 with an older table and one row must come back with the same five
 * tables and no rows, so a version change drops the data rather than carrying it over.
 */
package com.alderen.db;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alderen.AppTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

/** The local database. */
@RunWith(RobolectricTestRunner.class)
public class DBHelperTest extends AppTestSupport {

    /**
     * The file name DBHelper uses, so the version 11 database below is the one it later opens.
     */
    private static final String NAME = "_db_com.alderen.highkicktdk";

    @Before
    public void forgetTheHelper() throws Exception {
        // getHelper keeps one instance in this static field; clearing it makes each test build a
        // new helper over the current database file.
        setStatic(DBHelper.class, "instance", null);
    }

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> tables = new TreeSet<>();
        // LIKE 'TBL%' leaves out SQLite's and Android's own tables, such as sqlite_sequence and
        // android_metadata. The TreeSet lets the names compare with FIVE whatever their order.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name LIKE ?",
                new String[]{"table", "TBL%"});
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        return tables;
    }

    private static final Set<String> FIVE = new TreeSet<>(Arrays.asList("TBL_INVOICE_NUMBER",
            "TBL_PROSHOP_ITEM_WITH_STUDENTS", "TBL_PROSHOP_STUDENTS", "TBL_RSVP", "TBL_SIGN_UP_KEY"));

    @Test
    public void aNewInstallGetsTheFiveTables() {
        SQLiteDatabase db = DBHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(FIVE, tables(db));
        db.close();
    }

    @Test
    public void aVersionChangeRebuildsTheTablesEmpty() {
        // An earlier layout at version 11 with only TBL_RSVP, so DBHelper meets a different
        // version when it opens the file.
        SQLiteDatabase old = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), NAME, null, 11) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE TBL_RSVP (id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("event_key", "spring-tournament");
        old.insert("TBL_RSVP", null, row);
        // Closed so the helper opens the file afresh.
        old.close();

        SQLiteDatabase db = DBHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        assertEquals(FIVE, tables(db));
        Cursor rsvps = db.query(DBHelper.TBL_RSVP, new String[]{DBHelper.RSVP_KEY}, null, null, null, null, null);
        // The row inserted at version 11 is gone.
        assertEquals(0, rsvps.getCount());
        rsvps.close();
        db.close();
    }
}
