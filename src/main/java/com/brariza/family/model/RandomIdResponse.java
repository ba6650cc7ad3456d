/*
 * Gson maps the JSON field AppointmentId to an int; when the field is absent, the getter returns
 * 0.
 */
package com.brariza.family.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RandomIdResponse implements Serializable {

    @SerializedName("AppointmentId")
    private int AppointmentId;

    public int getAppointmentId() {
        return AppointmentId;
    }
}
