/*
 * Carries a date, an hour and an am/pm marker as three independent strings. Nothing here checks,
 * formats or combines them.
 */
package com.velmetec.jobmanagement.models;

/**
 * A time split for display; each part is null until set.
 */
public class DTime {
    private String date;
    private String hour;
    private String amPm;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getAmPm() {
        return amPm;
    }

    public void setAmPm(String amPm) {
        this.amPm = amPm;
    }
}
