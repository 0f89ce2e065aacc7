/*
 * Handles incoming push messages by copying the intent's extras into a Notification and dropping
 * the message when the extras are empty, an update is in progress, or hasValidType rejects it. If
 * an activity is visible, the message goes to the application bus as a NotificationEvent;
 * otherwise postSystemNotification builds a system notification. The request code and notify id
 * come from the hash of notification_id, falling back to NOTIFICATION_ID. When app_id is present,
 * the app is looked up in global mode so its title and cached icon can decorate the notification.
 */
package com.valreren.app.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.NotificationCompat;

import com.valreren.app.R;
import com.valreren.app.activity.AppListActivity;
import com.valreren.app.activity.MainActivity;
import com.valreren.app.application.ValrerenApplication;
import com.valreren.app.application.ValrerenContext;
import com.valreren.app.event.NotificationEvent;
import com.valreren.app.model.App;
import com.valreren.app.utils.BitmapTools;
import helpers.ApiConfig;

public class GcmIntentService extends IntentService {
    /**
     * Fallback id and request code for messages without notification_id, so each such notification
     * replaces the previous one.
     */
    public static final int NOTIFICATION_ID = 1;
    /**
     * Holds the extras of the intent being handled and is overwritten on every call.
     */
    Bundle bundle;

    /**
     * IntentService needs a public no-argument constructor so the system can create the service.
     */
    public GcmIntentService() {
        super("GcmIntentService");
    }
    public GcmIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        bundle = intent.getExtras();
        // Messages that arrive while ValrerenContext reports an update are discarded, not queued.
        if (!bundle.isEmpty() && !ValrerenContext.getIsUpdating()) {
            // build a notification
            Notification notification = new Notification();
            notification.message = bundle.getString("message");
            notification.notificationId = bundle.getString("notification_id");
            notification.eventId = bundle.getString("app_event_id");
            notification.itemType = bundle.getString("item_type");
            notification.appId = bundle.getString("app_id");

            if (notification.hasValidType()) {
                // While an activity is visible, the event goes only to the in-app bus and no
                // system notification appears.
                if (ValrerenApplication.isActivityVisible()) {
                    ValrerenApplication.bus.post(new NotificationEvent(notification));
                } else {
                    postSystemNotification(notification);
                }
            }
        }
    }

    private void postSystemNotification(Notification notification) {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        ValrerenContext context = ValrerenContext.getInstance();
        String nameConfig = context.getConfigString("com.valreren.app.LOAD_APP_NAME");
        String appName;
        // An empty config value becomes a null load_app extra below.
        if (nameConfig.equals(""))
            appName = null;
        else
            appName = context.getConfigString("com.valreren.app.LOAD_APP_NAME");

        // create the intent to open the activity when the user taps the icon
        Intent launchIntent;
        // Multi-app builds open the app list, and single-app builds open MainActivity with the
        // configured app name.
        if (!context.isSingleApp())
            launchIntent = new Intent(GcmIntentService.this, AppListActivity.class);
        else {
            launchIntent = new Intent(GcmIntentService.this, MainActivity.class);
            launchIntent.putExtra("load_app", appName);
        }

        notification.populateIntent(launchIntent);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target activity and drops
        // activities above it, instead of stacking a new one.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // create a PendingIntent for the launch intent
        PendingIntent contentIntent;
        // Distinct request codes keep PendingIntents for different ids apart, so one does not
        // reuse another's extras. Two messages without an id both use request code 1, and
        // FLAG_ONE_SHOT lets each fire once.
        if (notification.notificationId != null)
            contentIntent = PendingIntent.getActivity(GcmIntentService.this,
                    notification.notificationId.hashCode(),
                    launchIntent,
                    PendingIntent.FLAG_ONE_SHOT);
        else
            contentIntent = PendingIntent.getActivity(GcmIntentService.this,
                    NOTIFICATION_ID,
                    launchIntent,
                    PendingIntent.FLAG_ONE_SHOT);


        // now create the notification
        String currentAppName = null;

        // The title starts as the generic notifications string and is replaced by the app title
        // when the lookup below finds one. BigTextStyle shows the full message when the
        // notification is expanded.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(getNotificationIcon())
                        .setContentTitle(getString(R.string.notifications))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(notification.message))
                        .setContentText(notification.message);

        // Auto-cancel removes the notification once it is tapped.
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);

        boolean isPosted = false;
        if (notification.appId != null) {
            // the app lookup has to run in global mode, so switch temporarily
            if (!context.isGlobalMode()) {
                // Records the current app name before switching, so the mode can be restored after
                // the lookup.
                currentAppName = context.getApp().name;
                context.enterGlobalMode();
            }
            // Null when no app matches appId, in which case only the generic title and no large
            // icon are used.
            App app = (App) context.getDatabaseManager().getAppRepository().findOneById(notification.appId);
            // This restores the old mode only when it was switched above, since currentAppName is
            // set only then.
            if (currentAppName != null)
                context.leaveGlobalMode(currentAppName);
            if (app != null) {
                builder.setContentTitle(app.title);
            }
            // With an app icon the notification is posted here, and isPosted stops the second post
            // below; a null cached bitmap still posts, just without a large icon.
            if (app != null && app.icon != null) {
                isPosted = true;
                Bitmap bitmap = context.getPhotoManager().getBitMapCache(app.icon, null);
                if (bitmap != null) {
                    // The cached bitmap is resized to the pixel value ApiConfig.toPx gives for 64.
                    builder.setLargeIcon(BitmapTools.getResizedBitmap(bitmap, ApiConfig.toPx(getBaseContext(), 64)));
                }
                if (notification.notificationId != null)
                    notificationManager.notify(notification.notificationId.hashCode(), builder.build());
                else
                    notificationManager.notify(NOTIFICATION_ID, builder.build());
            }
        }
        // Reached when there is no appId, no matching app, or an app without an icon, and posts
        // under the same id rules as above.
        if (!isPosted) {
            if (notification.notificationId != null)
                notificationManager.notify(notification.notificationId.hashCode(), builder.build());
            else
                notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Uses the silhouette drawable only for multi-app builds on Lollipop or newer, where small
     * notification icons are drawn from their alpha channel; otherwise it uses the launcher
     * mipmap.
     */
    private int getNotificationIcon() {
        boolean isSingleApp = ValrerenContext.getInstance().isSingleApp();
        boolean hasCorrectVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

        if (!isSingleApp && hasCorrectVersion)
            return R.drawable.ic_launcher_silhouette;
        else
            return R.mipmap.ic_launcher;
    }
}
