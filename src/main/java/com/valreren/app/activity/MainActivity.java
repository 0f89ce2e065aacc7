package com.valreren.app.activity;

import android.os.Bundle;

import com.valreren.app.activity.base.ValrerenActionBarActivity;
import com.valreren.app.next.meetings.AskForMeetingAvailabilityActivity;

/**
 * The loaded app's home, which a tapped notification opens; its content is not in this program.
 */
public class MainActivity extends ValrerenActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AskForMeetingAvailabilityActivity.launchIfNeeded(this);
    }
}
