/*
 * Inserts one Contact row through a shared, reusable SQLite statement. It binds the id, the full
 * name or NULL, and the numbers converted to JSON, and always releases the statement in finally.
 */
package k1

import data.contacts.impl.ContactInsertAdapter
import tj.humo.transfer.data.local.entity.Contact
import androidx.room.RoomDatabase
import androidx.room.SharedSQLiteStatement

abstract class InsertionAdapter<T>(database: RoomDatabase) : SharedSQLiteStatement(database) {

    fun insert(entity: T) {
        val statement = acquire()
        try {
            // These casts require the subclass to be ContactInsertAdapter and T to be Contact; any
            // other type throws ClassCastException before anything is bound.
            val adapter = this as ContactInsertAdapter
            val contact = entity as Contact
            statement.bindLong(1, contact.id.toLong())
            if (contact.contactFullName == null) {
                statement.bindNull(2)
            } else {
                statement.bindString(2, contact.contactFullName)
            }
            statement.bindString(3, adapter.dao.phoneNumberConverter.toJson(contact.numbers)!!)
            statement.executeInsert()
        } finally {
            release(statement)
        }
    }
}
