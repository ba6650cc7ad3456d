/*
 * Response of APIInterface.getLatestAppVersion, holding the version string that Gson reads from
 * the Version key.
 */
package com.brariza.family.model;

import com.google.gson.annotations.SerializedName;

public class UpdatedVersionResponse {

    @SerializedName("Version")
    private String Version;

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
