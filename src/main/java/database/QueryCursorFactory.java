package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import kotlin.jvm.internal.Intrinsics;

import app.cache.room.l_2;

public final class QueryCursorFactory implements SQLiteDatabase.CursorFactory {

    public final o1.d query;

    public QueryCursorFactory(o1.d query) {
        this.query = query;
    }

    @Override
    public final Cursor newCursor(SQLiteDatabase sqLiteDatabase, SQLiteCursorDriver sQLiteCursorDriver, String str, SQLiteQuery sQLiteQuery) {
        Intrinsics.checkNotNullParameter(this.query, "$query");
        Intrinsics.checkNotNull(sQLiteQuery);
        this.query.c(new l_2(sQLiteQuery));
        return new SQLiteCursor(sQLiteCursorDriver, str, sQLiteQuery);
    }
}
