package com.valreren.app.service;

import android.content.Intent;

/**
 * A push message as GcmIntentService reads it from the message's extras.
 */
public class Notification {
    public String message;
    public String notificationId;
    public String eventId;
    public String itemType;
    public String appId;

    public boolean hasValidType() {
        return itemType != null && !itemType.isEmpty();
    }

    /**
     * Puts the values back under the push's own keys, for the screen the notification opens.
     */
    public void populateIntent(Intent intent) {
        intent.putExtra("message", message);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("app_event_id", eventId);
        intent.putExtra("item_type", itemType);
        intent.putExtra("app_id", appId);
    }
}
