package com.example.kheloindia.utils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one venue; hotels come with the same keys.
 */
public class VenueItemObject {
    @SerializedName("VenueID")
    @Expose
    private String venueID;
    @SerializedName("VenueName")
    @Expose
    private String venueName;
    @SerializedName("VenueAddress")
    @Expose
    private String venueAddress;

    public String getVenueName() {
        return venueName;
    }

    public String getVenueAddress() {
        return venueAddress;
    }
}
