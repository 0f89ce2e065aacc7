package com.valreren.app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.valreren.app.model.User;

/**
 * Reads the user that login (not in this program) leaves in the "user" preferences.
 */
public class UserManager {
    private final Context context;

    public UserManager(Context context) {
        this.context = context;
    }

    public User getUser() {
        SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        return new User(preferences.getBoolean("logged", false), preferences.getString("token", null));
    }
}
