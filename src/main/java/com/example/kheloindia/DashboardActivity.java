/*
 * Hosts the signed-in dashboard: a drawer-and-toolbar screen whose menu, title and first fragment
 * depend on the role stored in shared preferences (Volunteer, Player or CDM). Drawer selections
 * and back presses both go through replaceFragment, which swaps the single fragment container and
 * records the shown fragment. For volunteers it fetches the profile over Volley and fills the
 * drawer header. Results from the filter screen, another activity and a permission request are
 * passed on to whichever fragment fills the container. Sign-out clears the stored login and
 * profile data and restarts the task at the category screen.
 */
package com.example.kheloindia;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kheloindia.fragment.AboutAsamFragment;
import com.example.kheloindia.fragment.AttendanceFragment;
import com.example.kheloindia.fragment.ContactFragment;
import com.example.kheloindia.fragment.FeedbackFragment;
import com.example.kheloindia.fragment.GuideFragment;
import com.example.kheloindia.fragment.HotelFragment;
import com.example.kheloindia.fragment.KitDetailsFragment;
import com.example.kheloindia.fragment.ManualFragment;
import com.example.kheloindia.fragment.ResultFragment;
import com.example.kheloindia.fragment.ScheduleFragment;
import com.example.kheloindia.fragment.TravelFoodFragment;
import com.example.kheloindia.fragment.VenueFragment;
import com.example.kheloindia.utils.Api;
import com.example.kheloindia.utils.MyApplication;
import com.example.kheloindia.utils.MyConstants;
import com.example.kheloindia.utils.NetworkChangeReceiver;
import com.example.kheloindia.utils.RequestHandler;
import com.example.kheloindia.utils.ShowProgressDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own drawer item listener and as the connectivity callback that MyApplication is
 * given in onResume.
 */
public class DashboardActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        NetworkChangeReceiver.ConnectivityReceiverListener {

