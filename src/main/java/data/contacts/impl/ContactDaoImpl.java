/*
 * Room-backed implementation of ContactDao over a contacts table with row_id, contact_full_name
 * and phone_numbers columns. Each contact's phone numbers are stored as one JSON text value
 * through PhoneNumberJson. Reads build a RoomSQLiteQuery, run it through DBUtil and map rows to
 * Contact, closing the cursor and releasing the query in finally. Writes open a transaction on the
 * writable database, non-exclusive when write-ahead logging is on, and end it in finally. Phone
 * lookups and list ordering are LIKE substring matches on that JSON text.
 */
package data.contacts.impl;

import androidx.room.util.CursorUtil;

import android.database.Cursor;

import app.payments.PhoneNumberJson;

import java.util.ArrayList;
import java.util.List;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import tj.humo.transfer.data.local.dao.ContactDao;
import tj.humo.transfer.data.local.entity.Contact;
import tj.humo.transfer.data.remote.models.PhoneNumber;

import androidx.room.util.DBUtil;

public final class ContactDaoImpl implements ContactDao {
    public final RoomDatabase database;

    /**
     * INSERT OR REPLACE means a contact whose row_id already exists overwrites that row instead of
     * failing.
     */
    public final ContactInsertAdapter insertAdapter;

    /**
     * Shared statements are acquired per call and released back afterwards, as updateContact and
     * deleteAllContacts do.
     */
    public final ContactUpdateQuery updateQuery;

    /**
     * Converts List<PhoneNumber> to and from the JSON text in phone_numbers; every row read and
     * updateContact go through it.
     */
    public final PhoneNumberJson phoneNumberConverter = new PhoneNumberJson();

    public final ContactDeleteAllQuery deleteAllQuery;

