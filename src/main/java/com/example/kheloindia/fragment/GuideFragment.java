/*
 * Shows guide entries fetched from Api.GUIDE_URL in a RecyclerView, reusing the venue layout with
 * the app icon as its header image. The first load runs from onCreateView behind the progress
 * dialog, and pulling down the SwipeRefreshLayout repeats the same request. getGuideData parses
 * each result object with Gson into a GuideItemObject and installs a fresh GuideAdapter over the
 * new list.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.R;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.GuideAdapter;
import com.example.kheloindia.utils.GuideItemObject;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideFragment extends Fragment {

    /**
     * Replaced by a new list at the start of each request and handed to a new adapter on success;
     * an older adapter keeps the list it was given.
     */
    ArrayList<GuideItemObject> guideList = new ArrayList<>();
    RecyclerView recycler_venue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    public GuideFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.venue_fragment,container, false);
        ImageView image_type = view.findViewById(R.id.image_type);
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        image_type.setImageDrawable(ContextCompat.getDrawable(GuideFragment.this.getActivity(), R.drawable.appicon));
        recycler_venue = view.findViewById(R.id.recycler_venue);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        // With nested scrolling off, the list does not pass its scroll gestures on to an enclosing
        // scrolling parent.
        recycler_venue.setNestedScrollingEnabled(false);
        recycler_venue.setHasFixedSize(false);
        // Read once per view creation; the refresh listener below checks again on each pull.
        final boolean isConnected  = NetworkChangeReceiver.isConnected();
        if (isConnected){
            ShowProgressDialog.Show(GuideFragment.this.getActivity());
            getGuideData();
        }
        else {
            Toast.makeText(GuideFragment.this.getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }
        // The three colours cycle in the refresh indicator while it spins.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.red,R.color.blue);
        // OnRefreshListener instance for onRefresh() event.
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Each pull checks the connection again; when offline the indicator is
                        // switched off at once so it does not keep spinning.
                        if (NetworkChangeReceiver.isConnected()){
                            mSwipeRefreshLayout.setRefreshing(true);
                            getGuideData();
                        }
                        else{
                            Toast.makeText(GuideFragment.this.getActivity(),"Not connected to internet",Toast.LENGTH_SHORT).show();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        return view;
    }

    /**
     * Fetches the guide list and rebuilds the RecyclerView; Volley delivers both callbacks on the
     * main thread once the request completes.
     */
    private void getGuideData() {
        final String SERVERURL = Api.GUIDE_URL;
        Log.i("Constraints", "URL---"+SERVERURL);
        // A new list when the request starts, so repeated refreshes do not append duplicates and
        // the adapter on screen keeps its rows until a successful response replaces it.
        guideList = new ArrayList<>();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, SERVERURL, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if (GuideFragment.this.getActivity() == null) return;
                try {
                    JSONObject obj = new JSONObject(response);
                    if(obj.getString("message").equals("success")) {
                        JSONArray jsonarray = obj.getJSONArray("result");
                        // isNull(0) is true for an empty array too, so an empty result shows "No
                        // Data!" and still installs an adapter over the empty list, clearing the
                        // rows on screen.
                        if(!jsonarray.isNull(0)) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                GuideItemObject guideObj;
                                JSONObject jsonObj = jsonarray.getJSONObject(i);

                                Gson gson = new Gson();
                                // Gson fills GuideItemObject fields whose names match the JSON
                                // keys; keys with no matching field are ignored and fields with no
                                // key keep their defaults.
                                guideObj = gson.fromJson(String.valueOf(jsonObj),GuideItemObject.class);
                                guideList.add(guideObj);
                            }
                        }
                        else {
                            Toast.makeText(GuideFragment.this.getActivity(), "No Data!", Toast.LENGTH_SHORT).show();
                        }
                        // Every exit path of an attached fragment dismisses the dialog and stops the
                        // refresh indicator, so both the first load and a pull-to-refresh end the
                        // same way.
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A new adapter and layout manager are set on each success, replacing
                        // whatever the list showed before.
                        GuideAdapter adapter=new GuideAdapter(guideList,GuideFragment.this.getActivity());
                        recycler_venue.setAdapter(adapter);
                        LinearLayoutManager layoutManager= new LinearLayoutManager(GuideFragment.this.getActivity());
                        recycler_venue.setHasFixedSize(false);
                        recycler_venue.setLayoutManager(layoutManager);

                    }
                    else {
                        Toast.makeText(GuideFragment.this.getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GuideFragment.this.getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    ShowProgressDialog.Dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (GuideFragment.this.getActivity() == null) return;
                Toast.makeText(GuideFragment.this.getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // The first load and every refresh reach the server through this same queued request.
        RequestHandler.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

}
