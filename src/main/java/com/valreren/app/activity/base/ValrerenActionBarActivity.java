/*
 * Base screen for the app's activities. It picks up the shared context and shows an Up arrow when
 * a subclass returns true from isDisplayHomeAsUpEnabled. While a screen is in the foreground it
 * shows each posted notification as a dialog. onResume marks a screen visible and registers the
 * listener on the shared bus, and onPause undoes both, so only the resumed screen gets
 * notification events.
 */
package com.valreren.app.activity.base;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Subscribe;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.NotificationEvent;
import com.valreren.app.model.Section;
import com.valreren.app.utils.UITools;

public class ValrerenActionBarActivity extends AppCompatActivity {
    protected ValrerenContext valrerenContext;

    /**
     * Otto finds only the registered object's own methods, so the subscriber is this object.
     */
    private final Object notificationListener = new Object() {
        @Subscribe
        public void onNotification(NotificationEvent event) {
            // The bus accepts posts from any thread, so the event may arrive off the main thread;
            // the dialog is built on the UI thread instead.
            runOnUiThread(() -> UITools.alertUser(ValrerenActionBarActivity.this,
                    event.notification.message, true, null, null));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        valrerenContext = ValrerenContext.getInstance();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
        }
    }

    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves exactly like Back.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The current app's section whose id is the intent's section_id extra.
     */
    public Section getSection() {
        String sectionId = getIntent().getStringExtra("section_id");
        // Returns null when the extra is absent or no section matches. This needs app mode,
        // because getApp is null in global mode.
        for (Section section : valrerenContext.getApp().sections) {
            if (section.id.equals(sectionId)) {
                return section;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ValrerenApplication.activityVisible = true;
        ValrerenApplication.bus.register(notificationListener);
    }

    @Override
    protected void onPause() {
        ValrerenApplication.bus.unregister(notificationListener);
        ValrerenApplication.activityVisible = false;
        super.onPause();
    }
}
