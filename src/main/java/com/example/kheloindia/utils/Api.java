/*
 * Holds the server endpoint addresses. Each address is the base address with a fixed path added,
 * and the base address is read once from the "portal.url" system property when the class
 * initialises.
 */
package com.example.kheloindia.utils;

public class Api {
    /**
     * Paths are sent exactly as written, so any change to spelling or case changes the requested
     * URL. BASE_URL comes from the system property "portal.url", so runs and tests can point the
     * app at another portal.
     */
    private static final String BASE_URL = System.getProperty("portal.url", "https://games-portal.example/appdata/");
    /**
     * All of these are static final and computed during class initialisation, so setting
     * portal.url after Api has first been used does not change them.
     */
    public static final String SPORTS_URL = BASE_URL + "sportslist";
    /**
     * Constants that end in "/" give a prefix; a caller adds a value after the slash, e.g.
     * SCHEDULE + id. The others are used as complete addresses.
     */
    public static final String SCHEDULE = BASE_URL + "ScheduleList/";
    public static final String STATE_URL = BASE_URL + "StateList";
    public static final String VENUE_URL = BASE_URL + "venuelist";
    public static final String CONTACT_URL = BASE_URL + "CotactList";
    public static final String GUIDE_URL = BASE_URL + "FunctionalAreaList";
    public static final String GUIDE_DETAIL_URL = BASE_URL + "ResponsibilityList/";
    public static final String HOTEL_URL = BASE_URL + "HotelList";
    public static final String GET_KIT_URL = BASE_URL + "KitList/";
    public static final String POST_KIT_ONE_URL = BASE_URL + "Kit1/";
    public static final String POST_KIT_TWO_URL = BASE_URL + "Kit2/";
    public static final String LOGIN_PLAYER_URL = BASE_URL + "PlayerLogin/";
    public static final String LOGIN_CDM_URL = BASE_URL + "CdmLogin/";
    public static final String GET_FEEDBACK_URL = BASE_URL + "getfeedback/";
    public static final String POST_FEEDBACK_STATUS_URL = BASE_URL + "saveFeedback";
    public static final String POST_TRAVEL_FOOD_URL = BASE_URL + "FoodTravelStatus/";
    public static final String POST_ATT_URL = BASE_URL + "Attendance/";
    public static final String GET_ATT_URL = BASE_URL + "GetAttendance/";
    public static final String GET_PROFILE_URL = BASE_URL + "getProfile/";
    public static final String VOLUNTEER_LOGIN_URL = BASE_URL + "VolunteerLogin/";
    public static final String SAVE_PROFILE_URL = BASE_URL + "saveVolunteerProfile";
    /**
     * Fixed path segments are built into this address, so callers get it as a complete URL.
     */
    public static final String RESULT = BASE_URL + "Result/All/All/All";
}