    private static final String TAG = "DashboardActivity";
    DrawerLayout drawer;
    Toolbar toolbar;
    /**
     * Static so the snackbar anchor and filter icon are held at class level; both are reassigned
     * on every onCreate.
     */
    static CoordinatorLayout rl_main;
    TextView text_name, text_phone;
    /**
     * Sign-out popup, kept in a field so the click listeners created in popupWindowSignOut can
     * dismiss it.
     */
    PopupWindow pw;
    static ImageView image_filter;
    /**
     * Last fragment passed to replaceFragment; null until the first role-based fragment is shown.
     */
    Fragment currentFragment;
    /**
     * Set by the first back press on a role's home screen and cleared 3000 ms later, so only a
     * second press inside that window exits.
     */
    private boolean doubleBackToExitPressedOnce = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // The toolbar must exist before the drawer toggle below, which takes it as an argument.
        initToolbar();
        boolean isConnected = NetworkChangeReceiver.isConnected();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the hamburger icon to the drawer; syncState makes the icon match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        // The menu is emptied here and refilled below with one role-specific menu, so only that
        // role's items appear.
        navigationView.getMenu().clear(); //clear old inflated items.
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);

        rl_main = findViewById(R.id.rl_main);
        text_name = headerView.findViewById(R.id.text_name);
        TextView text_type =  headerView.findViewById(R.id.text_type);
        text_phone = headerView.findViewById(R.id.text_phone);
        ImageView iv_close = headerView.findViewById(R.id.iv_close);
        image_filter = toolbar.findViewById(R.id.image_filter);
        // The close icon in the drawer header shuts the drawer from the start edge.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(GravityCompat.START);
            }
        });

        getApplicationContext().getSharedPreferences("loginType", MODE_PRIVATE);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("loginStatus", MODE_PRIVATE);
        // The stored "type" picks the title, menu and start screen. Any other value, including the
        // empty default, matches no branch: the menu stays empty, no fragment is shown and the
        // title stays as initToolbar set it.
        if (preferences.getString("type","").equals("Volunteer")){
            toolbar.setTitle(getResources().getString(R.string.home_vol));
            navigationView.inflateMenu(R.menu.activity_main_drawer_voulnteer);
            // Only volunteers load the profile from the server, and only when online; Player and
            // CDM use a "Hello" greeting and the stored email instead.
            if (isConnected){
                getProfileData(preferences.getString("type",""));
            }else {
                Toast.makeText(DashboardActivity.this, "Not connected to internet", Toast.LENGTH_SHORT).show();
            }
            text_type.setText(preferences.getString("type",""));
            replaceFragment(new AttendanceFragment());
        }else if (preferences.getString("type","").equals("Player")){
            toolbar.setTitle(getResources().getString(R.string.home_player));
            navigationView.inflateMenu(R.menu.activity_main_drawer_player);
            text_name.setText("Hello");
            text_type.setText(preferences.getString("type",""));
            text_phone.setText(preferences.getString("emailID",""));
            replaceFragment(new ResultFragment());
        }else if (preferences.getString("type","").equals("CDM")){
            toolbar.setTitle(getResources().getString(R.string.home_cdm));
            navigationView.inflateMenu(R.menu.activity_main_drawer_cdm);
            text_name.setText("Hello");
            text_type.setText(preferences.getString("type",""));
            text_phone.setText(preferences.getString("emailID",""));
            replaceFragment(new GuideFragment());
        }

        // The filter screen is started with request code 1000, which onActivityResult uses to
        // refresh the schedule.
        image_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardActivity.this,FilterActivity.class);
                startActivityForResult(intent,1000);
            }
        });

        checkConnection();
    }

    /**
     * Each role's menu uses its own item ids, so several cases share one target. Only the schedule
     * item shows the filter icon; every other item hides it. Returning true marks the item as
     * selected, and the drawer is closed whatever was picked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_venue:
            case R.id.nav_venue1:
            case R.id.nav_venue2:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.venue));
                replaceFragment(new VenueFragment());
                break;
            case R.id.nav_hotel:
            case R.id.nav_hotel2:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.hotel));
                replaceFragment(new HotelFragment());
                break;
            case R.id.nav_schedule:
            case R.id.nav_schedule1:
            case R.id.nav_schedule2:
                image_filter.setVisibility(View.VISIBLE);
                toolbar.setTitle(getResources().getString(R.string.schedule));
                replaceFragment(new ScheduleFragment());
                break;
            case R.id.nav_contacts1:
            case R.id.nav_contacts2:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.contacts));
                replaceFragment(new ContactFragment());
                break;
            // The three home items share one title but open different fragments: attendance,
            // results or the guide, matching the start screen of each role in onCreate.
            case R.id.nav_home:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.menu_att));
                replaceFragment(new AttendanceFragment());
                break;
            case R.id.nav_guide:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.guide));
                replaceFragment(new ManualFragment());
                break;
            case R.id.nav_about:
            case R.id.nav_about1:
            case R.id.nav_about2:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.about));
                replaceFragment(new AboutAsamFragment());
                break;
            case R.id.nav_feedback:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.feedback));
                replaceFragment(new FeedbackFragment());
                break;

            case R.id.nav_kit:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.menu_kit));
                replaceFragment(new KitDetailsFragment());
                break;
            case R.id.nav_travel_food:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.travel_food));
                replaceFragment(new TravelFoodFragment());
                break;
            case R.id.nav_home1:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.menu_att));
                replaceFragment(new ResultFragment());
                break;
            case R.id.nav_home2:
                image_filter.setVisibility(View.GONE);
                toolbar.setTitle(getResources().getString(R.string.menu_att));
                replaceFragment(new GuideFragment());
                break;

            // Logout only shows a confirmation popup; the stored data is cleared only if the user
            // confirms there.
            case R.id.nav_logout:
                image_filter.setVisibility(View.GONE);
                popupWindowSignOut();
                break;
        }
        drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds the URL as the profile base URL, then the stored profileID, a slash and the type; for
     * example profileID "42" and type "Volunteer" give base + "42/Volunteer". A missing profileID
     * yields an empty segment.
     */
    private void getProfileData(String type) {
        String URL = Api.GET_PROFILE_URL+getApplicationContext().getSharedPreferences("profileID", MODE_PRIVATE).getString("profileID","")+"/"+type;
        Log.i(TAG, "URL---"+URL);

        StringRequest request = new StringRequest(Request.Method.GET, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Each path below dismisses the shared progress dialog, so it closes whether the
                // reply succeeds, is empty, reports an error or fails to parse.
                try {
                    ShowProgressDialog.Dismiss();
                    JSONObject object = new JSONObject(response);
                    // Any message other than "success" is shown as a server error and nothing is
                    // updated.
                    if (object.getString("message").equals("success")){

                        JSONObject result = object.getJSONObject("result");
                        // Every key is read with getString, which throws JSONException if one is
                        // missing; the catch then shows the exception text and no header or
                        // preference is changed.
                        if (result.length() != 0){
                            String ProfileID = result.getString("ProfileID");
                            String ProfileName = result.getString("ProfileName");
                            String ProfileMobileNo = result.getString("ProfileMobileNo");
                            String ProfileType = result.getString("ProfileType");
                            String BankAccNo = result.getString("BankAccNo");
                            String BankIfscCode = result.getString("BankIfscCode");
                            String BankName = result.getString("BankName");
                            String DeviceID = result.getString("DeviceID");
                            String DeviceTokken = result.getString("DeviceTokken");
                            String DeviceOS = result.getString("DeviceOS");
                            // Only the name and mobile number reach the header and only the
                            // ProfileID is saved; the other fields are read but not used further.
                            text_name.setText(ProfileName);
                            text_phone.setText(ProfileMobileNo);

                            // ProfileID is written as "id" in the "profileStatus" file; apply
                            // writes it to disk in the background.
                            SharedPreferences preferences = getApplicationContext().getSharedPreferences("profileStatus", MODE_PRIVATE);
                            SharedPreferences.Editor  editor = preferences.edit();
                            editor.putString("id",ProfileID);
                            editor.apply();
                        }
                        else {
                            Toast.makeText(DashboardActivity.this,"No profile data", Toast.LENGTH_SHORT).show();
                            ShowProgressDialog.Dismiss();
                        }
                        ShowProgressDialog.Dismiss();
                    }else {
                        Toast.makeText(DashboardActivity.this,"Server Error", Toast.LENGTH_SHORT).show();
                        ShowProgressDialog.Dismiss();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Toast.makeText(DashboardActivity.this,e.toString(), Toast.LENGTH_SHORT).show();
                    ShowProgressDialog.Dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(DashboardActivity.this,error.toString(), Toast.LENGTH_SHORT).show();
                ShowProgressDialog.Dismiss();
            }
        });
        // Queued on the shared RequestHandler; the listeners above run later, on the main thread,
        // when Volley finishes.
        RequestHandler.getInstance(DashboardActivity.this).addToRequestQueue(request);
    }

    /**
     * Replaces the container's contents without adding to the back stack, so back navigation is
     * handled by onBackPressed and not by the fragment manager. commit throws
     * IllegalStateException if called after the activity's state has been saved.
     */
    private void replaceFragment(Fragment targetFragment) {
        this.currentFragment = targetFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, targetFragment);
        transaction.commit();
    }

    private void checkConnection(){
        boolean isConnected = NetworkChangeReceiver.isConnected();
    }

    /**
     * White text for connected and red for disconnected, shown briefly in a snackbar anchored to
     * rl_main.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Connected to Internet";
            color= Color.WHITE;
        } else {
            message = "Not connected to internet";
            color=Color.RED;
        }
        Snackbar snackbar = Snackbar.make(rl_main, message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentFragment != null) {
            if (currentFragment.getClass().equals("ScheduleFragment")){

            }
        }

        // Registers this activity each time it resumes, so onNetworkConnectionChanged reports
        // connectivity changes to it.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }

    /**
     * Sets the default title and white text, installs the toolbar as the action bar with a
     * transparent background and enables the home/up button. requireNonNull throws if no action
     * bar was installed.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu_att));
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * An open drawer is closed first. Otherwise, if the title is not the role's home title, the
     * role's home fragment is restored. Only on the home title does the two-press exit apply.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The role is read from the "loginType" file here, whereas onCreate reads it from
        // "loginStatus".
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("loginType", MODE_PRIVATE);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (preferences.getString("type","").equals("Volunteer")){
                // The toolbar title stands in for the current screen, so any title other than the
                // volunteer home string counts as being away from home.
                if (!toolbar.getTitle().equals(getResources().getString(R.string.home_vol))){
                    toolbar.setTitle(getResources().getString(R.string.home_vol));
                    image_filter.setVisibility(View.GONE);
                    replaceFragment(new AttendanceFragment());
                }else {
                    // A second press within the 3000 ms window passes to the default handling,
                    // which closes the activity.
                    if (doubleBackToExitPressedOnce) {
                        super.onBackPressed();
                        return;
                    }

                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "Press again to EXIT", Toast.LENGTH_SHORT).show();

                    // Clears the flag 3000 ms later; a first press at time t lets a second press
                    // up to about t + 3000 ms exit.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 3000);
                }
            }else if (preferences.getString("type","").equals("Player")){
                if (!toolbar.getTitle().equals(getResources().getString(R.string.home_player))){
                    toolbar.setTitle(getResources().getString(R.string.home_player));
                    image_filter.setVisibility(View.GONE);
                    replaceFragment(new ResultFragment());
                }else {
                    if (doubleBackToExitPressedOnce) {
                        super.onBackPressed();
                        return;
                    }

                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "Press again to EXIT", Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 3000);
                }
            }else if (preferences.getString("type","").equals("CDM")){
                if (!toolbar.getTitle().equals(getResources().getString(R.string.home_cdm))){
                    toolbar.setTitle(getResources().getString(R.string.home_cdm));
                    image_filter.setVisibility(View.GONE);
                    replaceFragment(new GuideFragment());
                }else {
                    if (doubleBackToExitPressedOnce) {
                        super.onBackPressed();
                        return;
                    }

                    this.doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "Press again to EXIT", Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            doubleBackToExitPressedOnce = false;
                        }
                    }, 3000);
                }
            }else {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    return;
                }

                this.doubleBackToExitPressedOnce = true;
                Toast.makeText(this, "Press again to EXIT", Toast.LENGTH_SHORT).show();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 3000);
            }
        }
    }

    /**
     * Shows a full-width confirmation popup at the bottom of the screen. Because it is focusable
     * and has a background, a touch outside it also dismisses it. Any exception while building it
     * is caught and printed, so the popup simply does not appear.
     */
    private void popupWindowSignOut() {
        try {
            LayoutInflater inflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_sign_out, findViewById(R.id.sign_out));
            pw = new PopupWindow(popupView, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT, true);
            pw.setAnimationStyle(R.style.popup_window_animation);
            pw.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_round_top));
            pw.showAtLocation(popupView, Gravity.BOTTOM, 0, 0);
            Button btnUpd = popupView.findViewById(R.id.btn_update_no);
            Button btnCancel = popupView.findViewById(R.id.btn_cancel);
            ImageView iv_close = popupView.findViewById(R.id.image_top);
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

            // Confirming clears both the "loginStatus" and "profileID" preference files, so the
            // next dashboard launch finds no role or profile.
            btnUpd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                    SharedPreferences preferences = getApplicationContext().getSharedPreferences("loginStatus", MODE_PRIVATE);
                    SharedPreferences.Editor  editor = preferences.edit();
                    editor.clear();
                    editor.apply();

                    SharedPreferences preferencesID = getApplicationContext().getSharedPreferences("profileID", MODE_PRIVATE);
                    SharedPreferences.Editor  editorID = preferencesID.edit();
                    editorID.clear();
                    editorID.apply();

                    Intent intent = new Intent(DashboardActivity.this, CategoryActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity in the task before
                    // the category screen starts, so back cannot return to the dashboard.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pw.dismiss();
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Code 101 is forwarded to the attendance fragment. This assumes that fragment is in the
        // container: another fragment makes the cast throw, and an empty container makes
        // requireNonNull throw.
        if (requestCode == 101) {
            AttendanceFragment fragment = (AttendanceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Objects.requireNonNull(fragment).onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == 1000) {
            ScheduleFragment fragment = (ScheduleFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            fragment.getScheduleData(MyConstants.date,MyConstants.value,MyConstants.sports);
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission request 5 is passed on to the attendance fragment, under the same assumption
        // about the container as request code 101.
        if (requestCode == 5) {
            AttendanceFragment fragment = (AttendanceFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            Objects.requireNonNull(fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the shared progress dialog if it is still up, so it does not outlive this
        // activity.
        if (ShowProgressDialog.isShowing()){
            ShowProgressDialog.Dismiss();
        }
    }
}
