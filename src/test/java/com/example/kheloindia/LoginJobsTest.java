package com.example.kheloindia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.kheloindia.utils.ShowProgressDialog;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import portal.Portal;

/** Launch, role pick, volunteer OTP request and check, player and CDM login. */
public class LoginJobsTest extends AppRunner {

    /**
     * The progress dialog is held in a static field, which outlives each test's activities, so it
     * is cleared before every test.
     */
    @Before
    public void noStaleDialog() {
        ShowProgressDialog.progressDialog = null;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; this reads the same files the app writes, such as
     * "loginType", "profileID" and "loginStatus".
     */
    private static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, 0);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Gives null when nothing was started, so comparing it with an expected class name fails as an
     * assertion instead of throwing.
     */
    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Checks the given role radio, presses login and returns the intent that press started, ready
     * to pass to start.
     */
    private static Intent pick(int radio) throws Exception {
        Activity category = launch();
        category.findViewById(radio).performClick();
        category.findViewById(R.id.btn_login).performClick();
        return nextStarted();
    }

    /**
     * Opens the volunteer OTP-request screen and submits the number; the portal reply may still be
     * pending when this returns.
     */
    private static Activity askOtp(String mobile) throws Exception {
        Activity screen = start(pick(R.id.rb_vol));
        type(screen, R.id.input_et_phone, mobile);
        screen.findViewById(R.id.btn_login).performClick();
        return screen;
    }

