/*
 * Supplies the unconditional DELETE on contacts as a Room shared statement, which
 * ContactDaoImpl.deleteAllContacts acquires, runs inside a transaction and releases.
 */
package data.contacts.impl;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ContactDeleteAllQuery extends SharedSQLiteStatement {
    public ContactDeleteAllQuery(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "DELETE FROM contacts";
    }
}
