/*
 * Loads the venue list over the network and shows it in a scrollable list with pull-to-refresh.
 * onCreateView inflates the layout and sets the header image. It starts the first load behind a
 * progress dialog when connected, and the swipe listener starts later loads. getVenueData queues a
 * Volley GET request for listUrl() on the shared RequestHandler. Its callbacks use Gson to turn
 * each entry of the JSON "result" array into a VenueItemObject in the venueList field, then put a
 * new VenueAdapter over that list on the RecyclerView.
 */
package com.example.kheloindia.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.R;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.example.kheloindia.utils.VenueAdapter;
import com.example.kheloindia.utils.VenueItemObject;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VenueFragment extends Fragment {
    RecyclerView recycler_venue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The response callback reads this field when the response arrives, so it adds to whichever
     * list the field holds at that moment.
     */
    ArrayList<VenueItemObject> venueList = new ArrayList<VenueItemObject>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.venue_fragment, container, false);
        ImageView image_type = view.findViewById(R.id.image_type);
        image_type.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.match_venue_image));
        recycler_venue = view.findViewById(R.id.recycler_venue);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // Turns off the list's own nested scrolling; setHasFixedSize(false) tells RecyclerView
        // that its size can change with its content.
        recycler_venue.setNestedScrollingEnabled(false);
        recycler_venue.setHasFixedSize(false);
        // Connectivity is read when the view is created, and again by the refresh listener below.
        final boolean isConnected = NetworkChangeReceiver.isConnected();
        if (isConnected) {
            // Only the first load shows the progress dialog; refreshes show the swipe spinner
            // instead.
            ShowProgressDialog.Show(getActivity());
            getVenueData();
        } else {
            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }
        // The refresh spinner cycles through these three colours while it spins.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Uses the connectivity at the time of the swipe.
                        if(NetworkChangeReceiver.isConnected()) {
                            // Keeps the spinner showing until one of the request callbacks sets it
                            // back to false.
                            mSwipeRefreshLayout.setRefreshing(true);
                            getVenueData();
                        } else {
                            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
                            // No request was sent, so no callback would stop the spinner that the
                            // swipe gesture started; it is stopped here.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        return view;
    }
    /**
     * The list's address; HotelFragment shows the hotels through the same screen.
     */
    String listUrl() {
        // Package-private and not final, so a subclass in this package can override it;
        // getVenueData calls it both for the log line and for the request.
        return Api.VENUE_URL;
    }

    /**
     * Every path through the callbacks, while the fragment is attached, dismisses the progress
     * dialog and stops the refresh spinner.
     */
    private void getVenueData(){
        Log.i("Constraints", "URL---" + listUrl());
        // A new list for each request so a refresh rebuilds it rather than appending duplicates.
        // The adapter on screen keeps the old list until a response replaces it.
        venueList = new ArrayList<VenueItemObject>();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, listUrl(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Once the fragment is detached, getActivity() is null, and the Toast and
                        // adapter below need a context, so the response is dropped.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "message" key throws JSONException, which the catch below
                            // reports as a toast.
                            String message = jsonObject.getString("message");
                            // Only the exact string "success" counts; any other value, such as
                            // "Success", takes the Server Error branch.
                            if(message.equals("success")){
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // JSONArray.isNull(0) is true both when the first element is JSON
                                // null and when the array is empty, because an index out of range
                                // reads as null. For "result": [] the user sees "No Data!", and an
                                // adapter over the empty list still replaces the old one.
                                if(!jsonArray.isNull(0)){
                                    for(int i = 0; i<jsonArray.length(); i++){
                                        // Throws JSONException if an element is not an object; the
                                        // adapter is then not replaced, and any items added before
                                        // it stay in venueList.
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        Gson gson = new Gson();
                                        // String.valueOf gives the object's JSON text, which Gson
                                        // maps onto VenueItemObject fields by key.
                                        venueList.add(gson.fromJson(String.valueOf(jsonObject1), VenueItemObject.class));
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "No Data!", Toast.LENGTH_SHORT).show();
                                }
                                ShowProgressDialog.Dismiss();
                                mSwipeRefreshLayout.setRefreshing(false);
                                // Each successful response installs a new adapter and layout
                                // manager rather than notifying the existing adapter.
                                VenueAdapter venueAdapter = new VenueAdapter(venueList, getActivity());
                                recycler_venue.setAdapter(venueAdapter);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recycler_venue.setHasFixedSize(false);
                                recycler_venue.setLayoutManager(mLayoutManager);
                            } else {
                                Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                                ShowProgressDialog.Dismiss();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the raw exception text to the user.
                            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same guard as in onResponse: a response for a detached fragment is
                        // ignored.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
        // Volley delivers both callbacks on the main thread by default, so they can touch views
        // directly.
        RequestHandler.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
}
