package com.example.kheloindia.fragment;

import com.example.kheloindia.utils.Api;

/**
 * The venue list, read from the hotel list, which has the same keys.
 */
public class HotelFragment extends VenueFragment {
    @Override
    String listUrl() {
        return Api.HOTEL_URL;
    }
}
