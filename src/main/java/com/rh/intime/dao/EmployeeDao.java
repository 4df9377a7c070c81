package com.rh.intime.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.rh.intime.entity.Employee;

import java.util.List;

@Dao
public interface EmployeeDao {

    @Query("SELECT * FROM employee")
    List<Employee> getAll();

    @Query("SELECT COUNT(*) FROM employee")
    int countEmployees();

    @Insert
    void insert(Employee employee);

    @Delete
    void delete(Employee employee);
}
