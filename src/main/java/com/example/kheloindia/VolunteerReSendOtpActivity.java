/*
 * Collects a 10-digit mobile number, asks the volunteer login endpoint to send an OTP, and on
 * success opens VolunteerOtpActivity. A button click checks the length and connectivity, then
 * SendPostRequest shows a progress dialog and runs PostLoginData off the UI thread. PostLoginData
 * generates a four-digit code, puts the trimmed number and that code in the request path, and
 * hands the reply to the UI thread for parsing. On success the reply's OTP and ProfileID are saved
 * to the "profileID" preferences, and the locally generated code is passed on as an extra.
 */
package com.example.kheloindia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.ShowProgressDialog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class VolunteerReSendOtpActivity extends AppCompatActivity {

/**
 * Read on the UI thread for the length check, again on the background thread when the URL is
 * built, and once more in startApplication.
 */
EditText input_et_phone;
private Button btn_login;

/**
 * Points at the running activity from onCreate until onDestroy clears it, and is null at all other
 * times.
 */
public static VolunteerReSendOtpActivity instance;

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_volunteer_resend_otp);
    instance=this;
    overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
    input_et_phone=findViewById(R.id.input_et_phone);
    btn_login=findViewById(R.id.btn_login);
    btn_login.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            // Counts raw characters before any trim, so any ten characters pass this check;
            // PostLoginData trims the text later.
            if((input_et_phone.getText().toString()).length()==10){
                if (NetworkChangeReceiver.isConnected()) {
            // The argument passed to execute is not read by doInBackground.
            new SendPostRequest().execute(toString());
        } else {
            Toast.makeText(VolunteerReSendOtpActivity.this, "Not connected to internet", Toast.LENGTH_SHORT).show();
        }
            }
            else{
                Toast.makeText(VolunteerReSendOtpActivity.this, "Please enter correct mobile number", Toast.LENGTH_LONG).show();
            }

        }
    });

}






    /**
     * The progress dialog goes up in onPreExecute, the network call runs in doInBackground, and
     * the result code is handled in onPostExecute on the UI thread.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            ShowProgressDialog.Show(VolunteerReSendOtpActivity.this);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Stays "0" only if PostLoginData throws; PostLoginData catches its own exceptions and
            // returns "1" for them, so the result is normally its own code.
            String status = "0";
            try {
                status = PostLoginData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return status;
        }

        @Override
        protected void onPostExecute(String result) {
            // The Runnable posted by PostLoginData may already have dismissed the dialog, hence
            // the isShowing check.
            if (ShowProgressDialog.isShowing()) {
                ShowProgressDialog.Dismiss();
            }
            try {
                // "0" covers both a 200 reply and a non-200 status, whose messages PostLoginData
                // shows itself; only "1", from an exception during the request, produces this
                // error toast.
                if (result.equals("0")) {
                    Log.d("resultnetbreak", result);
                } else {
                    Toast.makeText(VolunteerReSendOtpActivity.this, "Internet Error !", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the background thread. Returns "0" once any response status was read and "1" if
     * anything in the try block threw; parsing and UI updates are posted with runOnUiThread and
     * run later on the main thread.
     */
    private String PostLoginData() throws UnsupportedEncodingException {
        String res = "0";
        SecureRandom rnd = new SecureRandom();
         // nextInt(10000) yields 0 to 9999 and %04d pads the result to four digits, e.g. 42
         // becomes "0042" while 9999 stays "9999".
         String otp = String.format("%04d", rnd.nextInt(10000));
        // The path is the base URL, the trimmed number, a slash and the code, so the code is
        // always the last segment, which the logging below relies on.
        String urlString = Api.VOLUNTEER_LOGIN_URL+input_et_phone.getText().toString().trim()+"/"+otp;
        // The OTP is the last path segment and is left out of the log
        Log.d("url", urlString.substring(0, urlString.lastIndexOf('/') + 1));

        try {
            URL obj = new URL(urlString);
            HttpURLConnection conn = (HttpURLConnection) obj.openConnection();

            conn.setRequestProperty("connection", "close");
            conn.setRequestMethod("GET");
            conn.addRequestProperty("User-Agent", urlString);
            // The connect wait is 60000 ms, one minute.
            conn.setConnectTimeout(60000);

            // getResponseCode sends the request and blocks until the status line arrives.
            int stcode = conn.getResponseCode();
            Log.d("url", urlString.substring(0, urlString.lastIndexOf('/') + 1));
            System.out.println("stcode = " + stcode);

            if (stcode == 200) {
                StringBuilder sb = new StringBuilder();
                InputStream responseStream = conn.getInputStream();
                // Reads with the platform default charset one char at a time until read returns -1
                // at the end of the stream.
                InputStreamReader reader = new InputStreamReader(responseStream);
                while (true) {
                    int ch = reader.read();
                    if (ch < 0) {
                        break;
                    }
                    sb.append((char) ch);
                }
                reader.close();
                String response = sb.toString();
                // UI work must run on the main thread; the response string is captured as an
                // effectively final local.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // This code will always run on the UI thread, therefore is safe to modify UI elements.
                            if (ShowProgressDialog.isShowing()) {
                                ShowProgressDialog.Dismiss();
                            }
                            JSONObject jsonObject=new JSONObject(response);
                            String  status =jsonObject.getString("status");
                            System.out.println("status = " +status);
                         // Only status "200" together with a message of exactly "OTP Sent" counts
                         // as success, and every other status or message gives the same not-found
                         // toast. Missing keys throw JSONException, which lands in the catch with
                         // "Server Error".
                         if(status.equals("200")) {
                                 String message = jsonObject.getString("message");
                             if (message.equals("OTP Sent")) {
                                 JSONObject json = jsonObject.getJSONObject("result");
                                 // Both values go into the "profileID" preferences file under the
                                 // keys "Otp" and "profileID", which AttendanceFragment reads;
                                 // apply writes them asynchronously.
                                 SharedPreferences preferences = getApplicationContext().getSharedPreferences("profileID", MODE_PRIVATE);
                                 SharedPreferences.Editor editor = preferences.edit();
                                 editor.putString("Otp", json.getString("OTP"));
                                 editor.putString("profileID", json.getString("ProfileID"));
                                 editor.apply();
                                 Toast.makeText(VolunteerReSendOtpActivity.this, "Message:-" + message, Toast.LENGTH_SHORT).show();
                                 // The code passed on is the one generated in this method, not the
                                 // "OTP" value just stored.
                                 startApplication(otp);
                             }  else{
                                 Toast.makeText(VolunteerReSendOtpActivity.this, "Message:-" + "User/Volunteer not found", Toast.LENGTH_SHORT).show();
                             }
                        }
                         else{
                             Toast.makeText(VolunteerReSendOtpActivity.this, "Message:-" + "User/Volunteer not found", Toast.LENGTH_SHORT).show();
                         }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(VolunteerReSendOtpActivity.this, "Server Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                res = "0";

            } else if (stcode != 200) {
                // Any non-200 status, e.g. 404 or 500, ends here; res stays "0", so onPostExecute
                // adds no second toast.
                System.out.println("Response = " + stcode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VolunteerReSendOtpActivity.this, "Server in not responding!", Toast.LENGTH_SHORT).show();
                        if (ShowProgressDialog.isShowing()) {
                            ShowProgressDialog.Dismiss();
                        }
                    }
                });
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
            // Marks a failure for onPostExecute, which then shows "Internet Error !".
            res = "1";
        }
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so it does not outlive the activity.
        instance = null;
        ShowProgressDialog.isShowing();
        // Dismisses any progress dialog still up, e.g. when the activity closes mid-request.
        ShowProgressDialog.Dismiss();
    }

    public boolean emailValidator(String email) {
        Pattern pattern;
        Matcher matcher;
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }
    public void  hideKeyboard(){
        try{
            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);

            // With no focused view, getCurrentFocus returns null; the resulting exception is
            // caught and printed, so the click handler still continues.
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the right-hand animations as the mirror of the left-in pair from onCreate.
        overridePendingTransition(R.anim.trans_right_in,R.anim.trans_right_out);
    }

    /**
     * Opens the OTP entry screen with the generated code and the trimmed number as the extras
     * "otp" and "mobileNumber". Finishing afterwards means back does not return here.
     */
    private void startApplication(String otp) {
            Intent i= new Intent(VolunteerReSendOtpActivity.this, VolunteerOtpActivity.class);
            i.putExtra("otp",otp);
            i.putExtra("mobileNumber",input_et_phone.getText().toString().trim());
            startActivity(i);
            finish();
    }
}
