package k1

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Every member throws NullPointerException except a(), which returns null.
 */
abstract class a_2 : SupportSQLiteOpenHelper {

    override val databaseName: String? get() {
        throw NullPointerException()
    }

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        throw NullPointerException()
    }

    fun a(): SupportSQLiteOpenHelper? {
        return null
    }

    override val writableDatabase: SupportSQLiteDatabase get() {
        throw NullPointerException()
    }

    override fun close() {
        throw NullPointerException()
    }

    abstract class a_3 : SupportSQLiteDatabase {
        override fun close() {
            throw NullPointerException()
        }
    }
}
