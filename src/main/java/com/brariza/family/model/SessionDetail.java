/*
 * Gson maps the JSON fields SessionId and Token to strings; either one is null when absent from
 * the response.
 */
package com.brariza.family.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionDetail implements Serializable {

    @SerializedName("SessionId")
    private String SessionId;

    @SerializedName("Token")
    private String Token;

    public String getSessionId() {
        return SessionId;
    }

    public String getToken() {
        return Token;
    }
}
