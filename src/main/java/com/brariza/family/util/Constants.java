/*
 * Holds the backend base address, endpoint paths and bundle keys as string constants; paths that
 * end in a query parameter and "=" are completed by appending a value, such as an appointment id,
 * to the string.
 */
package com.brariza.family.util;

public class Constants {

    public static final String SERVER_URL = "https://backend-api.example/";

    public static final String POST_REGISTER_DEVICE_TOKEN = "appointment/registerdevicetokenforfamily";
    /**
     * Takes a random meeting id appended after the "=" and is used to look up the matching
     * appointment id.
     */
    public static final String GET_APPOINTMENT_ID_FROM_RANDOM_ID = "appointment/getappointmentid?randommeetingid=" ;

    /**
     * Keys for extras; KEY_URL names the entry holding a page address to open.
     */
    public static final String KEY_SMS_APPOINTMENT_ID = "SMSAppointmentId";
    public static final String KEY_URL = "url_to_open";

    public static final String SPACE = " " ;

    public static final String GET_APPOINTMENT_DETAILS = "appointment/appointmentdetailsforfamily?appointmentId=";

    public static final String GET_SESSION_ID = "appointment/getsessioninfoforfamily?appointmentId=";

    public static final String GET_DECLINE_MEETING = "appointment/appointmentdeclinedbyfamily?appointmentId=";

    public static final String GET_START_MEETING = "appointment/appointmentstartedbyfamily?appointmentId=";


    public static final String GET_APP_URL = "masterdata/getmobileapppagelinks";

    public static final String GET_LATEST_APP_VERSION = "appointment/getcurrentandroidversionforfamilyapp" ;
}
