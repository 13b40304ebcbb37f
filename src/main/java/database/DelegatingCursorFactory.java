package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import f8.r_2;

import kotlin.jvm.internal.Intrinsics;

import database.c_2;

public final class DelegatingCursorFactory implements SQLiteDatabase.CursorFactory {

    public final r_2 function;

    public DelegatingCursorFactory(c_2.a function) {
        this.function = function;
    }

    /**
     * Forwards all four arguments unchanged. A result that is not a Cursor throws
     * ClassCastException here.
     */
    @Override
    public final Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sQLiteCursorDriver, String str, SQLiteQuery sQLiteQuery) {
        Intrinsics.checkNotNullParameter(this.function, "$tmp0");
        return (Cursor) this.function.w(sqLiteDatabase, sQLiteCursorDriver, str, sQLiteQuery);
    }
}
