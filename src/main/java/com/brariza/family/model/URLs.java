/*
 * Holds the web links returned by APIInterface.getAppLinks. Gson fills each field from the key in
 * its @SerializedName, and the accessors copy values in and out without checks.
 */
package com.brariza.family.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class URLs implements Serializable {

    /**
     * Keys keep their underscores, and the accessor names follow the field names exactly, such as
     * getLogin_Link; a key missing from the response leaves its field null.
     */
    @SerializedName("Login_Link")
    private String Login_Link;

    @SerializedName("Register_Link")
    private String Register_Link;

    @SerializedName("AboutUs_Link")
    private String AboutUs_Link;

    @SerializedName("PrivacyPolicy_Link")
    private String PrivacyPolicy_Link;


    public String getLogin_Link() {
        return Login_Link;
    }

    public void setLogin_Link(String login_Link) {
        Login_Link = login_Link;
    }

    public String getRegister_Link() {
        return Register_Link;
    }

    public void setRegister_Link(String register_Link) {
        Register_Link = register_Link;
    }

    public String getAboutUs_Link() {
        return AboutUs_Link;
    }

    public void setAboutUs_Link(String aboutUs_Link) {
        AboutUs_Link = aboutUs_Link;
    }

    public String getPrivacyPolicy_Link() {
        return PrivacyPolicy_Link;
    }

    public void setPrivacyPolicy_Link(String privacyPolicy_Link) {
        PrivacyPolicy_Link = privacyPolicy_Link;
    }
}
