package com.rh.intime;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.rh.intime.entity.Employee;
import com.rh.intime.utils.AppKeys;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no state for a single request, only the callback, so one instance can start several
 * uploads and each outcome is reported through the same callback.
 */
public class RequestHandler {

    /**
     * Receives every outcome reported by the upload listener and by the HTTP response handler in
     * createLog.
     */
    CreateLogCallback createLogCallback;

    public RequestHandler(CreateLogCallback callback) {
        this.createLogCallback = callback;
    }

    /**
     * Builds the request body from the employee. A non-empty pin selects the PIN form, which sends
     * pin and leaves out id. An empty pin sends id instead. For example, pin "1234" gives a body
     * with pin and no id, while pin "" gives one with id and no pin. Both forms carry token,
     * utime, id_device, time, the coordinates and photo. A JSONException is only printed, and the
     * partly filled object is still returned.
     */
    private JSONObject getJSONParams(Employee employee) {
        JSONObject jsonBody = new JSONObject();
        try {
            if (employee.pin.length() > 0) {
                jsonBody.put(AppKeys.EmployeeKeys.token, employee.token);
                jsonBody.put(AppKeys.EmployeeKeys.pin, employee.pin);
                jsonBody.put(AppKeys.EmployeeKeys.utime, employee.utime);
                jsonBody.put(AppKeys.EmployeeKeys.id_device, employee.id_device);
                jsonBody.put(AppKeys.EmployeeKeys.time, employee.time);
                jsonBody.put(AppKeys.EmployeeKeys.longitude, employee.longitude);
                jsonBody.put(AppKeys.EmployeeKeys.latitude, employee.latitude);
                jsonBody.put(AppKeys.EmployeeKeys.photo, employee.photo);
            } else {
                jsonBody.put(AppKeys.EmployeeKeys.token, employee.token);
                jsonBody.put(AppKeys.EmployeeKeys.utime, employee.utime);
                jsonBody.put(AppKeys.EmployeeKeys.id_device, employee.id_device);
                jsonBody.put(AppKeys.EmployeeKeys.id, employee.id);
                jsonBody.put(AppKeys.EmployeeKeys.time, employee.time);
                jsonBody.put(AppKeys.EmployeeKeys.longitude, employee.longitude);
                jsonBody.put(AppKeys.EmployeeKeys.latitude, employee.latitude);
                jsonBody.put(AppKeys.EmployeeKeys.photo, employee.photo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonBody;
    }

    /**
     * Writes employee.imageData to a temporary file and starts an S3 upload of it, then returns at
     * once. The rest happens in the listener: a completed transfer leads into createLog, and a
     * failed one reports status 0. The employee object is shared with those later steps, which
     * change its photo field.
     */
    public void uploadFile(final Activity activity, final Context context, final Employee employee) {
        // The S3 key is plain string concatenation, because time is a String (it is also the
        // temp-file prefix). For example, id 12 and time "0930" give the key "120930".
        final String fileName = employee.id + employee.time;
        FileOutputStream outputStream = null;
        File fileOut = null;
        // Temporary .jpg in the cache directory holding the captured image
        final File directory = context.getCacheDir();
        try {
            // createTempFile needs a prefix of at least three characters and adds a random part to
            // the name, so two captures with the same time get separate files.
            fileOut = File.createTempFile(employee.time, ".jpg", directory);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            outputStream = new FileOutputStream(fileOut);
            // The image has to be fully written before the transfer is started below, because the
            // upload reads this file.
            outputStream.write(employee.imageData);
            outputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Cognito identity credentials, cached by the provider, sign the requests of the S3 client
        // in the US_EAST_1 region.
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context,
                "YOUR_IDENTITY_POOL_ID", // Identity pool ID
                Regions.US_EAST_1 // Region
        );
        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);
        // The transfer utility takes its settings from the mobile client's configuration but sends
        // through the Cognito-backed S3 client built above.
        TransferUtility transferUtility =
                TransferUtility.builder()
                        .context(context)
                        .awsConfiguration(AWSMobileClient.getInstance().getConfiguration())
                        .s3Client(s3Client)
                        .build();
        // Starts the transfer with a private access list. Completion, failure and progress arrive
        // later through the listener attached below.
        TransferObserver uploadObserver =
                transferUtility.upload("YOUR_BUCKET_NAME",
                        fileName, fileOut, CannedAccessControlList.Private);
        // fileOut is assigned more than once, so the anonymous listener needs this
        // single-assignment copy to delete the file.
        final File imageFile = fileOut;
        uploadObserver.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {
                // Only a completed upload continues, and a failed one reports the generic error. photo
                // becomes the S3 key before the POST, so the server receives the key rather than the
                // local file path. Either way the temporary image is no longer needed.
                if (state.equals(TransferState.COMPLETED)) {
                    imageFile.delete();
                    Log.e("INTIME", fileName);
                    employee.photo = fileName;
                    // Hands off to the HTTP post. From here on, the createLog response handlers
                    // report the outcome, not this listener.
                    createLog(activity, context, employee);

                } else if (state.equals(TransferState.FAILED)) {
                    imageFile.delete();
                    // Status 0 marks an upload failure. It is not an HTTP status, so it cannot
                    // match the success code a receiver checks.
                    createLogCallback.CreateLogCallback(0, "Error", "Ha ocurrido un error", employee, activity);
                }
            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Guards against division by zero while the total is still unknown. For example,
                // 512 of 2048 bytes gives 25.
                long progress = bytesTotal > 0 ? bytesCurrent * 100 / bytesTotal : 0;
                Log.d("INTIME", "Creando registro: " + progress + "%");
            }

            @Override
            public void onError(int id, Exception e) {
                // Errors are only logged here; the FAILED state that follows reports them.
                Log.e("ERROR", e.getLocalizedMessage());
            }
        });
    }


