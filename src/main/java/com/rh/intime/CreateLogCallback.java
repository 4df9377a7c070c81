/*
 * Receives the outcome of a log submission: status, title, message, employee and activity.
 */
package com.rh.intime;

import android.app.Activity;

import com.rh.intime.entity.Employee;

public interface CreateLogCallback {
    void CreateLogCallback(int status, String title, String message, Employee employee, Activity activity);
}
