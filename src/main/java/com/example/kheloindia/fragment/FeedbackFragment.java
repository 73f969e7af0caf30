/*
 * Lets the logged-in user rate six items (breakfast, lunch, snacks, dinner, transport to the
 * venue, hotel) as Average, Good or VeryGood, add a comment, and send the result to the server.
 * onCreateView binds three radio buttons per group and loads any saved feedback with
 * getFeedbackStatus when the device is online. It keeps each group's current choice in a
 * one-element String array that the group's listener writes and the submit button reads.
 * postFeedbackData posts the six values and the comment; the success reply is written back onto
 * the radio buttons. Both network methods read the user id from the "loginStatus" shared
 * preferences, and both use the ShowProgressDialog and RequestHandler helpers.
 */
package com.example.kheloindia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.R;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackFragment extends Fragment {
    /**
     * The numeric suffix ties a button to its group: 1 breakfast, 2 lunch, 3 snacks, 4 dinner, 5
     * transportation, 6 hotel. These are fields because the network callbacks set them from loaded
     * data.
     */
    RadioButton rb_good1, rb_good2, rb_good3, rb_good4, rb_good5, rb_good6;
    RadioButton rb_very_good1, rb_very_good2, rb_very_good3, rb_very_good4, rb_very_good5, rb_very_good6;
    RadioButton rb_sad1, rb_sad2, rb_sad3, rb_sad4, rb_sad5, rb_sad6;
    /**
     * Read when the feedback is posted, and filled from the "Comment" value when saved feedback is
     * loaded.
     */
    EditText input_et_comments;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feedback_fragment, container, false);
        RadioGroup rg_breakfast = root.findViewById(R.id.rg_breakfast);
        RadioGroup rg_lunch = root.findViewById(R.id.rg_lunch);
        RadioGroup rg_snacks = root.findViewById(R.id.rg_snacks);
        RadioGroup rg_dinner = root.findViewById(R.id.rg_dinner);
        RadioGroup rg_transportation = root.findViewById(R.id.rg_transportation);
        RadioGroup rg_hotel = root.findViewById(R.id.rg_hotel);
        input_et_comments = root.findViewById(R.id.input_et_comments);
        Button btn_submit = root.findViewById(R.id.btn_submit);

        rb_sad1 = root.findViewById(R.id.rb_sad1);
        rb_good1 = root.findViewById(R.id.rb_good1);
        rb_very_good1 = root.findViewById(R.id.rb_very_good1);
        rb_sad1.setTag("");

        rb_sad2 = root.findViewById(R.id.rb_sad2);
        rb_good2 = root.findViewById(R.id.rb_good2);
        rb_very_good2 = root.findViewById(R.id.rb_very_good2);

        rb_sad3 = root.findViewById(R.id.rb_sad3);
        rb_good3 = root.findViewById(R.id.rb_good3);
        rb_very_good3 = root.findViewById(R.id.rb_very_good3);

        rb_sad4 = root.findViewById(R.id.rb_sad4);
        rb_good4 = root.findViewById(R.id.rb_good4);
        rb_very_good4 = root.findViewById(R.id.rb_very_good4);

        rb_sad5 = root.findViewById(R.id.rb_sad5);
        rb_good5 = root.findViewById(R.id.rb_good5);
        rb_very_good5 = root.findViewById(R.id.rb_very_good5);

        rb_sad6 = root.findViewById(R.id.rb_sad6);
        rb_good6 = root.findViewById(R.id.rb_good6);
        rb_very_good6 = root.findViewById(R.id.rb_very_good6);


        // The reply arrives later on the main thread, after the listeners below are attached. Its
        // setChecked calls therefore fire those listeners and copy the loaded ratings into the
        // feedback arrays, so submitting without touching a group resends the loaded value.
        if (NetworkChangeReceiver.isConnected()) {
            getFeedbackStatus();
        } else {
            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }

        // A one-element final array lets the anonymous listener store a value that the submit
        // listener reads later. It holds "" until a button in the group is checked, and "" is what
        // gets posted for a group that was never set.
        final String[] breakfast_feedback = {""};
        rg_breakfast.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The "sad" button maps to "Average". For example, checking rb_good1 stores
                // "Good", and later checking rb_very_good1 overwrites it with "VeryGood"; only the
                // latest choice is kept.
                if (checkedId == R.id.rb_sad1)
                    breakfast_feedback[0] = "Average";
                else if (checkedId == R.id.rb_good1)
                    breakfast_feedback[0] = "Good";
                else if (checkedId == R.id.rb_very_good1)
                    breakfast_feedback[0] = "VeryGood";
            }
        });

        final String[] lunch_feedback = {""};
        rg_lunch.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_sad2)
                    lunch_feedback[0] = "Average";
                else if (checkedId == R.id.rb_good2)
                    lunch_feedback[0] = "Good";
                else if (checkedId == R.id.rb_very_good2)
                    lunch_feedback[0] = "VeryGood";
            }
        });

        final String[] snacks_feedback = {""};
        rg_snacks.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_sad3)
                    snacks_feedback[0] = "Average";
                else if (checkedId == R.id.rb_good3)
                    snacks_feedback[0] = "Good";
                else if (checkedId == R.id.rb_very_good3)
                    snacks_feedback[0] = "VeryGood";
            }
        });

        final String[] dinner_feedback = {""};
        rg_dinner.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_sad4)
                    dinner_feedback[0] = "Average";
                else if (checkedId == R.id.rb_good4)
                    dinner_feedback[0] = "Good";
                else if (checkedId == R.id.rb_very_good4)
                    dinner_feedback[0] = "VeryGood";
            }
        });

        // The transportation group's choice is sent to the server as TeamReachVenueFeedback.
        final String[] team_reach_venue_feedback = {""};
        rg_transportation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_sad5)
                    team_reach_venue_feedback[0] = "Average";
                else if (checkedId == R.id.rb_good5)
                    team_reach_venue_feedback[0] = "Good";
                else if (checkedId == R.id.rb_very_good5)
                    team_reach_venue_feedback[0] = "VeryGood";
            }
        });

        // The hotel group's choice is sent to the server as TeamReachHotelFeedback.
        final String[] team_reach_hotel_feedback = {""};
        rg_hotel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_sad6)
                    team_reach_hotel_feedback[0] = "Average";
                else if (checkedId == R.id.rb_good6)
                    team_reach_hotel_feedback[0] = "Good";
                else if (checkedId == R.id.rb_very_good6)
                    team_reach_hotel_feedback[0] = "VeryGood";
            }
        });


        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked again at click time, because the state seen when the
                // view was created may no longer hold.
                if (NetworkChangeReceiver.isConnected()) {
                    try {
                        // The catch also receives any NumberFormatException thrown while
                        // postFeedbackData parses the stored user id; that exception is only
                        // printed, and no request is queued.
                        postFeedbackData(breakfast_feedback[0], lunch_feedback[0], snacks_feedback[0], dinner_feedback[0], team_reach_venue_feedback[0], team_reach_hotel_feedback[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return root;
    }

    /**
     * Builds a JSON body from the six ratings, the comment text and the numeric user id, and
     * queues a POST. On a success reply, it writes the server's stored ratings back onto the radio
     * buttons; on a non-success message, it reloads the saved feedback.
     */
    private void postFeedbackData(final String breakfast_feedback, final String lunch_feedback, final String snacks_feedback, final String dinner_feedback, final String team_reach_venue_feedback, final String team_reach_hotel_feedback) throws UnsupportedEncodingException {
        // The dialog is shown before the id is parsed, so it is already visible if parsing throws.
        ShowProgressDialog.Show(getActivity());
        SharedPreferences sharedpreferences = getActivity().getApplicationContext().getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        // The id is stored as text and trimmed before parsing; for example " 42 " becomes 42. A
        // missing or non-numeric value throws NumberFormatException to the caller.
        int CDM_Id = Integer.parseInt(sharedpreferences.getString("id", "").trim());

        String url = Api.POST_FEEDBACK_STATUS_URL;
        final JSONObject jsonBody = new JSONObject();
        try {
            // The id is sent as a JSON number here, while getFeedbackStatus appends the untrimmed
            // id string to its URL.
            jsonBody.put("Cdm_ID", CDM_Id);
            jsonBody.put("BreakfastFeedback", breakfast_feedback);
            jsonBody.put("LunchFeedback", lunch_feedback);
            jsonBody.put("SnacksFeedback", snacks_feedback);
            jsonBody.put("DinnerFeedback", dinner_feedback);
            jsonBody.put("TeamReachVenueFeedback", team_reach_venue_feedback);
            jsonBody.put("TeamReachHotelFeedback", team_reach_hotel_feedback);
            jsonBody.put("Comment", input_et_comments.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // JsonObjectRequest sends jsonBody as the request body and parses the reply as a
        // JSONObject before calling onResponse.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        try {
                            if (response.getString("message").equals("success")) {
                                JSONObject result = response.getJSONObject("result");
                                if (result.length() != 0) {
                                    // "VeryGood1" and "VeryGood" both select the very-good button,
                                    // and "Good" selects good; any other value, such as "Average"
                                    // or "", falls to the average button. If a key is missing,
                                    // getString throws, the groups after it are left unchanged,
                                    // and the catch below takes over.
                                    if (result.getString("BreakfastFeedback").equals("VeryGood1") || result.getString("BreakfastFeedback").equals("VeryGood"))
                                        rb_very_good1.setChecked(true);
                                    else if (result.getString("BreakfastFeedback").equals("Good"))
                                        rb_good1.setChecked(true);
                                    else
                                        rb_sad1.setChecked(true);
                                    if (result.getString("LunchFeedback").equals("VeryGood1") || result.getString("LunchFeedback").equals("VeryGood"))
                                        rb_very_good2.setChecked(true);
                                    else if (result.getString("LunchFeedback").equals("Good"))
                                        rb_good2.setChecked(true);
                                    else
                                        rb_sad2.setChecked(true);

                                    if (result.getString("SnacksFeedback").equals("VeryGood1") || result.getString("SnacksFeedback").equals("VeryGood"))
                                        rb_very_good3.setChecked(true);
                                    else if (result.getString("SnacksFeedback").equals("Good"))
                                        rb_good3.setChecked(true);
                                    else
                                        rb_sad3.setChecked(true);

                                    if (result.getString("DinnerFeedback").equals("VeryGood1") || result.getString("DinnerFeedback").equals("VeryGood"))
                                        rb_very_good4.setChecked(true);
                                    else if (result.getString("DinnerFeedback").equals("Good"))
                                        rb_good4.setChecked(true);
                                    else
                                        rb_sad4.setChecked(true);

                                    if (result.getString("TeamReachVenueFeedback").equals("VeryGood1") || result.getString("TeamReachVenueFeedback").equals("VeryGood"))
                                        rb_very_good5.setChecked(true);
                                    else if (result.getString("TeamReachVenueFeedback").equals("Good"))
                                        rb_good5.setChecked(true);
                                    else
                                        rb_sad5.setChecked(true);

                                    if (result.getString("TeamReachHotelFeedback").equals("VeryGood1") || result.getString("TeamReachHotelFeedback").equals("VeryGood"))
                                        rb_very_good6.setChecked(true);
                                    else if (result.getString("TeamReachHotelFeedback").equals("Good"))
                                        rb_good6.setChecked(true);
                                    else
                                        rb_sad6.setChecked(true);
                                    ShowProgressDialog.Dismiss();
                                } else {
                                    Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                                    ShowProgressDialog.Dismiss();
                                }
                            } else {
                                Toast.makeText(getActivity(), "Please try Again ", Toast.LENGTH_SHORT).show();
                                if (NetworkChangeReceiver.isConnected()) {
                                    getFeedbackStatus();
                                } else {
                                    Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after the try on every path, including after a JSONException,
                        // so the dialog is dismissed even when parsing fails part way.
                        ShowProgressDialog.Dismiss();
                        ShowProgressDialog.progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same detached-fragment guard as the success path; without it, Toast would
                // get a null context.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
                ShowProgressDialog.progressDialog.dismiss();
            }
        });
        // The post and the load both go through the shared RequestHandler queue.
        RequestHandler.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads this user's saved feedback with a GET on GET_FEEDBACK_URL followed by the stored id,
     * for example id "42" gives GET_FEEDBACK_URL + "42". It then fills the six groups and the
     * comment field from the reply's "result" object.
     */
    private void getFeedbackStatus() {
        SharedPreferences sharedPreferences = getActivity().getApplicationContext().getSharedPreferences("loginStatus", Context.MODE_PRIVATE);
        String CDM_Id = sharedPreferences.getString("id", "");
        String Url = Api.GET_FEEDBACK_URL + CDM_Id;
        Log.i("Constraints", "URL---" + Url);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    // The dialog is dismissed first, so every branch below, including the catch,
                    // starts with it closed.
                    ShowProgressDialog.Dismiss();
                    JSONObject jObject = new JSONObject(response);
                    Log.d("response", response);
                    if (jObject.getString("message").equals("success")) {
                        // getJSONObject throws if "result" is missing or is not an object; the
                        // catch then shows "Server Error-" followed by the exception text.
                        JSONObject result = jObject.getJSONObject("result");
                        // An empty result object means nothing has been saved for this user yet,
                        // so the form keeps its unchecked buttons and "No Data" is shown.
                        if (result.length() != 0) {
                            if (result.getString("BreakfastFeedback").equals("VeryGood1") || result.getString("BreakfastFeedback").equals("VeryGood"))
                                rb_very_good1.setChecked(true);
                            else if (result.getString("BreakfastFeedback").equals("Good"))
                                rb_good1.setChecked(true);
                            else
                                rb_sad1.setChecked(true);
                            if (result.getString("LunchFeedback").equals("VeryGood1") || result.getString("LunchFeedback").equals("VeryGood"))
                                rb_very_good2.setChecked(true);
                            else if (result.getString("LunchFeedback").equals("Good"))
                                rb_good2.setChecked(true);
                            else
                                rb_sad2.setChecked(true);
                            if (result.getString("SnacksFeedback").equals("VeryGood1") || result.getString("SnacksFeedback").equals("VeryGood"))
                                rb_very_good3.setChecked(true);
                            else if (result.getString("SnacksFeedback").equals("Good"))
                                rb_good3.setChecked(true);
                            else
                                rb_sad3.setChecked(true);
                            if (result.getString("DinnerFeedback").equals("VeryGood1") || result.getString("DinnerFeedback").equals("VeryGood"))
                                rb_very_good4.setChecked(true);
                            else if (result.getString("DinnerFeedback").equals("Good"))
                                rb_good4.setChecked(true);
                            else
                                rb_sad4.setChecked(true);
                            if (result.getString("TeamReachVenueFeedback").equals("VeryGood1") || result.getString("TeamReachVenueFeedback").equals("VeryGood"))
                                rb_very_good5.setChecked(true);
                            else if (result.getString("TeamReachVenueFeedback").equals("Good"))
                                rb_good5.setChecked(true);
                            else
                                rb_sad5.setChecked(true);
                            if (result.getString("TeamReachHotelFeedback").equals("VeryGood1") || result.getString("TeamReachHotelFeedback").equals("VeryGood"))
                                rb_very_good6.setChecked(true);
                            else if (result.getString("TeamReachHotelFeedback").equals("Good"))
                                rb_good6.setChecked(true);
                            else
                                rb_sad6.setChecked(true);
                            // Unlike the post reply handler, this load also restores the comment
                            // text. A missing "Comment" key throws, after all six groups have
                            // already been set.
                            input_et_comments.setText(result.getString("Comment"));
                            ShowProgressDialog.Dismiss();
                        } else {
                            Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Server Error- " + e.toString(), Toast.LENGTH_SHORT).show();
                    ShowProgressDialog.Dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // A network or HTTP failure leaves the form as it was and only reports the Volley
                // error text.
                Toast.makeText(getActivity(), "Server Error- " + error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
            }
        });

        //adding the string request to the app's request queue
        RequestHandler.getInstance(Objects.requireNonNull(getActivity())).addToRequestQueue(stringRequest);
    }
}
