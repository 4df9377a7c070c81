package com.rh.intime;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.google.zxing.Result;
import com.rh.intime.database.AppDatabase;
import com.rh.intime.entity.Employee;
import com.rh.intime.utils.AppKeys;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * The launcher: scans employee QR codes and sends or stores each clock-in log.
 */
public class MainActivity extends Activity implements ZXingScannerView.ResultHandler, CreateLogCallback {
    private CustomZxing scannerView;
    private SyncDataHelper syncDataHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        scannerView = new CustomZxing(this);
        setContentView(scannerView);
        syncDataHelper = new SyncDataHelper(this, this);
        if (isConnected() && syncDataHelper.dataToSend()) {
            show(AppKeys.NotificatioMessages.syncData);
            syncDataHelper.sendPendingLogs();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    // Builds the log from an employee QR code: a JSON object with token and id or pin.
    @Override
    public void handleResult(Result result) {
        Employee employee = new Employee();
        try {
            JSONObject qr = new JSONObject(result.getText());
            employee.token = qr.getString(AppKeys.EmployeeKeys.token);
            employee.id = qr.optString(AppKeys.EmployeeKeys.id);
            employee.pin = qr.optString(AppKeys.EmployeeKeys.pin);
        } catch (JSONException e) {
            employee.id = employee.pin = "";
        }
        if (employee.id.isEmpty() && employee.pin.isEmpty()) {
            show(AppKeys.NotificatioMessages.invalidQR);
            scannerView.resumeCameraPreview(this);
            return;
        }
        Date now = new Date();
        employee.utime = String.valueOf(now.getTime() / 1000);
        employee.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                employee.latitude = location.getLatitude();
                employee.longitude = location.getLongitude();
            }
        }
        employee.imageData = scannerView.imageData;
        if (isConnected()) {
            show(AppKeys.NotificatioMessages.registeringLog);
            new RequestHandler(this).uploadFile(this, this, employee);
        } else {
            show(AppKeys.NotificatioMessages.storingLog);
            AppDatabase.getAppDatabase(this).employeeDao().insert(employee);
            scannerView.resumeCameraPreview(this);
        }
    }

    // Shows the answer to a scan. It may arrive off the main thread.
    @Override
    public void CreateLogCallback(int status, final String title, final String message, Employee employee, Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                scannerView.resumeCameraPreview(MainActivity.this);
                            }
                        })
                        .show();
            }
        });
    }

    private boolean isConnected() {
        NetworkInfo network = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    private void show(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
