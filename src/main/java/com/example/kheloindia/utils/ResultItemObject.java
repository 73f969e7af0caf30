package com.example.kheloindia.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one result row.
 */
public class ResultItemObject {
    @SerializedName("SportsName")
    @Expose
    private String sportsName;
    @SerializedName("EventName")
    @Expose
    private String eventName;
    @SerializedName("Winner")
    @Expose
    private String winner;

    public String getSportsName() {
        return sportsName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getWinner() {
        return winner;
    }
}
