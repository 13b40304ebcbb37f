package data.contacts.impl;

import a4.b_2;

import android.database.Cursor;

import app.payments.PhoneNumberJson;

import java.util.ArrayList;
import java.util.List;

import app.cache.room.n_2;
import app.cache.room.p_2;

import o1.e_2;

import tj.humo.transfer.data.local.dao.ContactDao;
import tj.humo.transfer.data.local.entity.Contact;
import tj.humo.transfer.data.remote.models.PhoneNumber;

import y5.r0_2;

/**
 * DAO over the contacts table (row_id, contact_full_name, phone_numbers). Phone numbers are stored
 * as JSON text from phoneNumberConverter, and every phone search and sort below matches that text
 * with LIKE rather than parsed numbers.
 */
public final class ContactDaoImpl implements ContactDao {
    public final n_2 database;

    public final ContactInsertAdapter insertAdapter;

    public final ContactUpdateQuery updateQuery;

    public final PhoneNumberJson phoneNumberConverter = new PhoneNumberJson();

    public final ContactDeleteAllQuery deleteAllQuery;

    public ContactDaoImpl(n_2 roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new ContactInsertAdapter(roomDatabase) {
            @Override
            public final String c() {
                // OR REPLACE makes a conflicting row get replaced instead of failing the insert;
                // placeholder order is row_id, name, phone numbers.
                return "INSERT OR REPLACE INTO `contacts` (`row_id`,`contact_full_name`,`phone_numbers`) VALUES (?,?,?)";
            }
        };
        this.updateQuery = new ContactUpdateQuery(this.database);
        this.deleteAllQuery = new ContactDeleteAllQuery(this.database);
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final void insertContact(final Contact contact) {
        this.database.b();
        this.database.a();
        this.database.a();
        o1.a_2 db = this.database.f().g0();
        this.database.d.d(db);
        if (net.pelvovan.P()) {
            net.pelvovan.U();
        } else {
            db.j();
        }
        try {
            this.insertAdapter.e(contact);
            // Reached only when the insert did not throw; the finally call below runs on both
            // paths.
            this.database.f().g0().T();
        } finally {
            this.database.i();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final Contact getContactByID(final int rowId) {
        // The 1 matches the single ? in the SQL; keep the two in step when editing the query.
        p_2 query = p_2.a(1, "SELECT * FROM contacts WHERE row_id = ? LIMIT 1");
        query.C(rowId, 1);
        this.database.b();
        Cursor cursor = r0_2.v0(this.database, query);
        try {
            int columnIndex = b_2.H(cursor, "row_id");
            int columnIndex2 = b_2.H(cursor, "contact_full_name");
            int columnIndex3 = b_2.H(cursor, "phone_numbers");
            // No matching row gives null. A NULL name stays null, and a NULL phone_numbers value
            // is passed to fromJson as null rather than skipped.
            return cursor.moveToFirst() ? new Contact(cursor.getInt(columnIndex), cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2), this.phoneNumberConverter.fromJson(cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3))) : null;
        } finally {
            cursor.close();
            query.h();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final Contact getContactByPhoneNumber(final String phoneNumber) {
        // The number matches as a substring anywhere in the stored JSON, so "1234" also finds a
        // contact holding "991234567", and % or _ in the input act as LIKE wildcards. LIMIT 1 has
        // no ORDER BY, so which match comes back is not fixed.
        p_2 query = p_2.a(1, "SELECT * FROM contacts WHERE phone_numbers LIKE '%' || ? || '%' LIMIT 1");
        // Null and non-null numbers take different bind calls; both must target index 1.
        if (phoneNumber == null) {
            query.x(1);
        } else {
            query.r(1, phoneNumber);
        }
        this.database.b();
        Cursor cursor = r0_2.v0(this.database, query);
        try {
            int columnIndex = b_2.H(cursor, "row_id");
            int columnIndex2 = b_2.H(cursor, "contact_full_name");
            int columnIndex3 = b_2.H(cursor, "phone_numbers");
            return cursor.moveToFirst() ? new Contact(cursor.getInt(columnIndex), cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2), this.phoneNumberConverter.fromJson(cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3))) : null;
        } finally {
            cursor.close();
            query.h();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final List<Contact> getAllContacts() {
        // Three-level sort: JSON with both hasHumoCard and hasHumoOnline true first, then either
        // one, then the rest, each group by name ascending. Each LIKE gives 1 or 0, so desc puts
        // matches first; "Zarina" with both flags precedes "Anvar" with one. The patterns need the
        // exact spelling "key":true with no space.
        p_2 query = p_2.a(0, "\n        SELECT * FROM contacts\n        ORDER BY (phone_numbers LIKE '%hasHumoCard\":true%' and phone_numbers LIKE '%hasHumoOnline\":true%') desc,\n        (phone_numbers LIKE '%hasHumoOnline\":true%' or phone_numbers LIKE '%hasHumoCard\":true%') desc,\n        contact_full_name asc\n    ");
        this.database.b();
        Cursor cursor = r0_2.v0(this.database, query);
        try {
            int columnIndex = b_2.H(cursor, "row_id");
            int columnIndex2 = b_2.H(cursor, "contact_full_name");
            int columnIndex3 = b_2.H(cursor, "phone_numbers");
            // An empty table yields an empty list, never null.
            ArrayList<Contact> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new Contact(cursor.getInt(columnIndex), cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2), this.phoneNumberConverter.fromJson(cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3))));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.h();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final List<Contact> getRecentContacts(final int limit) {
        // Same ordering as getAllContacts, cut to the first limit rows; a limit of 0 returns an
        // empty list, and in SQLite a negative limit returns every row.
        p_2 query = p_2.a(1, "\n        SELECT * FROM contacts\n        ORDER BY (phone_numbers LIKE '%hasHumoCard\":true%' and phone_numbers LIKE '%hasHumoOnline\":true%') desc,\n        (phone_numbers LIKE '%hasHumoOnline\":true%' or phone_numbers LIKE '%hasHumoCard\":true%') desc,\n        contact_full_name asc  LIMIT ?\n    ");
        query.C(limit, 1);
        this.database.b();
        Cursor cursor = r0_2.v0(this.database, query);
        try {
            int columnIndex = b_2.H(cursor, "row_id");
            int columnIndex2 = b_2.H(cursor, "contact_full_name");
            int columnIndex3 = b_2.H(cursor, "phone_numbers");
            ArrayList<Contact> arrayList = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                arrayList.add(new Contact(cursor.getInt(columnIndex), cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2), this.phoneNumberConverter.fromJson(cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3))));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.h();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final void updateContact(final List<PhoneNumber> phoneNumbers, final int rowId) {
        this.database.b();
        e_2 statement = this.updateQuery.a();
        // The UPDATE binds phone_numbers at the first ? and row_id at the second, so indexes 1 and
        // 2 must follow that order. An unknown rowId changes zero rows without an error.
        statement.r(1, this.phoneNumberConverter.toJson(phoneNumbers));
        statement.C(rowId, 2);
        this.database.a();
        this.database.a();
        o1.a_2 db = this.database.f().g0();
        this.database.d.d(db);
        if (net.pelvovan.P()) {
            net.pelvovan.U();
        } else {
            db.j();
        }
        try {
            statement.u();
            this.database.f().g0().T();
        } finally {
            this.database.i();
            // The statement taken from updateQuery.a() is handed back here on every path,
            // including when execution throws.
            this.updateQuery.d(statement);
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final String getContactNameByPhone(final String phoneNumber) {
        p_2 query = p_2.a(1, "SELECT contact_full_name FROM contacts WHERE phone_numbers LIKE '%' || ? || '%'  LIMIT 1");
        if (phoneNumber == null) {
            query.x(1);
        } else {
            query.r(1, phoneNumber);
        }
        this.database.b();
        Cursor cursor = r0_2.v0(this.database, query);
        try {
            // Column 0 is contact_full_name, the only selected column. No match and a NULL name
            // both return null, so callers can't tell them apart. Matching is the same substring
            // LIKE as getContactByPhoneNumber.
            return (!cursor.moveToFirst() || cursor.isNull(0)) ? null : cursor.getString(0);
        } finally {
            cursor.close();
            query.h();
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final void deleteAllContacts() {
        this.database.b();
        e_2 statement = this.deleteAllQuery.a();
        this.database.a();
        this.database.a();
        o1.a_2 db = this.database.f().g0();
        this.database.d.d(db);
        if (net.pelvovan.P()) {
            net.pelvovan.U();
        } else {
            db.j();
        }
        try {
            statement.u();
            this.database.f().g0().T();
        } finally {
            this.database.i();
            // The statement is handed back on every path, including when execution throws.
            this.deleteAllQuery.d(statement);
        }
    }

    @Override // tj.humo.transfer.data.local.dao.ContactDao
    public final int countContacts() {
        p_2 query = p_2.a(0, "SELECT COUNT(*) from contacts");
        this.database.b();
        Cursor cursor = r0_2.v0(this.database, query);
        try {
            // COUNT(*) always yields one row, so the 0 fallback only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.h();
        }
    }
}
