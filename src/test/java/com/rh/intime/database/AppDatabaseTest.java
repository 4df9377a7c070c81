package com.rh.intime.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.robolectric.RuntimeEnvironment;

import com.rh.intime.dao.EmployeeDao;
import com.rh.intime.entity.Employee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    @Test
    public void storesEveryColumnAndDeletesOneRow() {
        EmployeeDao dao = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).employeeDao();
        for (Employee stored : dao.getAll()) {
            dao.delete(stored);
        }
        Employee first = new Employee();
        first.token = "t1";
        first.pin = "4321";
        first.id = "12";
        first.utime = "1700000000";
        first.time = "2026-12-17 08:00:00";
        first.photo = "121530";
        first.latitude = 19.43;
        first.longitude = -99.13;
        first.imageData = new byte[]{1, 2, 3};
        dao.insert(first);
        dao.insert(new Employee(first));

        List<Employee> rows = dao.getAll();
        assertEquals(2, dao.countEmployees());
        assertNotEquals(rows.get(0).getUid(), rows.get(1).getUid());
        Employee row = rows.get(0);
        assertEquals("t1", row.token);
        assertEquals("4321", row.pin);
        assertEquals("12", row.id);
        assertEquals("1700000000", row.utime);
        assertEquals("LARAVEL-LUMEN", row.id_device);
        assertEquals("2026-12-17 08:00:00", row.time);
        assertEquals("121530", row.photo);
        assertEquals(19.43, row.latitude, 0);
        assertEquals(-99.13, row.longitude, 0);
        assertArrayEquals(new byte[]{1, 2, 3}, row.imageData);

        dao.delete(row);
        assertEquals(1, dao.countEmployees());
        assertEquals(rows.get(1).getUid(), dao.getAll().get(0).getUid());
    }
}
