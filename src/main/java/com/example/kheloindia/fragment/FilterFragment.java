/*
 * Lets the user pick a date, a venue and a sport, then hands the choice back to the hosting
 * activity as a result. On view creation it starts two independent GET requests whose JSON lists
 * fill the venue and sports spinners, each list starting with a placeholder whose id is "0".
 * Spinner listeners copy the selected id into venueId and sportsId, and the date dialog writes a
 * month-day-year string into a local holder. The apply button checks all three before storing them
 * in MyConstants and finishing the activity with RESULT_OK.
 */
package com.example.kheloindia.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.R;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.MyConstants;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.example.kheloindia.utils.SportsItemObject;
import com.example.kheloindia.utils.VenueFilterItemObject;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilterFragment extends Fragment {

    /**
     * Both spinners are assigned in onCreateView and must exist before either network response
     * reaches displayVenueData or displaySportsData.
     */
    AppCompatSpinner spinner_venue,spinner_sports;
    /**
     * Backing lists for the spinner adapters; the adapters hold these same list objects, and each
     * successful response clears and refills them.
     */
    ArrayList<SportsItemObject> sportsList = new ArrayList<>();
    ArrayList<VenueFilterItemObject> venueList = new ArrayList<>();
    /**
     * Set only by the spinner listeners; "0" means the placeholder is selected and null means no
     * list has loaded yet.
     */
    String sportsId,venueId;
    ScheduleFragment mCallback = new ScheduleFragment();

    public FilterFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_ragment,container, false);
        LinearLayout ll_date;
        Button btn_apply;
        ll_date = view.findViewById(R.id.ll_date);
        spinner_venue = view.findViewById(R.id.spinner_venue);
        spinner_sports = view.findViewById(R.id.spinner_sports);
        btn_apply = view.findViewById(R.id.btn_apply);

        // Checked once per view; when offline neither request is sent, so venueId stays null and
        // apply never gets past the venue check.
        if (NetworkChangeReceiver.isConnected()){
            getVenueData();
            getSportsData();
        }
        else {
            Toast.makeText(FilterFragment.this.getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }

        // One-element arrays let the anonymous listeners assign values, since captured locals must
        // be effectively final.
        final int[] mYear = new int[1];
        final int[] mMonth = new int[1];
        final int[] mDay = new int[1];
        // The date written by the picker is what the apply button reads.
        final String[] selectedDate = new String[1];
        ll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens on today's date each time, not on a previously picked one.
                Calendar c = Calendar.getInstance();
                mYear[0] = c.get(Calendar.YEAR);
                mMonth[0] = c.get(Calendar.MONTH);
                mDay[0] = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(FilterFragment.this.getActivity(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months count from 0, and the int addition runs before
                                // the strings join, so monthOfYear 0 with dayOfMonth 9 gives
                                // "1-9-" followed by the year, with no zero padding.
                                selectedDate[0] = monthOfYear +1 + "-" + dayOfMonth + "-" + year;
                            }
                        }, mYear[0], mMonth[0], mDay[0]);
                // Days earlier than 2000000000 milliseconds before the current time cannot be
                // picked; later days have no upper limit.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 2000000000);
                datePickerDialog.show();
            }
        });

        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order date, venue, sport, and only the first missing one is
                // reported.
                if (selectedDate[0] != null){
                    // ids stay null until the spinner lists have been loaded
                    if (venueId != null && !venueId.equals("0")){
                        if (sportsId == null || sportsId.equals("0")){
                            Toast.makeText(FilterFragment.this.getActivity(), "Please select sports", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The dashboard reads the filter from MyConstants when this result
                            // arrives (request code 1000) and reloads the schedule.
                            MyConstants.date = selectedDate[0];
                            MyConstants.value = venueId;
                            MyConstants.sports = sportsId;
                            // getActivity() here requires the fragment to still be attached when
                            // the button is pressed.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    }
                    else {
                        Toast.makeText(FilterFragment.this.getActivity(), "Please select venue", Toast.LENGTH_SHORT).show();
                    }
                }
                else {
                    Toast.makeText(FilterFragment.this.getActivity(), "Please select date", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }


    /**
     * Loads the sports list and rebuilds the sports spinner; the request is queued on the shared
     * RequestHandler queue and its callbacks run later, after onCreateView has returned.
     */
    private void getSportsData() {
        final String SERVERURL = Api.SPORTS_URL;
        Log.i("Constraints", "URL---"+SERVERURL);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, SERVERURL, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                // A response that arrives after the fragment has left its activity is dropped,
                // since the toasts and the adapter need a context.
                if (getActivity() == null) return;
                try {
                    String sportsid, sportsname;
                    JSONObject obj = new JSONObject(response);
                    // A missing "message" or "result" key, or an entry without SportsID or
                    // SportsName, throws JSONException and lands in the catch below, which shows
                    // the exception text.
                    if(obj.getString("message").equals("success")) {

                        // The placeholder goes in first, so it is position 0 and the initial
                        // spinner selection. Entries from an earlier view's load are dropped.
                        sportsList.clear();
                        sportsList.add(new SportsItemObject("0","Select Your Sports"));
                        JSONArray jsonarray = obj.getJSONArray("result");
                        // isNull(0) is also true for an empty array, so an empty result shows "No
                        // Data!" and the spinner still gets just the placeholder.
                        if(!jsonarray.isNull(0)) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                SportsItemObject sportsObj = new SportsItemObject();

                                JSONObject sportsJson = jsonarray.getJSONObject(i);
                                sportsid = sportsJson.getString("SportsID");
                                sportsname = sportsJson.getString("SportsName");

                                sportsObj.setSportsID(sportsid);
                                sportsObj.setSportsName(sportsname);
                                sportsList.add(sportsObj);
                            }
                        }
                        else {
                            Toast.makeText(FilterFragment.this.getActivity(), "No Data!", Toast.LENGTH_SHORT).show();
                        }
                        // Runs for any success response, including an empty one, so the spinner is
                        // rebound after every successful load.
                        displaySportsData();
                    }
                    else {
                        Toast.makeText(FilterFragment.this.getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FilterFragment.this.getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    ShowProgressDialog.Dismiss();
                }
            }

            },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(FilterFragment.this.getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
        // This request starts without waiting for the venue request queued just before it, so the
        // two responses may arrive in either order.
        RequestHandler.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }
    /**
     * Same flow as getSportsData for venues, reading VenueID and VenueName into venueList; its
     * error path also dismisses the progress dialog.
     */
    private void getVenueData() {
        final String SERVERURL = Api.VENUE_URL;
        Log.i("Constraints", "URL---"+SERVERURL);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, SERVERURL, new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                try {
                    String venueid, venuename;
                    JSONObject obj = new JSONObject(response);
                    if(obj.getString("message").equals("success")) {

                        venueList.clear();
                        venueList.add(new VenueFilterItemObject("0","Select Your Venue"));
                        JSONArray jsonarray = obj.getJSONArray("result");
                        // As with sports, an empty result array counts as null here, leaving only
                        // the "0" placeholder.
                        if(!jsonarray.isNull(0)) {
                            for (int i = 0; i < jsonarray.length(); i++) {
                                VenueFilterItemObject venueObj = new VenueFilterItemObject();

                                JSONObject venueJson = jsonarray.getJSONObject(i);
                                venueid = venueJson.getString("VenueID");
                                venuename = venueJson.getString("VenueName");

                                venueObj.setVenueID(venueid);
                                venueObj.setVenueName(venuename);
                                venueList.add(venueObj);
                            }
                        }
                        else {
                            Toast.makeText(FilterFragment.this.getActivity(), "No Data!", Toast.LENGTH_SHORT).show();
                        }
                        displayVenueData();

                    }
                    else {
                        Toast.makeText(FilterFragment.this.getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(FilterFragment.this.getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                    ShowProgressDialog.Dismiss();
                }
            }

        },new Response.ErrorListener(){
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(FilterFragment.this.getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
            }
        });
        RequestHandler.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * Binds sportsList to the spinner through a new adapter on each call; ArrayAdapter shows each
     * item by its toString() text.
     */
    private void displaySportsData() {
        ShowProgressDialog.Dismiss();
        ArrayAdapter<SportsItemObject> sportsAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text, sportsList);
        sportsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_sports.setAdapter(sportsAdapter);

        spinner_sports.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getSelectedItem returns the object at the selected position, so the cast relies
                // on the adapter holding only SportsItemObject entries; with the placeholder
                // selected the id is "0".
                SportsItemObject sportsObj = (SportsItemObject) parent.getSelectedItem();
                sportsId = sportsObj.getSportsID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Mirror of displaySportsData for venues; the selected VenueFilterItemObject's id is copied
     * into venueId, which apply checks before sportsId.
     */
    private void displayVenueData() {
        ShowProgressDialog.Dismiss();
        ArrayAdapter<VenueFilterItemObject> venueAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text, venueList);
        venueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner_venue.setAdapter(venueAdapter);

        spinner_venue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                VenueFilterItemObject venueObj = (VenueFilterItemObject) parent.getSelectedItem();
                venueId = venueObj.getVenueID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

}
