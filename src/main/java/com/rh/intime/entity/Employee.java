/*
 * Room entity mapped to the employee table, holding one record with text fields, nullable
 * coordinates and an optional image blob; one constructor fills defaults, the other copies every
 * column except the key.
 */
package com.rh.intime.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Employee class is a markup class and library will
 * process this class to create the table information in database
 */
@Entity(tableName = "employee")
public class Employee {

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    /**
     * Private, so Room reaches it through getUid and setUid; 0 lets Room assign the next key on
     * insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int uid;

    @ColumnInfo(name = "token")
    public String token;

    @ColumnInfo(name = "pin")
    public String pin;

    @ColumnInfo(name = "id")
    public String id;

    @ColumnInfo(name = "utime")
    public String utime;

    @ColumnInfo(name = "id_device")
    public String id_device;

    @ColumnInfo(name = "time")
    public String time;

    @ColumnInfo(name = "latitude")
    public Double latitude;

    @ColumnInfo(name = "longitude")
    public Double longitude;

    @ColumnInfo(name = "photo")
    public String photo;

    @ColumnInfo(name = "imageData", typeAffinity = ColumnInfo.BLOB)
    public byte[] imageData;

    /**
     * Constructor. Set default values to all object instances
     */
    public Employee() {
        this.token = "";
        this.pin = "";
        this.id = "";
        this.utime = "";
        // Only this string gets a non-empty default; the others start empty.
        this.id_device = "LARAVEL-LUMEN";
        this.time = "";
        this.photo = "";
        this.latitude = this.longitude = 0.;
        imageData = null;
    }

    /**
     * Copy constructor
     *
     * @param user Employee object
     */
    public Employee(Employee user) {
        // uid is not copied, so the copy keeps 0 and inserts as a new row; imageData is assigned
        // by reference, so both objects share one array.
        this.token = user.token;
        this.pin = user.pin;
        this.id = user.id;
        this.utime = user.utime;
        this.id_device = user.id_device;
        this.time = user.time;
        this.photo = user.photo;
        this.latitude = user.latitude;
        this.longitude = user.longitude;
        this.imageData = user.imageData;
    }
}
