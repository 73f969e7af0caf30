/*
 * Drives the CDM side of the dashboard through the drawer and checks both the screens and the
 * requests the portal records. Each test builds a CDM dashboard with id 21 via cdm() and opens a
 * menu entry. It then uses waitUntil to idle the main looper until a reply shows on screen, and
 * only then counts paths with sent. Data saved in one step, such as feedback, switch flags or kit
 * receipts, is checked by opening the screen again and reading what the reload sets.
 */
package com.example.kheloindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.example.kheloindia.fragment.FoodFragment;
import com.example.kheloindia.fragment.TravelFoodFragment;
import com.example.kheloindia.fragment.TravelFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;

/** What a CDM does: feedback, travel and food, kit. */
public class CdmJobsTest extends AppRunner {
    /**
     * Rating groups in form order. Entry i holds the buttons whose ids end in i+1, so the expected
     * arrays below line up with it by index.
     */
    private static final int[] GROUPS = {R.id.rg_breakfast, R.id.rg_lunch, R.id.rg_snacks, R.id.rg_dinner,
            R.id.rg_transportation, R.id.rg_hotel};
    /**
     * Index-aligned with KEYS: flipping SWITCHES[i] is expected to send KEYS[i] in the
     * FoodTravelStatus path.
     */
    private static final int[] SWITCHES = {R.id.sc_breakfast, R.id.sc_lunch, R.id.sc_snack, R.id.sc_dinner,
            R.id.sc_match, R.id.sc_hotel};
    private static final String[] KEYS = {"Breakfast", "Lunch", "Snacks", "Dinner", "TeamReachVenue", "TeamReachHotel"};

    private static DashboardActivity cdm() {
        return dashboard("CDM", "21", "cdm@example.com");
    }

    /**
     * Counts exact matches only, so the same path with another id or flag is not counted.
     */
    private static int sent(String path) {
        return Collections.frequency(Portal.requests(), path);
    }

    /**
     * Returns -1 when no button in the group is checked, which is how the tests tell an untouched
     * or not yet loaded group.
     */
    private static int checked(DashboardActivity d, int group) {
        return ((RadioGroup) d.findViewById(group)).getCheckedRadioButtonId();
    }

    private static boolean on(DashboardActivity d, int id) {
        return ((CompoundButton) d.findViewById(id)).isChecked();
    }

    /** Empty form, submit posts saveFeedback, the reply sets untouched groups, reopening loads all. */
    @Test
    public void feedbackSubmitsAndReloads() throws Exception {
        DashboardActivity d = cdm();
        menu(d, R.id.nav_feedback);
        // An empty record ends in a No Data toast. Waiting for it makes sure the reply was handled
        // before the blank form is checked.
        waitUntil(() -> "No Data".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, sent("getfeedback/21"));
        for (int g : GROUPS) {
            assertEquals(-1, checked(d, g));
        }
        assertEquals("", ((EditText) d.findViewById(R.id.input_et_comments)).getText().toString());

        // Only the first four groups are rated. Transportation and hotel are left unset to show
        // what a submit stores for them.
        d.findViewById(R.id.rb_very_good1).performClick();
        d.findViewById(R.id.rb_good2).performClick();
        d.findViewById(R.id.rb_sad3).performClick();
        d.findViewById(R.id.rb_very_good4).performClick();
        ((EditText) d.findViewById(R.id.input_et_comments)).setText("Bus was late");
        d.findViewById(R.id.btn_submit).performClick();
        // groups 5 and 6 were left untouched: the reply ("" stored) selects their sad buttons
        waitUntil(() -> checked(d, R.id.rg_transportation) == R.id.rb_sad5);
        assertEquals(R.id.rb_sad6, checked(d, R.id.rg_hotel));
        assertEquals(1, sent("saveFeedback"));

        // Reopening sends a second getfeedback. The wait needs both the count of 2 and a checked
        // breakfast group, because the request is recorded before its reply fills the form.
        menu(d, R.id.nav_feedback);
        waitUntil(() -> sent("getfeedback/21") == 2 && checked(d, R.id.rg_breakfast) != -1);
        int[] expected = {R.id.rb_very_good1, R.id.rb_good2, R.id.rb_sad3, R.id.rb_very_good4, R.id.rb_sad5, R.id.rb_sad6};
        for (int i = 0; i < GROUPS.length; i++) {
            assertEquals(expected[i], checked(d, GROUPS[i]));
        }
        assertEquals("Bus was late", ((EditText) d.findViewById(R.id.input_et_comments)).getText().toString());
    }

