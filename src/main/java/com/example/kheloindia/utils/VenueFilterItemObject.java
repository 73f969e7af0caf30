/*
 * Pairs a venue ID with a name for a spinner. toString returns the name, which is what the spinner
 * displays, while getVenueID gives the selected item's ID. Both fields stay null after the empty
 * constructor until they are set.
 */
package com.example.kheloindia.utils;

/**
 * One venue in the filter's spinner, which shows toString(), the name.
 */
public class VenueFilterItemObject {
    private String venueID;
    private String venueName;

    public VenueFilterItemObject() {
    }

    public VenueFilterItemObject(String venueID, String venueName) {
        this.venueID = venueID;
        this.venueName = venueName;
    }

    public String getVenueID() {
        return venueID;
    }

    public void setVenueID(String venueID) {
        this.venueID = venueID;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    @Override
    public String toString() {
        return venueName;
    }
}
