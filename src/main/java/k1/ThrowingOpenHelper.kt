/*
 * Gives abstract bases for an open helper and a database in which each overridden member throws
 * NullPointerException instead of doing work. Members not overridden are left to subclasses.
 */
package k1

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper

/**
 * Every member throws NullPointerException except getDelegate(), which returns null.
 */
abstract class ThrowingOpenHelper : SupportSQLiteOpenHelper {

    override val databaseName: String? get() {
        throw NullPointerException()
    }

    override fun setWriteAheadLoggingEnabled(enabled: Boolean) {
        throw NullPointerException()
    }

    /**
     * This method is declared without override, so it is a plain member of this class rather than
     * part of the interface.
     */
    fun getDelegate(): SupportSQLiteOpenHelper? {
        return null
    }

    override val writableDatabase: SupportSQLiteDatabase get() {
        throw NullPointerException()
    }

    override fun close() {
        throw NullPointerException()
    }

    abstract class ThrowingDatabase : SupportSQLiteDatabase {
        override fun close() {
            throw NullPointerException()
        }
    }
}
