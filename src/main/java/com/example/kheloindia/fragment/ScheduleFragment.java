/*
 * Shows the event schedule as a pull-to-refresh list, filtered by sport, area and date in the
 * request path. onCreateView sets up the recycler and swipe layout, requests the unfiltered
 * schedule and shows the progress dialog. Each pull repeats that request if NetworkChangeReceiver
 * reports a connection. getScheduleData is public so other code can ask for a filtered list. It
 * maps empty or "0" filters to "All", swaps in a new scheduleList and queues a GET whose callbacks
 * build ScheduleItemObject rows with Gson. The callbacks use the application context from
 * MyApplication for toasts, adapter and layout manager, not the activity.
 */
package com.example.kheloindia.fragment;

import android.content.Context;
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
import com.example.kheloindia.utils.MyApplication;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ScheduleAdapter;
import com.example.kheloindia.utils.ScheduleItemObject;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleFragment extends Fragment {

    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recycler_venue;
    /**
     * Replaced by a new list on each request; the adapter from the previous reply keeps the list
     * it was built with.
     */
    ArrayList<ScheduleItemObject> scheduleList = new ArrayList<ScheduleItemObject>();
    /**
     * Set to the application context when the view is created.
     */
    private Context mContext;

    public ScheduleFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.venue_fragment, container, false);

        // getActivity() is used without a null check here, so onCreateView must run while the
        // fragment is attached.
        mContext = getActivity().getApplicationContext();
        ImageView iv = root.findViewById(R.id.image_type);
        Drawable d = ContextCompat.getDrawable(Objects.requireNonNull(getActivity()), R.drawable.appicon);
        iv.setImageDrawable(d);

        recycler_venue = root.findViewById(R.id.recycler_venue);
        mSwipeRefreshLayout = root.findViewById(R.id.swipe_container);
        recycler_venue.setNestedScrollingEnabled(false);
        recycler_venue.setHasFixedSize(false);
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
                            // Passes the literal "All" as the date so that the reply's date check
                            // clears the spinner.
                            getScheduleData("All","All","All");
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    "Not connected to internet" ,
                                    Toast.LENGTH_SHORT).show();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        // Unlike the refresh path, the first load does not check the connection; an offline
        // failure reaches onErrorResponse as a toast.
        getScheduleData("All","All","All");
        // Shown after the request is queued, but Volley delivers the reply on the main thread
        // later, so Show still runs before the reply's Dismiss.
        ShowProgressDialog.Show(getActivity());
        return root;
    }

    @Override
    public void onResume() {
        // Only defers to Fragment; the list is not reloaded on resume.
        super.onResume();
    }

    /**
     * Fetches the schedule filtered by date, area and sport. Empty values become "All", and so
     * does "0" for area and sport. The URL puts the sport first and the date last, the reverse of
     * the parameter order: getScheduleData("", "0", "Hockey") requests ScheduleList/Hockey/All/All.
     */
    public void getScheduleData(String date,String area,String sportname) {
        // Empty or "0" filters are sent as "All"
        String dateValue = date;
        // Only an empty date becomes "All"; unlike area and sport, a date of "0" is sent as it is.
        if (dateValue.equalsIgnoreCase("")) {
            dateValue = "All";
        }
        // area and sportname are reassigned in place, but date is copied to dateValue because the
        // callback below reads date, and an anonymous class can only capture an effectively final
        // local.
        if (area.equalsIgnoreCase("") || area.equalsIgnoreCase("0")) {
            area = "All";
        }
        if (sportname.equalsIgnoreCase("") || sportname.equalsIgnoreCase("0")) {
            sportname = "All";
        }
        // The values go into the path without URL encoding.
        String url = Api.SCHEDULE + sportname + "/" + area+ "/"+dateValue;

        Log.i("Constraints", "URL---" + url);
        // A new list, so the adapter on screen keeps its rows until the reply replaces it.
        scheduleList = new ArrayList<ScheduleItemObject>();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Dismissed before parsing, so the dialog closes even when the reply
                            // throws; the later Dismiss calls repeat it.
                            ShowProgressDialog.Dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            if (message.equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                if (!jsonArray.isNull(0)) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject eventDetails = jsonArray.getJSONObject(j);
                                        Gson gson = new Gson();
                                        ScheduleItemObject item = gson.fromJson(String.valueOf(eventDetails), ScheduleItemObject.class);
                                        scheduleList.add(item);
                                    }
                                } else {
                                    // The application context lets the toast show even if the
                                    // fragment's activity is gone.
                                    Toast.makeText(MyApplication.getAppContext(), "No Data!",
                                            Toast.LENGTH_SHORT).show();
                                }
                                // Every UI step after parsing is skipped when MyApplication has no
                                // context.
                                if (MyApplication.getAppContext() != null) {
                                    ShowProgressDialog.Dismiss();
                                    // Checks the raw date argument, not dateValue. The refresh
                                    // path passes "All" and clears the spinner, while
                                    // getScheduleData("", "0", "Hockey") requests the All date but
                                    // leaves the refresh state unchanged here.
                                    if (date.equals("All")){
                                        mSwipeRefreshLayout.setRefreshing(false);
                                    }
                                    // A new adapter is built over the new list, so the rows on
                                    // screen change only at this point, even for an empty
                                    // "result".
                                    ScheduleAdapter adapter = new ScheduleAdapter(scheduleList, MyApplication.getAppContext());
                                    recycler_venue.setAdapter(adapter);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.getAppContext());
                                    recycler_venue.setHasFixedSize(false);
                                    recycler_venue.setLayoutManager(mLayoutManager);
                                }
                            } else {
                                // Any "message" other than exactly "success" leaves the previous
                                // rows bound.
                                if (MyApplication.getAppContext() != null) {
                                    Toast.makeText(MyApplication.getAppContext(), "Server Error",
                                            Toast.LENGTH_SHORT).show();
                                    ShowProgressDialog.Dismiss();
                                    mSwipeRefreshLayout.setRefreshing(false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (MyApplication.getAppContext() != null) {
                                // Shows the parse exception text, for example a missing key.
                                Toast.makeText(MyApplication.getAppContext(), e.toString(),
                                        Toast.LENGTH_SHORT).show();
                                ShowProgressDialog.Dismiss();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (MyApplication.getAppContext() != null) {
                            // Connection failures, timeouts and error status codes arrive here.
                            Toast.makeText(MyApplication.getAppContext(), error.toString(),
                                    Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
        );
        // The app's one queue, reached through the application context, so this does not depend on
        // the fragment still being attached.
        RequestHandler.getInstance(MyApplication.getAppContext()).addToRequestQueue(stringRequest);
    }

}
