/*
 * Shows four meal switches (breakfast, lunch, snacks, dinner) for the logged-in user, whose id is
 * read from the "loginStatus" preferences. On view creation it fetches the stored Y/N states and
 * sets the switches from them, and each switch change sends that meal's new state as a GET
 * request. Both request helpers use the shared progress dialog and the isConnected value taken
 * when the fragment object is built.
 */
package com.example.kheloindia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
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

public class FoodFragment extends Fragment {

    /**
     * Evaluated once when the fragment instance is constructed, so later checks use this value
     * rather than the current connection state.
     */
    final boolean isConnected  = NetworkChangeReceiver.isConnected();
    /**
     * Assigned in onCreateView and read by the feedback response handler, which runs after the
     * view exists.
     */
    SwitchCompat sc_breakfast,sc_lunch,sc_snack,sc_dinner;

    public FoodFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.food_fragment,container, false);
        sc_breakfast = view.findViewById(R.id.sc_breakfast);
        sc_lunch = view.findViewById(R.id.sc_lunch);
        sc_snack = view.findViewById(R.id.sc_snack);
        sc_dinner = view.findViewById(R.id.sc_dinner);
        // When offline, nothing is fetched and the switches keep their layout defaults, while
        // toggling them still calls postFeedbackStatus.
        if (isConnected){
            getFeedbackStatus();
        }
        else {
            Toast.makeText(FoodFragment.this.getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }

        // Listeners are attached after the fetch is queued; its response runs later on the main
        // thread, so its setChecked calls reach these listeners whenever a switch state actually
        // changes.
        sc_breakfast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On maps to "Y" and off to "N"; the meal names passed here are the same keys
                // getFeedbackStatus reads back, "Snacks" included.
                if (isChecked){
                    postFeedbackStatus("Breakfast","Y");
                }
                else {
                    postFeedbackStatus("Breakfast","N");
                }
            }
        });
        sc_lunch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    postFeedbackStatus("Lunch","Y");
                }
                else {
                    postFeedbackStatus("Lunch","N");
                }
            }
        });
        sc_snack.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    postFeedbackStatus("Snacks","Y");
                }
                else {
                    postFeedbackStatus("Snacks","N");
                }
            }
        });
        sc_dinner.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    postFeedbackStatus("Dinner","Y");
                }
                else {
                    postFeedbackStatus("Dinner","N");
                }
            }
        });
        return view;
    }

    /**
     * Sends one meal's status as path segments. With feedbackType "Lunch", feedbackStatus "Y" and a
     * stored id of "42", the URL ends in "/FoodTravelStatus/Lunch/Y/42".
     */
    private void postFeedbackStatus(String feedbackType, String feedbackStatus) {
        // requireNonNull throws NullPointerException if the fragment is detached when a switch
        // changes; a missing stored id yields the default passed to getString.
        SharedPreferences loginPrefs = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
            String id =loginPrefs.getString("id", "");
            String Url = Api.POST_TRAVEL_FOOD_URL + feedbackType + "/" + feedbackStatus + "/" + id ;
            Log.i("Constraints", "URL---" + Url);
            // Although it records a state, the call is an HTTP GET with every value in the path
            // and no body.
            StringRequest sr = new StringRequest(Request.Method.GET,  Url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (getActivity() == null) return;
                    try {
                        ShowProgressDialog.Dismiss();
                        JSONObject obj = new JSONObject(response);
                        String message = obj.getString("message");
                        // Any message other than "success" is shown to the user as it came from
                        // the server.
                        if (message.equals("success")) {
                                if (obj.getString("message").equals("1")) {
                                    if (isConnected){
                                        getFeedbackStatus();
                                    }else {
                                        Toast.makeText(FoodFragment.this.getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            ShowProgressDialog.Dismiss();
                        } else {
                            Toast.makeText(FoodFragment.this.getActivity(), "message:-" + message, Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(FoodFragment.this.getActivity(), "Server Error- " + e.toString(), Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) return;
                    Toast.makeText(FoodFragment.this.getActivity(), "Server Error- " + error.toString(), Toast.LENGTH_SHORT).show();
                    ShowProgressDialog.Dismiss();
                }
            });
            ShowProgressDialog.Dismiss();
            RequestHandler.getInstance(Objects.requireNonNull(getActivity())).addToRequestQueue(sr);
    }

    /**
     * Shows the progress dialog, then loads the user's four meal states from GET_FEEDBACK_URL
     * followed by the id and sets each switch from its value.
     */
    private void getFeedbackStatus() {
        ShowProgressDialog.Show(getActivity());
        // Reads the same "loginStatus" id as postFeedbackStatus, so both requests refer to the
        // same user.
        SharedPreferences loginPrefs = Objects.requireNonNull(getActivity()).getApplicationContext().getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        String id =loginPrefs.getString("id", "");
        String Url = Api.GET_FEEDBACK_URL + id;
        Log.i("Constraints", "URL---" + Url);
        StringRequest sr = new StringRequest(Request.Method.GET,  Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    ShowProgressDialog.Dismiss();
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("message").equals("success")) {
                        // getJSONObject throws if "result" is missing or not an object, which ends
                        // in the catch block's toast.
                        JSONObject result = obj.getJSONObject("result");
                        // An empty result object means no stored states, and the switches are left
                        // as they are.
                        if (result.length() != 0){
                            // Any value other than exactly "Y", "y" included, turns the switch
                            // off; a missing key throws JSONException at that meal and leaves the
                            // later switches untouched.
                            if(result.getString("Breakfast").equals("Y")) {
                                sc_breakfast.setChecked(true);
                            }else {
                                sc_breakfast.setChecked(false);
                            }
                            if(result.getString("Lunch").equals("Y")) {
                                sc_lunch.setChecked(true);
                            }else {
                                sc_lunch.setChecked(false);
                            }
                            if(result.getString("Snacks").equals("Y")) {
                                sc_snack.setChecked(true);
                            }else {
                                sc_snack.setChecked(false);
                            }
                            if(result.getString("Dinner").equals("Y")) {
                                sc_dinner.setChecked(true);
                            }else {
                                sc_dinner.setChecked(false);
                            }
                            ShowProgressDialog.Dismiss();
                        }
                        else {
                            Toast.makeText(FoodFragment.this.getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                        }
                    }
                    else {
                        Toast.makeText(FoodFragment.this.getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                    }
                    } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FoodFragment.this.getActivity(), "Server Error- " + e.toString(), Toast.LENGTH_SHORT).show();
                    ShowProgressDialog.Dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A detached fragment shows nothing, as in the success path.
                if (getActivity() == null) return;
                Toast.makeText(FoodFragment.this.getActivity(), "Server Error- " + error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
            }
        });
        // Queued on the shared RequestHandler; the dialog shown at the start stays up until one of
        // the handlers dismisses it.
        RequestHandler.getInstance(Objects.requireNonNull(getActivity())).addToRequestQueue(sr);
    }

}
