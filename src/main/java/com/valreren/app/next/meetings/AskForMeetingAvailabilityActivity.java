/*
 * Asks a logged-in attendee to pick meeting availability intervals and sends the picks to the
 * server. The static launchIfNeeded fetches the attendee profile and starts this screen in one of
 * two modes, carried by the "ask_for_new" extra: all future intervals or only new ones. On
 * creation the screen fetches the profile again, fills the list with pending or available
 * intervals, and keeps the picks in selectedValues, which survives recreation through the saved
 * state. Saving posts the picks with an "addition" or "replacement" type. Backing out or tapping
 * "not now" asks for confirmation and then tells the server the step is skipped; a successful save
 * and a confirmed skip both close the screen.
 */
package com.valreren.app.next.meetings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import helpers.ApiConfig;

import network.ApiRequestBuilder;
import network.ApiClient;

import com.valreren.app.R;
import com.valreren.app.api.ApiAttendeeProfileTask;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.next.activity.BaseSectionActivity;
import com.valreren.app.next.api.entities.AttendeeProfile;
import com.valreren.app.next.app.section.meetings.TimeZoneView;

import java.util.ArrayList;
import java.util.HashSet;

import adapters.AvailabilityAdapter;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AskForMeetingAvailabilityActivity extends BaseSectionActivity {

    RecyclerView intervalsList;
    /**
     * Values the attendee has picked. Being a set, the same interval picked twice counts once.
     * onCreate replaces this object, rather than filling it, when saved state is restored.
     */
    HashSet<String> selectedValues = new HashSet<>();

    public static void launchIfNeeded(final Context context) {
        // Nothing is fetched while offline or for a logged-out user.
        if (canShowAvailability(context)) {
            // Built here because a static method has no activity to ask for its API controller;
            // the base URL gets a trailing slash appended.
            final ApiClient apiClient = new ApiClient(ApiConfig.getBaseUrl().concat("/"));

            ApiRequestBuilder apiRequestBuilder = new ApiRequestBuilder(apiClient,
                    context, ApiConfig.getToken());

            apiRequestBuilder.fetchAttendeeProfile().enqueue(new Callback<AttendeeProfile>() {
                @Override
                public void onResponse(final Call<AttendeeProfile> call, final Response<AttendeeProfile> response) {
                    AttendeeProfile attendeeProfile = response.body();
                    // An error status has no body and, like a failure, starts nothing.
                    if (attendeeProfile == null) {
                        return;
                    }
                    // Asking for all intervals wins when the profile wants both: extra false
                    // selects that mode, and true selects the new-intervals mode. When the profile
                    // wants neither, no screen starts.
                    if (attendeeProfile.shouldAskForAllIntervals()) {
                        final Intent intent = new Intent(context, AskForMeetingAvailabilityActivity.class);
                        intent.putExtra("ask_for_new", false);
                        context.startActivity(intent);
                    } else if (attendeeProfile.shouldAskForNewIntervals()) {
                        final Intent intent = new Intent(context, AskForMeetingAvailabilityActivity.class);
                        intent.putExtra("ask_for_new", true);
                        context.startActivity(intent);
                    }
                }

                // A network failure is ignored, so the user simply gets no prompt.
                @Override
                public void onFailure(final Call<AttendeeProfile> call, final Throwable t) {

                }
            });
        }
    }

    @Override
    protected Integer getDefaultLayout() {
        return R.layout.next_meetings_ask_for_meeting_availability_activity;
    }

    @Override
    public boolean isActiveDrawer() {
        return false;
    }

    /**
     * Runs when the skip confirmation is accepted. The screen closes whether the call answers or
     * fails. Only an answer, whatever its status, also clears the cached API data.
     */
    private void skipAvailability() {
        setLoading(true);
        final ApiClient apiClient = new ApiClient(ApiConfig.getBaseUrl().concat("/"));
        ApiRequestBuilder apiRequestBuilder = new ApiRequestBuilder(apiClient, getApplicationContext(), ApiConfig.getToken());
        apiRequestBuilder.skipAvailabilityRequest()
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(
                            final Call<ResponseBody> call, final Response<ResponseBody> response) {
                        getApiController().clearCache();
                        finish();
                    }

                    @Override
                    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                        finish();
                    }
                });
    }

    private void onSaveClicked(View saveButton) {
        // At least one interval must be picked. With an empty set only a toast appears and nothing
        // is sent.
        if (selectedValues.size() > 0) {
            submitAvailability();
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.meetings_select_availability_error_at_least_one_required), Toast.LENGTH_SHORT).show();
        }
    }

    private void submitAvailability() {
        setLoading(true);
        // The set is copied into a list for the request, in no fixed order. For example, in the
        // new-intervals mode the type sent is "addition"; otherwise it is "replacement".
        getApiController().saveAvailability(new ArrayList<>(selectedValues), getIntervalType())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(
                            final Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // Only HTTP 200 clears the cache, queues a profile refresh and closes the
                        // screen. Any other status or a failure leaves the screen open and says so.
                        if (response.raw().code() == 200) {
                            getApiController().clearCache();
                            // Queues an attendee profile task with a null argument on managerTask
                            // and launches it before the screen closes.
                            managerTask.addTask(new ApiAttendeeProfileTask(null));
                            managerTask.launch();
                            finish();
                        } else {
                            setLoading(false);
                            Toast.makeText(getApplicationContext(), getString(R.string.meetings_select_availability_error_save), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(final Call<ResponseBody> call, final Throwable t) {
                        setLoading(false);
                        Toast.makeText(getApplicationContext(), getString(R.string.meetings_select_availability_error_save), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Picks the confirmation text by mode. Confirming runs skipAvailability. The default back
        // handling is not called, so the key alone never closes the screen.
        int dialogMessage = (isAskingForNew())
                ? R.string.meetings_select_availability_all_new_intervals_skip_confirmation_message
                : R.string.meetings_select_availability_all_future_intervals_skip_confirmation_message;
        ApiConfig.showConfirmDialog(this, getString(dialogMessage),
                getString(R.string.understood),
                this::skipAvailability,
                getString(R.string.go_back));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView titleView = findViewById(R.id.title);
        // Title and subtitle texts follow the mode read from the intent extra.
        titleView.setText((isAskingForNew()) ? R.string.meetings_select_availability_all_new_intervals_title : R.string.meetings_select_availability_all_future_intervals_title);
        TextView subTitleView = findViewById(R.id.subtitle);
        subTitleView.setText((isAskingForNew()) ? R.string.meetings_select_availability_all_new_intervals_explanation : R.string.meetings_select_availability_all_future_intervals_explanation);

        TimeZoneView timeZoneView = findViewById(R.id.timeZoneView);
        timeZoneView.setTimeZone(getTimeZone());

        intervalsList = findViewById(R.id.listIntervals);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        intervalsList.setLayoutManager(layoutManager);
        intervalsList.setHasFixedSize(true);

        // Restores picks kept across recreation, such as a rotation. A missing list leaves the
        // empty set in place.
        if (savedInstanceState != null) {
            ArrayList<String> savedValues = savedInstanceState.getStringArrayList(STATE_SELECTED_VALUES);
            if (savedValues != null) {
                selectedValues = new HashSet<>(savedValues);
            }
        }

        final AvailabilityAdapter adapter = new AvailabilityAdapter();

        // Must come after the restore above: the adapter gets whichever set object selectedValues
        // refers to at this moment, and the restore swaps that object.
        adapter.setSelectedValues(selectedValues);
        // Get availability values if any
        getApiController().fetchAttendeeProfile()
                .enqueue(new Callback<AttendeeProfile>() {
                    @Override
                    public void onResponse(
                            final Call<AttendeeProfile> call, final Response<AttendeeProfile> response) {
                        AttendeeProfile attendeeProfile = response.body();
                        // Pending intervals take precedence over available ones. With neither, or
                        // with no profile (an error status), there is nothing to ask, so the screen
                        // closes.
                        if (attendeeProfile == null) {
                            finish();
                        } else if (attendeeProfile.getPendingIntervals().size() > 0) {
                            setLoading(false);
                            adapter.setIntervals(attendeeProfile.getPendingIntervals());
                            adapter.refresh();
                            intervalsList.setAdapter(adapter);
                        } else if (attendeeProfile.getAvailableIntervals().size() > 0) {
                            setLoading(false);
                            adapter.setIntervals(attendeeProfile.getAvailableIntervals());
                            intervalsList.setAdapter(adapter);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(final Call<AttendeeProfile> call, final Throwable t) {
                        // A failed request shows a no-connection message and closes the screen.
                        Toast.makeText(getApplicationContext(), getString(R.string.error_no_connection), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });

        Button notNowButton = findViewById(R.id.notNowButton);
        // "Not now" goes through the same confirmation as the back key.
        notNowButton.setOnClickListener(v -> onBackPressed());
        Button saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this::onSaveClicked);
    }

    /**
     * Bundle key for the picked values, stored as an ArrayList because Bundle has no set type.
     */
    private final static String STATE_SELECTED_VALUES = "STATE_SELECTED_VALUES";

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(STATE_SELECTED_VALUES, new ArrayList<>(selectedValues));
    }

    private String getIntervalType() {
        // Type sent with the save. With the extra missing, isAskingForNew is false and
        // "replacement" is sent.
        return (isAskingForNew()) ? "addition" : "replacement";
    }

    private String getTimeZone() {
        // Time zone shown above the list, taken from the app-wide context.
        return ValrerenContext.getInstance().getApp().timezone;
    }

    private boolean isAskingForNew() {
        // A missing extra reads as false, which is the all-future-intervals mode.
        return getIntent().getBooleanExtra("ask_for_new", false);
    }

    /**
     * True only when the device is online and the current user is logged in.
     */
    private static boolean canShowAvailability(Context context) {
        if (ApiConfig.isConnected(context)) {
            if (ValrerenContext.getInstance().getUserManager().getUser().getLogged()) {
                return true;
            }
        }
        return false;
    }

}
