/*
 * call.execute blocks, so run this off the main thread. A completed response, successful or not,
 * goes to onResponse, and an I/O failure goes to onFailure. With a null callback the result is
 * dropped.
 */
package com.valreren.app.api;

import com.valreren.app.application.ValrerenContext;
import com.valreren.app.next.api.entities.AttendeeProfile;

import java.io.IOException;

import helpers.ApiConfig;
import network.ApiClient;
import network.ApiRequestBuilder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fetches the attendee profile again, refilling the HTTP cache, and hands it to the callback
 * when there is one.
 */
public class ApiAttendeeProfileTask implements Runnable {
    private final Callback<AttendeeProfile> callback;

    public ApiAttendeeProfileTask(Callback<AttendeeProfile> callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Call<AttendeeProfile> call = new ApiRequestBuilder(new ApiClient(ApiConfig.getBaseUrl().concat("/")),
                ValrerenContext.getInstance().getContext(), ApiConfig.getToken()).fetchAttendeeProfile();
        try {
            Response<AttendeeProfile> response = call.execute();
            if (callback != null) {
                callback.onResponse(call, response);
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onFailure(call, e);
            }
        }
    }
}
