package com.example.kheloindia.utils;

/**
 * One sport in the filter's spinner, which shows toString(), the name.
 */
public class SportsItemObject {
    private String sportsID;
    private String sportsName;

    public SportsItemObject() {
    }

    public SportsItemObject(String sportsID, String sportsName) {
        this.sportsID = sportsID;
        this.sportsName = sportsName;
    }

    public String getSportsID() {
        return sportsID;
    }

    public void setSportsID(String sportsID) {
        this.sportsID = sportsID;
    }

    public void setSportsName(String sportsName) {
        this.sportsName = sportsName;
    }

    @Override
    public String toString() {
        return sportsName;
    }
}
