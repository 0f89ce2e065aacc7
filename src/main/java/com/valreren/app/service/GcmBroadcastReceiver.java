/*
 * Starts the push service for each received broadcast. A message without extras still starts it,
 * with an empty bundle in their place.
 */
package com.valreren.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Hands each received push message, with its extras, to GcmIntentService.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        context.startService(new Intent(context, GcmIntentService.class)
                .putExtras(extras == null ? new Bundle() : extras));
    }
}
