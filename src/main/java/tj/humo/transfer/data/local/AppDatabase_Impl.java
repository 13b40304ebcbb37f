/*
 * Implements the Room database for one `contacts` table, whose rows are a required integer key
 * `row_id` and two required text columns for a full name and phone numbers. `createOpenHelper`
 * builds the SQLite open helper. Its delegate creates and drops the table, forwards create and
 * open events to registered callbacks, and on open compares the schema on disk with the expected
 * one. The other overrides report an empty set of automatic migrations and converters, hand out a
 * single lazily created contact DAO, and let `clearAllTables` empty the table and compact the
 * file.
 */
package tj.humo.transfer.data.local;

import android.content.Context;
import android.database.Cursor;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomDatabase;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import data.contacts.impl.ContactDaoImpl;

import tj.humo.transfer.data.local.dao.ContactDao;

import kotlin.collections.CollectionsKt;

import kotlin.io.CloseableKt;

/**
 * Concrete database type whose members Room calls while building and using the database.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Holds the one DAO instance for this database; it is volatile so the unlocked first check in
     * `getContactDao` sees an instance fully published by another thread.
     */
    public volatile ContactDaoImpl contactDao;

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate declares schema version 1. Each override below is called by
        // `RoomOpenHelper` at the matching point in the database's life.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // `IF NOT EXISTS` makes creation a no-op when the table is already present, so
                // calling it again does no harm.
                db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`row_id` INTEGER NOT NULL, `contact_full_name` TEXT NOT NULL, `phone_numbers` TEXT NOT NULL, PRIMARY KEY(`row_id`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `contacts`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // The callback list may be null when no callbacks were registered, so it is
                // checked before iterating.
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The open database is stored before the invalidation tracker is set up, so the
                // tracker and any `onOpen` callbacks see a usable database.
                mDatabase = db;
                // Prepares change tracking on this connection before user callbacks run, so
                // queries they start can be observed.
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            // Reads the actual schema of the contacts table and compares it with the expected one.
            @Override
            public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The expected layout has three non-null columns, with `row_id` as the only
                // primary-key column (position 1), no default values, and empty foreign-key and
                // index sets.
                HashMap expectedColumns = new HashMap(3);
                expectedColumns.put("row_id", new TableInfo.Column("row_id", "INTEGER", true, 1, null, 1));
                expectedColumns.put("contact_full_name", new TableInfo.Column("contact_full_name", "TEXT", true, 0, null, 1));
                expectedColumns.put("phone_numbers", new TableInfo.Column("phone_numbers", "TEXT", true, 0, null, 1));
                TableInfo expected = new TableInfo("contacts", expectedColumns, new HashSet(0), new HashSet(0));

                Map columnsMap;
                Cursor tableInfoCursor = db.query("PRAGMA table_info(`contacts`)");
                try {
                    if (tableInfoCursor.getColumnCount() <= 0) {
                        columnsMap = Collections.emptyMap();
                    } else {
                        int nameIndex = tableInfoCursor.getColumnIndex("name");
                        int typeIndex = tableInfoCursor.getColumnIndex("type");
                        int notNullIndex = tableInfoCursor.getColumnIndex("notnull");
                        int primaryKeyIndex = tableInfoCursor.getColumnIndex("pk");
                        int defaultValueIndex = tableInfoCursor.getColumnIndex("dflt_value");
                        Map columnsBuilder = new LinkedHashMap();
                        while (tableInfoCursor.moveToNext()) {
                            String name = tableInfoCursor.getString(nameIndex);
                            String type = tableInfoCursor.getString(typeIndex);
                            boolean notNull = tableInfoCursor.getInt(notNullIndex) != 0;
                            int primaryKeyPosition = tableInfoCursor.getInt(primaryKeyIndex);
                            String defaultValue = tableInfoCursor.getString(defaultValueIndex);
                            // Name and type must be non-null; a null here throws instead of
                            // building a column with missing data.
                            Intrinsics.checkNotNullExpressionValue(name, "name");
                            Intrinsics.checkNotNullExpressionValue(type, "type");
                            columnsBuilder.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition, defaultValue, 2));
                        }
                        columnsMap = Collections.unmodifiableMap(columnsBuilder);
                    }
                } catch (Throwable e) {
                    // On any failure the cursor is closed with the error attached and the error is
                    // rethrown; on success it is closed at the next step, so the cursor is closed
                    // on both paths.
                    CloseableKt.closeFinally(tableInfoCursor, e);
                    throw e;
                }
                CloseableKt.closeFinally(tableInfoCursor, null);

                Set foreignKeys;
                // Foreign keys are read in two passes over the same cursor. The first collects
                // every column mapping; the second builds one key per row whose sequence is 0.
                Cursor foreignKeyCursor = db.query("PRAGMA foreign_key_list(`contacts`)");
                try {
                    int idIndex = foreignKeyCursor.getColumnIndex("id");
                    int seqIndex = foreignKeyCursor.getColumnIndex("seq");
                    int tableIndex = foreignKeyCursor.getColumnIndex("table");
                    int onDeleteIndex = foreignKeyCursor.getColumnIndex("on_delete");
                    int onUpdateIndex = foreignKeyCursor.getColumnIndex("on_update");
                    // These read the same `id` and `seq` columns as the indexes above; they are
                    // used only for the mapping pass.
                    int mappingIdIndex = foreignKeyCursor.getColumnIndex("id");
                    int mappingSeqIndex = foreignKeyCursor.getColumnIndex("seq");
                    int fromIndex = foreignKeyCursor.getColumnIndex("from");
                    int toIndex = foreignKeyCursor.getColumnIndex("to");
                    List mappingsBuilder = new ArrayList();
                    while (foreignKeyCursor.moveToNext()) {
                        int id = foreignKeyCursor.getInt(mappingIdIndex);
                        int sequence = foreignKeyCursor.getInt(mappingSeqIndex);
                        String from = foreignKeyCursor.getString(fromIndex);
                        Intrinsics.checkNotNullExpressionValue(from, "cursor.getString(fromColumnIndex)");
                        String to = foreignKeyCursor.getString(toIndex);
                        Intrinsics.checkNotNullExpressionValue(to, "cursor.getString(toColumnIndex)");
                        mappingsBuilder.add(new TableInfo.ForeignKeyWithSequence(id, sequence, from, to));
                    }
                    // Sorting the mappings gives a fixed order for the columns of keys that span
                    // more than one column.
                    Iterable mappings = CollectionsKt.sorted(mappingsBuilder);
                    // Rewinds the cursor to before the first row so the second `moveToNext` loop
                    // starts again at the top.
                    foreignKeyCursor.moveToPosition(-1);
                    foreignKeys = new HashSet();
                    while (foreignKeyCursor.moveToNext()) {
                        // Only the first row of each key (sequence 0) starts a new key. For
                        // example, a two-column key gives rows with sequence 0 and 1, and only the
                        // sequence-0 row is turned into one `ForeignKey`.
                        if (foreignKeyCursor.getInt(seqIndex) != 0) {
                            continue;
                        }
                        int id = foreignKeyCursor.getInt(idIndex);
                        ArrayList columnNames = new ArrayList();
                        ArrayList referenceColumnNames = new ArrayList();
                        ArrayList matchingMappings = new ArrayList();
                        // Gathers every sorted mapping with the same key id. For the two-column
                        // example above, `columnNames` becomes [from0, from1] and
                        // `referenceColumnNames` becomes [to0, to1].
                        for (Object mapping : mappings) {
                            if (((TableInfo.ForeignKeyWithSequence) mapping).getId() == id) {
                                matchingMappings.add(mapping);
                            }
                        }
                        for (Object item : matchingMappings) {
                            TableInfo.ForeignKeyWithSequence mapping = (TableInfo.ForeignKeyWithSequence) item;
                            columnNames.add(mapping.getFrom());
                            referenceColumnNames.add(mapping.getTo());
                        }
                        // The referenced table and the delete and update actions are taken from
                        // the sequence-0 row, since one row per key is enough for them.
                        String referenceTable = foreignKeyCursor.getString(tableIndex);
                        Intrinsics.checkNotNullExpressionValue(referenceTable, "cursor.getString(tableColumnIndex)");
                        String onDelete = foreignKeyCursor.getString(onDeleteIndex);
                        Intrinsics.checkNotNullExpressionValue(onDelete, "cursor.getString(onDeleteColumnIndex)");
                        String onUpdate = foreignKeyCursor.getString(onUpdateIndex);
                        Intrinsics.checkNotNullExpressionValue(onUpdate, "cursor.getString(onUpdateColumnIndex)");
                        foreignKeys.add(new TableInfo.ForeignKey(referenceTable, onDelete, onUpdate, columnNames, referenceColumnNames));
                    }
                } catch (Throwable e) {
                    CloseableKt.closeFinally(foreignKeyCursor, e);
                    throw e;
                }
                CloseableKt.closeFinally(foreignKeyCursor, null);

                // Stays null when the index information cannot be read.
                Set indices;
                Cursor indexListCursor = db.query("PRAGMA index_list(`contacts`)");
                try {
                    int nameIndex = indexListCursor.getColumnIndex("name");
                    int originIndex = indexListCursor.getColumnIndex("origin");
                    int uniqueIndex = indexListCursor.getColumnIndex("unique");
                    if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                        indices = null;
                    } else {
                        indices = new HashSet();
                        while (indexListCursor.moveToNext()) {
                            // SQLite sets origin `c` only for indexes made by a CREATE INDEX
                            // statement. Indexes created implicitly for primary-key or unique
                            // constraints are skipped here.
                            if (!"c".equals(indexListCursor.getString(originIndex))) {
                                continue;
                            }
                            String indexName = indexListCursor.getString(nameIndex);
                            // In `index_list`, a unique value of 1 marks a unique index; any other
                            // value is treated as non-unique.
                            boolean unique = indexListCursor.getInt(uniqueIndex) == 1;
                            Intrinsics.checkNotNullExpressionValue(indexName, "name");
                            // The index name taken from the database is placed between backticks
                            // to query that index's column details.
                            Cursor indexInfoCursor = db.query("PRAGMA index_xinfo(`" + indexName + "`)");
                            TableInfo.Index index;
                            try {
                                int seqnoIndex = indexInfoCursor.getColumnIndex("seqno");
                                int cidIndex = indexInfoCursor.getColumnIndex("cid");
                                int columnNameIndex = indexInfoCursor.getColumnIndex("name");
                                int descIndex = indexInfoCursor.getColumnIndex("desc");
                                // A missing detail column makes this index unreadable, which below
                                // turns the whole set to null.
                                if (seqnoIndex == -1 || cidIndex == -1 || columnNameIndex == -1 || descIndex == -1) {
                                    index = null;
                                } else {
                                    // Keying both maps by `seqno` lists columns and sort orders in
                                    // their position within the index, whatever order the cursor
                                    // returns the rows in.
                                    TreeMap columnsByPosition = new TreeMap();
                                    TreeMap ordersByPosition = new TreeMap();
                                    while (indexInfoCursor.moveToNext()) {
                                        // `index_xinfo` also lists auxiliary entries such as the
                                        // rowid, which have a negative column id; only real
                                        // indexed columns are kept.
                                        if (indexInfoCursor.getInt(cidIndex) < 0) {
                                            continue;
                                        }
                                        int position = indexInfoCursor.getInt(seqnoIndex);
                                        String columnName = indexInfoCursor.getString(columnNameIndex);
                                        // A positive `desc` value marks a descending key column;
                                        // zero gives `ASC`.
                                        String order = indexInfoCursor.getInt(descIndex) > 0 ? "DESC" : "ASC";
                                        Integer positionKey = position;
                                        Intrinsics.checkNotNullExpressionValue(columnName, "columnName");
                                        columnsByPosition.put(positionKey, columnName);
                                        ordersByPosition.put(position, order);
                                    }
                                    Collection columnValues = columnsByPosition.values();
                                    Intrinsics.checkNotNullExpressionValue(columnValues, "columnsMap.values");
                                    // Both lists come from maps with the same keys, so the i-th
                                    // order belongs to the i-th column.
                                    List indexColumns = CollectionsKt.toList(columnValues);
                                    Collection orderValues = ordersByPosition.values();
                                    Intrinsics.checkNotNullExpressionValue(orderValues, "ordersMap.values");
                                    List indexOrders = CollectionsKt.toList(orderValues);
                                    index = new TableInfo.Index(indexName, unique, indexColumns, indexOrders);
                                }
                            } catch (Throwable e) {
                                CloseableKt.closeFinally(indexInfoCursor, e);
                                throw e;
                            }
                            CloseableKt.closeFinally(indexInfoCursor, null);
                            // One unreadable index makes the whole index set null and stops
                            // reading further indexes.
                            if (index == null) {
                                indices = null;
                                break;
                            }
                            indices.add(index);
                        }
                    }
                } catch (Throwable e) {
                    CloseableKt.closeFinally(indexListCursor, e);
                    throw e;
                }
                CloseableKt.closeFinally(indexListCursor, null);

                // Foreign keys and indices found on disk are compared along with the columns,
                // against the empty sets expected.
                TableInfo found = new TableInfo("contacts", columnsMap, foreignKeys, indices);
                // Any difference returns a failed result whose message lists the expected layout
                // next to the one found, e.g. when the file's table has only two of the three
                // columns.
                if (!expected.equals(found)) {
                    String message = "contacts(tj.humo.transfer.data.local.entity.Contact).\n Expected:\n" + expected
                            + "\n Found:\n" + found;
                    return new RoomOpenHelper.ValidationResult(false, message);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "fdbced1e686743eae9d2d39e83c17a2c", "fdbced1e686743eae9d2d39e83c17a2c");
        Context context = configuration.context;
        // Fails fast with a named-parameter error if the configuration has no context.
        Intrinsics.checkNotNullParameter(context, "context");
        SupportSQLiteOpenHelper.Configuration helperConfiguration =
                new SupportSQLiteOpenHelper.Configuration(context, configuration.name, roomOpenHelper, false, false);
        // The configured factory builds the real helper, and `roomOpenHelper` receives its create,
        // open and upgrade events; a null `configuration.name` gives an in-memory database.
        return configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    }

    @Override
    public final List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No automatic migrations exist, so the list is empty for any spec map passed in.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // A new empty set each call: no automatic-migration spec classes must be supplied by the
        // caller.
        return new HashSet();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap map = new HashMap();
        // `ContactDao` is registered with an empty list, meaning it requires no type converters.
        map.put(ContactDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final ContactDao getContactDao() {
        ContactDaoImpl dao;
        // The fast path reads the volatile field without locking once the DAO exists.
        if (this.contactDao != null) {
            return this.contactDao;
        }
        // The check is repeated under the lock so that two threads arriving together create only
        // one `ContactDaoImpl`.
        synchronized (this) {
            if (this.contactDao == null) {
                this.contactDao = new ContactDaoImpl(this);
            }
            dao = this.contactDao;
        }
        return dao;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Tracks changes only to `contacts`; the two empty maps declare no shadow tables and no
        // views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "contacts");
    }

    @Override
    public final void clearAllTables() {
        // Blocks use from the main thread, since the delete, checkpoint and vacuum below do disk
        // work.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            // The delete runs inside a transaction and is committed only if it completes without
            // error.
            beginTransaction();
            db.execSQL("DELETE FROM `contacts`");
            setTransactionSuccessful();
        } finally {
            // The transaction is ended even when the delete throws; without the success mark, it
            // rolls back.
            endTransaction();
            // A full WAL checkpoint writes pending log pages into the main file before compaction;
            // the cursor is closed at once because no rows are needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot run VACUUM inside a transaction, so compaction is skipped while an
            // outer transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

}
