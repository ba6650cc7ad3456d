/*
 * Retrofit service definition. Each method returns a Call, which sends nothing until it is
 * executed or enqueued. Fixed paths come from Constants, while the unannotated GET methods take
 * their address per call through @Url.
 */
package com.brariza.family.rest;

import com.brariza.family.model.AppointmentDetails;
import com.brariza.family.model.RandomIdResponse;
import com.brariza.family.model.RegisterDeviceToken;
import com.brariza.family.model.SessionDetail;
import com.brariza.family.model.URLs;
import com.brariza.family.model.UpdatedVersionResponse;
import com.brariza.family.util.Constants;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface APIInterface {

    /**
     * The Retrofit converter serializes the body; with Call<Void> the response body is discarded,
     * so only success or failure matters.
     */
    @Headers("Content-Type: application/json")
    @POST(Constants.POST_REGISTER_DEVICE_TOKEN)
    Call<Void> registerDeviceToken(@Body RegisterDeviceToken body);

    @GET(Constants.GET_LATEST_APP_VERSION)
    Call<UpdatedVersionResponse> getLatestAppVersion();

    @GET
    Call<Boolean> startMeeting(@Url String url);

    @GET
    Call<Boolean> declineMeeting(@Url String url);

    @GET
    Call<RandomIdResponse> getAppointmentIdFromRandomMeetingId(@Url String url);

    @GET
    Call<SessionDetail>getSessionID(@Url String url);

    @GET
    Call<AppointmentDetails> getAppointmentDetailsVitals(@Url String url);

    @GET(Constants.GET_APP_URL)
    Call<URLs> getAppLinks();
}
