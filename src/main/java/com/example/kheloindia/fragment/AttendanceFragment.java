/*
 * Shows today's date and the volunteer's in and out times, and marks attendance when the
 * fingerprint image is tapped. On creation it loads the current record with postAttData(0) and,
 * once location permission is granted, reads the GPS position into the latitude and longitude
 * fields. A tap calls postAttData(1), which sends the saved profile ID and those coordinates. Both
 * requests go through the shared Volley queue from RequestHandler and update the same text views
 * and image. If GPS is off, a dialog sends the user to location settings, and onActivityResult
 * polls for a fix on return.
 */
package com.example.kheloindia.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.R;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.AndroidPermissions;
import com.example.kheloindia.utils.GPSTracker;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceFragment extends Fragment {

TextView text_in_time,text_out_time;
CircleImageView finger_image;
private GPSTracker gpsTracker;
/**
 * Last coordinates read from GPSTracker; both are 0.0 while the tracker has no fix.
 */
private double lat, lng;
/**
 * Text forms of lat and lng placed in the marking URL; empty until a position has been read.
 */
String latitude="",longitude="";
    private AndroidPermissions androidLocationPermission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=  inflater.inflate(R.layout.attendance_fragment, container, false);
        Calendar cal = Calendar.getInstance();
        int day =cal.get(Calendar.DAY_OF_MONTH);
        int month =cal.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, so one is added, e.g. MONTH 2 is shown as 3; day and month
        // are not zero padded.
        month=month+1;
        int year =cal.get(Calendar.YEAR);
        String date=day+"/"+month+"/"+year;
        TextView text_date=view.findViewById(R.id.text_date);
        text_out_time=view.findViewById(R.id.text_out_time);
        text_in_time=view.findViewById(R.id.text_in_time);
        finger_image=view.findViewById(R.id.finger_image);
        text_date.setText(date);
        final boolean isConnected = NetworkChangeReceiver.isConnected();
        if (isConnected) {
            // Loads the current record at once, before any location is read, since this request
            // needs only the profile ID.
            postAttData(0);
        }
        else{
            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }
        finger_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkChangeReceiver.isConnected()) {
                    // Sends whatever the latitude and longitude fields hold at the moment of the
                    // tap.
                    postAttData(1);
                }
                else{
                    Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        androidLocationPermission = new AndroidPermissions(getActivity());
        boolean permissions = androidLocationPermission.requestLocationPermission();
        // When this is false, location is read only later, from onRequestPermissionsResult.
        if (!permissions) {
            Toast.makeText(getActivity(), "Please allow Location Permission", Toast.LENGTH_SHORT).show();
        }
        else{
            getLatLong();
        }
        return view;
    }

    // 0 loads today's attendance, anything else marks attendance at the current location
    private void postAttData(int action) {
        ShowProgressDialog.Show(getActivity());
        SharedPreferences preferences = getActivity().getApplicationContext().getSharedPreferences("profileID",Context.MODE_PRIVATE);
    String Url;
    if(action==0){
    // The profile ID comes from the "profileID" preferences that VolunteerReSendOtpActivity fills
    // after a successful OTP request.
    Url =  Api.GET_ATT_URL+preferences.getString("profileID","");
    }
    else {
    // The coordinates follow a slash as "latitude,longitude". Both actions use GET.
    Url =  Api.POST_ATT_URL+preferences.getString("profileID","")+"/"+latitude+","+longitude;
    }
        Log.i("Constraints", "URL---"+Url);
    StringRequest stringRequest = new StringRequest(
                    Request.Method.GET, Url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The listeners can fire after the fragment has left its activity;
                            // getActivity is then null and Toasts or drawables could not be
                            // created, so the response is ignored.
                            if (getActivity() == null) return;
                            try {
                                ShowProgressDialog.Dismiss();
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only the message "success" is read further; any other
                                    // message shows "Server Error".
                                    if (jsonObject.getString("message").equals("success")) {
                                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                                       // isNull(0) is true both for an explicit null and for an
                                       // empty array, so either case shows "No Data!".
                                       if(!jsonArray.isNull(0)) {
                                           // Each entry overwrites the same views, so with several
                                           // entries the last one stays on screen.
                                           for (int j = 0; j < jsonArray.length(); j++) {
                                               JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                                                   text_in_time.setText(jsonObject1.getString("InTime"));
                                                   text_out_time.setText(jsonObject1.getString("OutTime"));
                                               // "-" means no in-time yet, and the plain
                                               // fingerprint image is shown; any other value shows
                                               // the marked image and a toast.
                                               if (!jsonObject1.getString("InTime").equals("-")) {
                                               Toast.makeText(getActivity(), "Attendance Marked", Toast.LENGTH_SHORT).show();
                                                   finger_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.mark_attendance));
                                               }
                                               else{
                                                   finger_image.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.fingure));

                                               }
                                            }
                                       }
                                       else{
                                           Toast.makeText(getActivity(), "No Data!", Toast.LENGTH_SHORT).show();
                                       }
                                    } else {
                                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                                        ShowProgressDialog.Dismiss();
                                    }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Server Error- "+e.toString(), Toast.LENGTH_SHORT).show();
                                ShowProgressDialog.Dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "Server Error- "+error.toString(), Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                }
            });
                    // requireNonNull throws at once if the fragment is detached when the request
                    // is queued.
                    RequestHandler.getInstance(Objects.requireNonNull(getActivity())).addToRequestQueue(stringRequest);



    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Location is read here only for request code 5 with every requested permission granted;
        // any other code or any denial shows the toast.
        if (requestCode == 5 && androidLocationPermission.areAllRequiredPermissionsGranted(grantResults)) {
            getLatLong();
        } else {
            Toast.makeText(getActivity(), "Please Allow Location Permissions.", Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code showSettingsAlert passes when it opens the location settings
        // screen.
        switch (requestCode) {
            case 101:
                // GPS is checked again on return; if it is still off, the settings dialog comes
                // back.
                if (!isGPSEnabled(getActivity())) {
                    showSettingsAlert("GPS");
                } else {
                    try {
                        gpsTracker = new GPSTracker(getActivity());
                        try {
                            new AsyncTask<String, String, String>() {

                                private String resp;

                                @Override
                                protected void onPreExecute() {
                                    ShowProgressDialog.Show(getActivity());
                                }

                                @Override
                                protected String doInBackground(String... params) {

                                    // Runs off the UI thread; lat and lng are fields, so
                                    // onPostExecute sees the values left here.
                                    lat = gpsTracker.getLatitude();
                                    lng = gpsTracker.getLongitude();

                                    // Poll until the tracker reports a position
                                    while (lat == 0.0 && lng == 0.0) {
                                        // The loop ends as soon as either coordinate is non-zero:
                                        // 0.0,0.0 keeps polling, while a latitude of 26.1 with a
                                        // longitude of 0.0 stops it.
                                        lat = gpsTracker.getLatitude();
                                        lng = gpsTracker.getLongitude();
                                        // The strings are set only inside the loop, so a fix on
                                        // the very first read leaves them for onPostExecute to
                                        // fill.
                                        latitude = String.valueOf(lat);
                                        longitude = String.valueOf(lng);
                                    }
                                    return resp;
                                }

                                @Override
                                protected void onPostExecute(String result) {

                                    ShowProgressDialog.Dismiss();
                                    // Re-reads the tracker on the UI thread and stores both forms,
                                    // so the fields hold the latest position whether or not the
                                    // loop ran.
                                    lat = gpsTracker.getLatitude();
                                    lng = gpsTracker.getLongitude();
                                    latitude = String.valueOf(lat);
                                    longitude = String.valueOf(lng);
                                    Log.d("lat", String.valueOf(lat));
                                    Log.d("lng", String.valueOf(lng));
                                }

                            }.execute("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }
    /**
     * Creates a new tracker on each call and reads the position once without waiting, so 0.0 may
     * be stored if no fix exists yet; polling happens only in the onActivityResult path.
     */
    private void getLatLong() {
        gpsTracker = new GPSTracker(Objects.requireNonNull(getActivity()));

        if (!isGPSEnabled((getActivity()))) {
            showSettingsAlert("GPS");

        } else {
            try {
                lat = gpsTracker.getLatitude();
                lng = gpsTracker.getLongitude();
                latitude = String.valueOf(lat);
                longitude = String.valueOf(lng);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("lat", latitude + "");
            Log.d("long", longitude + "");
        }
    }
    /**
     * Checks only the GPS provider; network-based location being on does not count.
     */
    private boolean isGPSEnabled(Context mContext) {
        LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    private void showSettingsAlert(String provider) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));

        // The title is built from the provider name, e.g. "GPS SETTINGS".
        alertDialog.setTitle(provider + " SETTINGS");

        alertDialog.setMessage(provider + " is not enabled! Want to go to settings menu?");

        alertDialog.setPositiveButton("Settings", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Opens the settings screen with request code 101, the code onActivityResult handles.
            Objects.requireNonNull(getActivity()).startActivityForResult(intent, 101);
        });

        alertDialog.setNegativeButton("Cancel", (dialog, which) -> {

            dialog.cancel();
            Toast.makeText(getActivity(), "Please turn on GPS Location.", Toast.LENGTH_LONG).show();
            // Cancel closes the dialog and then shows a new one from the same builder, so the
            // prompt returns until Settings is chosen or the dialog is dismissed another way.
            alertDialog.show();
        });

        alertDialog.show();
    }


}
