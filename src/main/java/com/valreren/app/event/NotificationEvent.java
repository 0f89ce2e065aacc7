/*
 * Carries one push notification over the bus to the screen in the foreground.
 */
package com.valreren.app.event;

import com.valreren.app.service.Notification;

public class NotificationEvent {
    public final Notification notification;

    public NotificationEvent(Notification notification) {
        this.notification = notification;
    }
}