    /**
     * Both fields are filled before the press, and the same screen can be reused, so one test can
     * try several inputs in turn.
     */
    private static void login(Activity screen, String email, String password) {
        type(screen, R.id.input_et_email, email);
        type(screen, R.id.input_et_password, password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void launchShowsThreeRolesAndLogin() throws Exception {
        Activity category = launch();
        assertTrue(category instanceof CategoryActivity);
        // Parallel arrays: radios[i] must show the text labels[i].
        int[] radios = {R.id.rb_player, R.id.rb_vol, R.id.rb_cdm};
        String[] labels = {"Player", "Volunteer", "CDM"};
        for (int i = 0; i < radios.length; i++) {
            RadioButton radio = category.findViewById(radios[i]);
            assertTrue(radio.isShown());
            assertEquals(labels[i], radio.getText().toString());
        }
        assertTrue(category.findViewById(R.id.btn_login).isShown());
    }

    @Test
    public void pickingARoleSavesItAndOpensItsLogin() throws Exception {
        Activity category = launch();
        // All three picks reuse one category screen. Volunteer goes to the OTP-request screen,
        // while Player and CDM share LoginActivity and differ only in the "type" extra and the
        // saved preference.
        int[] radios = {R.id.rb_vol, R.id.rb_player, R.id.rb_cdm};
        String[] types = {"Volunteer", "Player", "CDM"};
        Class<?>[] next = {VolunteerReSendOtpActivity.class, LoginActivity.class, LoginActivity.class};
        for (int i = 0; i < radios.length; i++) {
            category.findViewById(radios[i]).performClick();
            category.findViewById(R.id.btn_login).performClick();
            Intent intent = nextStarted();
            assertEquals(next[i].getName(), started(intent));
            assertEquals(types[i], intent.getStringExtra("type"));
            assertEquals(types[i], prefs("loginType").getString("type", null));
        }
    }

    @Test
    public void loginWithNoRolePickedOnlyToasts() throws Exception {
        Activity category = launch();
        category.findViewById(R.id.btn_login).performClick();
        assertEquals("Please select one", toast());
        // Nothing is started and no type is saved, so the empty pick is rejected before anything
        // is stored.
        assertNull(nextStarted());
        assertNull(prefs("loginType").getString("type", null));
    }

    @Test
    public void volunteerOtpIsRequestedStoredAndPassedOn() throws Exception {
        // A known number makes the portal echo back the OTP sent in the path. The app must
        // therefore produce a 4-digit code, request VolunteerLogin/<mobile>/<otp>, and pass that
        // same code on in the extras and the "profileID" preferences.
        Activity screen = askOtp("9876543210");
        waitUntil(screen::isFinishing);
        Intent intent = nextStarted();
        assertEquals(VolunteerOtpActivity.class.getName(), started(intent));
        String otp = intent.getStringExtra("otp");
        assertTrue(otp, otp.matches("\\d{4}"));
        assertEquals("9876543210", intent.getStringExtra("mobileNumber"));
        assertEquals(List.of("VolunteerLogin/9876543210/" + otp), Portal.requests());
        assertEquals(otp, prefs("profileID").getString("Otp", null));
        // "3" is the ProfileID the portal returns for this volunteer.
        assertEquals("3", prefs("profileID").getString("profileID", null));
        // The app adds "Message:-" in front of the portal's message text.
        assertEquals("Message:-OTP Sent", toast());
    }

    @Test
    public void volunteerOtpRequestRejectsShortAndUnknownMobiles() throws Exception {
        // Nine digits are rejected on the device, so no request is sent.
        Activity screen = askOtp("987654321");
        assertEquals("Please enter correct mobile number", toast());
        assertTrue(Portal.requests().isEmpty());
        // Ten digits that match no volunteer do reach the portal. The portal answers
        // "User/Volunteer not found", and the screen stays open with no profile id saved.
        type(screen, R.id.input_et_phone, "9999999999");
        screen.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "Message:-User/Volunteer not found".equals(toast()));
        // Only the prefix is checked, because the OTP part of the path is generated by the app.
        assertTrue(Portal.requests().get(0).startsWith("VolunteerLogin/9999999999/"));
        assertFalse(screen.isFinishing());
        assertNull(nextStarted());
        assertNull(prefs("profileID").getString("profileID", null));
    }

    @Test
    public void rightOtpLogsVolunteerIn() throws Exception {
        Activity sent = askOtp("9876543210");
        waitUntil(sent::isFinishing);
        Intent intent = nextStarted();
        Activity screen = start(intent);
        assertEquals("OTP sent to 9876543210", ((TextView) screen.findViewById(R.id.text_mobile)).getText().toString());
        // Types back the OTP the request screen passed along in the "otp" extra.
        type(screen, R.id.input_et_otp, intent.getStringExtra("otp"));
        screen.findViewById(R.id.btn_verify).performClick();
        assertEquals("Volunteer", prefs("loginStatus").getString("type", null));
        assertEquals(DashboardActivity.class.getName(), started(nextStarted()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongOtpToastsAndStays() throws Exception {
        // Builds the OTP screen directly with known extras, so the typed code can be made to
        // differ from the expected one.
        Activity screen = start(new Intent(app(), VolunteerOtpActivity.class)
                .putExtra("otp", "1234").putExtra("mobileNumber", "9876543210"));
        type(screen, R.id.input_et_otp, "4321");
        screen.findViewById(R.id.btn_verify).performClick();
        assertEquals("Please enter correct OTP", toast());
        assertFalse(screen.isFinishing());
        assertNull(nextStarted());
        assertNull(prefs("loginStatus").getString("type", null));
    }

    @Test
    public void playerAndCdmLogInWithTheirIds() throws Exception {
        int[] radios = {R.id.rb_player, R.id.rb_cdm};
        // Each row holds the role, email, password and expected id. The CDM password holds '#' and
        // '/'. The portal splits the raw path on '/' before decoding, so login succeeds only if
        // the app percent-encodes them; the recorded path shows them decoded.
        String[][] users = {{"Player", "player@example.com", "player123", "11"}, {"CDM", "cdm@example.com", "cdm#12/3", "21"}};
        for (int i = 0; i < radios.length; i++) {
            Activity screen = start(pick(radios[i]));
            login(screen, users[i][1], users[i][2]);
            waitUntil(screen::isFinishing);
            assertEquals(users[i][0], prefs("loginStatus").getString("type", null));
            assertEquals(users[i][1], prefs("loginStatus").getString("emailID", null));
            assertEquals(users[i][3], prefs("loginStatus").getString("id", null));
            assertEquals(DashboardActivity.class.getName(), started(nextStarted()));
        }
        assertEquals(Arrays.asList("PlayerLogin/player@example.com/player123", "CdmLogin/cdm@example.com/cdm#12/3"),
                Portal.requests());
    }

    @Test
    public void badEmailMissingOrWrongPasswordToastsAndStays() throws Exception {
        Activity screen = start(pick(R.id.rb_player));
        // A malformed email and then an empty password are both rejected on the device, as the
        // empty request list confirms.
        login(screen, "player@example", "player123");
        assertEquals("Please enter valid email", toast());
        login(screen, "player@example.com", "");
        assertEquals("Please enter password", toast());
        assertTrue(Portal.requests().isEmpty());
        // A well-formed but wrong password does reach the portal. Its message is shown as-is,
        // without the "Message:-" prefix used on the volunteer screen, and no id is stored.
        login(screen, "player@example.com", "wrong");
        waitUntil(() -> "Invalid email or password".equals(toast()));
        assertEquals(List.of("PlayerLogin/player@example.com/wrong"), Portal.requests());
        assertFalse(screen.isFinishing());
        assertNull(nextStarted());
        assertNull(prefs("loginStatus").getString("id", null));
    }
}
