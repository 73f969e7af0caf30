/*
 * Fetches a contact list from the server and shows it in a RecyclerView inside a pull-to-refresh
 * layout. onCreateView inflates the layout and sets its header image. When the device is online,
 * it shows a progress dialog and calls getContactData; each swipe calls it again if the device is
 * still online. getContactData queues a GET request through the RequestHandler singleton, turns
 * each element of the reply's "result" array into a ContactItemObject with Gson, and attaches a
 * fresh adapter over those objects. Every reply path, whether success, server message, parse
 * failure or network error, dismisses the dialog and stops the refresh spinner, so both indicators
 * can be started before the request.
 */
package com.example.kheloindia.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.example.kheloindia.utils.ContactAdapter;
import com.example.kheloindia.utils.ContactItemObject;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactFragment extends Fragment {
    RecyclerView recycler_venue;
    SwipeRefreshLayout mSwipeRefreshLayout;

    ArrayList<ContactItemObject> contactList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.venue_fragment, container, false);
        ImageView imageView = root.findViewById(R.id.image_type);
        // The inflated layout's header image is replaced in code with the contact picture, using
        // the hosting activity as the drawable's context.
        imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.contact_image));

        recycler_venue = root.findViewById(R.id.recycler_venue);
        mSwipeRefreshLayout = root.findViewById(R.id.swipe_container);
        recycler_venue.setNestedScrollingEnabled(false);
        recycler_venue.setHasFixedSize(false);
        // Read when the view is created; the refresh listener below checks again on each swipe.
        final boolean isConnected = NetworkChangeReceiver.isConnected();
        if (isConnected) {
            // The blocking dialog is used only for this first load; swipes use the refresh spinner
            // instead, and both are cleared in every callback branch of getContactData.
            ShowProgressDialog.Show(getActivity());
            getContactData();
        } else {
            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }

        mSwipeRefreshLayout.setColorSchemeResources(R.color.green,
                R.color.red, R.color.blue);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkChangeReceiver.isConnected()) {
                    // The spinner is turned on explicitly so that it stays visible until a
                    // callback turns it off, whichever way the request ends.
                    mSwipeRefreshLayout.setRefreshing(true);
                    getContactData();
                } else {
                    Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
                    // No request is sent on this path, so no callback will stop the spinner; it
                    // has to be turned off here or it would keep spinning.
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        return root;
    }

    private void getContactData() {
        // A new list when the request is sent, so each refresh replaces the rows instead of adding
        // to them, and the adapter on screen keeps its rows until the reply arrives.
        contactList = new ArrayList<>();
        String Url = Api.CONTACT_URL;
        Log.i("Constraints", "URL---" + Url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Volley delivers the reply later on the main thread, when the fragment may
                // already be detached; getActivity() is then null, and returning early avoids
                // building Toasts and adapters with no context.
                if (getActivity() == null) return;
                try {
                    JSONObject jObject = new JSONObject(response);

                    // If the reply is not valid JSON, or if "message" or "result" is missing, a
                    // JSONException is thrown and handled by the catch below, which shows the
                    // exception text.
                    if (jObject.getString("message").equals("success")) {
                        JSONArray jsonResults = jObject.getJSONArray("result");


                        // isNull(0) is true both for an empty array and for a null first element;
                        // for example "result": [] shows "No Data!", but execution still falls
                        // through to attach an adapter over the empty new list, which clears the
                        // old rows.
                        if (!jsonResults.isNull(0)) {

                            for (int i = 0; i < jsonResults.length(); i++) {
                                JSONObject jsonObj = jsonResults.getJSONObject(i);
                                Gson gson = new Gson();
                                // Gson builds one ContactItemObject per array element by
                                // round-tripping the element through its JSON text; a malformed
                                // element fails with Gson's own unchecked exception, which the
                                // JSONException catch does not handle.
                                ContactItemObject contactItemObject = gson.fromJson(jsonObj.toString(), ContactItemObject.class);
                                contactList.add(contactItemObject);
                            }
                        } else {
                            Toast.makeText(getActivity(), "No Data!", Toast.LENGTH_SHORT).show();
                        }
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        // A new adapter and layout manager are attached on every successful reply.
                        // The adapter is given the list made for this request.
                        ContactAdapter mAdapter = new ContactAdapter(contactList, getActivity());
                        recycler_venue.setAdapter(mAdapter);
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // The request runs asynchronously, so this method returns before any callback; the
        // callbacks read contactList, which the next call to this method may already have
        // replaced.
        RequestHandler.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
}
