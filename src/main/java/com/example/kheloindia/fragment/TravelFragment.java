/*
 * Shows two switches for whether a team has reached its venue and its hotel, and syncs their state
 * with a web service for the logged-in user. The user id is read from the "loginStatus" shared
 * preferences under "id", with "" when absent. When the view is created, getFeedbackStatus fetches
 * the stored flags and sets the switches from "Y" values. Each toggle calls postFeedbackStatus
 * with the flag name and "Y" or "N" as path segments. Both requests go through RequestHandler.
 * Their callbacks return at once when the fragment has no activity and otherwise end by dismissing
 * the progress dialog.
 */
package com.example.kheloindia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.R;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelFragment extends Fragment {

    /**
     * Read once when the fragment object is constructed. The first load and the reload after a
     * post both use this snapshot, not the connection state at that later moment.
     */
    final boolean isConnected = NetworkChangeReceiver.isConnected();
    /**
     * Assigned in onCreateView. getFeedbackStatus sets them, and their listeners call
     * postFeedbackStatus.
     */
    SwitchCompat sc_match, sc_hotel;

    public TravelFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.travel_fragment, container, false);

        sc_match = root.findViewById(R.id.sc_match);
        sc_hotel = root.findViewById(R.id.sc_hotel);

        if (isConnected){
            // Queued before the listeners below are set, but the reply is delivered later on the
            // main thread. By then the listeners are in place, so a setChecked that changes a
            // switch also reaches them.
            getFeedbackStatus();
        } else {
            Toast.makeText(
                    getActivity(),
                    "Not connected to internet" ,
                    Toast.LENGTH_SHORT).show();
        }
        // setOnCheckedChangeListener fires only when the checked state actually changes, not on
        // every setChecked call.
        sc_match.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Sends the venue flag as a path segment; "Y" when checked and "N" when not.
                    postFeedbackStatus("TeamReachVenue","Y");
                } else{
                    postFeedbackStatus("TeamReachVenue","N");
                }
            }
        });
        sc_hotel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // Same scheme for the hotel flag, under the TeamReachHotel name.
                    postFeedbackStatus("TeamReachHotel","Y");
                } else {
                    postFeedbackStatus("TeamReachHotel","N");
                }
            }
        });
        return root;
    }

    /**
     * GET with the flag, value and user id as path segments; the reply only needs a "message"
     * string. With id "42", a checked hotel switch gives POST_TRAVEL_FOOD_URL +
     * "TeamReachHotel/Y/42".
     */
    private void postFeedbackStatus(String feedbackType,String feedbackStatus) {
        // getActivity() is unchecked here, so a toggle must happen while the fragment is attached;
        // an empty stored id leaves the last segment empty.
        String url = Api.POST_TRAVEL_FOOD_URL + feedbackType + "/" +
                feedbackStatus + "/" + getActivity().getApplicationContext().getSharedPreferences("loginStatus", Context.MODE_PRIVATE).getString("id", "");
        Log.i("Constraints", "URL---" + url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        try {
                            // Dismissed before parsing so the dialog closes even if the reply
                            // throws.
                            ShowProgressDialog.Dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            String message = jsonObject.getString("message");
                            if (message.equals("success")) {
                                if (message.equals("1")) {
                                    if (isConnected) {
                                        getFeedbackStatus();
                                    } else {
                                        Toast.makeText(
                                                getActivity(),
                                                "Not connected to internet",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                                ShowProgressDialog.Dismiss();
                            } else {
                                // Any "message" other than exactly "success"; the switch keeps the
                                // position the user gave it.
                                Toast.makeText(getActivity(), "Server Error",
                                        Toast.LENGTH_SHORT).show();
                                ShowProgressDialog.Dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not JSON or has no "message" key ends here, with the
                            // exception text after "Server Error- ".
                            Toast.makeText(getActivity(), "Server Error- " + e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        // Connection failures, timeouts and error status codes arrive here.
                        Toast.makeText(getActivity(), "Server Error- " + error.toString(),
                                Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                    }
                }
        );
        ShowProgressDialog.Dismiss();
        RequestHandler.getInstance(Objects.requireNonNull(getActivity())).addToRequestQueue(stringRequest);
    }

    /**
     * Loads both flags for the stored user id. The reply's "result" must be a JSON object, and
     * each switch is checked only when its key holds exactly "Y".
     */
    private void getFeedbackStatus() {
        String url = Api.GET_FEEDBACK_URL + getActivity().getApplicationContext().getSharedPreferences("loginStatus", Context.MODE_PRIVATE).getString("id", "");
        Log.i("Constraints", "URL---" + url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        try {
                            ShowProgressDialog.Dismiss();
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("response", response);
                            String message = jsonObject.getString("message");
                            if (message.equals("success")) {
                                // getJSONObject throws JSONException if "result" is missing or not
                                // an object, which leads to the catch.
                                JSONObject result = jsonObject.getJSONObject("result");
                                // An empty object shows "No Data" and leaves both switches as they
                                // are. An object that lacks one of the two keys throws in
                                // getString and shows the exception instead.
                                if (result.length() != 0) {
                                    // Any value other than "Y", including "y" or "N", unchecks the
                                    // switch.
                                    if (result.getString("TeamReachVenue").equals("Y")) {
                                        sc_match.setChecked(true);
                                    } else {
                                        sc_match.setChecked(false);
                                    }
                                    if (result.getString("TeamReachHotel").equals("Y")) {
                                        sc_hotel.setChecked(true);
                                    } else {
                                        sc_hotel.setChecked(false);
                                    }
                                    ShowProgressDialog.Dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "No Data",
                                            Toast.LENGTH_SHORT).show();
                                    ShowProgressDialog.Dismiss();
                                }
                            } else {
                                // Shows the server's own message text for any value other than
                                // "success".
                                Toast.makeText(getActivity(), "message:-" + message,
                                        Toast.LENGTH_SHORT).show();
                                ShowProgressDialog.Dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Server Error- " + e.toString(),
                                    Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Server Error- " + error.toString(),
                                Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                    }
                }
        );
        // requireNonNull fails fast if the fragment was detached between creating the view and
        // queueing the request.
        RequestHandler.getInstance(Objects.requireNonNull(getActivity())).addToRequestQueue(stringRequest);
    }
}
