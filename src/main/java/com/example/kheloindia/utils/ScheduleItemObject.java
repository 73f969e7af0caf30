package com.example.kheloindia.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one schedule row.
 */
public class ScheduleItemObject {
    @SerializedName("SportsName")
    @Expose
    private String sportsName;
    @SerializedName("VenueName")
    @Expose
    private String venueName;
    @SerializedName("ScheduleDate")
    @Expose
    private String scheduleDate;
    @SerializedName("ScheduleTime")
    @Expose
    private String scheduleTime;
    @SerializedName("EventName")
    @Expose
    private String eventName;

    public String getSportsName() {
        return sportsName;
    }

    public String getVenueName() {
        return venueName;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public String getEventName() {
        return eventName;
    }
}
