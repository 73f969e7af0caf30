/*
 * Covers the dashboard itself: what each login type gets, attendance with location, drawer
 * navigation, the manual and about links, logout, back handling and the connectivity snackbar.
 * Tests build a dashboard from the base class's login prefs, then act through drawer entries,
 * views in the window, and Robolectric shadows for location, permissions, dialogs, popups and
 * started intents. Checks that depend on a portal reply wait with waitUntil or settle. The others
 * need at most a plain idle of the main looper.
 */
package com.example.kheloindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.example.kheloindia.fragment.AttendanceFragment;
import com.example.kheloindia.fragment.GuideFragment;
import com.example.kheloindia.fragment.ResultFragment;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;

public class DashboardJobsTest extends AppRunner {

    /**
     * Runs the tasks already posted to the main looper, without waiting for network replies.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(DashboardActivity d) {
        // Reads the activity's toolbar field directly, so the title is checked as the activity
        // itself set it.
        return d.toolbar.getTitle().toString();
    }

    /**
     * Volunteer screens read their profile id from the profileID prefs, so it is written before
     * the dashboard is built. Id 3 is what the attendance and profile paths end with.
     */
    private static DashboardActivity volunteer() {
        app().getSharedPreferences("profileID", 0).edit().putString("profileID", "3").apply();
        return dashboard("Volunteer", "", "");
    }

    private static Fragment home(DashboardActivity d) {
        // Idles first so that a pending fragment transaction has committed before the container is
        // read.
        idle();
        return d.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean hasMenu(DashboardActivity d, int id) {
        // findItem returns null for an entry that is absent from the menu this login type
        // received.
        return d.<NavigationView>findViewById(R.id.nav_view).getMenu().findItem(id) != null;
    }

    private static String header(DashboardActivity d, int id) {
        // Header view 0 is the drawer header whose name and phone fields the dashboard fills.
        return text(d.<NavigationView>findViewById(R.id.nav_view).getHeaderView(0), id);
    }

    private static void location(boolean gpsOn) {
        // Grants fine location and sets a last known GPS fix, so the attendance screen has a
        // location to send. gpsOn chooses whether the provider reports as enabled.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates come back in the attendance path as 26.14,91.73.
        here.setLatitude(26.14);
        here.setLongitude(91.73);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
    }

    @Test // Player and CDM get their title, menu, home screen and "Hello" + email
    public void playerAndCdmDashboards() {
        DashboardActivity p = dashboard("Player", "11", "player@example.com");
        assertEquals(p.getString(R.string.home_player), title(p));
        // Each type gets its own menu: a Player has the contacts entry but no hotel entry.
        assertTrue(hasMenu(p, R.id.nav_contacts1) && !hasMenu(p, R.id.nav_hotel));
        assertTrue(home(p) instanceof ResultFragment);
        // With no profile fetch, the header name stays at Hello and the phone field shows the
        // login email.
        assertEquals("Hello", header(p, R.id.text_name));
        assertEquals("player@example.com", header(p, R.id.text_phone));

        DashboardActivity c = dashboard("CDM", "21", "cdm@example.com");
        assertEquals(c.getString(R.string.home_cdm), title(c));
        assertTrue(hasMenu(c, R.id.nav_feedback) && hasMenu(c, R.id.nav_travel_food) && hasMenu(c, R.id.nav_kit)
                && !hasMenu(c, R.id.nav_guide));
        assertTrue(home(c) instanceof GuideFragment);
        assertEquals("Hello", header(c, R.id.text_name));
        assertEquals("cdm@example.com", header(c, R.id.text_phone));
    }

    @Test // The Volunteer header shows the profile of getProfile/3/Volunteer (else it stays empty)
    public void volunteerDashboardShowsProfile() throws Exception {
        DashboardActivity v = volunteer();
        assertEquals(v.getString(R.string.home_vol), title(v));
        assertTrue(hasMenu(v, R.id.nav_hotel) && hasMenu(v, R.id.nav_guide) && !hasMenu(v, R.id.nav_contacts1));
        assertTrue(home(v) instanceof AttendanceFragment);
        // The header name arrives only after the profile reply, so the test waits for it instead
        // of reading it once.
        waitUntil(() -> header(v, R.id.text_name).equals("Ravi Kumar"));
        assertEquals("9876543210", header(v, R.id.text_phone));
    }

    @Test // Today's date, "-" times, and a tap marks in at the tracked location
    public void attendanceMarksInAtTrackedLocation() throws Exception {
        location(true);
        View v = volunteer().getWindow().getDecorView();
        Calendar cal = Calendar.getInstance();
        // Built the way the screen prints it: day, then month plus one because Calendar months
        // start at 0, then year, with no zero padding.
        String today = cal.get(Calendar.DAY_OF_MONTH) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.YEAR);
        assertEquals(today, text(v, R.id.text_date));
        // The in time changes to - once the GetAttendance reply has been handled.
        waitUntil(() -> text(v, R.id.text_in_time).equals("-"));
        assertEquals("-", text(v, R.id.text_out_time));
        assertTrue(Portal.requests().contains("GetAttendance/3"));

        // Tapping the fingerprint marks in. The request carries the volunteer id and the last
        // known location, and the reply fills the in time as two digits, a colon and two digits
        // while the out time stays -.
        v.findViewById(R.id.finger_image).performClick();
        waitUntil(() -> text(v, R.id.text_in_time).matches("\\d\\d:\\d\\d"));
        assertTrue(Portal.requests().contains("Attendance/3/26.14,91.73"));
        assertEquals("-", text(v, R.id.text_out_time));
    }

