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

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.kheloindia.R;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.example.kheloindia.utils.VenueAdapter;
import com.example.kheloindia.utils.VenueItemObject;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the venue list from Api.VENUE_URL in a RecyclerView. A swipe on the SwipeRefreshLayout
 * fetches the list again.
 */
public class VenueFragment extends Fragment {
    RecyclerView recycler_venue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    ArrayList<VenueItemObject> venueList = new ArrayList<VenueItemObject>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.venue_fragment, container, false);
        ImageView image_type = view.findViewById(R.id.image_type);
        image_type.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.match_venue_image));
        recycler_venue = view.findViewById(R.id.recycler_venue);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        recycler_venue.setNestedScrollingEnabled(false);
        recycler_venue.setHasFixedSize(false);
        // Connectivity is read once, when the view is created. The refresh listener below captures
        // this final value and does not check again.
        final boolean isConnected = NetworkChangeReceiver.isConnected();
        if (isConnected) {
            ShowProgressDialog.Show(getActivity());
            getVenueData();
        } else {
            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Uses the connectivity value captured in onCreateView, not the state at
                        // the time of the swipe.
                        if(isConnected) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            getVenueData();
                        } else {
                            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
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
        return Api.VENUE_URL;
    }

    /**
     * Every path through the callbacks dismisses the progress dialog and stops the refresh
     * spinner.
     */
    private void getVenueData(){
        Log.i("Constraints", "URL---" + listUrl());
        // The list is cleared before each request so a refresh rebuilds it rather than appending
        // duplicates. It stays empty until a response arrives.
        venueList.clear();
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, listUrl(),
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            // Only a "message" of exactly "success" counts as data. A missing
                            // "message" or "result" key throws JSONException and goes to the catch
                            // block.
                            if(message.equals("success")){
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // isNull(0) is true for an empty array as well as for a null first
                                // element. Both cases show "No Data!" and still attach an empty
                                // adapter below.
                                if(!jsonArray.isNull(0)){
                                    for(int i = 0; i<jsonArray.length(); i++){
                                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                        Gson gson = new Gson();
                                        // Each element is turned back into a JSON string and
                                        // mapped by Gson onto VenueItemObject's field names.
                                        venueList.add(gson.fromJson(String.valueOf(jsonObject1), VenueItemObject.class));
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "No Data!", Toast.LENGTH_SHORT).show();
                                }
                                ShowProgressDialog.Dismiss();
                                mSwipeRefreshLayout.setRefreshing(false);
                                // A new adapter and layout manager are set on every successful
                                // response, including refreshes.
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
                            Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
        // This dismisses the dialog before the request is queued. The callbacks dismiss it again
        // when a response or error arrives.
        ShowProgressDialog.Dismiss();
        // A new RequestQueue is created on every call.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }
}
