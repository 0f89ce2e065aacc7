/*
 * One section of an app, matched by id against intent extras.
 */
package com.valreren.app.model;

public class Section {
    public String id;
    public String name;
}
