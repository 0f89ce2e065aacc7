/*
 * One meeting slot: its id and its start and end text.
 */
package com.valreren.app.next.api.entities;

public class MeetingInterval {
    public String id;
    public String start;
    public String end;
}
