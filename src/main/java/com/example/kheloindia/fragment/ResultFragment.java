/*
 * Shows a pull-to-refresh list of results that it loads from the results endpoint in Api.
 * onCreateView binds the recycler and the swipe layout and fetches once if NetworkChangeReceiver
 * reports a connection. The refresh listener checks the connection again on each pull.
 * getResultData gives resultList a new list, shows the progress dialog and queues a GET through
 * RequestHandler. Its callbacks parse the reply with Gson into ResultItemObject rows and bind a
 * new ResultAdapter. Each callback returns at once if the fragment has lost its activity; every
 * other path dismisses the dialog and stops the spinner.
 */
package com.example.kheloindia.fragment;

import android.graphics.drawable.Drawable;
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
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ResultAdapter;
import com.example.kheloindia.utils.ResultItemObject;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultFragment extends Fragment {

    /**
     * Assigned in onCreateView before any fetch, and read by the request callbacks and the refresh
     * listener.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recycler_venue;
    /**
     * Replaced by a new list on every fetch rather than cleared. The adapter bound from the
     * previous reply keeps its own list.
     */
    ArrayList<ResultItemObject> resultList = new ArrayList<ResultItemObject>();

    public ResultFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // The same layout as ScheduleFragment's, so both use the recycler_venue, swipe_container
        // and image_type ids.
        View root = inflater.inflate(R.layout.venue_fragment, container, false);

        ImageView iv = root.findViewById(R.id.image_type);
        // requireNonNull fails fast with a NullPointerException if the fragment is not attached,
        // instead of passing null to getDrawable.
        Drawable d = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.appicon);
        iv.setImageDrawable(d);

        recycler_venue = root.findViewById(R.id.recycler_venue);
        mSwipeRefreshLayout = root.findViewById(R.id.swipe_container);
        // The list does not pass scroll events on to a nested-scrolling parent.
        recycler_venue.setNestedScrollingEnabled(false);
        recycler_venue.setHasFixedSize(false);

        // Connectivity is checked when the view is created, and again by the refresh listener
        // below on each pull.
        final boolean isConnected = NetworkChangeReceiver.isConnected();
        if (isConnected) {
            // Queued here, but the reply is delivered on the main thread only after onCreateView
            // returns, so the fields it uses are already set.
            getResultData();
        } else {
            Toast.makeText(
                    getActivity(),
                    "Not connected to internet" ,
                    Toast.LENGTH_SHORT).show();
        }
        // The spinner cycles through these three colours while refreshing.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (NetworkChangeReceiver.isConnected()){
                            // This method performs the actual data-refresh operation.
                            // The method calls setRefreshing(false) when it's finished.
                            mSwipeRefreshLayout.setRefreshing(true);
                            getResultData();
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    "Not connected to internet" ,
                                    Toast.LENGTH_SHORT).show();
                            // No request is sent in this branch, so no callback would clear the
                            // spinner that the pull started.
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        return root;
    }

    /**
     * Fetches Api.RESULT with no parameters and replaces the list shown, or shows a toast if the
     * reply is empty, malformed or not "success".
     */
    private void getResultData() {
        String url = Api.RESULT;
        Log.i("Constraints", "URL---" + url);
        // A new list before the request so that a refresh does not append to the previous rows,
        // which the adapter on screen keeps until the reply replaces them.
        resultList = new ArrayList<ResultItemObject>();
        // Shown on every fetch, including pulls, so the dialog and the spinner both show until a
        // callback dismisses them.
        ShowProgressDialog.Show(getActivity());

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley can deliver after the fragment is detached, when getActivity() is
                        // null; the toasts and the adapter below all need it, so the reply is
                        // dropped.
                        if (getActivity() == null) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            if (message.equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // An empty "result" array also counts as null at index 0, so the
                                // reply shows "No Data!" and the list is bound empty below.
                                if (!jsonArray.isNull(0)) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject eventDetails = jsonArray.getJSONObject(j);
                                        Gson gson = new Gson();
                                        // Gson maps each element's keys onto ResultItemObject
                                        // fields of the same name; keys with no matching field are
                                        // ignored.
                                        ResultItemObject item = gson.fromJson(String.valueOf(eventDetails), ResultItemObject.class);
                                        resultList.add(item);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "No Data!",
                                            Toast.LENGTH_SHORT).show();
                                }
                                ShowProgressDialog.Dismiss();
                                mSwipeRefreshLayout.setRefreshing(false);
                                // A new adapter over the new list, so the rows on screen change
                                // only at this point.
                                ResultAdapter adapter = new ResultAdapter(resultList, getActivity());
                                recycler_venue.setAdapter(adapter);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recycler_venue.setHasFixedSize(false);
                                recycler_venue.setLayoutManager(mLayoutManager);
                            } else {
                                // Covers any "message" other than exactly "success"; the rows from
                                // the last good reply stay on screen.
                                Toast.makeText(getActivity(), "Server Error",
                                        Toast.LENGTH_SHORT).show();
                                ShowProgressDialog.Dismiss();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the parse exception text, for example a missing "message" or
                            // "result" key.
                            Toast.makeText(getActivity(), e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detached-fragment guard as onResponse, so an error after detaching
                        // shows no toast.
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), error.toString(),
                                Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // Queued through RequestHandler with the activity, unlike the per-call queue that
        // ManualFragment creates.
        RequestHandler.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

}
