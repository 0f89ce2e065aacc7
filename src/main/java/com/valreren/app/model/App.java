/*
 * An app as Gson reads it from the database JSON. Field names are the JSON keys, and missing form
 * fields read as an empty list.
 */
package com.valreren.app.model;

import java.util.ArrayList;
import java.util.List;

public class App {
    public String id;
    public String name;
    public String title;
    public String icon;
    public String timezone;
    public List<AttendeeFormField> attendee_form_fields;
    public List<Section> sections;
    public AppEvent app_event;

    public List<AttendeeFormField> getAttendeeFormFields() {
        return attendee_form_fields == null ? new ArrayList<>() : attendee_form_fields;
    }
}
