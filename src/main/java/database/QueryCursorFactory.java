/*
 * A cursor factory that binds a SupportSQLiteQuery's arguments to the compiled framework query
 * just before the cursor is built. The query's own bindTo fills in the placeholders.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import kotlin.jvm.internal.Intrinsics;

import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.framework.FrameworkSQLiteProgram;

public final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {

    public final SupportSQLiteQuery query;

    public QueryCursorFactory(SupportSQLiteQuery query) {
        this.query = query;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable, SQLiteQuery program) {
        Intrinsics.checkNotNullParameter(this.query, "$query");
        Intrinsics.checkNotNull(program);
        // Binding must happen before the SQLiteCursor is created, because the cursor executes this
        // same program with whatever arguments are bound at that point.
        this.query.bindTo(new FrameworkSQLiteProgram(program));
        return new SQLiteCursor(driver, editTable, program);
    }
}
