/*
 * Adapts a four-argument function into a SQLiteDatabase cursor factory, so each newCursor call
 * forwards its database, driver, edit table and query unchanged to that function.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Intrinsics;

public final class DelegatingCursorFactory implements SQLiteDatabase.CursorFactory {

    public final Function4 function;

    public DelegatingCursorFactory(Function4 function) {
        this.function = function;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery query) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        // The result is cast, so a function returning a non-Cursor value fails here with
        // ClassCastException.
        return (Cursor) this.function.invoke(db, driver, editTable, query);
    }
}
