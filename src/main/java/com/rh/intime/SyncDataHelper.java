package com.rh.intime;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.rh.intime.database.AppDatabase;
import com.rh.intime.entity.Employee;
import com.rh.intime.utils.AppKeys;

import java.util.List;

public class SyncDataHelper implements CreateLogCallback {
    Activity activity;
    Context context;
    AppDatabase appDatabase;

    boolean isSending = false;
    // Uploads started by sendPendingLogs whose outcome has not been reported yet
    int pendingLogs = 0;

    // Constructor para iniciar las variables
    public SyncDataHelper(Activity activity, Context context) {
        this.context = context;
        this.activity = activity;
    }


    //Función para comprobar si hay datos sin enviar a la API
    public boolean dataToSend(){
        // True when at least one employee row is still stored.
        return AppDatabase.getAppDatabase(context).employeeDao().countEmployees() > 0;
    }


    //Funcion para enviar los datos de la BD
    public synchronized void sendPendingLogs(){
        // The flag stays set until every upload started here has reported its outcome.
        if(!isSending) {
            isSending = true;
            appDatabase = AppDatabase.getAppDatabase(context);
            List<Employee> employees = appDatabase.employeeDao().getAll();
            pendingLogs = employees.size();
            isSending = pendingLogs > 0;

            for(final Employee employee : employees) {
                // Each stored row gets its own upload, started on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Outcomes come back to this helper, which deletes the rows that were sent.
                        new RequestHandler(SyncDataHelper.this).uploadFile(activity, context, employee);
                    }
                });

            }
        }
    }


    //Este metodo se llama cuando se termina de enviar los logs a la api
    @Override
    public synchronized void CreateLogCallback(int status, String title, String message, Employee employee, Activity activity) {
        // Deletes the row only when the API accepted the log (status 200); any other row stays for
        // the next send. appDatabase is set only by sendPendingLogs, so that must run first.
        if (status == AppKeys.AppStatus.success) {
            appDatabase.employeeDao().delete(employee);
        }
        isSending = --pendingLogs > 0;
    }

    private static class SendLogTask extends AsyncTask<Void, Void, Void>{
        private final Context context;
        private final Activity activity;

        private final AppDatabase mDb;
        private final Employee employee;

        SendLogTask(Activity activity, Context context, AppDatabase db, Employee employee) {
            this.context = context;
            this.activity = activity;
            this.mDb = db;
            this.employee = employee;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            new RequestHandler((CreateLogCallback) context).uploadFile(activity, context, employee);
            return null;
        }
    }
}
