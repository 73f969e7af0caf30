/*
 * Opens a YouTube video as soon as its view is built, and can fetch a list of guide items from a
 * web service. onCreateView inflates the layout and fires a view intent for the video id in the
 * YouTube app's own scheme. If no app handles that scheme, it opens the same id as an http watch
 * page. It then turns on JavaScript in the layout's WebView. getGuideData sends a GET through
 * Volley, maps each element of the reply's "result" array to a GuideItemObject with Gson into
 * guideList, and binds a new GuideAdapter to the recycler; its callbacks share guideList, the
 * refresh layout and the recycler fields.
 */
package com.example.kheloindia.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.kheloindia.R;
import com.example.kheloindia.utils.GuideAdapter;
import com.example.kheloindia.utils.GuideItemObject;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualFragment extends Fragment {

    /**
     * Fields read by the request callbacks in getGuideData, which run on the main thread after the
     * method has returned.
     */
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recycler_venue;
    /**
     * One list instance for the fragment's life: each fetch empties it and refills it in reply
     * order, and each reply hands it to a new adapter.
     */
    ArrayList<GuideItemObject> guideList = new ArrayList<GuideItemObject>();

    public ManualFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.manual_video, container, false);

        RelativeLayout mainContent = root.findViewById(R.id.main_content);

        // Prefer the YouTube app, fall back to the browser
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:" + "whrwfO2cMDI"));
        // Built before the try so the catch can launch it without rebuilding the id.
        Intent intentBrowser = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.youtube.com/watch?v=" + "whrwfO2cMDI"));
        // startActivity throws ActivityNotFoundException when nothing is installed for the
        // vnd.youtube scheme, which sends control to the browser intent. This runs every time the
        // view is created, so recreating the fragment launches the video again.
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            getActivity().startActivity(intentBrowser);
        }

        WebView mWebView;

        mWebView = root.findViewById(R.id.videoWebView);

        //Configuration
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Anonymous subclass with no overrides, so every callback keeps WebChromeClient's default
        // behaviour.
        mWebView.setWebChromeClient(new WebChromeClient() {

        });
        return root;
    }

    /**
     * GET request whose reply must be a JSON object with a "message" string and, when that is
     * "success", a "result" array. Every path through the reply or error listener dismisses the
     * progress dialog and stops the refresh spinner.
     */
    private void getGuideData() {
        String url = "https://sportsportal.example/" + "appdata/FunctionalAreaList";
        Log.i("Constraints", "URL---" + url);
        // Emptied before sending so an earlier reply's rows are not kept alongside the new ones.
        guideList.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A reply that is not JSON, or lacks "message" or (on success)
                            // "result", throws JSONException and ends in the catch below.
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            if (message.equals("success")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("result");
                                // org.json's isNull is true both for a JSON null and for an index
                                // past the end. So {"message":"success","result":[]} shows "No
                                // Data!" and then still binds an adapter over the empty list.
                                if (!jsonArray.isNull(0)) {
                                    for (int j = 0; j < jsonArray.length(); j++) {
                                        JSONObject eventDetails = jsonArray.getJSONObject(j);
                                        // Each element is turned back into JSON text and parsed by
                                        // Gson, which fills GuideItemObject fields whose names
                                        // match the element's keys.
                                        Gson gson = new Gson();
                                        GuideItemObject item = gson.fromJson(String.valueOf(eventDetails), GuideItemObject.class);
                                        guideList.add(item);
                                    }
                                } else {
                                    Toast.makeText(getActivity(), "No Data!",
                                            Toast.LENGTH_SHORT).show();
                                }
                                // Reached after both the filled and the empty case, so the list is
                                // rebound either way; each reply makes a new adapter and layout
                                // manager.
                                ShowProgressDialog.Dismiss();
                                mSwipeRefreshLayout.setRefreshing(false);
                                GuideAdapter adapter = new GuideAdapter(guideList, getActivity());
                                recycler_venue.setAdapter(adapter);
                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                                recycler_venue.setHasFixedSize(false);
                                recycler_venue.setLayoutManager(mLayoutManager);
                            } else {
                                // Any "message" other than exactly "success" (the comparison is
                                // case-sensitive) leaves guideList empty from the clear above.
                                Toast.makeText(getActivity(), "Server Error",
                                        Toast.LENGTH_SHORT).show();
                                ShowProgressDialog.Dismiss();
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Shows the exception text itself, for example which key was missing.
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
                        // Network failures, timeouts and error status codes arrive here instead of
                        // in onResponse.
                        Toast.makeText(getActivity(), error.toString(),
                                Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // Volley.newRequestQueue creates and starts a fresh queue for each call, using the
        // activity as its context.
        RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
        requestQueue.add(stringRequest);
    }

}
