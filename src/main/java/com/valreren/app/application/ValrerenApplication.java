package com.valreren.app.application;

import android.app.Application;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class ValrerenApplication extends Application {
    /**
     * Any thread may post: the push service posts from its worker thread.
     */
    public static Bus bus = new Bus(ThreadEnforcer.ANY);

    /**
     * Set by each screen between its onResume and onPause.
     */
    public static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ValrerenContext.instance = new ValrerenContext(this);
    }
}
