package com.example.kheloindia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows whether the CDM's team received kit 1 and kit 2, and lets the CDM mark each one received.
 */
public class KitDetailsFragment extends Fragment {

    TextView text_team, text_kit1, text_kit2;
    Button btn_kit1, btn_kit2;
    String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kit_details_fragment, container, false);
        text_team = view.findViewById(R.id.text_team);
        text_kit1 = view.findViewById(R.id.text_kit1);
        text_kit2 = view.findViewById(R.id.text_kit2);
        btn_kit1 = view.findViewById(R.id.btn_kit1);
        btn_kit2 = view.findViewById(R.id.btn_kit2);
        id = getActivity().getApplicationContext().getSharedPreferences("loginStatus", Context.MODE_PRIVATE).getString("id", "");
        final boolean isConnected = NetworkChangeReceiver.isConnected();
        if (isConnected) {
            getKitData(Api.GET_KIT_URL);
        } else {
            Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
        }
        btn_kit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkChangeReceiver.isConnected()) {
                    getKitData(Api.POST_KIT_ONE_URL);
                } else {
                    Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btn_kit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkChangeReceiver.isConnected()) {
                    getKitData(Api.POST_KIT_TWO_URL);
                } else {
                    Toast.makeText(getActivity(), "Not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }

    /**
     * Loading the kits and marking one received both answer with the team's kit object.
     */
    private void getKitData(String baseUrl) {
        String url = baseUrl + id;
        Log.i("Constraints", "URL---" + url);
        ShowProgressDialog.Show(getActivity());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                ShowProgressDialog.Dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("message").equals("success")) {
                        showKitData(obj.getJSONObject("result"));
                    } else {
                        Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
            }
        });
        RequestHandler.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    /**
     * "Y" means received; a kit's button is enabled only while it is not received.
     */
    private void showKitData(JSONObject result) throws JSONException {
        if (result.length() == 0) {
            Toast.makeText(getActivity(), "No Data", Toast.LENGTH_SHORT).show();
            return;
        }
        text_team.setText(result.getString("TeamName"));
        boolean kit1 = result.getString("Kit1").equals("Y");
        boolean kit2 = result.getString("Kit2").equals("Y");
        text_kit1.setText(kit1 ? "Kit 1: Received" : "Kit 1: Not received");
        text_kit2.setText(kit2 ? "Kit 2: Received" : "Kit 2: Not received");
        btn_kit1.setEnabled(!kit1);
        btn_kit2.setEnabled(!kit2);
    }
}
