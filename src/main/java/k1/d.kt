package k1

import gc.ContactInsertAdapter
import tj.humo.transfer.data.local.entity.Contact

abstract class d<T>(database: n_2) : r_2(database) {

    fun e(entity: T) {
        // Positions are 1-based: 1 is id, 2 is full name, 3 is numbers converted to a string.
        val statement = a()
        try {
            val adapter = this as ContactInsertAdapter
            val contact = entity as Contact
            statement.C(contact.id, 1)
            // A null name is bound as SQL null instead of text.
            if (contact.contactFullName == null) {
                statement.x(2)
            } else {
                statement.r(2, contact.contactFullName)
            }
            statement.r(3, adapter.dao.converters.numbersToString(contact.numbers))
            statement.h0()
        } finally {
            // The statement is handed back even when a cast or the execution throws.
            d(statement)
        }
    }
}
