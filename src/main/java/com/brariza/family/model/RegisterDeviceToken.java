/*
 * Request body for APIInterface.registerDeviceToken: Gson writes each field as JSON under its
 * @SerializedName key, linking a device's push token to an appointment.
 */
package com.brariza.family.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterDeviceToken implements Serializable {

    @SerializedName("AppointmentId")
    private int AppointmentId;

    @SerializedName("DeviceToken")
    private String DeviceToken;

    /**
     * IsAndroid and IsiOS are independent flags, and nothing checks that exactly one is set; an
     * unset flag is still sent as false.
     */
    @SerializedName("IsAndroid")
    private boolean IsAndroid;

    @SerializedName("IsiOS")
    private boolean IsiOS;

    public int getAppointmentId() {
        return AppointmentId;
    }

    public void setAppointmentId(int appointmentId) {
        AppointmentId = appointmentId;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public boolean isAndroid() {
        return IsAndroid;
    }

    public void setAndroid(boolean android) {
        IsAndroid = android;
    }

    public boolean isIsiOS() {
        return IsiOS;
    }

    public void setIsiOS(boolean isiOS) {
        IsiOS = isiOS;
    }
}
