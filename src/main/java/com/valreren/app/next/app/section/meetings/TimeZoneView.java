/*
 * Shows a zone's display name followed by its id in brackets. An unknown id shows GMT's name,
 * since TimeZone.getTimeZone falls back to GMT.
 */
package com.valreren.app.next.app.section.meetings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.TimeZone;

/**
 * Names the time zone the intervals are shown in.
 */
public class TimeZoneView extends AppCompatTextView {
    public TimeZoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeZone(String zoneId) {
        setText(TimeZone.getTimeZone(zoneId).getDisplayName() + " (" + zoneId + ")");
    }
}
