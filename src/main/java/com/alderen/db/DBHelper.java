/*
 * Keeps the app's local SQLite store: one shared helper that creates five flat tables for RSVP
 * keys, a sign-up key, pro-shop students, invoice numbers and pro-shop items with student details.
 * Callers get the helper through getHelper. Android's SQLiteOpenHelper then calls onCreate when
 * the file is first created, onUpgrade when the stored version is below DATABASE_VERSION, and
 * onOpen on every open. Table and column names are public constants, so SQL built elsewhere uses
 * the same strings as the schema.
 */
package com.alderen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "_db_com.alderen.highkicktdk";
    /**
     * Raising this number makes the next open run onUpgrade, which drops and rebuilds every table,
     * so all stored rows are lost on each schema bump.
     */
    private static final int DATABASE_VERSION = 12;

    /**
     * The column name "id" is reused as the autoincrement primary key of all five tables.
     */
    public static String RSVP_ID = "id";
    public static String RSVP_EVENT_KEY = "event_key";
    public static String RSVP_KEY = "rsvp_key";


    public static String SCHOOL_ID = "school_id";
    public static String DEVICE_ID = "device_id";
    public static String STUDENT_ID = "student_id";
    public static String FIRST_NAME = "first_name";
    public static String LAST_NAME = "last_name";
    public static String EMAIL = "email";
    public static String PHONE = "phone";
    public static String BELT = "belt";
    public static String SIZE = "size";
    public static String ITEM_NAME = "item_name";
    public static String ITEM_DESC = "item_desc";
    public static String ITEM_ID = "item_id";
    public static String ITEM_PRICE = "item_price";


    public static String SIGN_UP_KEY = "sign_up_key";

    public static final String TBL_RSVP = "TBL_RSVP";
    public static final String TBL_SIGN_UP_KEY = "TBL_SIGN_UP_KEY";

    public static final String TBL_INVOICE_NUMBER = "TBL_INVOICE_NUMBER";
    public static final String TBL_PRO_SHOP_STUDENTS = "TBL_PROSHOP_STUDENTS";
    public static final String TBL_PRO_SHOP_ITEMS_WITH_STUDENTS = "TBL_PROSHOP_ITEM_WITH_STUDENTS";


    public static final String INVOICE_NUMBER = "invoice_number";



    private static DBHelper instance;

    /**
     * Synchronized so two threads calling at once cannot each build a helper. The first caller's
     * context is kept, and context arguments on later calls are ignored.
     */
    public static synchronized DBHelper getHelper(Context context){
        if (instance == null)
            instance = new DBHelper(context);
        return instance;
    }

    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    /**
     * These SQL strings concatenate the name fields above and must stay declared after them,
     * because Java runs static initializers in textual order. This one yields CREATE TABLE
     * TBL_RSVP (id INTEGER PRIMARY KEY AUTOINCREMENT, event_key TEXT, rsvp_key TEXT).
     */
    public static String CREATE_TBL_RSVP = "CREATE TABLE "
            + TBL_RSVP + " (" + RSVP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + RSVP_EVENT_KEY + " TEXT"
            + ", " + RSVP_KEY + " TEXT" + ")";

    public static String CREATE_TBL_SIGN_UP_DATA_KEY = "CREATE TABLE "
            + TBL_SIGN_UP_KEY + " (" + RSVP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SIGN_UP_KEY + " VARCHAR(100)" + ")";

    /**
     * SQLite does not enforce VARCHAR lengths: VARCHAR(14) only gives the phone column text
     * affinity, and longer values are stored as given.
     */
    public static String CREATE_TBL_PROSHOP_STUDENTS = "CREATE TABLE "
            + TBL_PRO_SHOP_STUDENTS + " (" + RSVP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DEVICE_ID + " VARCHAR(255)" + ", " + STUDENT_ID + " VARCHAR(255)"
            + ", " + FIRST_NAME + " VARCHAR(100)" + ", " + LAST_NAME + " VARCHAR(100)"
            + ", " + EMAIL + " VARCHAR(100)" + ", " + PHONE + " VARCHAR(14)"
            + ", " + BELT + " VARCHAR(50)" + ", " + SIZE + " TEXT" + ")";

    public static String CREATE_TBL_INVOICE_NUMBER = "CREATE TABLE "
            + TBL_INVOICE_NUMBER + " (" + RSVP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + INVOICE_NUMBER + " VARCHAR(255)" + ")";

    /**
     * Each item row carries its own copy of the student columns rather than pointing at the
     * students table; DOUBLE gives ITEM_PRICE real affinity.
     */
    public static String CREATE_TBL_PROSHOP_ITEMS_WITH_STUDENTS = "CREATE TABLE "
            + TBL_PRO_SHOP_ITEMS_WITH_STUDENTS + " (" + RSVP_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SCHOOL_ID + " VARCHAR(255)"
            + ", " + DEVICE_ID + " VARCHAR(255)"
            + ", " + STUDENT_ID + " VARCHAR(255)"
            + ", " + FIRST_NAME + " VARCHAR(100)"
            + ", " + LAST_NAME + " VARCHAR(100)"
            + ", " + EMAIL + " VARCHAR(100)"
            + ", " + PHONE + " VARCHAR(14)"
            + ", " + BELT + " VARCHAR(50)"
            + ", " + SIZE + " TEXT"
            + ", " + ITEM_NAME + " VARCHAR(255)"
            + ", " + ITEM_DESC + " VARCHAR(255)"
            + ", " + ITEM_ID + " VARCHAR(255)"
            + ", " + ITEM_PRICE + " DOUBLE" + ")";



    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TBL_RSVP);
        db.execSQL(CREATE_TBL_SIGN_UP_DATA_KEY);
        db.execSQL(CREATE_TBL_PROSHOP_STUDENTS);
        db.execSQL(CREATE_TBL_INVOICE_NUMBER);
        db.execSQL(CREATE_TBL_PROSHOP_ITEMS_WITH_STUDENTS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TBL_RSVP);
        // Every table created in onCreate must be dropped here too, because the plain CREATE TABLE
        // statements fail if a table already exists.
        db.execSQL("DROP TABLE IF EXISTS " + TBL_SIGN_UP_KEY);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_PRO_SHOP_STUDENTS);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_INVOICE_NUMBER);
        db.execSQL("DROP TABLE IF EXISTS " + TBL_PRO_SHOP_ITEMS_WITH_STUDENTS);

        // Create tables again
        onCreate(db);
    }
}
