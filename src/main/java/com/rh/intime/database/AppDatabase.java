package com.rh.intime.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.rh.intime.dao.EmployeeDao;
import com.rh.intime.entity.Employee;

/**
 * The app's Room database, holding the employee logs that are waiting to be sent.
 */
@Database(entities = {Employee.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract EmployeeDao employeeDao();

    /**
     * One shared instance. Queries on the main thread are allowed, since SyncDataHelper and the
     * log callbacks query there.
     */
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "intime-database")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
