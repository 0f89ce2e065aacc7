/*
 * The attendee's availability state as Gson reads it from the profile response. It says whether to
 * ask about all intervals or only new ones, and holds the pending and available interval lists,
 * which read as empty when the response omits them.
 */
package com.valreren.app.next.api.entities;

import java.util.ArrayList;

public class AttendeeProfile {
    private boolean ask_for_all_intervals;
    private boolean ask_for_new_intervals;
    private ArrayList<MeetingInterval> pending_intervals;
    private ArrayList<MeetingInterval> available_intervals;

    public boolean shouldAskForAllIntervals() {
        return ask_for_all_intervals;
    }

    public boolean shouldAskForNewIntervals() {
        return ask_for_new_intervals;
    }

    public ArrayList<MeetingInterval> getPendingIntervals() {
        return pending_intervals == null ? new ArrayList<>() : pending_intervals;
    }

    public ArrayList<MeetingInterval> getAvailableIntervals() {
        return available_intervals == null ? new ArrayList<>() : available_intervals;
    }
}