    /**
     * Posts the log as JSON and reports through createLogCallback on JSON-object success and on
     * failures, a failure with no body included. JSON-array or plain-string success bodies report
     * nothing.
     */
    public void createLog(Activity activity, Context context, Employee employee) {
        StringEntity stringEntity = null;
        try {
            JSONObject data = getJSONParams(employee);
            // The StringEntity constructor declares UnsupportedEncodingException. If it is thrown,
            // the outer catch ends the call with no request sent and no callback fired.
            stringEntity = new StringEntity(data.toString());
            stringEntity.setContentType(new BasicHeader("Content-Type", "application/json"));
            stringEntity.setContentType(new BasicHeader("Accept", "application/json"));
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // The content-type argument passed here sets the request's Content-Type. The response
            // arrives asynchronously and is routed to one of the handler overrides below.
            asyncHttpClient.post(context, AppKeys.RequestUrls.createLog, stringEntity, "application/json",
                    new JsonHttpResponseHandler() {
                        // Holds the handler in asynchronous mode. The getter always answers false
                        // and the setter ignores every request, so the client cannot switch this
                        // handler to synchronous delivery.
                        @Override
                        public boolean getUseSynchronousMode() {
                            return false;
                        }

                        @Override
                        public void setUseSynchronousMode(boolean use) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                            super.onSuccess(statusCode, headers, response);
                        }

                        // This overload receives the raw text of a failed response whose body did
                        // not parse as JSON. The HTTP status is passed on with the generic
                        // message.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            super.onFailure(statusCode, headers, responseString, throwable);
                            Log.e("TAG", responseString);
                            createLogCallback.CreateLogCallback(statusCode, "Error", "Ha ocurrido un error", employee, activity);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
                            super.onFailure(statusCode, headers, throwable, response);

                            // A failure without a JSON body, such as no answer at all, reports the
                            // generic message.
                            if(response != null){
                                try {
                                    String message = "Ha ocurrido un error";
                                    // The server's message field replaces the generic text when
                                    // present. For example, a body {"message":"X"} reports "X". If
                                    // reading it throws a JSONException, the exception is only
                                    // printed and no callback fires for that response.
                                    if(response.has(AppKeys.APIResponseKeys.message)){
                                        message = response.getString(AppKeys.APIResponseKeys.message);
                                    }
                                    Log.e("TAG", message);
                                    createLogCallback.CreateLogCallback(statusCode, "Error", message, employee, activity);
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                createLogCallback.CreateLogCallback(statusCode, "Error", "Ha ocurrido un error", employee, activity);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                            // A JSON-array error body carries no message field that is read, so it
                            // reports the generic text.
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            createLogCallback.CreateLogCallback(statusCode, "Error", "Ha ocurrido un error", employee, activity);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            super.onSuccess(statusCode, headers, response);

                            // A plain-text success body is only logged, so the receiver never
                            // learns of this outcome.
                            Log.e("scc", response);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);


                            try {

                                String message = "Ha ocurrido un error";
                                // Success bodies are read for statusMessage, while failure bodies
                                // are read for message.
                                if(response.has(AppKeys.APIResponseKeys.statusMessage)){
                                    message = response.getString(AppKeys.APIResponseKeys.statusMessage);
                                }

                                String title = "Error";
                                // Only a status equal to AppStatus.success earns the sent title.
                                // Any other success code, such as 201, is reported with the title
                                // "Error" but still carries the server's statusMessage.
                                if(statusCode == AppKeys.AppStatus.success){
                                    title = "Env\u00edado";
                                }

                                Log.e("succc", message);
                                createLogCallback.CreateLogCallback(statusCode, title, message, employee, activity);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
