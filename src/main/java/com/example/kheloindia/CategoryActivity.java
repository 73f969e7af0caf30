/*
 * Lets the user pick a login category (Player, Volunteer or CDM) from a radio group and opens the
 * next screen. The choice is saved in the "loginType" preferences and passed as the "type" extra.
 * Volunteer goes to VolunteerReSendOtpActivity; the other two go to LoginActivity. The file also
 * holds a login path: SendPostRequest shows a progress dialog and calls PostLoginData off the main
 * thread, which sends an HTTP GET and posts JSON handling back to the UI thread. On a successful
 * login, the user fields are stored in "loginStatus" preferences and DashboardActivity is opened,
 * finishing this screen.
 */
package com.example.kheloindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.ShowProgressDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CategoryActivity extends AppCompatActivity {

    /**
     * Static handle to the live screen, set in onCreate and reset to null in finish, so code
     * elsewhere can reach it while it is open.
     */
    public static CategoryActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        instance = this;
        // Slide-in animation, paired with the reverse slide played in onBackPressed.
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        Button btn_login = findViewById(R.id.btn_login);
        RadioGroup rg=findViewById(R.id.rg_category);
        // One-element array so the anonymous listener can write the selection; the empty string
        // means nothing has been picked yet.
        String[] type = {""};
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.d("chk", "id" + checkedId);
                // Maps each radio id to its category text; an unknown id leaves the previous value
                // in place.
                if (checkedId == R.id.rb_player) {
                    type[0] = "Player";
                } else if (checkedId == R.id.rb_vol) {
                    type[0] = "Volunteer";
                } else if (checkedId == R.id.rb_cdm) {
                    type[0] = "CDM";
                }
            }
        });

        NetworkChangeReceiver.isConnected();

        btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                hideKeyboard();
                // With no radio checked, type stays empty and only the toast below appears, so
                // nothing is saved or started.
                if(!type[0].equals("")) {
                    // The choice is persisted under key "type"; apply writes it asynchronously,
                    // without blocking the click.
                    getApplicationContext().getSharedPreferences("loginType", MODE_PRIVATE).edit().putString("type", type[0]).apply();
                    // Only Volunteer goes to the OTP screen; Player and CDM both go to
                    // LoginActivity with the same extra.
                    if(type[0].equals("Volunteer")){
                        Intent intent = new Intent(CategoryActivity.this, VolunteerReSendOtpActivity.class);
                        intent.putExtra("type", type[0]);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(CategoryActivity.this, LoginActivity.class);
                        intent.putExtra("type", type[0]);
                        startActivity(intent);
                    }
                }else{
                    Toast.makeText(CategoryActivity.this, "Please select one", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Does blocking network I/O, so it must run off the main thread, as it does from
     * doInBackground. Every path returns "0"; the real outcome reaches the UI only through the
     * runOnUiThread blocks.
     */
    private String PostLoginData() throws UnsupportedEncodingException {
        String loginId = toString();
        String pass = toString();
        // Both values are trimmed and sent as query parameters of a GET request.
        final String login_url = "http://survey-host.example/api/Survey/UserLogin?UserId=" + loginId.trim() + "&Password=" + pass.trim();
        try {
            URL url = new URL(login_url);

            HttpURLConnection con =(HttpURLConnection)url.openConnection();
            con.setRequestProperty("connection", "close");
            con.setRequestMethod("GET");
            con.addRequestProperty("User-Agent", login_url);
            // Allows up to 60000 ms, one minute, to connect.
            con.setConnectTimeout(60000);

            // Reading the response code is what actually sends the request.
            final int stcode = con.getResponseCode();
            Log.d("url", login_url);
            System.out.println("stcode = " + stcode);

            // Only status 200 reads the body; every other code takes the else branch and shows a
            // toast.
            if (stcode == 200) {
                StringBuilder sb = new StringBuilder();
                InputStream in = con.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                int ic;
                // Reads one char at a time until read returns -1 at end of stream, decoding with
                // the platform default charset.
                while ((ic = isr.read()) >= 0) {
                    sb.append((char) ic);
                }
                final String response = sb.toString();
                System.out.println("response = " + response);
                    /* Execute UI Thread */
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            if (ShowProgressDialog.isShowing())
                                ShowProgressDialog.Dismiss();
                            JSONObject obj = new JSONObject(response);

                            String status=obj.getString("StatusCode");
                            System.out.println("status = " +status);
                            // Success needs both StatusCode "OK" and Message "SUCCESS_LOGIN";
                            // otherwise the toast shows whichever value failed.
                            if(status.equals("OK")){
                                String message=obj.getString("Message");
                                if(message.equals("SUCCESS_LOGIN")){
                                    // Data2 must contain LoginId, Mobile and FullName. A missing
                                    // key throws JSONException, caught below, so nothing is saved
                                    // and no screen opens.
                                    JSONObject jo = obj.getJSONObject("Data2");

                                    String loginId=jo.getString("LoginId");
                                    String mobile=jo.getString("Mobile");
                                    String fullName=jo.getString("FullName");

                                    SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("loginStatus", MODE_PRIVATE).edit();
                                    editor.putString("message", message);
                                    editor.putString("status", status);
                                    editor.putString("loginId", loginId);
                                    editor.putString("mobile", mobile);
                                    editor.putString("fullName", fullName);
                                    editor.apply();

                                    Toast.makeText(CategoryActivity.this, "Message:-"+message, Toast.LENGTH_SHORT).show();
                                    CategoryActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                    // Opens the dashboard and finishes this screen.
                                    startApplication();
                                }else{
                                    Toast.makeText(CategoryActivity.this, "Message:-"+message, Toast.LENGTH_SHORT).show();
                                }
                            }else {
                                Toast.makeText(CategoryActivity.this, "Status:-"+status, Toast.LENGTH_SHORT).show();
                            }
                        }
                        catch (Exception ex){
                            // Malformed JSON is only printed; the user sees no message.
                            ex.printStackTrace();
                        }
                    }

                });   /* Main UI Thread */
            }
                else
            {
                System.out.println("Response = " + stcode);
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Any non-200 reply shows this toast, then the dialog is closed.
                        Toast.makeText(CategoryActivity.this, "Server in not responding!", Toast.LENGTH_SHORT).show();
                        if (ShowProgressDialog.isShowing())
                            ShowProgressDialog.Dismiss();
                    }
                }); /* Main UI Thread */
            }
        }
        catch (Exception ex)
        {
            // Network failures such as timeouts are only printed; onPostExecute still dismisses
            // the dialog afterwards.
            ex.printStackTrace();
        }
        return "0";
    }

    public static boolean emailValidator(String email)
    {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN =
                "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    public void finish()
    {
        super.finish();
        // Clears the static handle so it does not outlive the finished screen.
        instance = null;
    }

    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            // With no focused view there is no window token to hide the keyboard from, so nothing
            // is done.
            if (this.getCurrentFocus() != null) {
                Objects.requireNonNull(imm).hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inner, non-static task, so it holds this activity to show the dialog and toasts.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog is visible while the
            // request is in flight.
            ShowProgressDialog.Show(CategoryActivity.this);
        }

        protected String doInBackground(String... arg0) {
            try {
                return PostLoginData();
            } catch (Exception e) {
                e.printStackTrace();
                return "0";
            }
        }

        /**
         * A result of "0" is only logged; any other value shows "Internet Error !".
         */
        protected void onPostExecute(String result) {
            if (ShowProgressDialog.isShowing())
                ShowProgressDialog.Dismiss();
            try {
                if (result.equals("0")) {
                    Log.d("resultnetbreak",result);
                }
                else {
                    Toast.makeText(CategoryActivity.this, "Internet Error !", Toast.LENGTH_LONG).show();

                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    private void startApplication() {
        Intent mainActivityIntent = new Intent(this, DashboardActivity.class);
        startActivity(mainActivityIntent);
        // Finishing removes this screen from the back stack, so Back from the dashboard does not
        // return here.
        this.finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ShowProgressDialog.isShowing();
        // Closes the progress dialog when the screen is destroyed.
        ShowProgressDialog.Dismiss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverse slide to match the entry animation set in onCreate.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
