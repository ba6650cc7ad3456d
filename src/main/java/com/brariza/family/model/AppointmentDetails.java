/*
 * Data holder for one appointment returned by the REST service. Gson fills each private field from
 * the JSON key named in its @SerializedName, and the getters and setters only read and write those
 * fields, with no checks or conversion. APIInterface.getAppointmentDetailsVitals yields instances
 * of this type, and because it is Serializable a whole instance can be passed through Java
 * serialization, such as an Intent extra.
 */
package com.brariza.family.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppointmentDetails implements Serializable {
    @SerializedName("PatientName")
    private String PatientName;
    @SerializedName("CallFrom")
    private String CallFrom;
    @SerializedName("ReasonForCall")
    private String ReasonForCall;
    /**
     * Kept apart from ReasonForCall: both are plain strings copied from the response, and nothing
     * here derives one from the other.
     */
    @SerializedName("ReasonForCallName")
    private String ReasonForCallName;
    /**
     * Primitive field: when the key is absent or null in the JSON, Gson leaves the default 0, so 0
     * cannot be told apart from a missing id.
     */
    @SerializedName("PatientId")
    private int PatientId;
    @SerializedName("NurseName")
    private String NurseName;
    @SerializedName("ProviderName")
    private String ProviderName;
    @SerializedName("LastStatus")
    private String LastStatus;
    @SerializedName("FamilyMemberLastStatus")
    private String FamilyMemberLastStatus;
    @SerializedName("TransferredProviderName")
    private String TransferredProviderName;
    /**
     * Defaults to false when the key is missing; the accessors drop the Is prefix, giving
     * isAppointmentTransferred and setAppointmentTransferred.
     */
    @SerializedName("IsAppointmentTransferred")
    private boolean IsAppointmentTransferred;
    /**
     * Numeric status stored beside the LastStatus text; the two arrive as separate JSON keys, and
     * no code here keeps them in step.
     */
    @SerializedName("LastStatusId")
    private int LastStatusId;
    @SerializedName("FamilyMemberLastStatusId")
    private int FamilyMemberLastStatusId;
    @SerializedName("IsInvited")
    private boolean IsInvited;

    public String getReasonForCall() {
        return ReasonForCall;
    }

    public void setReasonForCall(String reasonForCall) {
        ReasonForCall = reasonForCall;
    }

    public String getCallFrom() {
        return CallFrom;
    }

    public void setCallFrom(String callFrom) {
        CallFrom = callFrom;
    }

    public String getPatientName() {
        return PatientName;
    }

    public void setPatientName(String patientName) {
        PatientName = patientName;
    }

    public int getPatientId() {
        return PatientId;
    }

    public void setPatientId(int patientId) {
        PatientId = patientId;
    }

    public String getNurseName() {
        return NurseName;
    }

    public void setNurseName(String nurseName) {
        NurseName = nurseName;
    }

    public String getProviderName() {
        return ProviderName;
    }

    public void setProviderName(String providerName) {
        ProviderName = providerName;
    }

    public String getLastStatus() {
        return LastStatus;
    }

    public void setLastStatus(String lastStatus) {
        LastStatus = lastStatus;
    }

    public String getFamilyMemberLastStatus() {
        return FamilyMemberLastStatus;
    }

    public void setFamilyMemberLastStatus(String familyMemberLastStatus) {
        FamilyMemberLastStatus = familyMemberLastStatus;
    }

    public boolean isAppointmentTransferred() {
        return IsAppointmentTransferred;
    }

    public void setAppointmentTransferred(boolean appointmentTransferred) {
        IsAppointmentTransferred = appointmentTransferred;
    }

    public String getTransferredProviderName() {
        return TransferredProviderName;
    }

    public void setTransferredProviderName(String transferredProviderName) {
        TransferredProviderName = transferredProviderName;
    }

    public int getLastStatusId() {
        return LastStatusId;
    }

    public void setLastStatusId(int lastStatusId) {
        LastStatusId = lastStatusId;
    }

    public int getFamilyMemberLastStatusId() {
        return FamilyMemberLastStatusId;
    }

    public void setFamilyMemberLastStatusId(int familyMemberLastStatusId) {
        FamilyMemberLastStatusId = familyMemberLastStatusId;
    }

    public boolean isInvited() {
        return IsInvited;
    }

    public void setInvited(boolean invited) {
        IsInvited = invited;
    }

    public String getReasonForCallName() {
        return ReasonForCallName;
    }

    public void setReasonForCallName(String reasonForCallName) {
        ReasonForCallName = reasonForCallName;
    }
}
