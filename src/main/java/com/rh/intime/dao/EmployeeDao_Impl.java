package com.rh.intime.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.rh.intime.entity.Employee;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of EmployeeDao.
 */
public final class EmployeeDao_Impl implements EmployeeDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter __insertionAdapterOfEmployee;

    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfEmployee;

    public EmployeeDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEmployee = new EntityInsertionAdapter<Employee>(__db) {
            @Override
            public String createQuery() {
                // A uid of 0 binds as NULL, so SQLite assigns the next key.
                return "INSERT OR ABORT INTO `employee`(`uid`,`token`,`pin`,`utime`,`id_device`,`id`,`time`,`photo`,`latitude`,`longitude`,`imageData`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Employee value) {
                stmt.bindLong(1, value.getUid());
                bindString(stmt, 2, value.token);
                bindString(stmt, 3, value.pin);
                bindString(stmt, 4, value.utime);
                bindString(stmt, 5, value.id_device);
                bindString(stmt, 6, value.id);
                bindString(stmt, 7, value.time);
                bindString(stmt, 8, value.photo);
                if (value.latitude == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindDouble(9, value.latitude);
                }
                if (value.longitude == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindDouble(10, value.longitude);
                }
                if (value.imageData == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindBlob(11, value.imageData);
                }
            }
        };
        this.__deletionAdapterOfEmployee = new EntityDeletionOrUpdateAdapter<Employee>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `employee` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Employee value) {
                stmt.bindLong(1, value.getUid());
            }
        };
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }

    @Override
    public void insert(final Employee employee) {
        __db.beginTransaction();
        try {
            __insertionAdapterOfEmployee.insert(employee);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final Employee employee) {
        __db.beginTransaction();
        try {
            __deletionAdapterOfEmployee.handle(employee);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Employee> getAll() {
        final String _sql = "SELECT * FROM employee";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
            final int _cursorIndexOfUtime = CursorUtil.getColumnIndexOrThrow(_cursor, "utime");
            final int _cursorIndexOfIdDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "id_device");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfPhoto = CursorUtil.getColumnIndexOrThrow(_cursor, "photo");
            final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
            final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
            final int _cursorIndexOfImageData = CursorUtil.getColumnIndexOrThrow(_cursor, "imageData");
            final List<Employee> _result = new ArrayList<Employee>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Employee _item = new Employee();
                _item.setUid(_cursor.getInt(_cursorIndexOfUid));
                _item.token = _cursor.getString(_cursorIndexOfToken);
                _item.pin = _cursor.getString(_cursorIndexOfPin);
                _item.utime = _cursor.getString(_cursorIndexOfUtime);
                _item.id_device = _cursor.getString(_cursorIndexOfIdDevice);
                _item.id = _cursor.getString(_cursorIndexOfId);
                _item.time = _cursor.getString(_cursorIndexOfTime);
                _item.photo = _cursor.getString(_cursorIndexOfPhoto);
                _item.latitude = _cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getDouble(_cursorIndexOfLongitude);
                _item.imageData = _cursor.getBlob(_cursorIndexOfImageData);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countEmployees() {
        final String _sql = "SELECT COUNT(*) FROM employee";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