    /** "VeryGood1"/"VeryGood" select very good, "Good" good, anything else sad. */
    @Test
    public void savedRatingsMapToButtons() throws Exception {
        // Saves feedback straight over HTTP, without the form, so the test can choose the stored
        // strings itself.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("portal.url") + "saveFeedback").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"Cdm_ID\":21,\"BreakfastFeedback\":\"VeryGood1\",\"LunchFeedback\":\"VeryGood\","
                    + "\"SnacksFeedback\":\"Good\",\"DinnerFeedback\":\"Average\",\"TeamReachVenueFeedback\":\"\","
                    + "\"TeamReachHotelFeedback\":\"Excellent\",\"Comment\":\"\"}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());

        DashboardActivity d = cdm();
        menu(d, R.id.nav_feedback);
        waitUntil(() -> checked(d, R.id.rg_hotel) != -1);
        // Traced mapping: VeryGood1 and VeryGood both select very good, Good selects good, and
        // Average, the empty string and Excellent all fall to sad.
        int[] expected = {R.id.rb_very_good1, R.id.rb_very_good2, R.id.rb_good3, R.id.rb_sad4, R.id.rb_sad5, R.id.rb_sad6};
        for (int i = 0; i < GROUPS.length; i++) {
            assertEquals(expected[i], checked(d, GROUPS[i]));
        }
    }

    /** Both parts shown; each switch sends its key with Y or N; a new dashboard loads the flags. */
    @Test
    public void travelFoodSwitchesSendAndReload() throws Exception {
        DashboardActivity d = cdm();
        menu(d, R.id.nav_travel_food);
        // The screen is taken as loaded once getfeedback/21 has been sent twice.
        waitUntil(() -> sent("getfeedback/21") == 2);
        Fragment host = d.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(host instanceof TravelFoodFragment);
        assertTrue(host.getChildFragmentManager().findFragmentById(R.id.food_container) instanceof FoodFragment);
        assertTrue(host.getChildFragmentManager().findFragmentById(R.id.travel_container) instanceof TravelFragment);
        // Each switch starts off, and one click turns it on, which must send its key with Y.
        // Waiting after each click keeps the requests in switch order.
        for (int i = 0; i < SWITCHES.length; i++) {
            assertFalse(on(d, SWITCHES[i]));
            d.findViewById(SWITCHES[i]).performClick();
            String path = "FoodTravelStatus/" + KEYS[i] + "/Y/21";
            waitUntil(() -> sent(path) == 1);
        }
        // Turning snack off again sends N, so after the reload every switch except snack should be
        // on.
        d.findViewById(R.id.sc_snack).performClick();
        waitUntil(() -> sent("FoodTravelStatus/Snacks/N/21") == 1);

        // A fresh dashboard shows that the flags come back from the portal and not from the old
        // views.
        DashboardActivity again = cdm();
        menu(again, R.id.nav_travel_food);
        // Breakfast and hotel, the first and last switches, both being on is taken as the sign
        // that the reload has been applied.
        waitUntil(() -> on(again, R.id.sc_breakfast) && on(again, R.id.sc_hotel));
        for (int i = 0; i < SWITCHES.length; i++) {
            // KEYS[i] names the failing switch in the assertion message.
            assertEquals(KEYS[i], SWITCHES[i] != R.id.sc_snack, on(again, SWITCHES[i]));
        }
        // let whatever the reload sent reach the stand-in before the next test resets it
        settle();
    }

    /** Team and kits from KitList; marking kit 1 then kit 2 received updates the screen and persists. */
    @Test
    public void kitMarkedReceived() throws Exception {
        DashboardActivity d = cdm();
        menu(d, R.id.nav_kit);
        TextView team = d.findViewById(R.id.text_team);
        // Assam appearing in the team field marks the KitList reply as applied.
        waitUntil(() -> "Assam".contentEquals(team.getText()));
        assertEquals(1, sent("KitList/21"));
        assertEquals("Kit 1: Not received", ((TextView) d.findViewById(R.id.text_kit1)).getText().toString());
        assertEquals("Kit 2: Not received", ((TextView) d.findViewById(R.id.text_kit2)).getText().toString());
        assertTrue(d.findViewById(R.id.btn_kit1).isEnabled());

        // Marking kit 1 must disable only its own button, leaving kit 2 not received and its
        // button enabled.
        d.findViewById(R.id.btn_kit1).performClick();
        waitUntil(() -> !d.findViewById(R.id.btn_kit1).isEnabled());
        assertEquals(1, sent("Kit1/21"));
        assertEquals("Kit 1: Received", ((TextView) d.findViewById(R.id.text_kit1)).getText().toString());
        assertEquals("Kit 2: Not received", ((TextView) d.findViewById(R.id.text_kit2)).getText().toString());
        assertTrue(d.findViewById(R.id.btn_kit2).isEnabled());

        // Reopening reloads KitList, so kit 1's received state must now come from the portal. The
        // team view is looked up again because the screen is rebuilt.
        menu(d, R.id.nav_kit);
        waitUntil(() -> sent("KitList/21") == 2 && "Assam".contentEquals(((TextView) d.findViewById(R.id.text_team)).getText()));
        assertEquals("Kit 1: Received", ((TextView) d.findViewById(R.id.text_kit1)).getText().toString());
        assertFalse(d.findViewById(R.id.btn_kit1).isEnabled());
        Button kit2 = d.findViewById(R.id.btn_kit2);
        assertTrue(kit2.isEnabled());
        kit2.performClick();
        waitUntil(() -> !kit2.isEnabled());
        assertEquals(1, sent("Kit2/21"));
        assertEquals("Kit 2: Received", ((TextView) d.findViewById(R.id.text_kit2)).getText().toString());
    }
}
