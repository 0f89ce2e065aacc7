/*
 * push() imitates a GCM delivery: it broadcasts the receive action with a fixed message and the
 * given item type. Once the receiver has handled it, push() builds the service it started and runs
 * its handler by hand. Each test then checks one outcome: a tray notification, an in-app alert
 * when a screen is in front, or nothing.
 */
package com.valreren.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.valreren.app.Device;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can read what the service posted through the shadow notification manager.
     */
    private NotificationManager notificationManager;

    @Before
    public void setUp() throws Exception {
        Device.seed(Device.data().getAsJsonObject("app"));
        notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Broadcasts a push message as GCM would and runs the service that the receiver starts. */
    private void push(String itemType) {
        // Fixed extras: notification n7, event e1, app id "1"; only item_type varies per test.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "Hall B opens at 10").putExtra("notification_id", "n7")
                .putExtra("app_event_id", "e1").putExtra("item_type", itemType).putExtra("app_id", "1"));
        // idle() delivers the broadcast, so the receiver runs and requests the service start.
        shadowOf(app.getMainLooper()).idle();
        // Robolectric records started services but does not run them. The test creates the service
        // with the same intent and calls onHandleIntent directly.
        Intent started = shadowOf(app).getNextStartedService();
        GcmIntentService service = Robolectric.buildService(GcmIntentService.class, started).create().get();
        service.onHandleIntent(started);
    }

    @Test
    public void messageBecomesTrayNotificationThatOpensTheApp() {
        push("news");
        // The notification is looked up under the hash of its notification_id, "n7".
        android.app.Notification notification = shadowOf(notificationManager).getNotification("n7".hashCode());
        assertEquals("Demo Expo", notification.extras.getString(android.app.Notification.EXTRA_TITLE));
        assertEquals("Hall B opens at 10", notification.extras.getString(android.app.Notification.EXTRA_TEXT));
        // Tapping must open the main screen with the app, item type and event needed to jump to
        // the item.
        Intent launch = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("demo", launch.getStringExtra("load_app"));
        assertEquals("news", launch.getStringExtra("item_type"));
        assertEquals("e1", launch.getStringExtra("app_event_id"));
    }

    @Test
    public void visibleScreenShowsAnAlertInsteadOfTheTray() {
        // A screen in front makes the service show a dialog instead of posting to the tray.
        Robolectric.buildActivity(AppListActivity.class).setup();
        push("news");
        assertEquals(0, shadowOf(notificationManager).size());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Hall B opens at 10", message.getText().toString());
    }

    @Test
    public void messageWithoutItemTypeIsDropped() {
        // A null item_type must produce neither a notification nor a dialog.
        push(null);
        assertEquals(0, shadowOf(notificationManager).size());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