    public ContactDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The three placeholders follow the column order row_id, contact_full_name, phone_numbers.
        this.insertAdapter = new ContactInsertAdapter(this, roomDatabase) {
            @Override
            public final String createQuery() {
                return "INSERT OR REPLACE INTO `contacts` (`row_id`,`contact_full_name`,`phone_numbers`) VALUES (?,?,?)";
            }
        };
        this.updateQuery = new ContactUpdateQuery(this.database);
        this.deleteAllQuery = new ContactDeleteAllQuery(this.database);
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final void insertContact(final Contact contact) {
        // Room's asserts throw if called on the main thread or inside a suspending transaction,
        // before anything is written.
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.assertNotMainThread();
        SupportSQLiteDatabase db = this.database.getOpenHelper().getWritableDatabase();
        // Triggers are synced before the transaction so Room's invalidation tracker sees the
        // change to contacts.
        this.database.getInvalidationTracker().syncTriggers$room_runtime_release(db);
        // In WAL mode a non-exclusive transaction lets readers continue while this write runs.
        if (db.isWriteAheadLoggingEnabled()) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }
        try {
            this.insertAdapter.insert(contact);
            // Marked successful only if insert returned normally; if it threw, endTransaction in
            // finally rolls back.
            this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final Contact getContactByID(final int rowId) {
        // LIMIT 1 with moveToFirst yields the single matching row, or null when the row_id is
        // absent.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contacts WHERE row_id = ? LIMIT 1", 1);
        query.bindLong(1, rowId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "contact_full_name");
            int numbersColumn = CursorUtil.getColumnIndexOrThrow(cursor, "phone_numbers");
            // A NULL name stays null, and a NULL phone_numbers value reaches fromJson as null.
            return cursor.moveToFirst() ? new Contact(cursor.getInt(idColumn), cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn), this.phoneNumberConverter.fromJson(cursor.isNull(numbersColumn) ? null : cursor.getString(numbersColumn))) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final Contact getContactByPhoneNumber(final String phoneNumber) {
        // The number is wrapped in % wildcards, so any contact whose JSON text contains it
        // matches, e.g. 123 matches a stored 992123456. With no ORDER BY, which of several matches
        // comes back is not fixed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM contacts WHERE phone_numbers LIKE '%' || ? || '%' LIMIT 1", 1);
        // A null argument is bound as SQL NULL; concatenating with NULL gives NULL, LIKE then
        // matches nothing, and the method returns null.
        if (phoneNumber == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, phoneNumber);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "contact_full_name");
            int numbersColumn = CursorUtil.getColumnIndexOrThrow(cursor, "phone_numbers");
            return cursor.moveToFirst() ? new Contact(cursor.getInt(idColumn), cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn), this.phoneNumberConverter.fromJson(cursor.isNull(numbersColumn) ? null : cursor.getString(numbersColumn))) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final List<Contact> getAllContacts() {
        // Contacts whose JSON has both hasHumoCard and hasHumoOnline true come first, then those
        // with either, then the rest, each group by name ascending. Each LIKE yields 1 or 0, so
        // desc puts matches first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT * FROM contacts\n        ORDER BY (phone_numbers LIKE '%hasHumoCard\":true%' and phone_numbers LIKE '%hasHumoOnline\":true%') desc,\n        (phone_numbers LIKE '%hasHumoOnline\":true%' or phone_numbers LIKE '%hasHumoCard\":true%') desc,\n        contact_full_name asc\n    ", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "contact_full_name");
            int numbersColumn = CursorUtil.getColumnIndexOrThrow(cursor, "phone_numbers");
            // getCount() sizes the list to the row count up front.
            ArrayList<Contact> contacts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getInt(idColumn), cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn), this.phoneNumberConverter.fromJson(cursor.isNull(numbersColumn) ? null : cursor.getString(numbersColumn))));
            }
            return contacts;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final List<Contact> getRecentContacts(final int limit) {
        // Same ordering as getAllContacts, cut to the first limit rows.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n        SELECT * FROM contacts\n        ORDER BY (phone_numbers LIKE '%hasHumoCard\":true%' and phone_numbers LIKE '%hasHumoOnline\":true%') desc,\n        (phone_numbers LIKE '%hasHumoOnline\":true%' or phone_numbers LIKE '%hasHumoCard\":true%') desc,\n        contact_full_name asc  LIMIT ?\n    ", 1);
        // In SQLite a negative LIMIT means no limit, so limit below zero returns every row, like
        // getAllContacts.
        query.bindLong(1, limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idColumn = CursorUtil.getColumnIndexOrThrow(cursor, "row_id");
            int nameColumn = CursorUtil.getColumnIndexOrThrow(cursor, "contact_full_name");
            int numbersColumn = CursorUtil.getColumnIndexOrThrow(cursor, "phone_numbers");
            ArrayList<Contact> contacts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getInt(idColumn), cursor.isNull(nameColumn) ? null : cursor.getString(nameColumn), this.phoneNumberConverter.fromJson(cursor.isNull(numbersColumn) ? null : cursor.getString(numbersColumn))));
            }
            return contacts;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final void updateContact(final List<PhoneNumber> phoneNumbers, final int rowId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts: parameter 1 is the
        // JSON of the new list, 2 the row_id, matching ContactUpdateQuery's placeholders.
        SupportSQLiteStatement statement = this.updateQuery.acquire();
        statement.bindString(1, this.phoneNumberConverter.toJson(phoneNumbers));
        statement.bindLong(2, rowId);
        this.database.assertNotMainThread();
        this.database.assertNotMainThread();
        SupportSQLiteDatabase db = this.database.getOpenHelper().getWritableDatabase();
        this.database.getInvalidationTracker().syncTriggers$room_runtime_release(db);
        if (db.isWriteAheadLoggingEnabled()) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }
        try {
            // A row_id matching no row updates nothing and raises no error; the transaction still
            // commits.
            statement.executeUpdateDelete();
            this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement taken from updateQuery.acquire() is handed back here on every path,
            // including when execution throws.
            this.updateQuery.release(statement);
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final String getContactNameByPhone(final String phoneNumber) {
        // Same substring match as getContactByPhoneNumber, but only the name column is read, at
        // index 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT contact_full_name FROM contacts WHERE phone_numbers LIKE '%' || ? || '%'  LIMIT 1", 1);
        if (phoneNumber == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, phoneNumber);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Returns null both when no contact matches and when the match has a NULL name.
            return (!cursor.moveToFirst() || cursor.isNull(0)) ? null : cursor.getString(0);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final void deleteAllContacts() {
        this.database.assertNotSuspendingTransaction();
        // Same transaction pattern as insertContact; the shared DELETE statement is returned in
        // finally.
        SupportSQLiteStatement statement = this.deleteAllQuery.acquire();
        this.database.assertNotMainThread();
        this.database.assertNotMainThread();
        SupportSQLiteDatabase db = this.database.getOpenHelper().getWritableDatabase();
        this.database.getInvalidationTracker().syncTriggers$room_runtime_release(db);
        if (db.isWriteAheadLoggingEnabled()) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }
        try {
            // Removes every row; on an empty table this succeeds with nothing deleted.
            statement.executeUpdateDelete();
            this.database.getOpenHelper().getWritableDatabase().setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllQuery.release(statement);
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final int countContacts() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) from contacts", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // COUNT(*) returns one row; the 0 fallback covers only a cursor with no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
