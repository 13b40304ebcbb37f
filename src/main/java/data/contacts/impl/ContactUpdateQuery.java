/*
 * Supplies the UPDATE that replaces one contact's phone_numbers JSON by row_id as a Room shared
 * statement; ContactDaoImpl.updateContact binds parameter 1 to the JSON and 2 to row_id.
 */
package data.contacts.impl;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ContactUpdateQuery extends SharedSQLiteStatement {
    public ContactUpdateQuery(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        return "Update contacts SET phone_numbers = ? WHERE row_id = ?";
    }
}
