/*
 * Checks the list screens that share the recycler_venue RecyclerView: venues, hotels, schedule,
 * results, contacts, functional areas and their responsibilities, plus the schedule filter.
 * recycler waits until the adapter reports the expected row count, then measures and lays out the
 * list at a fixed size so a view holder exists for every row. rows and rowView read text or
 * buttons from those holders. pull imitates a finger drag on the swipe layout, while openFilter,
 * pick, pickDate and apply drive FilterActivity, whose choices reach the schedule through the
 * static fields of MyConstants.
 */
package com.example.kheloindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.example.kheloindia.utils.MyConstants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import portal.Portal;

public class ListJobsTest extends AppRunner {

    /**
     * Polls because the list is only ready when a reply has been bound. The row count matching is
     * the sign of that.
     */
    static RecyclerView recycler(Activity a, int rows) throws InterruptedException {
        waitUntil(() -> {
            RecyclerView r = a.findViewById(R.id.recycler_venue);
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() == rows;
        });
        RecyclerView r = a.findViewById(R.id.recycler_venue);
        // 1080 by 5000 pixels leaves room for every expected row, so
        // findViewHolderForAdapterPosition returns a holder for each row rather than null for rows
        // off screen.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 5000);
        return r;
    }

    static List<String> rows(Activity a, int rows, int textId) throws InterruptedException {
        RecyclerView r = recycler(a, rows);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            out.add(((TextView) r.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }

    static View rowView(Activity a, int rows, int row, int id) throws InterruptedException {
        return recycler(a, rows).findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    static DashboardActivity cdm() {
        return dashboard("CDM", "21", "cdm@example.com");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls the list down as a finger does, up to where the layout calls its refresh listener. */
    static SwipeRefreshLayout pull(Activity a) {
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        long t = SystemClock.uptimeMillis();
        // The down event starts at y 20, and the moves go in steps of 20 down to y 600, far enough
        // that the release starts a refresh, which the assertion below checks.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 600; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        // One second of idle time lets the release animations run on the main looper before
        // isRefreshing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(swipe.isRefreshing());
        // Legacy graphics never draw, so end the spinner's animation (where the layout calls its listener) by hand.
        View spinner = swipe.getChildAt(0) instanceof ImageView ? swipe.getChildAt(0) : swipe.getChildAt(1);
        ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
        return swipe;
    }

    /** Volley's network threads now alive; each request queue starts its own. */
    static long networkThreads() {
        // Comparing this count before and after a test shows whether loading again built new
        // request queues.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    // Venues listed; a pull down on the list asks again and keeps each venue once.
    @Test
    public void venuesListAndPullToRefreshReloads() throws Exception {
        DashboardActivity d = cdm();
        menu(d, R.id.nav_venue2);
        assertEquals(Arrays.asList("City Stadium", "Sports Complex"), rows(d, 2, R.id.text_name));
        SwipeRefreshLayout swipe = pull(d);
        // Waiting for a second venuelist and for the spinner to stop, then finding 2 rows again,
        // shows that the refresh replaced the list rather than adding to it.
        waitUntil(() -> Collections.frequency(Portal.requests(), "venuelist") == 2 && !swipe.isRefreshing());
        assertEquals(Arrays.asList("City Stadium", "Sports Complex"), rows(d, 2, R.id.text_name));
    }

    // Hotels listed from HotelList.
    @Test
    public void hotelsListFromHotelList() throws Exception {
        DashboardActivity d = cdm();
        menu(d, R.id.nav_hotel2);
        assertEquals(Arrays.asList("River View Hotel", "Hill Top Inn"), rows(d, 2, R.id.text_name));
        assertTrue(Portal.requests().contains("HotelList"));
    }

    // The whole schedule, with the filter icon shown only on the schedule.
    @Test
    public void scheduleListsAllAndShowsFilterIcon() throws Exception {
        DashboardActivity d = cdm();
        View filter = d.findViewById(R.id.image_filter);
        // The filter icon starts hidden on the CDM home and must hide again when the user leaves
        // the schedule.
        assertEquals(View.GONE, filter.getVisibility());
        menu(d, R.id.nav_schedule2);
        assertEquals(Arrays.asList("Hockey Boys Pool A", "Hockey Girls Pool A", "100m Boys Heats", "Relay Finals",
                "Football Boys Final"), rows(d, 5, R.id.text_event));
        assertTrue(Portal.requests().contains("ScheduleList/All/All/All"));
        assertEquals(View.VISIBLE, filter.getVisibility());
        menu(d, R.id.nav_venue2);
        assertEquals(View.GONE, filter.getVisibility());
    }

    static Activity openFilter(DashboardActivity d) throws Exception {
        menu(d, R.id.nav_schedule2);
        // Waits for the schedule's five rows so that the click reaches a loaded schedule.
        recycler(d, 5);
        d.findViewById(R.id.image_filter).performClick();
        IntentForResult started = shadowOf(d).getNextStartedActivityForResult();
        // The filter opens for a result with request code 1000. The test starts it from the
        // recorded intent, since Robolectric only records the start.
        assertEquals(1000, started.requestCode);
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity f = start(started.intent);
        Spinner venue = f.findViewById(R.id.spinner_venue);
        Spinner sport = f.findViewById(R.id.spinner_sports);
        // Three venue entries and four sport entries, with the first real venue and sport at
        // position 1, so position 0 of each spinner holds an entry ahead of the listed items.
        waitUntil(() -> venue.getCount() == 3 && sport.getCount() == 4);
        assertEquals("City Stadium", venue.getItemAtPosition(1).toString());
        assertEquals("Hockey", sport.getItemAtPosition(1).toString());
        return f;
    }

    static void pick(Activity f, int venue, int sport) {
        ((Spinner) f.findViewById(R.id.spinner_venue)).setSelection(venue);
        ((Spinner) f.findViewById(R.id.spinner_sports)).setSelection(sport);
        // A short idle lets the spinners deliver their selection callbacks, which record the
        // picks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void pickDate(Activity f, int year, int month, int day) {
        f.findViewById(R.id.ll_date).performClick();
        // The date dialog is read back as the latest dialog shown. updateDate takes a zero-based
        // month.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void apply(Activity f) {
        f.findViewById(R.id.btn_apply).performClick();
        idle();
    }

    // Date, venue and sport picked, apply returns and the schedule reloads filtered.
    @Test
    public void filterAppliesPicksAndScheduleReloads() throws Exception {
        // Clears the shared picks first so that values left over from earlier runs can't satisfy
        // the checks.
        MyConstants.date = MyConstants.value = MyConstants.sports = "";
        DashboardActivity d = cdm();
        Activity f = openFilter(d);
        pickDate(f, 2027, 0, 5);
        pick(f, 1, 1);
        apply(f);
        assertTrue(f.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // The date is stored as month plus one, day and year joined by hyphens. Venue and sport
        // both come back as 1 for the items picked at position 1.
        assertEquals(Arrays.asList("1-5-2027", "1", "1"), Arrays.asList(MyConstants.date, MyConstants.value, MyConstants.sports));
        // The dashboard is handed the result directly, since Robolectric does not deliver it on
        // its own.
        shadowOf(d).receiveResult(f.getIntent(), Activity.RESULT_OK, null);
        // The reload path puts sport first, then venue, then date.
        waitUntil(() -> Portal.requests().contains("ScheduleList/1/1/1-5-2027"));
        assertEquals(Collections.singletonList("Hockey Boys Pool A"), rows(d, 1, R.id.text_event));
    }

    // Each missing pick, the others made, toasts in the order date, venue, sports.
    @Test
    public void filterToastsEachMissingPick() throws Exception {
        Activity f = openFilter(cdm());
        // With sport and venue at position 2 but no date chosen, apply stops at the date check
        // first.
        pick(f, 2, 2);
        apply(f);
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        pickDate(f, 2027, 0, 12);
        // Venue back at position 0, the leading entry, counts as missing.
        pick(f, 0, 2);
        apply(f);
        assertEquals("Please select venue", ShadowToast.getTextOfLatestToast());
        pick(f, 2, 0);
        apply(f);
        assertEquals("Please select sports", ShadowToast.getTextOfLatestToast());
        // Each failed check keeps the filter screen open.
        assertFalse(f.isFinishing());
    }

    // "" and "0" widen venue and sport to All, "" the date; order is sport/venue/date.
    @Test
    public void scheduleUrlWidensEmptyFilters() throws Exception {
        DashboardActivity d = cdm();
        menu(d, R.id.nav_schedule2);
        recycler(d, 5);
        // The thread count is taken after the first load, to be compared once all three reloads
        // are done.
        long threads = networkThreads();
        // Each case is date, venue, sport. Tracing the third: the empty date becomes All, venue 2
        // and sport 3 are kept, and sport goes first, giving ScheduleList/3/2/All.
        String[][] cases = {{"", "0", ""}, {"1-12-2027", "", "0"}, {"", "2", "3"}};
        String[] expected = {"ScheduleList/All/All/All", "ScheduleList/All/All/1-12-2027", "ScheduleList/3/2/All"};
        for (int i = 0; i < cases.length; i++) {
            // Resetting before each case lets the equality check confirm exactly one request per
            // reload.
            Portal.reset();
            MyConstants.date = cases[i][0];
            MyConstants.value = cases[i][1];
            MyConstants.sports = cases[i][2];
            d.findViewById(R.id.image_filter).performClick();
            // The click records the filter start, and its intent is returned at once as OK without
            // running FilterActivity, so only the MyConstants values set here drive the reload.
            shadowOf(d).receiveResult(shadowOf(d).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
            String want = expected[i];
            waitUntil(() -> Portal.requests().contains(want));
            assertEquals(Collections.singletonList(want), Portal.requests());
        }
        // An unchanged count means the three reloads added no network threads.
        assertEquals(threads, networkThreads());
        MyConstants.date = MyConstants.value = MyConstants.sports = "";
    }

    // A pull asks whether the network is up then; the rows stay until the reply.
    @Test
    public void pullChecksTheNetworkThenAndKeepsRowsUntilTheReply() throws Exception {
        DashboardActivity p = dashboard("Player", "11", "player@example.com");
        // Each entry holds a dashboard, the menu id to open (0 stays on the home screen), the
        // expected row count and the path that loads the rows.
        Object[][] screens = {{p, 0, 3, "Result/All/All/All"}, {p, R.id.nav_venue1, 2, "venuelist"},
                {p, R.id.nav_schedule1, 5, "ScheduleList/All/All/All"}, {p, R.id.nav_contacts1, 2, "CotactList"},
                {cdm(), 0, 2, "FunctionalAreaList"}};
        for (Object[] screen : screens) {
            DashboardActivity d = (DashboardActivity) screen[0];
            int rows = (int) screen[2];
            String path = (String) screen[3];
            if ((int) screen[1] != 0) {
                menu(d, (int) screen[1]);
            }
            recycler(d, rows);
            // settle lets earlier loads finish so that the request count taken next is stable.
            settle();
            int asked = Collections.frequency(Portal.requests(), path);
            // With the network down, a pull must toast that there is no internet. The state is
            // read at the pull, not when the screen opened.
            online(false);
            ShadowToast.reset();
            pull(d);
            assertEquals(path, "Not connected to internet", ShadowToast.getTextOfLatestToast());
            online(true);
            SwipeRefreshLayout swipe = pull(d);
            // Right after the online pull, before its reply, the old rows are still shown.
            assertEquals(path, rows, ((RecyclerView) d.findViewById(R.id.recycler_venue)).getAdapter().getItemCount());
            // Exactly one more request for the path, and the spinner stopped, mark the reload as
            // done.
            waitUntil(() -> Collections.frequency(Portal.requests(), path) == asked + 1 && !swipe.isRefreshing());
            recycler(d, rows);
        }
    }

    // Contacts listed; mail opens a mailto chooser, call opens the dialer.
    @Test
    public void contactsListAndMailAndCallButtons() throws Exception {
        DashboardActivity d = dashboard("Player", "11", "player@example.com");
        menu(d, R.id.nav_contacts1);
        assertEquals(Arrays.asList("Control Room", "Medical Desk"), rows(d, 2, R.id.text_name));
        // Row 1's mail button wraps a SENDTO intent in a chooser, with the row's address after the
        // mailto scheme.
        rowView(d, 2, 1, R.id.button_mail).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("medical@example.com", mail.getData().getSchemeSpecificPart());
        // Row 0's call button opens the dialer with a tel URI for the row's number, rather than
        // placing a call.
        rowView(d, 2, 0, R.id.button_call).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000001", dial.getData().toString());
    }

    // The Player home lists the results.
    @Test
    public void playerHomeListsResults() throws Exception {
        DashboardActivity d = dashboard("Player", "11", "player@example.com");
        assertEquals(Arrays.asList("Assam", "Kerala", "Manipur"), rows(d, 3, R.id.text_winner));
        assertTrue(Portal.requests().contains("Result/All/All/All"));
    }

    // CDM home lists the areas; a row's button opens that area's responsibilities.
    @Test
    public void cdmHomeAreaOpensItsResponsibilities() throws Exception {
        DashboardActivity d = cdm();
        assertEquals(Arrays.asList("Accreditation", "Transport"), rows(d, 2, R.id.text_name));
        // The row's button starts GuideDetailActivity with the area's id as a string extra, here 2
        // for the second row.
        rowView(d, 2, 1, R.id.button_location).performClick();
        Intent open = nextStarted();
        assertEquals(GuideDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("id"));
        // Started from the captured intent, the detail screen requests ResponsibilityList with
        // that id.
        Activity detail = start(open);
        assertEquals(Arrays.asList("Bus timings", "Airport pickup"), rows(detail, 2, R.id.text_name));
        assertTrue(Portal.requests().contains("ResponsibilityList/2"));
    }

    // An area with no responsibilities shows "No Data!" and no rows.
    @Test
    public void unknownAreaShowsNoData() throws Exception {
        // An id with no responsibilities at the portal gives an empty list and a No Data! toast.
        Activity detail = start(new Intent(app(), GuideDetailActivity.class).putExtra("id", "99"));
        recycler(detail, 0);
        assertEquals("No Data!", ShadowToast.getTextOfLatestToast());
        assertTrue(Portal.requests().contains("ResponsibilityList/99"));
    }
}
