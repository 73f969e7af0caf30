package com.example.kheloindia;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.GuideDetailAdapter;
import com.example.kheloindia.utils.GuideDetailItemObject;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the responsibilities of the functional area given by the "id" extra, with
 * pull-to-refresh.
 */
public class GuideDetailActivity extends AppCompatActivity {

    ArrayList<GuideDetailItemObject> guideDetailList = new ArrayList<>();
    RecyclerView recycler_venue;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.venue_fragment);
        id = getIntent().getStringExtra("id");
        ImageView image_type = findViewById(R.id.image_type);
        image_type.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.appicon));
        recycler_venue = findViewById(R.id.recycler_venue);
        mSwipeRefreshLayout = findViewById(R.id.swipe_container);
        recycler_venue.setNestedScrollingEnabled(false);
        recycler_venue.setHasFixedSize(false);
        final boolean isConnected = NetworkChangeReceiver.isConnected();
        if (isConnected) {
            ShowProgressDialog.Show(GuideDetailActivity.this);
            getGuideDetailData();
        } else {
            Toast.makeText(GuideDetailActivity.this, "Not connected to internet", Toast.LENGTH_SHORT).show();
        }
        mSwipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (isConnected) {
                            mSwipeRefreshLayout.setRefreshing(true);
                            getGuideDetailData();
                        } else {
                            Toast.makeText(GuideDetailActivity.this, "Not connected to internet", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );
    }

    private void getGuideDetailData() {
        String url = Api.GUIDE_DETAIL_URL + id;
        Log.i("Constraints", "URL---" + url);
        guideDetailList.clear();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (obj.getString("message").equals("success")) {
                        JSONArray jsonarray = obj.getJSONArray("result");
                        if (!jsonarray.isNull(0)) {
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonarray.length(); i++) {
                                guideDetailList.add(gson.fromJson(String.valueOf(jsonarray.getJSONObject(i)), GuideDetailItemObject.class));
                            }
                        } else {
                            Toast.makeText(GuideDetailActivity.this, "No Data!", Toast.LENGTH_SHORT).show();
                        }
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                        GuideDetailAdapter adapter = new GuideDetailAdapter(guideDetailList, GuideDetailActivity.this);
                        recycler_venue.setAdapter(adapter);
                        recycler_venue.setLayoutManager(new LinearLayoutManager(GuideDetailActivity.this));
                    } else {
                        Toast.makeText(GuideDetailActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(GuideDetailActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                    ShowProgressDialog.Dismiss();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(GuideDetailActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        RequestHandler.getInstance(GuideDetailActivity.this).addToRequestQueue(stringRequest);
    }
}
