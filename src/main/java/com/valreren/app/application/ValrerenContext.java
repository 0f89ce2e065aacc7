/*
 * Holds the application context and the database, photo and user managers, built once when the
 * application starts. The current app is kept only as a name, and getApp looks it up in the
 * database on every call, so each caller gets a freshly parsed App. When the manifest names an app
 * to load, the constructor starts in that app, and otherwise in global mode. enterGlobalMode and
 * leaveGlobalMode switch between the two.
 */
package com.valreren.app.application;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valreren.app.manager.DatabaseManager;
import com.valreren.app.manager.PhotoManager;
import com.valreren.app.manager.UserManager;
import com.valreren.app.model.App;
import com.valreren.app.model.AppEvent;

/**
 * Application-wide state. In app mode one App, found by name in the database, is current; in
 * global mode none is.
 */
public class ValrerenContext {
    static ValrerenContext instance;
    private static boolean isUpdating = false;

    private final Context context;
    private final DatabaseManager databaseManager;
    private final PhotoManager photoManager;
    private final UserManager userManager;
    /** The current app's name; null in global mode. */
    private String appName;

    ValrerenContext(Context context) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold on to an activity.
        this.context = context.getApplicationContext();
        databaseManager = new DatabaseManager(this.context);
        photoManager = new PhotoManager(this.context);
        userManager = new UserManager(this.context);
        if (isSingleApp()) {
            appName = getConfigString("com.valreren.app.LOAD_APP_NAME");
        }
    }

    public static ValrerenContext getInstance() {
        return instance;
    }

    /**
     * True while a data update runs; nothing in this program starts one.
     */
    public static boolean getIsUpdating() {
        return isUpdating;
    }

    /**
     * The application's manifest meta-data of that name, "" when absent.
     */
    public String getConfigString(String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Returns "" rather than null, so callers such as isSingleApp can test isEmpty
            // directly.
            return metaData == null ? "" : metaData.getString(key, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public boolean isSingleApp() {
        return !getConfigString("com.valreren.app.LOAD_APP_NAME").isEmpty();
    }

    public boolean isGlobalMode() {
        return appName == null;
    }

    public App getApp() {
        return appName == null ? null : databaseManager.getAppRepository().findOneByName(appName);
    }

    public void enterGlobalMode() {
        appName = null;
    }

    public void leaveGlobalMode(String appName) {
        this.appName = appName;
    }

    public AppEvent getCurrentAppEvent() {
        // Needs app mode: getApp is null in global mode or when no row has the current name.
        return getApp().app_event;
    }

    public Context getContext() {
        return context;
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public PhotoManager getPhotoManager() {
        return photoManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }
}
