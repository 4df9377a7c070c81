package com.rh.intime.utils;

/**
 * Class with constants to be used across the app
 * Most of the fields are public static fields
 *
 * The class has nested classes to have a structural size
 * Note: This class is a normal one, not a singleton
 */
public class AppKeys {

    /** AppKeys used to be integrated with Responses */
    public static final class EmployeeKeys {

        /** Token key */
        public static String token = "token";
        /** pin key */
        public static String pin = "pin";
        /** id key */
        public static String id = "id";
        /** utime key */
        public static String utime = "utime";
        /** id_device key */
        public static String id_device = "id_device";
        /** time key */
        public static String time = "time";
        /** photo key */
        public static String photo = "photo";
        /** latitude key */
        public static String latitude = "latitude";
        /** longitude key */
        public static String longitude = "longitude";

    } // end of EmployeeKeys

    /** MP3 file name of the success sound */
    public static final String SUCCESS_SOUND = "success.mp3";

    /** Keys used in ws response */
    public static final class APIResponseKeys {
        /** Message key */
        public static String message = "message";
        /** Status message key */
        public static String statusMessage = "status_message";
    } // end of APIResponseKeys

    /** Status code returned by ws */
    public static final class AppStatus {
        /** Success code */
        public static int success = 200;
        /** Error code */
        public static int error = 500;
    } // end of AppStatus

    /** String to be shown as ProgressBar message */
    public static final class NotificatioMessages {
        /** Default message */
        public static String syncData = "Sincronizando ...";
        /** Message shown while storing the employee log */
        public static String storingLog = "Guardando Registro...";
        /** Message shown while sending the employee log */
        public static String registeringLog = "Enviando Registro...";
        /** Message shown while QR is invalid */
        public static String invalidQR = "QR Inválido ";
        /** Message shown while taking the photo */
        public static String takingPhoto = "Tomando Fotografía .. ";
        /** Message shown with the number of synced logs */
        public static String logsSync = " Registros Sincronizados";
    }

    /** Strings with endpoints to ws */
    public static final class RequestUrls {
        /** Endpoint to create an employee log */
        public static String createLog = "https://api.timeclock.example/createlog";
    }

}
