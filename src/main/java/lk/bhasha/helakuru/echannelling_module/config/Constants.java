/*
 * Shared fixed values for the module: the local database name, preference keys, a date pattern,
 * endpoint URLs for the booking service's REST API and for a separate backend, and two biometric
 * status codes. Most API endpoints are the private base URL plus a relative path, so changing that
 * base moves them all together.
 */
package lk.bhasha.helakuru.echannelling_module.config;

public class Constants {
    public static final String DATABASE_E_CHANNELING = "eChanneling_db";
    public static final String PREF_CHANNELING_USER = "channeling_user";
    public static final String PREF_CHANNELING_LAST_SYNC = "channeling_last_sync";
    /**
     * Java date pattern with a 24-hour clock (HH) and lowercase mm for minutes; capital MM is the
     * month, so changing the case changes the meaning.
     */
    public static final String DATE_FORMAT_TEXT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Ends with a slash, so each path appended below starts without one; being private, it is
     * reachable only through the constants built from it.
     */
    private static final String URL_E_CHANNELING_API_BASE = "https://app.echannelling.lk/api/";
    public static final String URL_E_CHANNELING_BASE = "https://app.echannelling.lk";
    public static final String GET_ECHANNELING_TOKEN = URL_E_CHANNELING_API_BASE + "oauth/token";
    public static final String GET_ECHANNELING_SPECIALTY = URL_E_CHANNELING_API_BASE + "v1/specializations";
    public static final String GET_ECHANNELING_HOSPITALS = URL_E_CHANNELING_API_BASE + "v1/hospitals";
    public static final String GET_ECHANNELING_APPOINTMENT = URL_E_CHANNELING_API_BASE + "v1/nextAppointmentNo";
    public static final String GET_ECHANNELING_PAYMENT_MODE = URL_E_CHANNELING_API_BASE + "v1/paymentModes";
    public static final String GET_ECHANNELING_DOCTORS = URL_E_CHANNELING_API_BASE + "agent/activeDoctorListWithSpec";
    public static final String GET_ECHANNELING_AVAILABLE = URL_E_CHANNELING_API_BASE + "v1/doctorAvailability";
    public static final String GET_ECHANNELING_FEE = URL_E_CHANNELING_API_BASE + "v1/fee";
    /**
     * Template with two %s slots for String.format, filled in path order:
     * String.format(GET_ECHANNELING_NOTE, "12", "34") ends in v1/hospitals/12/doctors/34/notes.
     */
    public static final String GET_ECHANNELING_NOTE = URL_E_CHANNELING_API_BASE + "v1/hospitals/%s/doctors/%s/notes";
    public static final String GET_ECHANNELING_SESSIONS = URL_E_CHANNELING_API_BASE + "v1/doctorSessions";
    public static final String GET_ECHANNELING_PAYMENT = URL_E_CHANNELING_API_BASE + "v1/payNow";
    public static final String CREATE_TEMP_BOOKING = URL_E_CHANNELING_API_BASE + "agent/save";
    public static final String COMPLETE_BOOKING = URL_E_CHANNELING_API_BASE + "agent/complete";
    // Pattern matched against the payment gateway's redirect URL
    public static final String GET_ECHANNELING_PAYMENT_RESPONSE = "^(http|https):\\/\\/[a-zA-Z0-9_.-]*echannelling\\.com\\/front-view\\/responsePaymentGateway[a-zA-Z0-9_.-?&%]*";

    /**
     * These four point at a separate backend rather than at the API base above.
     */
    public static final String CONFIRM_APPOINTMENT = "https://app-backend.example/modules/echannel/api/2.0/Appointment/confirmation";
    /**
     * Not final, so any code may reassign it and later readers see the new value; a value appended
     * after the trailing slash becomes the last path segment.
     */
    public static String GET_CHANNELING_PAYMENT_RESPONSE = "https://app-backend.example/modules/echannel/api/Intnotify/CheckRef/";
    public static final String PLACE_APPOINTMENT = "https://app-backend.example/modules/echannel/api/2.0/Appointment/temporary";
    public static final String GET_ALL_HISTORY = "https://app-backend.example/modules/echannel/api/2.0/Appointment/appointmenthistory";

    public static final int BIOMETRIC_AVAILABLE = 1;
    public static final int BIOMETRIC_NOT_ENROLLED = 0;

}
