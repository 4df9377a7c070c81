/*
 * Room database implementation for the single employee table. createOpenHelper wraps a delegate
 * that creates, drops, validates and opens the schema, and hands it to the configured SQLite open
 * helper factory. The invalidation tracker watches employee, clearAllTables empties and compacts
 * it, and employeeDao lazily builds one shared EmployeeDao_Impl. The SQL in createAllTables and
 * the columns in validateMigration describe the same schema and must change together with the
 * Employee entity.
 */
package com.rh.intime.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.rh.intime.dao.EmployeeDao;
import com.rh.intime.dao.EmployeeDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room implementation of AppDatabase.
 * Creates and validates the employee table and provides the Employee DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so the unsynchronized null check in employeeDao sees an instance fully published by
     * another thread.
     */
    private volatile EmployeeDao _employeeDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 2 goes to the delegate, and the first hash after the delegate is compared
        // with room_master_table on open, so it must equal the value inserted in createAllTables.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                database.execSQL("CREATE TABLE IF NOT EXISTS `employee` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `token` TEXT, `pin` TEXT, `utime` TEXT, `id_device` TEXT, `id` TEXT, `time` TEXT, `photo` TEXT, `latitude` REAL, `longitude` REAL, `imageData` BLOB)");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row 42 holds that hash; INSERT OR REPLACE keeps it a single row.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"722154fa4a79cc30aad20f363f4dd460\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                // Drops only the employee table; room_master_table is not touched here.
                database.execSQL("DROP TABLE IF EXISTS `employee`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase database) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                // The database is stored before the invalidation tracker is initialised and before
                // user callbacks run, so both work against an open database.
                AppDatabase_Impl.this.mDatabase = database;
                AppDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    int size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        AppDatabase_Impl.this.mCallbacks.get(i).onOpen(database);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase database) {
                // Expected shape: uid is the not-null primary key at position 1, every other
                // column is nullable and outside the key, with no foreign keys or indices.
                HashMap<String, TableInfo.Column> columnsEmployee = new HashMap<>(11);
                columnsEmployee.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                columnsEmployee.put("token", new TableInfo.Column("token", "TEXT", false, 0));
                columnsEmployee.put("pin", new TableInfo.Column("pin", "TEXT", false, 0));
                columnsEmployee.put("utime", new TableInfo.Column("utime", "TEXT", false, 0));
                columnsEmployee.put("id_device", new TableInfo.Column("id_device", "TEXT", false, 0));
                columnsEmployee.put("id", new TableInfo.Column("id", "TEXT", false, 0));
                columnsEmployee.put("time", new TableInfo.Column("time", "TEXT", false, 0));
                columnsEmployee.put("photo", new TableInfo.Column("photo", "TEXT", false, 0));
                columnsEmployee.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0));
                columnsEmployee.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0));
                columnsEmployee.put("imageData", new TableInfo.Column("imageData", "BLOB", false, 0));
                HashSet<TableInfo.ForeignKey> foreignKeysEmployee = new HashSet<>(0);
                HashSet<TableInfo.Index> indicesEmployee = new HashSet<>(0);
                TableInfo expectedEmployee = new TableInfo("employee", columnsEmployee, foreignKeysEmployee, indicesEmployee);
                // Reads the real layout from the file; a difference in a column's name, type,
                // nullability or key position makes the two TableInfo objects unequal.
                TableInfo existingEmployee = TableInfo.read(database, "employee");
                if (!expectedEmployee.equals(existingEmployee)) {
                    // Throwing here aborts the open rather than run the DAO on an unexpected
                    // schema; the message prints both layouts.
                    throw new IllegalStateException("Migration didn't properly handle employee(com.rh.intime.entity.Employee).\n Expected:\n"
                            + expectedEmployee + "\n Found:\n" + existingEmployee);
                }
            }
        }, "722154fa4a79cc30aad20f363f4dd460", "e5574f1fa5bd1545751b5f4f3bb345b9");
        SupportSQLiteOpenHelper.Configuration openHelperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(helper).build();
        return configuration.sqliteOpenHelperFactory.create(openHelperConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only writes to employee notify observers.
        return new InvalidationTracker(this, "employee");
    }

    @Override
    public void clearAllTables() {
        // Deletion plus VACUUM blocks, so it must stay off the main thread.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            writableDatabase.execSQL("DELETE FROM `employee`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after the transaction ends, on success or failure, forcing a full WAL
            // checkpoint before compaction.
            writableDatabase.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction, so it is skipped when the caller holds an
            // outer one.
            if (!writableDatabase.inTransaction()) {
                writableDatabase.execSQL("VACUUM");
            }
        }
    }

    @Override
    public EmployeeDao employeeDao() {
        if (_employeeDao != null) {
            return _employeeDao;
        }
        // The second null check inside the lock stops two threads that both passed the first check
        // from creating separate DAOs.
        synchronized (this) {
            if (_employeeDao == null) {
                _employeeDao = new EmployeeDao_Impl(this);
            }
            return _employeeDao;
        }
    }
}
