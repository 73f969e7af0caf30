package com.example.kheloindia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Email and password login for the "type" extra, Player or CDM. A good login stores the type,
 * email and id under "loginStatus" and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    EditText input_et_email, input_et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final String type = getIntent().getStringExtra("type");
        input_et_email = findViewById(R.id.input_et_email);
        input_et_password = findViewById(R.id.input_et_password);
        Button btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = input_et_email.getText().toString().trim();
                String password = input_et_password.getText().toString();
                if (!CategoryActivity.emailValidator(email)) {
                    Toast.makeText(LoginActivity.this, "Please enter valid email", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter password", Toast.LENGTH_SHORT).show();
                } else if (NetworkChangeReceiver.isConnected()) {
                    postLoginData(type, email, password);
                } else {
                    Toast.makeText(LoginActivity.this, "Not connected to internet", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void postLoginData(final String type, final String email, String password) {
        // The URL carries the password, so it is not logged.
        String url = ("CDM".equals(type) ? Api.LOGIN_CDM_URL : Api.LOGIN_PLAYER_URL) + Uri.encode(email) + "/" + Uri.encode(password);
        ShowProgressDialog.Show(LoginActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ShowProgressDialog.Dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    String message = obj.getString("message");
                    if (message.equals("success")) {
                        JSONObject result = obj.getJSONObject("result");
                        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("loginStatus", MODE_PRIVATE).edit();
                        editor.putString("type", type);
                        editor.putString("emailID", email);
                        editor.putString("id", String.valueOf(result.getLong("ID")));
                        editor.apply();
                        startActivity(new Intent(LoginActivity.this, DashboardActivity.class));
                        finish();
                    } else {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LoginActivity.this, error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
            }
        });
        RequestHandler.getInstance(LoginActivity.this).addToRequestQueue(stringRequest);
    }
}
