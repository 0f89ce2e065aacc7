/*
 * The login state and API token read from preferences; token is null when none is stored.
 */
package com.valreren.app.model;

public class User {
    public final boolean logged;
    public final String token;

    public User(boolean logged, String token) {
        this.logged = logged;
        this.token = token;
    }

    public boolean getLogged() {
        return logged;
    }
}
