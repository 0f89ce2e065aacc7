/*
 * One attendee form field of an app: its key and title.
 */
package com.valreren.app.model;

public class AttendeeFormField {
    public String field_name;
    public String title;
}