    @Test // No permission asks with code 5; GPS off shows the settings dialog (code 101)
    public void attendanceAsksPermissionOrGpsSettings() {
        location(false);
        DashboardActivity v = volunteer();
        // With permission granted but GPS off, building the dashboard alone shows the GPS SETTINGS
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("GPS SETTINGS", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The positive button opens location settings for a result, with request code 101.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(v).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertEquals(101, settings.requestCode);

        // After permission is denied, a new volunteer dashboard requests fine location with
        // request code 5 instead of showing the dialog.
        shadowOf((Application) app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowActivity.PermissionsRequest asked = shadowOf(volunteer()).getLastRequestedPermission();
        assertEquals(5, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    /** Opens a drawer entry and leaves it for another before the main looper runs again. */
    private static void leaveBeforeReply(DashboardActivity d, int open, int then) {
        Menu menu = d.<NavigationView>findViewById(R.id.nav_view).getMenu();
        menu.performIdentifierAction(open, 0);
        // Running pending transactions between the two actions lets the first screen start and
        // send its request, then be replaced, all before any reply can reach the main looper.
        d.getSupportFragmentManager().executePendingTransactions();
        menu.performIdentifierAction(then, 0);
        d.getSupportFragmentManager().executePendingTransactions();
    }

    @Test // A screen left before its reply arrives lets the reply go
    public void screensLeftBeforeTheirReplyLetItGo() throws Exception {
        location(true);
        DashboardActivity v = volunteer();
        // Lets the home screen's first requests finish, so the later GetAttendance/3 count of 2
        // means exactly one more came from reopening home.
        settle();
        leaveBeforeReply(v, R.id.nav_home, R.id.nav_about);
        // The CDM feedback screen and the filter screen get the same treatment, with the filter
        // taken through its whole lifecycle at once.
        leaveBeforeReply(dashboard("CDM", "21", "cdm@example.com"), R.id.nav_feedback, R.id.nav_about2);
        Robolectric.buildActivity(FilterActivity.class).create().start().pause().stop().destroy();
        // The wait only confirms that each request was sent. settle then lets the replies arrive
        // after their screens are gone, and any error in handling them would fail the test.
        waitUntil(() -> Collections.frequency(Portal.requests(), "GetAttendance/3") == 2
                && Portal.requests().containsAll(List.of("getfeedback/21", "sportslist", "venuelist")));
        settle();
    }

    @Test // The manual opens in a video app, else in the browser
    public void manualOpensVideoElseBrowser() {
        DashboardActivity v = volunteer();
        menu(v, R.id.nav_guide);
        assertEquals("vnd.youtube", nextStarted().getData().getScheme());

        // From here Robolectric throws for any intent that no activity resolves, so the video
        // intent fails and the browser fallback is taken. Only the browser URL is registered as
        // resolvable.
        shadowOf((Application) app()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=whrwfO2cMDI"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = "browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(browser, info);
        // Switching to about first means the guide entry is picked anew.
        menu(v, R.id.nav_about);
        menu(v, R.id.nav_guide);
        assertEquals(browser.getData(), nextStarted().getData());
    }

    @Test // The tourism site loads inside; other links go out as ACTION_VIEW
    public void aboutLoadsTourismSiteAndSendsOtherLinksOut() {
        DashboardActivity p = dashboard("Player", "11", "player@example.com");
        menu(p, R.id.nav_about1);
        WebView web = p.findViewById(R.id.webView_about_asam);
        assertEquals("https://tourism.assam.gov.in/", shadowOf(web).getLastLoadedUrl());
        // A link on the same site returns false, so the WebView loads it itself and no intent
        // starts.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://tourism.assam.gov.in/places"));
        assertNull(nextStarted());
        // Any other host returns true and is handed out as an ACTION_VIEW intent with the same
        // URL.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/x"));
        Intent out = nextStarted();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://example.org/x", out.getDataString());
    }

    private static PopupWindow logoutPopup(DashboardActivity d) {
        menu(d, R.id.nav_logout);
        // The popup is fetched as the latest one the application shadow saw, so the menu action
        // itself must have shown it.
        PopupWindow pw = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(pw.isShowing());
        return pw;
    }

    @Test // Cancel and close only dismiss; yes clears the login and restarts as a new task
    public void logoutPopup() {
        DashboardActivity c = volunteer();
        // btn_cancel and image_top are each tried on a fresh popup. Either one only dismisses the
        // popup, keeping the login prefs and the activity.
        for (int id : new int[] {R.id.btn_cancel, R.id.image_top}) {
            PopupWindow pw = logoutPopup(c);
            pw.getContentView().findViewById(id).performClick();
            assertFalse(pw.isShowing());
            assertEquals("Volunteer", app().getSharedPreferences("loginStatus", 0).getString("type", null));
            assertFalse(c.isFinishing());
        }
        // Clicking btn_update_no clears loginStatus and profileID, starts CategoryActivity as a
        // new cleared task, and finishes the dashboard.
        logoutPopup(c).getContentView().findViewById(R.id.btn_update_no).performClick();
        assertTrue(app().getSharedPreferences("loginStatus", 0).getAll().isEmpty());
        assertTrue(app().getSharedPreferences("profileID", 0).getAll().isEmpty());
        Intent next = nextStarted();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(c.isFinishing());
    }

    @Test // Drawer open closes; off home returns home; on home press twice to exit
    public void backClosesDrawerReturnsHomeThenExitsOnSecondPress() {
        DashboardActivity p = dashboard("Player", "11", "player@example.com");
        DrawerLayout drawer = p.findViewById(R.id.drawer_layout);
        // Opened without animation, so the drawer counts as open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back only starts closing it: no toast is shown and the screen does
        // not change.
        p.onBackPressed();
        for (int i = 0; i < 50; i++) { // the close slide advances on computeScroll, which nothing draws here
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Away from home, back returns to the role's home screen and title instead of arming the
        // exit toast.
        menu(p, R.id.nav_venue1);
        assertEquals(p.getString(R.string.venue), title(p));
        p.onBackPressed();
        assertEquals(p.getString(R.string.home_player), title(p));
        assertTrue(home(p) instanceof ResultFragment);
        assertNull(ShadowToast.getTextOfLatestToast());

        // On home, the first back only shows the exit toast, and the second one finishes the
        // activity.
        p.onBackPressed();
        assertEquals("Press again to EXIT", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
        p.onBackPressed();
        assertTrue(p.isFinishing());
    }

    private static List<String> snackTexts(DashboardActivity d) {
        ArrayList<View> found = new ArrayList<>();
        // Searches for the shared substring nternet, which matches both Internet and internet, and
        // keeps only snackbar text views.
        d.findViewById(R.id.rl_main).findViewsWithText(found, "nternet", View.FIND_VIEWS_WITH_TEXT);
        return found.stream().filter(t -> t.getId() == R.id.snackbar_text)
                .map(t -> ((TextView) t).getText().toString()).collect(Collectors.toList());
    }

    @Test // A connectivity broadcast shows whether the network is up in a snackbar
    public void connectivityBroadcastShowsSnackbar() {
        DashboardActivity c = dashboard("CDM", "21", "cdm@example.com");
        // With the network as the base setup leaves it, the broadcast must show exactly one
        // snackbar, with the connected message.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(List.of("Connected to Internet"), snackTexts(c));

        online(false);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // Uses contains rather than equals because the earlier snackbar's view can still be in the
        // layout.
        assertTrue(snackTexts(c).contains("Not connected to internet"));
    }
}
