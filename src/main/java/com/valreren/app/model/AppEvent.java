/*
 * An app's event record, read from the app's stored JSON.
 */
package com.valreren.app.model;

public class AppEvent {
    public String id;
    public String name;
}
